package com.renrirex.baowu_news.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renrirex.baowu_news.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner slides loaded with Glide (the picture's address), the placeholder art on failure.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(String.valueOf(path)).centerCrop().error(R.mipmap.image).into(imageView);
    }
}
