package com.renrirex.iplat4mlibrary.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrirex.iplat4mlibrary.common.constant.Constants;
import com.renrirex.iplat4mlibrary.core.constant.DaoConstant;

/**
 * 本地数据库 Constants.DATABASE_NAME（表结构见 DaoConstant），首次打开时建表。
 */
public class DBAdapter {

    private final SQLiteOpenHelper mHelper;

    public DBAdapter(Context context) {
        mHelper = new SQLiteOpenHelper(context, Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION) {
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
                onCreate(db);
            }
        };
    }
}
