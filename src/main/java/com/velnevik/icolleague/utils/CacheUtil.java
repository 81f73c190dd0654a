/*
 * Eagerly created, process-wide singleton. It keeps string app data in a ConcurrentHashMap and the
 * camera photo path in a volatile field, so different threads can write and read them without
 * extra locking.
 */
package com.velnevik.icolleague.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存：H5应用的数据（键 appCode_key）、反馈应用信息、拍照路径
 */
public class CacheUtil {

    private static final CacheUtil instance = new CacheUtil();

    private final ConcurrentHashMap<String, String> appData = new ConcurrentHashMap<>();
    private volatile String cameraPhotoPath;

    private CacheUtil() {
    }

    public static CacheUtil getInstance() {
        return instance;
    }

    public void setCameraPhotoPath(String path) {
        cameraPhotoPath = path;
    }

    public void saveAppData(String key, String value) {
        if (key == null) {
            return;
        }
        // A null value deletes the key instead, since ConcurrentHashMap rejects null values; a
        // null key is ignored for the same reason.
        if (value == null) {
            appData.remove(key);
        } else {
            appData.put(key, value);
        }
    }

    /**
     * @return 保存的值，没有时为null
     */
    public String getAppData(String key) {
        return key == null ? null : appData.get(key);
    }
}
