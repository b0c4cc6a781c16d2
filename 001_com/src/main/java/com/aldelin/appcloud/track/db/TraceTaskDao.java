/*
 * Persists trace-task records in the trace_task SQLite table and drives their upload lifecycle.
 * Callers get the single instance through getInstance. Every public method is synchronized on it,
 * so one DAO operation runs at a time, and each opens a database through DBManagerCorrect and
 * closes it in finally. Rows start unfinished and waiting. update rewrites end-of-task figures and
 * resets the row to waiting. The two readers return rows and, in the same transaction, mark them
 * uploading. updateUploadStatus and unlockAllData move rows on or back, and
 * deleteAllEndedAndUploaded removes finished, uploaded rows.
 */
package com.aldelin.appcloud.track.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.aldelin.appcloud.track.model.TraceTaskData;
import com.aldelin.appcloud.track.util.TraceLog;

import java.util.ArrayList;
import java.util.List;

import static com.aldelin.appcloud.track.db.TraceTaskTableConstant.*;

public class TraceTaskDao {

    /**
     * Shared database manager; the DAO opens and closes every database only through it.
     */
    private DBManagerCorrect dbManagerCorrect;
    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static TraceTaskDao instance;
    /**
     * Values of the status column; insert always writes 0, and only update can change it, by
     * copying the entity's status.
     */
    public static final int STATUS_DOING = 0;// 0:未结束
    public static final int STATUS_DONE = 1;// 1:已结束
    /**
     * Values of the uploadStatus column: insert and update write 0, find4Upload's lock step writes
     * 1, and deleteAllEndedAndUploaded removes rows at 2.
     */
    public static final int UPLOAD_STATUS_WAITING = 0;// 待上传
    public static final int UPLOAD_STATUS_DOING = 1;// 上传中
    public static final int UPLOAD_STATUS_FINISH = 2;//上传结束

    private TraceTaskDao(Context context) {
        if (dbManagerCorrect == null) {
            dbManagerCorrect = DBManagerCorrect.getInstance(context);
        }
    }


    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized TraceTaskDao getInstance(Context context) {
        if (instance == null) {
            instance = new TraceTaskDao(context);
        }
        return instance;
    }


    /**
     * 添加一条全新的数据
     */
    public synchronized void insert(TraceTaskData entity) {
        SQLiteDatabase db = null;
        try {
            db = dbManagerCorrect.openDb(true);
            // Committing needs setTransactionSuccessful before endTransaction. If an exception
            // skips them, the finally block ends the still-open transaction without success, which
            // rolls the insert back.
            db.beginTransaction();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(TRACE_TASK_APPKEY, entity.getAppKey());
                values.put(TRACE_TASK_USERNAME, entity.getUserName());
                values.put(TRACE_TASK_USERID, entity.getUserId());
                values.put(TRACE_TASK_USERLABEL, entity.getUserLabel());
                values.put(TRACE_TASK_USERPHONE, entity.getUserPhone());
                values.put(TRACE_TASK_ORGCODE, entity.getOrgCode());
                values.put(TRACE_TASK_MODE, entity.getMode());
                values.put(TRACE_TASK_TASKID, entity.getTaskId());
                values.put(TRACE_TASK_STARTTIME, entity.getStartTime());
                values.put(TRACE_TASK_ENDTIME, entity.getEndTime());
                values.put(TRACE_TASK_DISTANCE, entity.getDistance());
                values.put(TRACE_TASK_STEPNUM, entity.getStepNum());
                // New tasks always start unfinished and waiting, whatever the entity's own status
                // fields hold; _id is assigned by the autoincrement primary key.
                values.put(TRACE_TASK_STATUS, STATUS_DOING);
                values.put(TRACE_TASK_UPLOADSTATUS, UPLOAD_STATUS_WAITING);
                db.insert(TraceTaskTableConstant.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ends any transaction left open by an exception before closing. Errors are only
            // printed, so the caller gets no sign of failure.
            if (db != null && db.isOpen()) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                dbManagerCorrect.CloseDb(db);
            }
        }
    }

