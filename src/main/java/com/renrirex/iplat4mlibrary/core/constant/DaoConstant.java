/*
 * Defines the names, SQL create and drop statements for five local tables, plus key names for
 * stored parameters. Each create string is built by joining the column constants with type
 * keywords, so a column's name in queries and in the schema comes from one constant. Every field
 * is a final String built only from literals and other such constants, so each is a compile-time
 * constant that Java copies into callers, and changing one means recompiling the classes that use
 * it.
 */
package com.renrirex.iplat4mlibrary.core.constant;

public class DaoConstant {

    /**
     * Primary key column of all five tables; KEY_ROWID is the same string under another name.
     */
    public static final String  ID                    = "_id";
    /**
     * These five shared names are used only by the permission table, where each is declared TEXT,
     * so flags and times are stored as text.
     */
    public static final String  IS_READ               = "is_read";
    public static final String  FINAL_STATE_CODE      = "final_state_code";
    public static final String  TARGET_STATE_CODE     = "target_state_code";
    public static final String  UPDATE_TIME           = "update_time";
    public static final String  IS_TRANSFER_FINISHED  = "is_transfer_finished";

    public static final String  T_SYS_USER            = "sys_user";
    public static final String  KEY_ROWID             = ID;
    /**
     * The same string is the value of KEY_SYS_LOG_COLUMN_USER_NAME, but the two columns live in
     * different tables, so they do not clash.
     */
    public static final String  KEY_SYS_USER_COLUMN_USERNAME = "user_name";
    public static final String  KEY_PASSWORD          = "pass_word";

    /**
     * Expands to create table sys_user(_id INTEGER primary key,user_name TEXT,pass_word TEXT). It
     * has no IF NOT EXISTS clause, so running it while the table exists makes the database raise
     * an error; run the drop string first when rebuilding.
     */
    public static final String  T_SYS_USER_CREATE_STRING = "create table "
            + T_SYS_USER
            + "(" + KEY_ROWID + " INTEGER primary key,"
            + KEY_SYS_USER_COLUMN_USERNAME + " TEXT,"
            + KEY_PASSWORD + " TEXT"
            + ")";

    public static final String  T_SYS_USER_DROP_STRING = "DROP TABLE IF EXISTS "
            + T_SYS_USER;

    public static final String  T_SYS_LOG             = "sys_log";
    public static final String  KEY_SYS_LOG_COLUMN_LOG_UUID = "log_uuid";
    public static final String  KEY_SYS_LOG_COLUMN_APP_CODE = "app_code";
    public static final String  KEY_SYS_LOG_COLUMN_CONTROL_TYPE = "control_type";
    public static final String  KEY_SYS_LOG_COLUMN_USER_ACCOUNT = "user_account";
    public static final String  KEY_SYS_LOG_COLUMN_USER_NAME = "user_name";
    public static final String  KEY_SYS_LOG_COLUMN_OPT_DATE = "operation_date";
    public static final String  KEY_SYS_LOG_COLUMN_OPT_DESC = "operation_desc";

    /**
     * Every column apart from _id is TEXT, operation_date included, so dates are stored and
     * compared as strings. To add a column, insert another name + " TEXT," pair before the last
     * one, which must keep no trailing comma.
     */
    public static final String  SYS_LOG_TABLE_CREATE_STRING = "create table "
            + T_SYS_LOG
            + "(" + KEY_ROWID + " INTEGER primary key,"
            + KEY_SYS_LOG_COLUMN_LOG_UUID + " TEXT,"
            + KEY_SYS_LOG_COLUMN_APP_CODE + " TEXT,"
            + KEY_SYS_LOG_COLUMN_CONTROL_TYPE + " TEXT,"
            + KEY_SYS_LOG_COLUMN_USER_ACCOUNT + " TEXT,"
            + KEY_SYS_LOG_COLUMN_USER_NAME + " TEXT,"
            + KEY_SYS_LOG_COLUMN_OPT_DATE + " TEXT,"
            + KEY_SYS_LOG_COLUMN_OPT_DESC + " TEXT"
            + ")";

    public static final String  INSERT_DATA           = "";

    /** t_metadata **/
    public static final String  METADATA_TABLE_NAME   = "t_metadata";
    public static final String  METADATA_VALUE        = "metadata_value";

    /**
     * Expands to create table t_metadata(_id INTEGER PRIMARY KEY, metadata_value TEXT not null),
     * so inserting a row without a value fails.
     */
    public static final String  METADATA_TABLE_CREATE_STRING = "create table "
            + METADATA_TABLE_NAME
            + "(" + ID + " INTEGER PRIMARY KEY, "
            + METADATA_VALUE + " TEXT not null)";

    public static final String  METADATA_TABLE_DROP_STRING = "DROP TABLE IF EXISTS "
            + METADATA_TABLE_NAME;

    /** t_permision **/
    public static final String  PERMISSION_TABLE_NAME = "t_permision";
    public static final String  PERMISSION_ID         = "permission_id";
    public static final String  PERMISSION_TYPE       = "permission_type";
    /**
     * The stored column name is exactly the string on the right, which is spelled differently from
     * the constant's name, so write queries through this constant rather than retyping the
     * literal.
     */
    public static final String  PERMISSION_TYPE_NAME  = "permision_type_name";

