/*
 * Binds each topic to a row: its name goes into tv_title, and its picture is loaded by Glide from
 * the topic's image address. The picture is center-cropped into iv_icon, with the placeholder art
 * shown if loading fails.
 */
package com.renrirex.baowu_news.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.bririlix.commonadapter.CommonRecyclerAdapter;
import com.github.bririlix.commonadapter.ViewHolder;
import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.bean.ZhuanTiBean;

import java.util.List;

/**
 * Topic rows: the topic's picture and name.
 */
public class ZhuantiAdapter extends CommonRecyclerAdapter<ZhuanTiBean.DataBean> {

    public ZhuantiAdapter(Context context, int layoutResId, List<ZhuanTiBean.DataBean> datas) {
        super(context, layoutResId, datas);
    }

    @Override
    public void bindData(ViewHolder holder, ZhuanTiBean.DataBean item, int position) {
        // getView returns null when the row has no such id, so the layout given to this adapter
        // must contain tv_title and iv_icon.
        TextView title = holder.viewBinder().getView(R.id.tv_title);
        ImageView icon = holder.viewBinder().getView(R.id.iv_icon);
        title.setText(item.getNodeName());
        Glide.with(mContext).load(item.getImageUrl()).centerCrop().error(R.mipmap.image).into(icon);
    }
}
