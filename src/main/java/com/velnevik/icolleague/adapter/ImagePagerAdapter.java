/*
 * Builds each page on demand as a full-size ImageView that Glide fills from the photo's URL, and
 * returns that view itself as the page key. That is why isViewFromObject compares by identity and
 * destroyItem can cast the key back to a View. A tap reports the page position through
 * onItemOperate, and a long press reports the URL through onItemClick.
 */
package com.velnevik.icolleague.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velnevik.icolleague.utils.bean.BasePhotoBean;

import java.util.ArrayList;

/**
 * 图片翻页适配器：每页一张图片（Glide 加载），长按把图片地址交给 AdapterOnItemOperate
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;

    private final ArrayList<BasePhotoBean> photos;

    private AdapterOnItemOperate adapterOnItemOperate;

    public ImagePagerAdapter(Context context, ArrayList<BasePhotoBean> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setAdapterOnItemOperate(AdapterOnItemOperate adapterOnItemOperate) {
        this.adapterOnItemOperate = adapterOnItemOperate;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager never asks for a page; instantiateItem itself
        // assumes a non-null list.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final String url = photos.get(position).getUrl();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after pages already exist
                // still receives events; with none set, the tap does nothing.
                if (adapterOnItemOperate != null) {
                    adapterOnItemOperate.onItemOperate(position);
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapterOnItemOperate != null) {
                    adapterOnItemOperate.onItemClick(url);
                }
                // Returning true consumes the long press, so the same touch is not also delivered
                // as a click.
                return true;
            }
        });
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(context).load(url).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Clearing the Glide request before removal stops a pending load from landing in a
        // detached view and releases its resources.
        Glide.clear(view);
        container.removeView(view);
    }
}
