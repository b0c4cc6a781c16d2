/*
 * Names the trace_task table, its columns, the default ordering and the CREATE TABLE statement
 * from which the DAO builds its SQL strings.
 */
package com.aldelin.appcloud.track.db;

public class TraceTaskTableConstant {

    /**
     * These fields are not final, and TRACE_TASK_ORDER_BY and CreateTable are built from their
     * values once, at class initialization.
     */
    public static String TABLE_NAME = "trace_task";
    public static String TRACE_TASK_ID_COLUMN_NAME = "_id";
    public static String TRACE_TASK_USERNAME = "userName";
    public static String TRACE_TASK_USERID = "userId";
    public static String TRACE_TASK_USERLABEL = "userLabel";
    public static String TRACE_TASK_USERPHONE = "userPhone";
    public static String TRACE_TASK_ORGCODE = "orgCode";
    public static String TRACE_TASK_MODE = "mode";
    public static String TRACE_TASK_TASKID = "taskId";
    public static String TRACE_TASK_APPKEY = "appkey";
    public static String TRACE_TASK_DISTANCE = "distance";
    public static String TRACE_TASK_STEPNUM = "stepNum";
    public static String TRACE_TASK_STARTTIME = "startTime";
    public static String TRACE_TASK_ENDTIME = "endTime";
    public static String TRACE_TASK_EFFECTDISTANCE = "effectDistance";
    public static String TRACE_TASK_EFFECTSTEPNUM = "effectStepNum";
    public static String TRACE_TASK_EFFECTTIMELEN = "effectTimelen";
    public static String TRACE_TASK_STATUS = "status";
    public static String TRACE_TASK_UPLOADSTATUS = "uploadStatus";

    /**
     * Starts with a space because it is appended straight after a table name or a where clause;
     * sorts by start time, ascending.
     */
    public static String TRACE_TASK_ORDER_BY = " ORDER BY " + TRACE_TASK_STARTTIME + " ASC";


    /**
     * IF NOT EXISTS leaves an existing table and its rows unchanged. _id is an autoincrement key,
     * so new rows get increasing ids, which getLastTaskId relies on. Columns declared varchar get
     * TEXT affinity in SQLite, so numbers stored in them, such as distance and the times, are kept
     * as text and converted back when read with getDouble or getLong.
     */
    public static String CreateTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + TRACE_TASK_ID_COLUMN_NAME + " Integer primary key autoincrement,"
            + TRACE_TASK_USERNAME + " varchar,"
            + TRACE_TASK_TASKID + " varchar,"
            + TRACE_TASK_ORGCODE + " varchar,"
            + TRACE_TASK_MODE + " varchar,"
            + TRACE_TASK_APPKEY + " varchar,"
            + TRACE_TASK_DISTANCE + " varchar,"
            + TRACE_TASK_STEPNUM + " Integer,"
            + TRACE_TASK_USERID + " varchar,"
            + TRACE_TASK_USERLABEL + " varchar,"
            + TRACE_TASK_USERPHONE + " varchar,"
            + TRACE_TASK_EFFECTDISTANCE + " varchar,"
            + TRACE_TASK_EFFECTSTEPNUM + " Integer,"
            + TRACE_TASK_EFFECTTIMELEN + " varchar,"
            + TRACE_TASK_STARTTIME + " varchar,"
            + TRACE_TASK_ENDTIME + " varchar,"
            + TRACE_TASK_STATUS + " Integer,"
            + TRACE_TASK_UPLOADSTATUS + " Integer)";
}
