/*
 * Opens tq_appcloud_trace.db through one shared SQLiteOpenHelper and creates the trace, trace
 * task, fence and alarm tables on first use. Android calls onCreate when the file has no schema
 * yet and onUpgrade when the stored version is lower than DATABASE_VERSION. The upgrade drops all
 * four tables and recreates them, so every stored row is lost on a version increase.
 */
package com.aldelin.appcloud.track.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 轨迹数据库管理---打开器
 */

public class TraceDBOpenHelper extends SQLiteOpenHelper {
    /**
     * 数据库名
     */
    private static final String DATABASE_NAME = "tq_appcloud_trace.db";
    /**
     * 数据库版本号
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * 单例
     */
    private static TraceDBOpenHelper instance;

    /**
     * A null context throws even when the instance already exists; after the first call, the first
     * context is kept.
     */
    public synchronized static TraceDBOpenHelper getInstance(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The argument context can't be null!!!");
        }
        if (instance == null) {
            instance = new TraceDBOpenHelper(context);
        }
        return instance;
    }

    private TraceDBOpenHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    private TraceDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建轨迹记录表
        db.execSQL(TraceTableConstant.CreateTable);
        // 创建轨迹任务表
        db.execSQL(TraceTaskTableConstant.CreateTable);
        // 创建电子围栏表
        db.execSQL(FenceTableConstant.CreateTable);
        // 创建事件表
        db.execSQL(AlarmTableConstant.CreateTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are dropped first because each CreateTable uses IF NOT EXISTS, so without the
        // drop an old table would survive with its old columns.
        db.execSQL("DROP TABLE IF EXISTS " + TraceTableConstant.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + TraceTaskTableConstant.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FenceTableConstant.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AlarmTableConstant.TABLE_NAME);
        onCreate(db);
    }

}
