/*
 * Holds the alarm table and column names that AlarmDao builds its SQL from, plus the CREATE TABLE
 * statement assembled from them.
 */
package com.aldelin.appcloud.track.db;

public class AlarmTableConstant {
	public static String TABLE_NAME = "alarm";
	public static String ID_COLUMN_NAME = "_id";
	public static String ORGCODE = "orgCode";
	public static String USERNAME = "userName";
	public static String TYPE = "type";
	public static String DEVICEID = "deviceId";
	public static String FENCEID = "fenceId";
	public static String FENCERULEID = "fenceRuleId";
	public static String TASKID = "taskId";
	public static String CENTERLON = "centerLon";
	public static String CENTERLAT = "centerLat";
	public static String ORIGINTIME = "originTime";
	public static String MEMO = "memo";
	public static String SAVETIME = "saveTime";
	public static String UPLOADSTATUS = "uploadStatus";
	/**
	 * Built once when the class loads, from the name fields as they stand then; the fields are not
	 * final, so later changes would reach AlarmDao's queries but not this statement. _id
	 * autoincrements, and fenceId, fenceRuleId and uploadStatus are integer columns.
	 */
	public static String CreateTable = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + " (" + ID_COLUMN_NAME
			+ " Integer primary key autoincrement," + ORGCODE + " varchar,"
			+ USERNAME + " varchar," + TYPE + " varchar," + DEVICEID
			+ " varchar," + FENCEID + " Integer," + FENCERULEID + " Integer,"
			+ TASKID + " varchar," + CENTERLON + " varchar," + CENTERLAT
			+ " varchar," + ORIGINTIME + " varchar," + MEMO + " varchar,"
			+ UPLOADSTATUS + " Integer," + SAVETIME + " varchar)";
}
