/*
 * Names the trace_gather table and its columns, which hold one location record per row with user,
 * device, task, upload and lock details. It also supplies ORDER BY fragments and the CREATE TABLE
 * statement.
 */
package com.aldelin.appcloud.track.db;

/**
 * 数据库轨迹表属性规定
 */

public class TraceTableConstant {
    public static String TABLE_NAME = "trace_gather";

    public static String ID_COLUMN_NAME = "_id";

    public static String USER_NAME_COLUMN_NAME = "userName";

    public static String USER_ID_COLUMN_NAME = "userId";

    public static String USER_LABEL_COLUMN_NAME = "userLabel";

    public static String USER_PHONE_COLUMN_NAME = "userPhone";

    public static String ORG_CODE_COLUMN_NAME = "orgCode";

    public static String DEVICEID_COLUMN_NAME = "deviceId";

    public static String TASKID_COLUMN_NAME = "taskId";

    public static String APPKEY_COLUMN_NAME = "appkey";

    /**
     * The Java names say latitude and longitude, but the stored columns are centerLat and
     * centerLon; SQL must use these string values.
     */
    public static String LATITUDE_COLUMN_NAME = "centerLat";

    public static String LONGITUDE_COLUMN_NAME = "centerLon";

    public static String SPEED_COLUMN_NAME = "speed";

    public static String ADDRESS_VALUE_COLUMN_NAME = "address";

    public static String ATTACH_VALUE_COLUMN_NAME = "attachValue";

    public static String POSITION_TYPE_COLUMN_NAME = "positionType";

    public static String DIRECTION_COLUMN_NAME = "direction";

    public static String LOCTIME_COLUMN_NAME = "originTime";

    public static String DISTANCE_COLUMN_NAME = "distance";

    public static String IS_EFFECTIVE_COLUMN_NAME = "isEffective";

    public static String LOCK_STATUS_COLUMN_NAME = "lockStatus";

    public static String UPLOAD_STATUS_COLUMN_NAME = "uploadStatus";

    /**
     * Both fragments begin with a space so they can be appended straight after a WHERE clause.
     * They sort on originTime, a varchar column, so ordering is by text. This matches time order
     * only when every value has the same fixed width; for example, "9" sorts after "10".
     */
    public static String TRACE_ORDER_BY_ASC = " ORDER BY " + TraceTableConstant.LOCTIME_COLUMN_NAME + " ASC";

    public static String TRACE_ORDER_BY_DESC = " ORDER BY " + TraceTableConstant.LOCTIME_COLUMN_NAME + " DESC";

    /**
     * Every column is varchar except _id, positionType, uploadStatus and lockStatus, which are
     * Integer. The string is built when the class loads, so later edits to the name fields do not
     * reach it.
     */
    public static String CreateTable = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" +
            ID_COLUMN_NAME + " Integer primary key autoincrement," +
            USER_NAME_COLUMN_NAME + " varchar," +
            USER_ID_COLUMN_NAME + " varchar," +
            USER_LABEL_COLUMN_NAME + " varchar," +
            USER_PHONE_COLUMN_NAME + " varchar," +
            ORG_CODE_COLUMN_NAME + " varchar," +
            DEVICEID_COLUMN_NAME + " varchar," +
            TASKID_COLUMN_NAME + " varchar," +
            APPKEY_COLUMN_NAME + " varchar," +
            LATITUDE_COLUMN_NAME + " varchar," +
            LONGITUDE_COLUMN_NAME + " varchar," +
            SPEED_COLUMN_NAME + " varchar," +
            ATTACH_VALUE_COLUMN_NAME + " varchar," +
            POSITION_TYPE_COLUMN_NAME + " Integer," +
            UPLOAD_STATUS_COLUMN_NAME + " Integer," +
            DIRECTION_COLUMN_NAME + " varchar," +
            LOCTIME_COLUMN_NAME + " varchar," +
            DISTANCE_COLUMN_NAME + " varchar," +
            IS_EFFECTIVE_COLUMN_NAME + " varchar," +
            ADDRESS_VALUE_COLUMN_NAME + " varchar," +
            LOCK_STATUS_COLUMN_NAME + " Integer )";
}
