/*
 * Launches the two image sources the app uses: the system camera, which writes to a fresh file in
 * the image temp directory, and a multi-image picker activity. Both start with
 * startActivityForResult, so the caller receives the outcome in onActivityResult under the request
 * code it passed. For the camera, the output file path is also recorded in the CacheUtil
 * singleton, so it stays available outside this method after the camera returns.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.velnevik.icolleague.multi_image_selector.MultiImageSelectorActivity;
import com.velnevik.icolleague.utils.CacheUtil;
import com.velnevik.icolleague.utils.JFileUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

/**
 * desc : 相机工具类
 */
public class CameraUtils {

    /**
     * The file name is the current time in milliseconds plus ".jpg", appended directly to
     * getImageTempPath(). The path is cached before the permission prompt, so it is recorded even
     * when the permission is refused and no photo is taken.
     */
    public static void openCamera(final FragmentActivity activity, final int code) {
        File filePathFile = new File(JFileUtil.getImageTempPath());
        if (!filePathFile.exists()) {
            filePathFile.mkdirs();
        }
        String imgPath = System.currentTimeMillis() + ".jpg";
        final File photoFile = new File(JFileUtil.getImageTempPath() + imgPath);
        CacheUtil.getInstance().setCameraPhotoPath(photoFile.getAbsolutePath());
        // 判断有无相机权限
        RxPermissions rxPermissions = new RxPermissions(activity);
        // RxPermissions reports the result asynchronously. When the permission is granted, the
        // capture intent is launched with EXTRA_OUTPUT set to the URI that FileUtil.formFile
        // builds for photoFile. When it is refused, only a confirm dialog pointing to the settings
        // is shown and nothing is started.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                if (aBoolean) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.formFile(activity, photoFile));//将拍取的照片保存到指定URI
                    activity.startActivityForResult(intent, code);
                }else{
                    DialogHelper.getConfirmDialog(activity, "提示", "缺少相机权限，请在设置中打开权限", true).show();

                }
            }

        });

    }

    /**
     * Opens MultiImageSelectorActivity with show_camera and EXTRA_UNCOMPRESS_IMAGE set to true, at
     * most max selections and select_count_mode 1. The selection returns to the activity's
     * onActivityResult under code.
     */
    public static void openAlbum(Activity activity, int max, int code) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class)
                // whether show camera
                .putExtra("show_camera", true)
                .putExtra("EXTRA_UNCOMPRESS_IMAGE", true)
                // max select image amount
                .putExtra("max_select_count", max)
                // select mode
                .putExtra("select_count_mode", 1);
        activity.startActivityForResult(intent, code);
    }
}
