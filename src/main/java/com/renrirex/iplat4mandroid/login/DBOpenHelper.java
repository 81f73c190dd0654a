/*
 * Creates the SQLite database behind the user session content provider. It holds one USER_SESSION
 * table with an integer id as primary key and six text columns for the session fields.
 */
package com.renrirex.iplat4mandroid.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBOpenHelper";
    private static final String DATABASE_NAME = "com_renrirex_iplat4mandroid_provider.db";
    // Database version
    private static final int DATABASE_VERSION = 4;
    public static final String DATABASE_USER_SESSION_TABLE_NAME = "USER_SESSION";

    //User session
    private static final String CREATE_USER_TABLE =
            "CREATE TABLE IF NOT EXISTS " + DATABASE_USER_SESSION_TABLE_NAME + "(" +
                    "id" + " INTEGER PRIMARY KEY NOT NULL, " +
                    "encryptKey" + " TEXT, " +
                    "encryptVector" + " TEXT, " +
                    "userTokenId" + " TEXT, " +
                    "userId" + " TEXT, " +
                    "userName" + " TEXT, " +
                    "password" + " TEXT " +
                    ")";


    /**
     * The constructor is package-private, so the content provider in this package can create the
     * helper.
     */
    DBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate");
        db.execSQL(CREATE_USER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade o = " + oldVersion + " , n = " + newVersion);
    }
}
