/*
 * Names the fence table and its columns, and builds the CREATE TABLE statement that
 * TraceDBOpenHelper runs.
 */
package com.aldelin.appcloud.track.db;

/**
 * 电子围栏到属性
 */
public class FenceTableConstant {
    public static String TABLE_NAME = "fence";
    public static String ID_COLUMN_NAME = "_id";
    public static String FENCEID = "fenceId";
    public static String NAME = "name";
    public static String RULETYPE = "ruleType";
    public static String RULEID = "ruleId";
    public static String DENOISE = "denoise";
    public static String STARTDATE = "startDate";
    public static String ENDDATE = "endDate";
    public static String FENCES = "fences";
    public static String LEAVETIME = "leaveTime";
    public static String STATUS = "status";

    /**
     * Built once when the class loads, so later changes to the other fields do not change it. The
     * autoincrement _id is the key that FenceDao.delete uses, while fenceId holds the entity's own
     * id.
     */
    public static String CreateTable = "CREATE TABLE IF NOT EXISTS "+
    TABLE_NAME + " ("+
    ID_COLUMN_NAME + " Integer primary key autoincrement,"+
    FENCEID +" Integer,"+
    DENOISE + " Integer,"+
    NAME + " varchar,"+
    STARTDATE + " varchar,"+
    RULEID + " Integer,"+
    RULETYPE +" varchar,"+
    ENDDATE + " varchar,"+
    FENCES + " varchar,"+
    STATUS + " Integer," +
    LEAVETIME + " Integer)";
}
