/*
 * Stores objects in a private SharedPreferences file by Java-serialising them and saving the bytes
 * as Base64 text under a key; getObject reverses these steps and checks the type. Errors are
 * logged and end in no write or in a null result.
 */
package com.renrirex.iplat4mlibrary.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化对象以 Base64 文本存入名为 name 的 SharedPreferences 文件。
 */
public class SaveObjectUtils {
    private static final String TAG = SaveObjectUtils.class.getSimpleName();

    private final Context context;
    private final String name;

    public SaveObjectUtils(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setObject(String key, Object object) {
        if (object == null) {
            // Saving null removes the key, so a later getObject returns null.
            preferences().edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream so the byte array holds the whole serialised form
            // before it is encoded.
            out.close();
            String text = android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP);
            // apply writes to disk asynchronously; the in-memory preferences see the new value at
            // once.
            preferences().edit().putString(key, text).apply();
        } catch (Exception e) {
            Log.e(TAG, "保存对象失败：" + key, e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Class<T> clazz) {
        String text = preferences().getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
                    android.util.Base64.decode(text, android.util.Base64.NO_WRAP)));
            try {
                Object object = in.readObject();
                // A stored object of another type yields null rather than a ClassCastException.
                return clazz.isInstance(object) ? (T) object : null;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "读取对象失败：" + key, e);
            // Corrupt text, or a stored object that cannot be deserialised, also yields null.
            return null;
        }
    }
}
