/*
 * Persists a UserSession as the single row with id 0 through the user session content provider.
 * Clearing it writes a newly constructed UserSession in its place.
 */
package com.renrirex.iplat4mandroid.login;

import android.content.ContentValues;

import com.renrirex.iplat4mlibrary.core.utils.Utils;

public class BaoUserProviderUtils {

    /**
     * 存储user session
     *
     * @param data
     */
    public static void saveUserProvider(UserSession data) {
        try {
            // Deleting first matters because id is the primary key, and inserting a second row
            // with id 0 would fail.
            Utils.getApp().getContentResolver().delete(UserProviderUtils.USER_SESSION_URI, "id = ?", new String[]{"0"});
            ContentValues values = new ContentValues();
            values.put("id", 0);
            values.put("encryptKey", data.getEncryptKey());
            values.put("encryptVector", data.getEncryptVector());
            values.put("userTokenId", data.getUserTokenId());
            values.put("userId", data.getUserId());
            values.put("userName", data.getUserName());
            values.put("password", data.getPassWord());
            Utils.getApp().getContentResolver().insert(UserProviderUtils.USER_SESSION_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void clearUserProvider() {
        // Replaces the row with a freshly constructed UserSession instead of leaving the table
        // empty.
        saveUserProvider(new UserSession());
    }
}
