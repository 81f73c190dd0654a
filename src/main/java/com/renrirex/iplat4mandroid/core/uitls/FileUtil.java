/*
 * Small file helpers: recursive size counting and its human-readable text, a shareable Uri for a
 * file, listing the plain files of a folder, reading a whole file as UTF-8, and deleting one path.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 目录（含子目录）下所有文件的字节数；不存在为0
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        // A plain file ends the recursion; a directory adds up the sizes of its entries below.
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles is null for an unreadable folder, which then counts as 0.
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /**
     * 字节数转为B、KB、MB、GB文字，如 1536 -> "1.50KB"
     */
    public static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#0.00");
        // Each step divides by the largest unit that fits the size. For example, 5242880 bytes
        // fails the KB test and gives 5242880/1048576 = "5.00MB". Under 1024 the byte count is
        // shown without decimals.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 供其他应用（相机）写入的文件Uri：7.0起经FileProvider（授权名 包名.fileprovider）
     */
    public static Uri formFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 目录下的文件名（不含子目录）；目录不存在为空表
     */
    public static List<String> getFileNameList(String dirPath) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    /**
     * 以UTF-8读出整个文件，行间以换行分隔
     */
    public static String readFile(String path) throws IOException {
        // the text as it is, line ends included (LogUpload splits entries on CRLF CRLF)
        return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        // A missing path is ignored, and a failed delete (e.g. a non-empty folder) goes
        // unreported.
        if (file.exists()) {
            file.delete();
        }
    }
}
