package com.renrirex.baowu_news.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The news module's saved values (file FILE_NAME). Key "json": the signed-in user as JSON, with
 * the "token" the news API asks for.
 */
public class SharedPreferencesUtils {

    public static final String FILE_NAME = "baowu_news";

    /** The saved value of key, of the type of defaultObject (String, Integer, Boolean, Float, Long). */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
