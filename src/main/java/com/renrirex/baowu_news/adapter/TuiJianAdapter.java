/*
 * Binds a list of News items to the rows of a CommonRecyclerAdapter. Each item's layout is chosen
 * from getNewsType, and the row is filled with a title, a time, two tag labels and zero to three
 * Glide images. The screen width W and height H are read in the list constructor and size the
 * image requests and some image heights. For example, on a 1080x1920 screen a type 1 thumbnail is
 * requested at 360x274. Each visible tag label opens XiangQingActivity on a label URL built from
 * that tag's id and name.
 */
package com.renrirex.baowu_news.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.activity.XiangQingActivity;
import com.renrirex.baowu_news.bean.News;
import com.bumptech.glide.Glide;
import com.github.bririlix.commonadapter.CommonRecyclerAdapter;
import com.github.bririlix.commonadapter.ViewHolder;

import java.util.List;

public class TuiJianAdapter extends CommonRecyclerAdapter<News> {
    /**
     * These view fields are reassigned on each bindData call, so they point into the row bound
     * most recently, not into any fixed row.
     */
    private ImageView ivicon;
    private ImageView bofang;
    private ImageView ivicon2;
    private ImageView ivicon3;
    private TextView tvtitle;
    private TextView tvshijian;
    private TextView tvbiaoqian;
    private TextView tvbiaoqian2;

    /**
     * Set by the list constructor; bindData uses it for Glide and for starting XiangQingActivity.
     */
    Context context;

    /**
     * These are static, so every instance shares them and each list constructor call overwrites
     * them. They stay 0 until getScreen runs.
     */
    public static int H, W;
    private String TAG = "TuiJianAdapter";

    public TuiJianAdapter(Context context) {
        super(context, 0);
    }

    public TuiJianAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    /**
     * This constructor sets context and reads the screen size, and bindData needs both.
     */
    public TuiJianAdapter(Context context, List<News> datas) {
        super(context, 0, datas);
        this.context = context;
        getScreen(context);

    }

    @Override
    public int getItemLayoutResId(News item, int position) {
        int res_id = -1;
        switch (item.getNewsType()) {
            case 0:
                res_id = R.layout.item_1;
                break;
            case 1:
                res_id = R.layout.item_2;
                break;
            case 2:
                res_id = R.layout.item_1;
                break;
            case 3:
                res_id = R.layout.item_3;
                break;
            case 4:
                res_id = R.layout.item_1;
                break;
        }
        return res_id;
    }

