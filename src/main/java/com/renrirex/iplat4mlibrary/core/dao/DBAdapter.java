/*
 * Holds the database helper for the library's local database, built from the given Context and the
 * database name constant.
 */
package com.renrirex.iplat4mlibrary.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.renrirex.iplat4mandroid.core.dao.DatabaseHelper;
import com.renrirex.iplat4mlibrary.common.constant.Constants;

/**
 * 本地数据库 Constants.DATABASE_NAME（表结构见 DaoConstant），首次打开时建表。
 */
public class DBAdapter {

    private final SQLiteOpenHelper mHelper;

    public DBAdapter(Context context) {
        mHelper = new DatabaseHelper(context, Constants.DATABASE_NAME);
    }
}
