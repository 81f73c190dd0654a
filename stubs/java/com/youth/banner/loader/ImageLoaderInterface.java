/*
 * Stand-in for youth Banner 1.4.x (com.youth.banner.loader.ImageLoaderInterface), called members only:
 * the Banner stand-in makes each slide's view with createImageView and fills it with displayImage.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
