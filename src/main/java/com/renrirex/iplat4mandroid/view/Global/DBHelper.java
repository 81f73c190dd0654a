/*
 * Opens the local SQLite file schedule.db and defines three tables: schedule entries, attachments
 * linked to an entry through SCH_id, and one stored server time per user id. On first open,
 * onCreate builds all three tables. When the stored version is older than DATABASE_VERSION,
 * onUpgrade drops every table and rebuilds it, so locally saved rows are lost whenever the version
 * is raised.
 */
package com.renrirex.iplat4mandroid.view.Global;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 个人日程 local database
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String TEXT_TYPE = " TEXT";

    private static final String INTEGER_TYPE = " INTEGER";
    private static final String COMMA_SEP = ",";

    private static final String DATETIME_TYPE = " DATETIME";

    //Schedule table name
    private static final String TABLE_SCHEDULE = "Schedule";

    //Schedule's attachemnt table name
    private static final String TABLE_SCHEATTACHMENT="Attachment";

    private static final String TABLE_USERSERVER = "UserServertime";

    /**
     * Each schedule row has both an integer id key and a text Guid; start, end and server times
     * use DATETIME affinity, and IsAllday is kept as text.
     */
    private static final String SQL_CREATE_SCHEDULE_ENTRIES =
            " CREATE TABLE SCHEDULE ( id INTEGER PRIMARY KEY, Guid TEXT,Title TEXT,Venue TEXT,StartTime DATETIME,EndTime DATETIME,Memo TEXT,Module TEXT,Owner TEXT,IsAllday TEXT,Resource TEXT,ServerTime DATETIME,RepeatType TEXT ) ";

    private static final String SQL_DELETE_SCHEDULE_ENTRIES="DROP TABLE IF EXISTS SCHEDULE";

    /**
     * SCH_id holds a schedule row's id; no foreign key is declared, so the database itself does
     * not cascade deletes from SCHEDULE to its attachments.
     */
    private static final String SQL_CREATE_ATTACHMENTS_ENTRIES =
            " CREATE TABLE Attachments ( id INTEGER  PRIMARY KEY , SCH_id INTEGER,attachmentName TEXT,attachmentType TEXT,attachmentSize TEXT,attachmentUrl TEXT,attachmentGuid TEXT ) ";
    private static final String SQL_DELETE_ATTACHMENTS_ENTRIES="DROP TABLE IF EXISTS Attachments";


    /**
     * These column names match the string constants in UserServertime, which query code can reuse.
     */
    private static final String SQL_CREATE_USERSERVERTIMES_ENTRIES =
            " CREATE TABLE UserServertime ( id INTEGER  PRIMARY KEY , UserID TEXT,ServerTime DATETIME ) ";
    private static final String SQL_DELETE_USERSERVERTIMES_ENTRIES="DROP TABLE IF EXISTS UserServertime";

    /**
     * Database Information
     */
    private static final String DB_NAME = "schedule.db";

    /**
     * Database Version
     */
    private static final int DATABASE_VERSION = 9;


    /**
     * The file is opened lazily; on that first open, SQLiteOpenHelper compares the stored version
     * with 9 to choose between onCreate and onUpgrade.
     */
    public DBHelper(Context context) {
        super(context , DB_NAME , null , DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_SCHEDULE_ENTRIES);
        sqLiteDatabase.execSQL(SQL_CREATE_ATTACHMENTS_ENTRIES);
        sqLiteDatabase.execSQL(SQL_CREATE_USERSERVERTIMES_ENTRIES);
    }

    /**
     * Both version numbers are ignored, so every upgrade is a full drop and rebuild rather than a
     * step-by-step migration.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL(SQL_DELETE_SCHEDULE_ENTRIES);
        sqLiteDatabase.execSQL(SQL_DELETE_ATTACHMENTS_ENTRIES);
        sqLiteDatabase.execSQL(SQL_DELETE_USERSERVERTIMES_ENTRIES);
        // Rebuilding after the drops leaves three empty tables with the current schema.
        onCreate(sqLiteDatabase);
    }
}