    public static final String  PERMISSION_FORM_ID    = "permission_form_id";

    public static final String  PERMISSION_TITLE      = "permission_title";

    /**
     * Ten generic TEXT columns numbered 0 to 9 that follow the title column in the permission
     * table.
     */
    public static final String  PERMISSION_INFO0      = "permission_info0";
    public static final String  PERMISSION_INFO1      = "permission_info1";
    public static final String  PERMISSION_INFO2      = "permission_info2";
    public static final String  PERMISSION_INFO3      = "permission_info3";
    public static final String  PERMISSION_INFO4      = "permission_info4";
    public static final String  PERMISSION_INFO5      = "permission_info5";
    public static final String  PERMISSION_INFO6      = "permission_info6";
    public static final String  PERMISSION_INFO7      = "permission_info7";
    public static final String  PERMISSION_INFO8      = "permission_info8";
    public static final String  PERMISSION_INFO9      = "permission_info9";

    /**
     * Builds a 21-column table: _id, the only key here declared AUTOINCREMENT, then 20 TEXT
     * columns in the order written. The mix of "," and ", " separators only changes whitespace,
     * which SQL ignores.
     */
    public static final String  PERMISSION_TABLE_CREATE_STRING = "create table "
            + PERMISSION_TABLE_NAME
            + "("
            + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + PERMISSION_ID
            + " TEXT,"
            + PERMISSION_TYPE
            + " TEXT, "
            + PERMISSION_TYPE_NAME
            + " TEXT, "
            + IS_READ
            + " TEXT,"
            + PERMISSION_FORM_ID
            + " TEXT,"
            + TARGET_STATE_CODE
            + " TEXT,"
            + FINAL_STATE_CODE
            + " TEXT,"
            + UPDATE_TIME
            + " TEXT, "
            +

            IS_TRANSFER_FINISHED
            + " TEXT, "
            +

            PERMISSION_TITLE
            + " TEXT, "
            +

            PERMISSION_INFO0
            + " TEXT,"
            + PERMISSION_INFO1
            + " TEXT, "
            + PERMISSION_INFO2
            + " TEXT, "
            + PERMISSION_INFO3
            + " TEXT,"
            +

            PERMISSION_INFO4
            + " TEXT,"
            + PERMISSION_INFO5
            + " TEXT,"
            + PERMISSION_INFO6
            + " TEXT,"
            + PERMISSION_INFO7
            + " TEXT,"
            + PERMISSION_INFO8
            + " TEXT,"
            + PERMISSION_INFO9
            + " TEXT"
            + ")";

    public static final String  PERMISSION_TABLE_DROP_STRING = "DROP TABLE IF EXISTS "
            + PERMISSION_TABLE_NAME;

    /** t_permission_data **/
    public static final String  PERMISSION_DATA_TABLE_NAME = "t_permission_data";
    /**
     * With the statement below this expands to create table t_permission_data(_id INTEGER primary
     * key,permission_data TEXT,permission_data_to_server TEXT).
     */
    public static final String  PERMISSION_DATA = "permission_data";
    public static final String  PERMISSION_DATA_TO_SERVER = "permission_data_to_server";

    public static final String  PERMISSION_DATA_TABLE_CREATE_STRING = "create table "
            + PERMISSION_DATA_TABLE_NAME + "(" + ID + " INTEGER primary key,"
            + PERMISSION_DATA + " TEXT," + PERMISSION_DATA_TO_SERVER
            + " TEXT)";

    public static final String  PERMISSION_DATA_TABLE_DROP_STRING = "DROP TABLE IF EXISTS "
            + PERMISSION_DATA_TABLE_NAME;

    /** PARAMETER **/
    public static final String  PARAMETER_USER_ID     = "parameter.userid";              // 用户ID
    /**
     * These dotted keys differ from the same-named fields in EiServiceConstant, which use
     * underscores (parameter.deviceid here, parameter_deviceid there), so constants from the two
     * classes cannot be swapped.
     */
    public static final String  PARAMETER_DEVICE_ID   = "parameter.deviceid";            // 设备ID
    public static final String  PARAMETER_PASSWORD    = "parameter.password";            // 密码
    public static final String  PARAMETER_CLIENTTYPEID = "parameter.clienttypeid";       // 客户端类型ID
    public static final String  PARAMETER_CLIENTVERSION = "parameter.clienidtversion";   // 客户端版本号

    /**
     * Unlike the keys above, the sync and download keys carry no parameter. prefix.
     */
    public static final String  PARAMETER_LAST_PERMISSION_SYNC_TIME_KEY = "last_permission_sync_time_key";
    public static final String  PARAMETER_NORMAL_SYNC_INTERVAL = "normal_sync_interval"; // 同步时间间隔
    public static final String  PARAMETER_NIGHT_SYNC_INTERVAL = "night_sync_interval";
    public static final String  PARAMETER_IS_DEFFRENT_SYNC_TIME = "is_deffrent_sync_time_key";

    public static final String  PARAMETER_LAST_PERMISSION_DOWNLOAD = "last_permission_download";

    public static final String  PARAMETER_LAST_REPORT_DOWNLOAD_TIME_KEY = "last_report_download_time_key";

}
