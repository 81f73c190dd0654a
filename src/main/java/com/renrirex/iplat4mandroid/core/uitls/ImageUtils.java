/*
 * Keeps every bitmap it hands out in one list, so a screen can free them all at once with
 * recycleBitmaps. The Drawable path decodes through the same list, so those drawables can no
 * longer be drawn once their bitmaps are recycled.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 位图登记：界面生成或解码的位图都登记在此，界面销毁时一起回收
 */
public class ImageUtils {

    private final List<Bitmap> mBitmaps = new ArrayList<>();

    public void addBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mBitmaps.add(bitmap);
        }
    }

    /** 回收所有登记过的位图 */
    public void recycleBitmaps() {
        for (Bitmap bitmap : mBitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // Clearing lets the list be reused for the next batch.
        mBitmaps.clear();
    }

    /** 解码本地图片文件并登记；文件不存在或无法解码时返回 null */
    public Bitmap createBitmapFromPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        addBitmap(bitmap);
        return bitmap;
    }

    /** 本地图片文件的 Drawable */
    public Drawable createDrawableFromPath(String path) throws IOException {
        // Checked first so that a missing file raises FileNotFoundException, while an existing
        // file that will not decode raises a plain IOException.
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        Bitmap bitmap = createBitmapFromPath(path);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return new BitmapDrawable(bitmap);
    }
}
