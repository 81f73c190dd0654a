/*
 * Shows a swipeable gallery of photos passed in through an Intent, opening at a given index and
 * showing an "n/total" counter in the title bar. launch packs the list, the start index and the H5
 * flag into extras, and onCreate reads them back under the same keys. onCreate then builds the
 * pager adapter and keeps currentPosition and the counter in step with the selected page. For H5
 * images the top layout is hidden, and an item click from the adapter opens an action sheet with a
 * save-image entry. Leaving through the back arrow or the back key runs the same teardown and exit
 * animation.
 */
package com.velnevik.icolleague.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevik.icolleague.R;
import com.velnevik.icolleague.adapter.AdapterOnItemOperate;
import com.velnevik.icolleague.adapter.ImagePagerAdapter;
import com.velnevik.icolleague.utils.MD5Util;
import com.velnevik.icolleague.utils.bean.BasePhotoBean;
import com.velnevik.icolleague.utils.widget.ActionSheet;
import com.velnevik.icolleague.utils.widget.SwipebackLayout.SwipeBackActivity;

import java.util.ArrayList;

/**
 * Description :查看图片界面
 */
public class LookPicActivity extends SwipeBackActivity {

    /**
     * launch sets this extra only when h5Image is true, and onCreate hides the whole top layout
     * when it finds it.
     */
    public static final String HIDE_TITLE_KEY = "hide_title_key";

    private ViewPager pager;

    private ImagePagerAdapter imagePagerAdapter;

    private ImageView mBackIV;

    private TextView mTitleTv;

    /**
     * 当前选中的位置
     */
    private int currentPosition;

    private ArrayList<BasePhotoBean> mDataList;

    /***
     * h5图片
     */
    private boolean h5Image;

    private boolean hideTitle;

    /**
     * The adapter receives this listener in onCreate. Clicks open the save sheet only for H5
     * images and pass the clicked content and any extra values through unchanged.
     */
    private AdapterOnItemOperate adapterOnItemOperate = new AdapterOnItemOperate() {
        @Override
        public void onItemClick(String content, Object... value) {
            if (h5Image) {
                showOperateDialog(content, value);
            }
        }

        @Override
        public void onItemOperate(int position) {

        }
    };


    /**
     * 启动图片查看界面，
     *
     * @param imageUrls 图片
     * @param startPos  当前位置
     * @param h5Image   是否是H5页面
     */
    public static void launch(Context context, ArrayList<BasePhotoBean> imageUrls, int startPos, boolean h5Image) {
        // The keys "images", "index" and "h5Image" must match the reads in onCreate. The list
        // travels as a Serializable extra and is read back with getSerializableExtra.
        Intent cityIntent = new Intent(context, LookPicActivity.class);
        cityIntent.putExtra("images", imageUrls);
        cityIntent.putExtra("index", startPos);
        cityIntent.putExtra("h5Image",h5Image);
        if(h5Image){
            cityIntent.putExtra(HIDE_TITLE_KEY,true);
        }
        context.startActivity(cityIntent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_look_pic);

        this.setSwipeBackEnable(false);

        mBackIV = (ImageView)findViewById(R.id.btn_left);
        mTitleTv = (TextView)findViewById(R.id.tv_title);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        h5Image = getIntent().getBooleanExtra("h5Image",false);

        hideTitle = getIntent().getBooleanExtra(HIDE_TITLE_KEY,false);
        if(hideTitle){
            findViewById(R.id.top_layout).setVisibility(View.GONE);
        }

        currentPosition = getIntent().getIntExtra("index", 0);
        mDataList = (ArrayList<BasePhotoBean>) getIntent().getSerializableExtra("images");

        // With no list or a single image the counter is hidden. Otherwise it is 1-based, so with
        // five images and index 2 it reads "3/5".
        if (mDataList == null || mDataList.size() == 1) {
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setText((currentPosition + 1) + "/" + mDataList.size());
            mTitleTv.setVisibility(View.VISIBLE);
        }


        pager = (ViewPager) findViewById(R.id.view_pager);

        imagePagerAdapter = new ImagePagerAdapter(this, mDataList);
        imagePagerAdapter.setAdapterOnItemOperate(adapterOnItemOperate);

        pager.setAdapter(imagePagerAdapter);

        pager.setCurrentItem(currentPosition);

        // ViewPager keeps three pages on each side of the current one alive instead of rebuilding
        // them.
        pager.setOffscreenPageLimit(3);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each new selection updates the stored position and rewrites the counter against
                // the list size.
                currentPosition = position;
                mTitleTv.setText((currentPosition + 1) + "/" + mDataList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    protected void showOperateDialog(final String content, final Object... value) {
        ActionSheet actionSheet = new ActionSheet(this);

        actionSheet.addMenuItem(R.string.base_menu_save_image, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name defaults to the MD5 of the clicked content. It is replaced by
                // value[1] when at least two values were passed, and that value is cast to String.
                String fileName = MD5Util.MD5(content);
                if(value != null && value.length > 1){
                    fileName = (String) value[1];
                }

                saveImageToFile(content, fileName);
            }
        }) ;


        actionSheet.show();
    }


    private void saveImageToFile(final String url, final String fileName) {
    }



    /**
     * A null text is ignored. Otherwise the toast is posted to the UI thread, so this can be
     * called from a background thread.
     */
    private void showToast(final String text){
        if(text != null){
            runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    Toast.makeText(LookPicActivity.this,text,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The back arrow also ends up here. Any exception during the pager teardown is printed, so
        // finish and the transition still run.
        try{
            if (null != pager) {
                pager.destroyDrawingCache();
            }
            pager = null;
            System.gc();
        }catch(Exception e){
            e.printStackTrace();
        }
        finish();
        // activity_face_out_anim is the enter animation of the screen being returned to, and 0
        // means no exit animation.
        overridePendingTransition(R.anim.activity_face_out_anim,0);
    }

}
