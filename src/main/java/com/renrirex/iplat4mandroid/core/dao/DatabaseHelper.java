/*
 * Wraps SQLiteOpenHelper for the local database. openDatabase must run before getDB, which returns
 * null until then. The first open creates the five tables, and a DATABASE_VERSION change drops
 * them all and recreates them, so stored rows are lost on upgrade.
 */
package com.renrirex.iplat4mandroid.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.constant.DaoConstant;

/**
 * EiService 的本地数据库（表结构见 DaoConstant）：openDatabase 打开（首次建表），getDB 取得连接。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase mDb;

    public DatabaseHelper(Context context, String dbName) {
        super(context, dbName, null, Constants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DaoConstant.T_SYS_USER_CREATE_STRING);
        db.execSQL(DaoConstant.SYS_LOG_TABLE_CREATE_STRING);
        db.execSQL(DaoConstant.METADATA_TABLE_CREATE_STRING);
        db.execSQL(DaoConstant.PERMISSION_TABLE_CREATE_STRING);
        db.execSQL(DaoConstant.PERMISSION_DATA_TABLE_CREATE_STRING);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DaoConstant.T_SYS_USER_DROP_STRING);
        db.execSQL("DROP TABLE IF EXISTS " + DaoConstant.T_SYS_LOG);
        db.execSQL(DaoConstant.METADATA_TABLE_DROP_STRING);
        db.execSQL(DaoConstant.PERMISSION_TABLE_DROP_STRING);
        db.execSQL(DaoConstant.PERMISSION_DATA_TABLE_DROP_STRING);
        // Recreates the emptied schema with the same statements as a fresh install.
        onCreate(db);
    }

    public void openDatabase() {
        // getWritableDatabase runs onCreate or onUpgrade as needed, and may throw if the file
        // cannot be opened.
        mDb = getWritableDatabase();
    }

    public SQLiteDatabase getDB() {
        return mDb;
    }
}
