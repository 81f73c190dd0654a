/*
 * Reads the stored session back from the user session content provider. AUTHORITY plus the table
 * name form the URI that the provider's UriMatcher maps to the USER_SESSION table.
 */
package com.renrirex.iplat4mandroid.login;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.renrirex.iplat4mlibrary.IPlat4MHelper;

public class UserProviderUtils {

    public static final String AUTHORITY = "com.renrirex.iplat4mandroid.provider";

    public static final Uri USER_SESSION_URI = Uri.parse("content://" + AUTHORITY + "/" + DBOpenHelper.DATABASE_USER_SESSION_TABLE_NAME);

    /**
     * 获取user session
     *
     * @return
     */
    public static UserSession getUserProvider() {
        // The result is null when the query returns no cursor, finds no rows, or throws; otherwise
        // it is built from a row.
        Cursor cursor = null;
        UserSession userSession = null;
        try {
            ContentResolver resolver = IPlat4MHelper.getContext().getContentResolver();
            cursor = resolver.query(USER_SESSION_URI,
                    new String[]{
                            "id", "encryptKey", "encryptVector",
                            "userTokenId", "userId", "userName", "password"},
                    null,
                    null,
                    null);

            // 查询失败则返回null。
            if (cursor == null) {
                return null;
            }
            // Each row replaces the previous session object, so with several rows the last one
            // wins; the save side keeps a single row with id 0.
            while (cursor.moveToNext()) {
                userSession = new UserSession();
                String encryptKey = cursor.getString(cursor.getColumnIndex("encryptKey"));
                String encryptVector = cursor.getString(cursor.getColumnIndex("encryptVector"));
                String userTokenId = cursor.getString(cursor.getColumnIndex("userTokenId"));
                String userId = cursor.getString(cursor.getColumnIndex("userId"));
                String userName = cursor.getString(cursor.getColumnIndex("userName"));
                String password = cursor.getString(cursor.getColumnIndex("password"));

                // Fields are assigned directly instead of through setters, which needs them
                // visible within this package.
                userSession.encryptKey = encryptKey;
                userSession.encryptVector = encryptVector;
                userSession.userTokenId = userTokenId;
                userSession.userId = userId;
                userSession.userName = userName;
                userSession.passWord = password;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every exit path, including after an exception.
            if (null != cursor) {
                cursor.close();
            }
        }
        return userSession;
    }
}