    /**
     * 根据轨迹任务ID修改一条轨迹任务的结束时间(endTime)、距离(distance)、步数(stepNum)、状态(status)
     */
    public synchronized void update(TraceTaskData entity) {
        SQLiteDatabase db = null;
        try {
            db = dbManagerCorrect.openDb(true);
            db.beginTransaction();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(TRACE_TASK_ENDTIME, entity.getEndTime());
                values.put(TRACE_TASK_DISTANCE, entity.getDistance());
                values.put(TRACE_TASK_STEPNUM, entity.getStepNum());
                values.put(TRACE_TASK_STATUS, entity.getStatus());
                // Every update puts the row back to waiting, so a task already uploading or
                // uploaded becomes eligible for getAllTasks(false) again. Start time and user
                // fields are left as they were.
                values.put(TRACE_TASK_UPLOADSTATUS, UPLOAD_STATUS_WAITING);
                values.put(TRACE_TASK_EFFECTDISTANCE, entity.getEffectDistance());
                values.put(TRACE_TASK_EFFECTSTEPNUM, entity.getEffectStepNum());
                values.put(TRACE_TASK_EFFECTTIMELEN, entity.getEffectTimelen());
                // Matches by taskId, not _id: every row sharing that taskId is updated, and no
                // match changes nothing.
                db.update(TraceTaskTableConstant.TABLE_NAME, values, TRACE_TASK_TASKID + " = ?",
                        new String[]{entity.getTaskId()});
                TraceLog.d("sun", "补齐的结束时间Sqlite update：");
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.d("sun", "补齐的结束时间Exception  =" + e.getMessage());
        } finally {
            if (db != null && db.isOpen()) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                dbManagerCorrect.CloseDb(db);
            }
        }
    }

    /**
     * 获取异常任务 - 状态未结束
     */
    public synchronized List<TraceTaskData> getExceptionalTraceTasks() {
        // Rows whose status is 0 are returned, and find4Upload also marks each of them as
        // uploading.
        String sql = "select * from " + TraceTaskTableConstant.TABLE_NAME + " where " + TRACE_TASK_STATUS + "=" + STATUS_DOING;
        return find4Upload(sql);
    }

    /**
     * 获取最后一个taskId
     */
    public synchronized String getLastTaskId() {
        String lastTaskId = null;
        // Picks the row with the highest _id, which is the latest inserted row given the
        // autoincrement key. Returns null on an empty table or on any error.
        String sql = "select " + TRACE_TASK_TASKID + " from  "
                + TraceTaskTableConstant.TABLE_NAME + " ORDER BY " + TraceTaskTableConstant.TRACE_TASK_ID_COLUMN_NAME + " DESC " + " limit 0,1 ";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Opened with false because nothing is written here.
            db = dbManagerCorrect.openDb(false);
            cursor = db.rawQuery(sql, null);
            int count = cursor.getCount();
            if (count > 0 && cursor.moveToFirst()) {
                lastTaskId = cursor.getString(cursor.getColumnIndex(TRACE_TASK_TASKID));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                dbManagerCorrect.CloseDb(db);
            }
        }
        return lastTaskId;
    }


    /**
     * 获取所有轨迹任务
     */
    public synchronized List<TraceTaskData> getAllTasks(boolean includeLockData) {
        // With includeLockData true, every row is returned, ordered by startTime ascending. With
        // false, only rows waiting for upload (uploadStatus 0) are returned. Either way,
        // find4Upload then marks every returned row as uploading.
        String sql = "select * from " + TraceTaskTableConstant.TABLE_NAME + TRACE_TASK_ORDER_BY;
        if (!includeLockData) {
            sql = "select * from " + TraceTaskTableConstant.TABLE_NAME + " where  "
                    + TRACE_TASK_UPLOADSTATUS + "=0" + TRACE_TASK_ORDER_BY;
        }
        return find4Upload(sql);
    }

    /**
     * Reads every row matched by sql and, inside one transaction, sets their uploadStatus to 1, so
     * the read and the lock commit together. On an exception the list may still hold rows already
     * read while the lock is rolled back. An empty list means nothing matched or the read failed.
     * The query must select every column read below.
     */
    private List<TraceTaskData> find4Upload(String sql) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<TraceTaskData> entities = new ArrayList<TraceTaskData>();
        try {
            db = dbManagerCorrect.openDb(true);
            db.beginTransaction();
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                TraceTaskData entity = new TraceTaskData();
                // _id is kept on the entity so the lock step and later updateUploadStatus calls
                // can address rows by primary key.
                entity._id = cursor.getInt(cursor.getColumnIndex(TraceTaskTableConstant.TRACE_TASK_ID_COLUMN_NAME));
                entity.setUserName(cursor.getString(cursor.getColumnIndex(TRACE_TASK_USERNAME)));
                entity.setUserId(cursor.getString(cursor.getColumnIndex(TRACE_TASK_USERID)));
                entity.setUserLabel(cursor.getString(cursor.getColumnIndex(TRACE_TASK_USERLABEL)));
                entity.setUserPhone(cursor.getString(cursor.getColumnIndex(TRACE_TASK_USERPHONE)));
                entity.setOrgCode(cursor.getString(cursor.getColumnIndex(TRACE_TASK_ORGCODE)));
                entity.setMode(cursor.getString(cursor.getColumnIndex(TRACE_TASK_MODE)));
                entity.setTaskId(cursor.getString(cursor.getColumnIndex(TRACE_TASK_TASKID)));
                entity.setAppKey(cursor.getString(cursor.getColumnIndex(TRACE_TASK_APPKEY)));
                entity.setDistance(cursor.getDouble(cursor.getColumnIndex(TRACE_TASK_DISTANCE)));
                entity.setStepNum(cursor.getInt(cursor.getColumnIndex(TRACE_TASK_STEPNUM)));
                entity.setEffectDistance(cursor.getDouble(cursor.getColumnIndex(TRACE_TASK_EFFECTDISTANCE)));
                entity.setEffectStepNum(cursor.getInt(cursor.getColumnIndex(TRACE_TASK_EFFECTSTEPNUM)));
                entity.setEffectTimelen(cursor.getLong(cursor.getColumnIndex(TRACE_TASK_EFFECTTIMELEN)));
                entity.setStartTime(cursor.getLong(cursor.getColumnIndex(TRACE_TASK_STARTTIME)));
                entity.setEndTime(cursor.getLong(cursor.getColumnIndex(TRACE_TASK_ENDTIME)));
                entity.setStatus(cursor.getInt(cursor.getColumnIndex(TRACE_TASK_STATUS)));
                entity.setUploadStatus(cursor.getInt(cursor.getColumnIndex(TRACE_TASK_UPLOADSTATUS)));
                entities.add(entity);
            }
            // Collects the primary keys of the rows just read; for example, rows with _id 3 and 7
            // give {3, 7}.
            Integer[] uploadingDataIds = new Integer[entities.size()];
            for (int i = 0; i < entities.size(); i++) {
                uploadingDataIds[i] = entities.get(i)._id;
            }
            // An empty result skips the update, because no placeholder list could be built for it.
            if (uploadingDataIds.length > 0) {
                lockDatas(db, uploadingDataIds);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            TraceLog.d("find4Upload", "find4Upload find4Upload " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db != null && db.isOpen()) {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
                dbManagerCorrect.CloseDb(db);
            }
        }
        return entities;
    }

    /**
     * 将所有正在上传的数据的状态设置为正在上传
     */
    private void lockDatas(SQLiteDatabase db, Integer... ids) {
        TraceLog.d("lockDatas", "TraceTaskDao lockDatas 1");
        if (db != null && ids.length > 0) {
            // Adds one placeholder per id: for two ids the loop yields "?,?,", and deleting the
            // trailing comma leaves "?,?", giving "in(?,?)" bound to the ids.
            StringBuffer plaseholder = new StringBuffer();
            for (Integer i : ids) {
                plaseholder.append('?').append(',');
            }
            plaseholder.deleteCharAt(plaseholder.length() - 1);
            db.execSQL(
                    "update " + TraceTaskTableConstant.TABLE_NAME + " set " + TraceTaskTableConstant.TRACE_TASK_UPLOADSTATUS + "=1 where " + TraceTaskTableConstant.TRACE_TASK_ID_COLUMN_NAME + " in(" + plaseholder.toString() + ")", ids);
            TraceLog.d("lockDatas", "TraceTaskDao lockDatas 2");
        }
    }

    /**
     * 标识数据的上传状态
     *
     * @param uploadstatus 0:待上传 1:上传中
     */
    public synchronized void updateUploadStatus(String uploadstatus, Integer... ids) {
        if (ids.length > 0) {
            SQLiteDatabase db = null;
            StringBuffer plaseholder = new StringBuffer();
            for (Integer i : ids) {
                plaseholder.append('?').append(',');
            }
            plaseholder.deleteCharAt(plaseholder.length() - 1);
            // 上传状态作为第一个绑定参数，其后为各条数据的id
            Object[] bindArgs = new Object[ids.length + 1];
            bindArgs[0] = uploadstatus;
            // For ids {3, 7} and status "2", bindArgs becomes {"2", 3, 7}, matching the ? after
            // set and then the two in in().
            System.arraycopy(ids, 0, bindArgs, 1, ids.length);
            try {
                db = dbManagerCorrect.openDb(true);
                db.execSQL(
                        "update " + TraceTaskTableConstant.TABLE_NAME + " set " + TraceTaskTableConstant.TRACE_TASK_UPLOADSTATUS + "=? where " + TraceTaskTableConstant.TRACE_TASK_ID_COLUMN_NAME + " in(" + plaseholder.toString() + ")", bindArgs);
            } catch (Exception e) {
            } finally {
                if (db != null && db.isOpen()) {
                    dbManagerCorrect.CloseDb(db);
                }
            }
        }
    }

    /**
     * 将所有上传中的数据重置为待上传
     */
    public synchronized void unlockAllData() {
        SQLiteDatabase db = null;
        try {
            db = dbManagerCorrect.openDb(true);
            db.execSQL(
                    "update " + TraceTaskTableConstant.TABLE_NAME + " set " + TraceTaskTableConstant.TRACE_TASK_UPLOADSTATUS + "=0 where " + TraceTaskTableConstant.TRACE_TASK_UPLOADSTATUS + "=1");
        } catch (Exception e) {
        } finally {
            if (db != null && db.isOpen()) {
                dbManagerCorrect.CloseDb(db);
            }
        }
    }


    /**
     * 清空数据库表里所有已经结束且已上传的轨迹任务
     */
    public synchronized void deleteAllEndedAndUploaded() {
        SQLiteDatabase db = null;
        int result = 0;
        try {
            db = dbManagerCorrect.openDb(true);
            // Deletes only rows that are both finished (status 1) and fully uploaded (uploadStatus
            // 2); result is the number removed and is only logged.
            result = db.delete(TraceTaskTableConstant.TABLE_NAME, TRACE_TASK_STATUS + " =  ? AND " + TRACE_TASK_UPLOADSTATUS + " =  ? ",
                    new String[]{String.valueOf(STATUS_DONE), String.valueOf(UPLOAD_STATUS_FINISH)});
            Log.e("deleteAllEnded", "result =" + result);
        } catch (Exception e) {
        } finally {
            if (db != null && db.isOpen()) {
                dbManagerCorrect.CloseDb(db);
            }
        }

    }
}