    @Override
    public void bindData(ViewHolder holder, News item, int position) {
        // The switch looks up the views for each type and fills them. After it, tvbiaoqian and
        // tvbiaoqian2 refer to this row's tag views, and both get click listeners below.
        switch (item.getNewsType()) {
            case 0:
                // Type 0 uses item_1 with the play icon and the image both hidden, so the row
                // shows text only.
                bofang = ((ImageView) holder.viewBinder().getView(R.id.iv_bofang));
                bofang.setVisibility(View.GONE);
                ivicon = ((ImageView) holder.viewBinder().getView(R.id.iv_icon));
                tvtitle = ((TextView) holder.viewBinder().getView(R.id.tv_title));
                tvshijian = ((TextView) holder.viewBinder().getView(R.id.shijian));
                tvbiaoqian = ((TextView) holder.viewBinder().getView(R.id.tv_biaoqian));
                tvbiaoqian2 = ((TextView) holder.viewBinder().getView(R.id.tv_biaoqian2));
                ivicon.setVisibility(View.GONE);
                tvtitle.setText(item.getTitle());
                tvshijian.setText(item.getShijian());
                // Tag rule used in every case: a null tag or the text "无标签" makes the label
                // INVISIBLE, which keeps its space, and non-clickable. Any other value shows the
                // label and makes it clickable. Both states are set on every branch because item_1
                // is shared by several types.
                if (item.getBiaoqian() != null) {
                    if (item.getBiaoqian().equals("无标签")) {
                        tvbiaoqian.setVisibility(View.INVISIBLE);
                        tvbiaoqian.setClickable(false);
                    } else {
                        tvbiaoqian.setClickable(true);
                        tvbiaoqian.setVisibility(View.VISIBLE);

                    }
                } else {
                    tvbiaoqian.setVisibility(View.INVISIBLE);
                    tvbiaoqian.setClickable(false);
                }
                if (item.getBiaoqian2() != null) {
                    if (item.getBiaoqian2().equals("无标签")) {
                        tvbiaoqian2.setVisibility(View.INVISIBLE);
                        tvbiaoqian2.setClickable(false);
                    } else {
                        tvbiaoqian2.setClickable(true);
                        tvbiaoqian2.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvbiaoqian2.setVisibility(View.INVISIBLE);
                    tvbiaoqian2.setClickable(false);
                }
                // The text is set whether or not the label is shown, so a hidden label still holds
                // the sentinel or null.
                tvbiaoqian.setText(item.getBiaoqian());
                tvbiaoqian2.setText(item.getBiaoqian2());
                break;
            // Type 1 uses item_2, which has a single thumbnail beside the text.
            case 1:
                ivicon = ((ImageView) holder.viewBinder().getView(R.id.iv_icon));
                tvtitle = ((TextView) holder.viewBinder().getView(R.id.tv_title));
                tvshijian = ((TextView) holder.viewBinder().getView(R.id.shijian));
                tvbiaoqian = ((TextView) holder.viewBinder().getView(R.id.tv_biaoqian));
                tvbiaoqian2 = ((TextView) holder.viewBinder().getView(R.id.tv_biaoqian2));
                tvtitle.setText(item.getTitle());
                tvshijian.setText(item.getShijian());
                if (item.getBiaoqian() != null) {
                    if (item.getBiaoqian().equals("无标签")) {
                        tvbiaoqian.setVisibility(View.INVISIBLE);
                        tvbiaoqian.setClickable(false);
                    } else {
                        tvbiaoqian.setClickable(true);
                        tvbiaoqian.setVisibility(View.VISIBLE);

                    }
                } else {
                    tvbiaoqian.setVisibility(View.INVISIBLE);
                    tvbiaoqian.setClickable(false);
                }
                if (item.getBiaoqian2() != null) {
                    if (item.getBiaoqian2().equals("无标签")) {
                        tvbiaoqian2.setVisibility(View.INVISIBLE);
                        tvbiaoqian2.setClickable(false);
                    } else {
                        tvbiaoqian2.setClickable(true);
                        tvbiaoqian2.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvbiaoqian2.setVisibility(View.INVISIBLE);
                    tvbiaoqian2.setClickable(false);
                }
                tvbiaoqian.setText(item.getBiaoqian());
                tvbiaoqian2.setText(item.getBiaoqian2());
                // override asks Glide for a box a third of the screen wide and a seventh high, for
                // example 1080/3=360 by 1920/7=274. centerCrop fills that box, and a failed load
                // shows R.mipmap.image.
                Glide.with(context).load(item.getIcon()).override(W / 3, H / 7).centerCrop().error(R.mipmap.image).into(ivicon);
                break;
            // Type 2 also uses item_1. It sets the play icon and the image visibility explicitly,
            // because type 0 hides the image in the same layout.
            case 2:
                bofang = ((ImageView) holder.viewBinder().getView(R.id.iv_bofang));
                bofang.setVisibility(View.GONE);
                ivicon = ((ImageView) holder.viewBinder().getView(R.id.iv_icon));
                // New RelativeLayout params replace the image's previous ones, giving full width
                // and a quarter of the screen height, for example 1920/4=480 px.
                ivicon.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, H / 4));
                ivicon.setVisibility(View.VISIBLE);
                tvtitle = ((TextView) holder.viewBinder().getView(R.id.tv_title));
                tvshijian = ((TextView) holder.viewBinder().getView(R.id.shijian));
                tvbiaoqian = ((TextView) holder.viewBinder().getView(R.id.tv_biaoqian));
                tvbiaoqian2 = ((TextView) holder.viewBinder().getView(R.id.tv_biaoqian2));
                if (item.getBiaoqian() != null) {
                    if (item.getBiaoqian().equals("无标签")) {
                        tvbiaoqian.setVisibility(View.INVISIBLE);
                        tvbiaoqian.setClickable(false);
                    } else {
                        tvbiaoqian.setClickable(true);
                        tvbiaoqian.setVisibility(View.VISIBLE);

                    }
                } else {
                    tvbiaoqian.setVisibility(View.INVISIBLE);
                    tvbiaoqian.setClickable(false);
                }
                if (item.getBiaoqian2() != null) {
                    if (item.getBiaoqian2().equals("无标签")) {
                        tvbiaoqian2.setVisibility(View.INVISIBLE);
                        tvbiaoqian2.setClickable(false);
                    } else {
                        tvbiaoqian2.setClickable(true);
                        tvbiaoqian2.setVisibility(View.VISIBLE);

                    }
                } else {
                    tvbiaoqian2.setVisibility(View.INVISIBLE);
                    tvbiaoqian2.setClickable(false);
                }
                tvtitle.setText(item.getTitle());
                tvshijian.setText(item.getShijian());
                tvbiaoqian.setText(item.getBiaoqian());
                tvbiaoqian2.setText(item.getBiaoqian2());
                // The request matches the view size set above, for example 1080x480 on a 1080x1920
                // screen.
                Glide.with(context).load(item.getIcon()).override(W, H / 4).centerCrop().error(R.mipmap.image).into(ivicon);
                break;
            // Type 3 uses item_3 with three thumbnails. Its title view id is R.id.title, not
            // R.id.tv_title.
            case 3:
                ivicon = ((ImageView) holder.viewBinder().getView(R.id.iv_icon));
                ivicon2 = ((ImageView) holder.viewBinder().getView(R.id.iv_icon2));
                ivicon3 = ((ImageView) holder.viewBinder().getView(R.id.iv_icon3));

                tvtitle = ((TextView) holder.viewBinder().getView(R.id.title));
                tvshijian = ((TextView) holder.viewBinder().getView(R.id.shijian));
                tvbiaoqian = ((TextView) holder.viewBinder().getView(R.id.tv_biaoqian));
                tvbiaoqian2 = ((TextView) holder.viewBinder().getView(R.id.tv_biaoqian2));
                if (item.getBiaoqian() != null) {
                    if (item.getBiaoqian().equals("无标签")) {
                        tvbiaoqian.setVisibility(View.INVISIBLE);
                        tvbiaoqian.setClickable(false);
                    } else {
                        tvbiaoqian.setClickable(true);
                        tvbiaoqian.setVisibility(View.VISIBLE);

                    }
                } else {
                    tvbiaoqian.setVisibility(View.INVISIBLE);
                    tvbiaoqian.setClickable(false);
                }
                if (item.getBiaoqian2() != null) {
                    if (item.getBiaoqian2().equals("无标签")) {
                        tvbiaoqian2.setVisibility(View.INVISIBLE);
                        tvbiaoqian2.setClickable(false);
                    } else {
                        tvbiaoqian2.setClickable(true);
                        tvbiaoqian2.setVisibility(View.VISIBLE);

                    }
                } else {
                    tvbiaoqian2.setVisibility(View.INVISIBLE);
                    tvbiaoqian2.setClickable(false);
                }
                tvtitle.setText(item.getTitle());
                tvshijian.setText(item.getShijian());
                tvbiaoqian.setText(item.getBiaoqian());
                tvbiaoqian2.setText(item.getBiaoqian2());
                // Each of the three images loads on its own request, so a failing URL shows the
                // error drawable only in its own slot, each sized W/3 by H/7.
                Glide.with(context).load(item.getIcon()).override(W / 3, H / 7).centerCrop().error(R.mipmap.image).into(ivicon);
                Glide.with(context).load(item.getIcon2()).override(W / 3, H / 7).centerCrop().error(R.mipmap.image).into(ivicon2);
                Glide.with(context).load(item.getIcon3()).override(W / 3, H / 7).centerCrop().error(R.mipmap.image).into(ivicon3);
                break;
            // Type 4 has the same full-width H/4 image as type 2, but with the play icon made
            // visible.
            case 4:
                bofang = ((ImageView) holder.viewBinder().getView(R.id.iv_bofang));
                bofang.setVisibility(View.VISIBLE);
                ivicon = ((ImageView) holder.viewBinder().getView(R.id.iv_icon));
                ivicon.setVisibility(View.VISIBLE);
                ivicon.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, H / 4));
                tvtitle = ((TextView) holder.viewBinder().getView(R.id.tv_title));
                tvshijian = ((TextView) holder.viewBinder().getView(R.id.shijian));
                tvbiaoqian = ((TextView) holder.viewBinder().getView(R.id.tv_biaoqian));
                tvbiaoqian2 = ((TextView) holder.viewBinder().getView(R.id.tv_biaoqian2));
                if (item.getBiaoqian() != null) {
                    if (item.getBiaoqian().equals("无标签")) {
                        tvbiaoqian.setVisibility(View.INVISIBLE);
                        tvbiaoqian.setClickable(false);
                    } else {
                        tvbiaoqian.setClickable(true);
                        tvbiaoqian.setVisibility(View.VISIBLE);

                    }
                } else {
                    tvbiaoqian.setVisibility(View.INVISIBLE);
                    tvbiaoqian.setClickable(false);
                }
                if (item.getBiaoqian2() != null) {
                    if (item.getBiaoqian2().equals("无标签")) {
                        tvbiaoqian2.setVisibility(View.INVISIBLE);
                        tvbiaoqian2.setClickable(false);
                    } else {
                        tvbiaoqian2.setClickable(true);
                        tvbiaoqian2.setVisibility(View.VISIBLE);

                    }
                } else {
                    tvbiaoqian2.setVisibility(View.INVISIBLE);
                    tvbiaoqian2.setClickable(false);
                }
                tvtitle.setText(item.getTitle());
                tvshijian.setText(item.getShijian());
                tvbiaoqian.setText(item.getBiaoqian());
                tvbiaoqian2.setText(item.getBiaoqian2());
                Glide.with(context).load(item.getIcon()).override(W, H / 4).centerCrop().error(R.mipmap.image).into(ivicon);
                break;
        }
        // The listener captures this row's item and replaces any listener left by the item
        // previously bound to these views. The id and name are therefore read from the current
        // item when the label is clicked.
        tvbiaoqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context, XiangQingActivity.class);
                // Opens XiangQingActivity, which loads this URL in its WebViewFragment, with the
                // tag id and tag name appended as query parameters.
                intent1.putExtra("url", "https://news.example/appauth/labels?id=" + item.getBiaoqianID() + "&name=" + item.getBiaoqian());
                context.startActivity(intent1);

            }
        });
        // Same as the first label, but it reads getBiaoqianID2 and getBiaoqian2.
        tvbiaoqian2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(context, XiangQingActivity.class);
                intent1.putExtra("url", "https://news.example/appauth/labels?id=" + item.getBiaoqianID2() + "&name=" + item.getBiaoqian2());
                context.startActivity(intent1);
            }
        });
    }


    /**
     * Reads the display size in pixels at call time into the static H and W. For example, a
     * portrait 1080x1920 screen gives W=1080 and H=1920. The values are not updated later, even if
     * the orientation changes.
     */
    public void getScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        H = metrics.heightPixels;
        W = metrics.widthPixels;

    }
}
