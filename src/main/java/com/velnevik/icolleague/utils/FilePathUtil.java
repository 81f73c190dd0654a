/*
 * Defines the app's folder layout on external storage. Folder names and full directory paths are
 * built once at class load from the storage root, and each path ends in a slash. The instance
 * getters, reached through a lazily created singleton, create their directory with every missing
 * parent before returning its path, so callers can write files into it directly. getInstance also
 * makes the root folder on first use, and getRootPath does the same job statically.
 */
package com.velnevik.icolleague.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FilePathUtil {
    /**
     * 文件夹 根目录
     */
    public static final String FOLDER_ICOLLEAGUE = "icolleague2";
    /**
     * 文件夹 微聊文件
     */
    public static final String FOLDER_WC = "wcfiles";
    /**
     * 文件夹 声音信息
     */
    public static final String FOLDER_AUDIO = "autios";
    /**
     * 文件夹 APK
     */
    public static final String FOLDER_APK = "apk";
    /**
     * 文件夹 视频信息
     */
    public static final String FOLDER_VIDEO = "videos";
    /**
     * 文件夹 文件信息
     */
    public static final String FOLDER_FILE = "files";

    /**
     * 文件夹 缓存文件信息
     */
    public static final String FOLDER_TEMP_FILE = "temps";
    /**
     * 文件夹 上传文件缓存目录信息
     */
    public static final String FOLDER_TEMP_FILE_UPLOAD = "tempuploads";

    /**
     * 文件夹 图片信息
     */
    public static final String FOLDER_IMAGE = "images";
    /**
     * 文件夹 应用信息
     */
    public static final String FOLDER_APPLICATION = "applications";

    /**
     * 微聊文件路径
     */
    public static final String DIRPATH_WC = Environment.getExternalStorageDirectory().getPath()
            + "/" + FOLDER_ICOLLEAGUE + "/" + FOLDER_WC + "/";
    /**
     * 声音信息路径
     */
    public static final String DIRPATH_AUDIO = Environment.getExternalStorageDirectory().getPath()
            + "/" + FOLDER_ICOLLEAGUE + "/" + FOLDER_AUDIO + "/";
    /**
     * APK路径
     */
    public static final String DIRPATH_APK = Environment.getExternalStorageDirectory().getPath()
            + "/" + FOLDER_ICOLLEAGUE + "/" + FOLDER_APK + "/";
    /**
     * 视频信息路径
     */
    public static final String DIRPATH_VIDEO = Environment.getExternalStorageDirectory().getPath()
            + "/" + FOLDER_ICOLLEAGUE + "/" + FOLDER_VIDEO + "/";
    /**
     * 文件信息路径
     */
    public static final String DIRPATH_FILE = Environment.getExternalStorageDirectory().getPath()
            + "/" + FOLDER_ICOLLEAGUE + "/" + FOLDER_FILE + "/";

    /**
     * 缓存文件信息路径
     */
    public static final String DIRPATH_TEMP_FILE = Environment.getExternalStorageDirectory().getPath()
            + "/" + FOLDER_ICOLLEAGUE + "/" + FOLDER_TEMP_FILE + "/";
    /**
     * 图片文件信息路径
     */
    public static final String DIRPATH_IMAGE = Environment.getExternalStorageDirectory().getPath()
            + "/" + FOLDER_ICOLLEAGUE + "/" + FOLDER_IMAGE + "/";
    /**
     * 图片文件临时缓存信息路径
     */
    public static final String DIRPATH_TEMP_IMAGE = Environment.getExternalStorageDirectory().getPath()
            + "/" + FOLDER_ICOLLEAGUE + "/" + FOLDER_TEMP_FILE + "/";
    /**
     * 上传文件临时缓存信息路径
     */
    public static final String DIRPATH_TEMP_FILE_UPLOAD = Environment.getExternalStorageDirectory().getPath()
            + "/" + FOLDER_ICOLLEAGUE + "/" + FOLDER_TEMP_FILE_UPLOAD + "/";

    /**
     * 应用文件信息路径
     */
    public static final String DIRPATH_APPLICATION = Environment.getExternalStorageDirectory().getPath()
            + "/" + FOLDER_ICOLLEAGUE + "/" + FOLDER_APPLICATION + "/";

    /**
     * 相机文件信息路径
     */
    public static final String DIRPATH_CAMERA = Environment.getExternalStorageDirectory().getPath()
            + "/DCIM/Camera/";

    /**
     * Created once under the class lock in getInstance and never replaced.
     */
    private static FilePathUtil instance;

    private FilePathUtil() {

    }

    /**
     * Synchronized on the class, so two threads cannot both see null and create two instances.
     */
    synchronized public static FilePathUtil getInstance() {
        if (instance == null) {
            instance = new FilePathUtil();
            // This File path resolves against the external storage root, the same root the
            // getters use.
            File rootFile = new File(Environment.getExternalStorageDirectory(), FOLDER_ICOLLEAGUE);
            if (!rootFile.exists()) {
                // mkdir makes only this one level, unlike the mkdirs calls in the getters.
                rootFile.mkdir();
            }
        }
        return instance;
    }

    /**
     * 获得主路径
     *
     * @return
     */
    public static String getRootPath() {
        // Static, so it works without getInstance; the path is rebuilt from the storage root on
        // every call instead of being read from a constant.
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + FOLDER_ICOLLEAGUE + "/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * 获得微聊文件路径
     *
     * @return
     */
    public String getWCFilePath() {
        // mkdirs also creates icolleague2 if it is missing, so this getter does not depend on
        // getInstance having made the root.
        File file = new File(DIRPATH_WC);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The returned path keeps its trailing slash, so a file name can be appended directly.
        return DIRPATH_WC;
    }

    /**
     * 获得声音信息路径
     *
     * @return
     */
    public String getAudioPath() {
        File file = new File(DIRPATH_AUDIO);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DIRPATH_AUDIO;
    }

    /**
     * 获取 APK下载文件路径
     *
     * @return
     */
    public String getApkPath() {
        File file = new File(DIRPATH_APK);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DIRPATH_APK;
    }

    /**
     * 获得视频信息路径
     *
     * @return
     */
    public String getVideoPath() {
        File file = new File(DIRPATH_VIDEO);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DIRPATH_VIDEO;
    }

    /**
     * 获得文件信息路径
     *
     * @return
     */
    public String getFilePath() {
        File file = new File(DIRPATH_FILE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DIRPATH_FILE;
    }

    /**
     * 获得缓存文件信息路径
     *
     * @return
     */
    public String getTempFilePath() {
        File file = new File(DIRPATH_TEMP_FILE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DIRPATH_TEMP_FILE;
    }

    /**
     * 获得图片信息路径
     *
     * @return
     */
    public String getImagePath() {
        File file = new File(DIRPATH_IMAGE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DIRPATH_IMAGE;
    }

    /**
     * 获得图片信息临时缓存路径
     *
     * @return
     */
    public String getImageTempPath() {
        // DIRPATH_TEMP_IMAGE is built from FOLDER_TEMP_FILE, so this returns the same temps folder
        // as getTempFilePath.
        File file = new File(DIRPATH_TEMP_IMAGE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DIRPATH_TEMP_IMAGE;
    }

    /**
     * 获得文件信息临时缓存路径
     *
     * @return
     */
    public String getUploadTempPath() {
        // Uses tempuploads, a folder separate from the temps folder shared by the file and image
        // temp getters.
        File file = new File(DIRPATH_TEMP_FILE_UPLOAD);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DIRPATH_TEMP_FILE_UPLOAD;
    }

    /**
     * 获得应用信息路径
     *
     * @return
     */
    public String getApplicationPath() {
        File file = new File(DIRPATH_APPLICATION);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DIRPATH_APPLICATION;
    }

    /**
     * 获得相机信息路径
     *
     * @return
     */
    public String getCameraPath() {
        // This path lies outside the app's root folder, under the shared DCIM/Camera directory.
        File file = new File(DIRPATH_CAMERA);
        if (!file.exists()) {
            file.mkdirs();
        }
        return DIRPATH_CAMERA;
    }

    /**
     * 获得输入文件的名字
     *
     * @param filePath
     * @return
     */
    public String getFileName(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            // Takes the text after the last slash: "/a/b/c.jpg" gives "c.jpg". With no slash,
            // lastIndexOf returns -1 and the whole string comes back; a trailing slash gives an
            // empty string.
            return filePath.substring(filePath.lastIndexOf("/") + 1);
        }
        // Null or empty input yields null rather than an empty name.
        return null;
    }
}
