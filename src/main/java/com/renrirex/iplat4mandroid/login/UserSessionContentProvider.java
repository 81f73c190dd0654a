/*
 * Exposes the USER_SESSION table through a content provider under the given authority. onCreate
 * opens one writable database, which every operation then uses. Each operation maps the URI to the
 * table through getTableName, calls the matching SQLite method, and notifies observers of the URI
 * when rows were inserted or changed.
 */
package com.renrirex.iplat4mandroid.login;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class UserSessionContentProvider extends ContentProvider {
    // 用户Session表常量
    private static final int USER_SESSION_URI_CODE = 0;

    /**
     * Only the path USER_SESSION is registered, as code 0; any other URI makes getTableName throw
     * IllegalArgumentException.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String AUTHORITY = "com.renrirex.iplat4mandroid.provider";

    private Context mContext;

    private SQLiteDatabase mDataBase;

    DBOpenHelper mDdbHelper;

    static {
        sUriMatcher.addURI(AUTHORITY, DBOpenHelper.DATABASE_USER_SESSION_TABLE_NAME, USER_SESSION_URI_CODE);
    }

    @Override
    public boolean onCreate() {
        mContext = getContext();
        mDdbHelper = new DBOpenHelper(mContext);
        // Opening the database here runs DBOpenHelper.onCreate on first use, so the table exists
        // before any call arrives.
        mDataBase = mDdbHelper.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = getTableName(uri);
        // The raw cursor is returned without grouping, having or limit; the caller must close it,
        // as UserProviderUtils does.
        Cursor cursor = mDataBase.query(tableName, projection, selection, selectionArgs, null, null, sortOrder, null);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        long id = mDataBase.insert(tableName, null, values);
        if (id > -1) {
            mContext.getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        } else {
            return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        int delCnt = mDataBase.delete(tableName, selection, selectionArgs);
        // Observers are notified only when at least one row was deleted; the same rule holds for
        // update below.
        if (delCnt > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return delCnt;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        int updateCnt = mDataBase.update(tableName, values, selection, selectionArgs);
        if (updateCnt > 0) {
            mContext.getContentResolver().notifyChange(uri, null);
        }
        return updateCnt;
    }

    /**
     * 获取SQL表名
     */
    private String getTableName(Uri uri) {
        String tableName = null;
        switch (sUriMatcher.match(uri)) {
            case USER_SESSION_URI_CODE:
                tableName = DBOpenHelper.DATABASE_USER_SESSION_TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException("UnSupport Uri : " + uri);
        }
        return tableName;
    }
}
