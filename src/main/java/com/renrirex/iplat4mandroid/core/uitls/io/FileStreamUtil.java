/*
 * Writes byte streams to files and turns bitmap drawables into PNG bytes. inputstreamToFile copies
 * a stream in fixed chunks and returns an EiInfo whose status is 0 on success or -1 on any
 * exception. drawableToInputStream encodes a drawable's bitmap as PNG in memory, and
 * drawableToFile chains the two.
 */
package com.renrirex.iplat4mandroid.core.uitls.io;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStreamUtil {

    /**
     * 文件操作类Util
     *
     */
    private static final String TAG = "文件操作Util";
    /**
     * Chunk size for each read; a short read writes only the bytes returned, so 2500 bytes become
     * writes of 1024, 1024 and 452.
     */
    private static final int BUFFER_LENGTH = 1024;

    /**
     * 将一个输入流写成硬盘上的一个文件
     *
     * @param inputstream
     * @param file
     * @return
     */
    public static EiInfo inputstreamToFile(InputStream inputstream, File file) {
        EiInfo outInfo = new EiInfo();
        // Status starts at -1 so any path that misses the success line reports failure.
        outInfo.setStatus(-1);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            int byteCount;
            byte[] buffer = new byte[BUFFER_LENGTH];
            // read returns -1 only at end of stream; writing byteCount rather than the buffer
            // length keeps stale bytes from the previous chunk out of the file.
            while ((byteCount = inputstream.read(buffer, 0, BUFFER_LENGTH)) != -1) {
                outputStream.write(buffer, 0, byteCount);
            }
            // The finally block closes both streams again, which also covers the exception path;
            // errors raised there are ignored.
            outputStream.close();
            inputstream.close();
            Log.i(TAG, "inputstreamToFile成功\t");
            outInfo.setStatus(0);
            outInfo.setMsg("inputstreamToFile成功!");
            return outInfo;
        } catch (Exception e) {
            Log.e(TAG, "inputstreamToFile异常\t" + e.getMessage());
            outInfo.setStatus(-1);
            outInfo.setMsg("inputstreamToFile异常!");
            return outInfo;
        } finally {
            try {
                if (outputStream != null) outputStream.close();
            } catch (Exception ignored) {
            }
            try {
                if (inputstream != null) inputstream.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * * Drawable转化成InputStream*
     *
     * @param drawable
     * @return
     */
    public static InputStream drawableToInputStream(Drawable drawable) {
        // The cast requires a BitmapDrawable; any other Drawable type throws ClassCastException.
        BitmapDrawable sourceDrawable = (BitmapDrawable) drawable;
        //获得图片的bitmap
        Bitmap bitmap = sourceDrawable.getBitmap();
        //parameter,CompressFormat to use for the compressed image
        //
        //quality,          Hint to the compressor,0-100. 0 means the smallest size,100 means the highest quality
        //
        //stream,The OutputStream of the compressed data.
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        //Bitmap.CompressFormat.PNG -png 无损耗格式 通常把较实的图片以PNG格式保存
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
        // The whole PNG is held in memory, and the returned stream reads from this array.
        byte[] length = bs.toByteArray();
        System.out.println("........length......" + length.length);
        return new ByteArrayInputStream(length);
    }

    public static void drawableToFile(Drawable drawable, File file) {
        // Returns nothing; the status EiInfo from inputstreamToFile is not passed on to the
        // caller.
        inputstreamToFile(drawableToInputStream(drawable), file);
    }
}
