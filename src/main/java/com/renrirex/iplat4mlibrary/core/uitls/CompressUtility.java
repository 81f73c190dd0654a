/*
 * Compresses and decompresses whole byte arrays in memory with GZIP. Both methods return null for
 * null input or when any exception is raised, which is logged, and close their streams in finally.
 */
package com.renrirex.iplat4mlibrary.core.uitls;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtility {
    private static final String TAG = CompressUtility.class.getName();

    /**
     * 函数gzip压缩
     */
    public static byte[] deflateDataGZip(byte[] data) {
        if (data == null) {
            return null;
        }

        ByteArrayOutputStream bos = null;
        GZIPOutputStream gos = null;
        try {
            bos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(bos);
            gos.write(data, 0, data.length);
            // finish writes the GZIP trailer into bos; without it toByteArray would return
            // incomplete data.
            gos.finish();
            return bos.toByteArray();
        } catch (Exception e) {
            Log.d(TAG, Thread.currentThread().getName() + ":inflateDataGZip error with exceptions!");
            Log.e(TAG, e.getMessage(), e);
        } finally {
            try {
                if (gos != null) {
                    gos.close();
                }
                if (bos != null) {
                    bos.close();
                }

            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        // Reached only after an exception, because the try block returns on success.
        return null;
    }

    /**
     * 函数gzip解压缩数据
     */
    public static byte[] inflateDataGZip(byte[] data) {
        if (data == null) {
            return null;
        }

        ByteArrayInputStream bis = null;
        GZIPInputStream gis = null;
        ByteArrayOutputStream bos = null;
        try {
            bis = new ByteArrayInputStream(data);
            gis = new GZIPInputStream(bis);

            bos = new ByteArrayOutputStream();
            // Copies the decompressed data in chunks of at most 1024 bytes until read returns -1
            // at the end of the stream.
            byte[] buf = new byte[1024];
            int num;
            while ((num = gis.read(buf)) > 0) {
                bos.write(buf, 0, num);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            Log.d(TAG, Thread.currentThread().getName() + ":deflateDataGZip error with exceptions!");
            Log.e(TAG, e.getMessage(), e);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (gis != null) {
                    gis.close();
                }
                if (gis != null) {
                    gis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        // Reached only after an exception, e.g. when the input is not in GZIP format.
        return null;
    }
}
