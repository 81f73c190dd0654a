/*
 * Static shortcut that delegates the image temp path to the FilePathUtil singleton.
 */
package com.velnevik.icolleague.utils;

/**
 * 文件路径工具。
 */
public class JFileUtil {

    /**
     * 图片临时缓存路径（以 "/" 结尾）
     */
    public static String getImageTempPath() {
        return FilePathUtil.getInstance().getImageTempPath();
    }
}
