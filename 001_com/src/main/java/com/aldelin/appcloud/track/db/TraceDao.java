/*
 * Keeps location trace points in one local SQLite table and moves each row through lock and upload
 * flags. One shared instance holds the database manager, and every public method is synchronized
 * on that instance. Each method opens the database, runs one query or statement, and closes it
 * again in a finally block. Rows are inserted unlocked and waiting. getAllNotUpload reads a batch
 * of waiting rows and locks it in the same transaction. The ids can later be unlocked, marked
 * uploaded (status 2) or deleted by id, and deleteAllUploaded clears rows already marked uploaded.
 */
package com.aldelin.appcloud.track.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldelin.appcloud.track.model.TraceEntity;
import com.aldelin.appcloud.track.util.TraceLog;

import java.util.ArrayList;
import java.util.List;

public class TraceDao {
    /**
     * Connection helper used by every method to open and close the database; it is set once, in
     * the constructor.
     */
    private DBManagerCorrect dbManagerCorrect;
    /**
     * Created lazily by getInstance, so only the Context of the first call is ever used.
     */
    private static TraceDao instance = null;

    /**
     * Lock flag values. The SQL in lockDatas and unlockDatas writes 1 and 0 as literals, so these
     * fields and those strings must change together.
     */
    private final int LOCK_STATUS = 1;
    private final int UNLOCK_STATUS = 0;

    /**
     * Upload state values. The queries below use the literals 0 and 2 for waiting and finished, so
     * keep them in step with these fields.
     */
    private final int UPLOAD_WAIT_STATUS = 0;
    private final int UPLOAD_DOING_STATUS = 1;
    private final int UPLOAD_FINISH_STATUS = 2;

    /**
     * Gets the shared database manager for the given context; the field is filled once here and
     * never reassigned.
     */
    private TraceDao(Context context) {
        super();
        if (dbManagerCorrect == null) {
            dbManagerCorrect = DBManagerCorrect.getInstance(context);
        }
    }

    /**
     * Synchronized on the class so two threads cannot each create an instance; later callers get
     * the first instance and their context is ignored.
     */
    public static synchronized TraceDao getInstance(Context context) {
        if (null == instance) {
            instance = new TraceDao(context);
        }
        return instance;
    }

    /**
     * 入库数据
     *
     * @param forestAreaEntity 待入库实体
     * @return 入库结果主键，失败时为-1
     */
    public synchronized long insert(TraceEntity forestAreaEntity) {
        // Stays -1 if the database is not open. SQLiteDatabase.insert also returns -1 on failure,
        // so -1 means nothing was stored.
        long result = -1;
        SQLiteDatabase database = null;
        try {
            // Opened with true like every other writer in this class; the two read-only queries
            // pass false.
            database = dbManagerCorrect.openDb(true);
            // If isOpen is false below, the empty transaction is still committed and -1 is
            // returned.
            database.beginTransaction();

            if (database.isOpen()) {
                ContentValues values = new ContentValues();
                values.put(TraceTableConstant.APPKEY_COLUMN_NAME, forestAreaEntity.appKey);
                values.put(TraceTableConstant.USER_NAME_COLUMN_NAME, forestAreaEntity.userName);
                values.put(TraceTableConstant.USER_ID_COLUMN_NAME, forestAreaEntity.userId);
                values.put(TraceTableConstant.USER_LABEL_COLUMN_NAME, forestAreaEntity.userLabel);
                values.put(TraceTableConstant.USER_PHONE_COLUMN_NAME, forestAreaEntity.userPhone);
                values.put(TraceTableConstant.ORG_CODE_COLUMN_NAME, forestAreaEntity.orgCode);
                values.put(TraceTableConstant.DEVICEID_COLUMN_NAME, forestAreaEntity.deviceId);
                values.put(TraceTableConstant.TASKID_COLUMN_NAME, forestAreaEntity.taskId);
                values.put(TraceTableConstant.LATITUDE_COLUMN_NAME, forestAreaEntity.centerLat);
                values.put(TraceTableConstant.LONGITUDE_COLUMN_NAME, forestAreaEntity.centerLon);
                values.put(TraceTableConstant.LOCTIME_COLUMN_NAME, forestAreaEntity.originTime);
                values.put(TraceTableConstant.DISTANCE_COLUMN_NAME, forestAreaEntity.distance);
                values.put(TraceTableConstant.SPEED_COLUMN_NAME, forestAreaEntity.speed);
                // Stored as 1 or 0; the readers turn only the value 1 back into true.
                values.put(TraceTableConstant.IS_EFFECTIVE_COLUMN_NAME, forestAreaEntity.isEffective ? 1 : 0);
                values.put(TraceTableConstant.ADDRESS_VALUE_COLUMN_NAME , forestAreaEntity.address);
                values.put(TraceTableConstant.ATTACH_VALUE_COLUMN_NAME, forestAreaEntity.attachValue);

                values.put(TraceTableConstant.POSITION_TYPE_COLUMN_NAME, forestAreaEntity.positionType);
                values.put(TraceTableConstant.DIRECTION_COLUMN_NAME, forestAreaEntity.direction);
                // Every new row starts unlocked and waiting, so the next normal batch from
                // getAllNotUpload can pick it up.
                values.put(TraceTableConstant.LOCK_STATUS_COLUMN_NAME, UNLOCK_STATUS);
                values.put(TraceTableConstant.UPLOAD_STATUS_COLUMN_NAME, UPLOAD_WAIT_STATUS);

                result = database.insert(TraceTableConstant.TABLE_NAME, null, values);

            }
            // If anything throws before this line, the transaction is never marked successful, and
            // the endTransaction in finally rolls the insert back.
            database.setTransactionSuccessful();
            database.endTransaction();

        } catch (Exception e) {
            e.printStackTrace();
            // An exception gives the same -1 as a failed insert, so callers cannot tell the two
            // apart.
            result = -1;
        } finally {
            // Ends a transaction left open by an exception, then returns the connection to the
            // manager.
            if (null != database && database.isOpen()) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                dbManagerCorrect.CloseDb(database);
            }
        }
        return result;
    }

    /**
     * 获取未上传的数据（不含锁定数据时最多50条，含锁定数据时最多100条），并锁定
     *
     * @return 未上传的轨迹数据
     */
    public synchronized List<TraceEntity> getAllNotUpload(boolean isEmergencyUpload) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<TraceEntity> traceEntities = new ArrayList<TraceEntity>();

        try {
            database = dbManagerCorrect.openDb(true);
            database.beginTransaction();

            // Emergency batch: it ignores the lock flag and takes up to 100 waiting rows (offset
            // 0, count 100) in TRACE_ORDER_BY_ASC order. It can therefore return rows that an
            // earlier batch already locked.
            String sql = "select * from " + TraceTableConstant.TABLE_NAME + " where " + TraceTableConstant.UPLOAD_STATUS_COLUMN_NAME + " = 0" + TraceTableConstant.TRACE_ORDER_BY_ASC + " limit 0,100 ";
            // Normal batch: only unlocked waiting rows, at most 50. With 120 waiting rows of which
            // 30 are locked, this returns the first 50 of the 90 unlocked ones; the emergency
            // query would return the first 100 of all 120.
            if (!isEmergencyUpload) {
                sql = "select * from " + TraceTableConstant.TABLE_NAME + " where " + TraceTableConstant.LOCK_STATUS_COLUMN_NAME + " = 0 AND " + TraceTableConstant.UPLOAD_STATUS_COLUMN_NAME + " = 0" + TraceTableConstant.TRACE_ORDER_BY_ASC + " limit 0,50 ";
            }
            cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                TraceEntity forestAreaEntity = new TraceEntity();
                // Column-to-field mapping must match getShowTraces and insert; a column added to
                // one must be added to all three.
                forestAreaEntity._id = cursor.getInt(cursor.getColumnIndex(TraceTableConstant.ID_COLUMN_NAME));
                forestAreaEntity.appKey = cursor.getString(cursor.getColumnIndex(TraceTableConstant.APPKEY_COLUMN_NAME));
                forestAreaEntity.userName = cursor.getString(cursor.getColumnIndex(TraceTableConstant.USER_NAME_COLUMN_NAME));
                forestAreaEntity.userId = cursor.getString(cursor.getColumnIndex(TraceTableConstant.USER_ID_COLUMN_NAME));
                forestAreaEntity.userLabel = cursor.getString(cursor.getColumnIndex(TraceTableConstant.USER_LABEL_COLUMN_NAME));
                forestAreaEntity.userPhone = cursor.getString(cursor.getColumnIndex(TraceTableConstant.USER_PHONE_COLUMN_NAME));
                forestAreaEntity.orgCode = cursor.getString(cursor.getColumnIndex(TraceTableConstant.ORG_CODE_COLUMN_NAME));
                forestAreaEntity.deviceId = cursor.getString(cursor.getColumnIndex(TraceTableConstant.DEVICEID_COLUMN_NAME));
                forestAreaEntity.isEffective = cursor.getInt(cursor.getColumnIndex(TraceTableConstant.IS_EFFECTIVE_COLUMN_NAME)) == 1 ? true : false;
                forestAreaEntity.taskId = cursor.getString(cursor.getColumnIndex(TraceTableConstant.TASKID_COLUMN_NAME));
                forestAreaEntity.centerLat = cursor.getDouble(cursor.getColumnIndex(TraceTableConstant.LATITUDE_COLUMN_NAME));
                forestAreaEntity.centerLon = cursor.getDouble(cursor.getColumnIndex(TraceTableConstant.LONGITUDE_COLUMN_NAME));
                forestAreaEntity.speed = cursor.getFloat(cursor.getColumnIndex(TraceTableConstant.SPEED_COLUMN_NAME));
                forestAreaEntity.attachValue = cursor.getString(cursor.getColumnIndex(TraceTableConstant.ATTACH_VALUE_COLUMN_NAME));
                forestAreaEntity.address = cursor.getString(cursor.getColumnIndex(TraceTableConstant.ADDRESS_VALUE_COLUMN_NAME));
                forestAreaEntity.positionType = cursor.getString(cursor.getColumnIndex(TraceTableConstant.POSITION_TYPE_COLUMN_NAME));
                forestAreaEntity.direction = cursor.getFloat(cursor.getColumnIndex(TraceTableConstant.DIRECTION_COLUMN_NAME));
                forestAreaEntity.originTime = cursor.getLong(cursor.getColumnIndex(TraceTableConstant.LOCTIME_COLUMN_NAME));
                forestAreaEntity.distance = cursor.getDouble(cursor.getColumnIndex(TraceTableConstant.DISTANCE_COLUMN_NAME));
                // status receives the lock flag, not the upload state.
                forestAreaEntity.status = cursor.getInt(cursor.getColumnIndex(TraceTableConstant.LOCK_STATUS_COLUMN_NAME));
                traceEntities.add(forestAreaEntity);

            }
            // Closed before lockDatas so no cursor is open while the same rows are updated.
            cursor.close();
            // Collects the primary keys of the rows just read, in read order, for the lock update.
            Integer[] traceTaskIDs = new Integer[traceEntities.size()];
            for (int i = 0; i < traceEntities.size(); i++) {
                traceTaskIDs[i] = traceEntities.get(i)._id;
            }
            // 锁定轨迹数据
            if (traceTaskIDs.length > 0) {
                // Runs inside this method's transaction, so reading and locking commit together.
                // If the update throws, the lock is rolled back.
                lockDatas(database, traceTaskIDs);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            // The exception is swallowed and the list still holds every row read before it. After
            // a failed lock, the caller can receive rows that remain unlocked.
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != database && database.isOpen()) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
                dbManagerCorrect.CloseDb(database);
            }
        }
        return traceEntities;
    }

    /**
     * Returns every row of one task in TRACE_ORDER_BY_ASC order, without limit or locking. The
     * result is an empty list when nothing matches and null when any exception occurs.
     */
    public synchronized List<TraceEntity> getShowTraces(String taskId) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<TraceEntity> traceEntities = new ArrayList<TraceEntity>();

        try {
            // Opened with false and no transaction, because nothing is written here.
            database = dbManagerCorrect.openDb(false);


            // The task id is bound as an argument, not concatenated into the SQL.
            String sql = "select * from " + TraceTableConstant.TABLE_NAME + " where " + TraceTableConstant.TASKID_COLUMN_NAME + " = ? " + TraceTableConstant.TRACE_ORDER_BY_ASC;
            cursor = database.rawQuery(sql, new String[]{taskId});
            while (cursor.moveToNext()) {
                TraceEntity forestAreaEntity = new TraceEntity();
                forestAreaEntity._id = cursor.getInt(cursor.getColumnIndex(TraceTableConstant.ID_COLUMN_NAME));
                forestAreaEntity.appKey = cursor.getString(cursor.getColumnIndex(TraceTableConstant.APPKEY_COLUMN_NAME));
                forestAreaEntity.userName = cursor.getString(cursor.getColumnIndex(TraceTableConstant.USER_NAME_COLUMN_NAME));
                forestAreaEntity.userId = cursor.getString(cursor.getColumnIndex(TraceTableConstant.USER_ID_COLUMN_NAME));
                forestAreaEntity.userLabel = cursor.getString(cursor.getColumnIndex(TraceTableConstant.USER_LABEL_COLUMN_NAME));
                forestAreaEntity.userPhone = cursor.getString(cursor.getColumnIndex(TraceTableConstant.USER_PHONE_COLUMN_NAME));
                forestAreaEntity.orgCode = cursor.getString(cursor.getColumnIndex(TraceTableConstant.ORG_CODE_COLUMN_NAME));
                forestAreaEntity.deviceId = cursor.getString(cursor.getColumnIndex(TraceTableConstant.DEVICEID_COLUMN_NAME));
                forestAreaEntity.isEffective = cursor.getInt(cursor.getColumnIndex(TraceTableConstant.IS_EFFECTIVE_COLUMN_NAME)) == 1 ? true : false;
                forestAreaEntity.taskId = cursor.getString(cursor.getColumnIndex(TraceTableConstant.TASKID_COLUMN_NAME));
                forestAreaEntity.centerLat = cursor.getDouble(cursor.getColumnIndex(TraceTableConstant.LATITUDE_COLUMN_NAME));
                forestAreaEntity.centerLon = cursor.getDouble(cursor.getColumnIndex(TraceTableConstant.LONGITUDE_COLUMN_NAME));
                forestAreaEntity.speed = cursor.getFloat(cursor.getColumnIndex(TraceTableConstant.SPEED_COLUMN_NAME));
                forestAreaEntity.attachValue = cursor.getString(cursor.getColumnIndex(TraceTableConstant.ATTACH_VALUE_COLUMN_NAME));
                forestAreaEntity.address = cursor.getString(cursor.getColumnIndex(TraceTableConstant.ADDRESS_VALUE_COLUMN_NAME));
                forestAreaEntity.positionType = cursor.getString(cursor.getColumnIndex(TraceTableConstant.POSITION_TYPE_COLUMN_NAME));
                forestAreaEntity.direction = cursor.getFloat(cursor.getColumnIndex(TraceTableConstant.DIRECTION_COLUMN_NAME));
                forestAreaEntity.originTime = cursor.getLong(cursor.getColumnIndex(TraceTableConstant.LOCTIME_COLUMN_NAME));
                forestAreaEntity.distance = cursor.getDouble(cursor.getColumnIndex(TraceTableConstant.DISTANCE_COLUMN_NAME));
                forestAreaEntity.status = cursor.getInt(cursor.getColumnIndex(TraceTableConstant.LOCK_STATUS_COLUMN_NAME));
                traceEntities.add(forestAreaEntity);

            }
            cursor.close();
        } catch (Exception e) {
            // Returning from the catch still runs the finally block, so the cursor and database
            // are closed.
            return null;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            if (null != database && database.isOpen()) {
                dbManagerCorrect.CloseDb(database);
            }
        }
        return traceEntities;
    }

    /**
     * Writes through the caller's connection and inside the caller's transaction. It never closes
     * the database; getAllNotUpload does that.
     */
    private void lockDatas(SQLiteDatabase database, Integer... ids) {
        // The length check matters: with no ids, deleteCharAt(-1) below would throw.
        if (null != database && ids.length > 0) {

            // Builds one placeholder per id. For three ids the loop gives "?,?," and removing the
            // last comma leaves "in(?,?,?)".
            StringBuffer sb = new StringBuffer();
            for (Integer id : ids) {
                sb.append('?').append(',');
            }
            sb.deleteCharAt(sb.length() - 1);
            // The Integer array is bound as the argument array, so every id is sent as a
            // parameter.
            database.execSQL("update " + TraceTableConstant.TABLE_NAME + " set " + TraceTableConstant.LOCK_STATUS_COLUMN_NAME + " = 1 where " + TraceTableConstant.ID_COLUMN_NAME + " in(" + sb.toString() + ")", ids);

        }

    }
    /**
     * 解锁指定数据
     *
     */
    public synchronized void unlockDatas(Integer... ids) {

        // This check runs before the try, so a null array throws NullPointerException to the
        // caller.
        if (ids.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (Integer id : ids) {
                sb.append('?').append(',');
            }
            sb.deleteCharAt(sb.length() - 1);
            SQLiteDatabase database = null;
            // Failures are swallowed and the method returns normally, so the caller cannot tell
            // whether the rows were unlocked.
            try {
                database = dbManagerCorrect.openDb(true);
                // Only the lock flag changes. Rows still waiting become eligible again for the
                // next normal batch.
                database.execSQL("update " + TraceTableConstant.TABLE_NAME + " set " + TraceTableConstant.LOCK_STATUS_COLUMN_NAME + " = 0 where " + TraceTableConstant.ID_COLUMN_NAME + " in(" + sb.toString() + ")", ids);
            } catch (Exception e) {
            } finally {
                if (null != database && database.isOpen()) {
                    dbManagerCorrect.CloseDb(database);
                }
            }
        }
    }

    /**
     * 将指定数据的上传状态更新为已上传
     * @param ids
     */
    public synchronized void updateUploadStatus(Integer... ids){
        // As in unlockDatas, an empty array does nothing and a null array throws before the try.
        if (ids.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (Integer id : ids) {
                sb.append('?').append(',');
            }
            sb.deleteCharAt(sb.length() - 1);
            SQLiteDatabase database = null;
            try {
                database = dbManagerCorrect.openDb(true);
                // Upload state 2 is the finished value. The lock flag is left alone, and because
                // both batch queries require state 0, these rows are never fetched for upload
                // again.
                database.execSQL("update " + TraceTableConstant.TABLE_NAME + " set " + TraceTableConstant.UPLOAD_STATUS_COLUMN_NAME + " = 2 where " + TraceTableConstant.ID_COLUMN_NAME + " in(" + sb.toString() + ")", ids);
            } catch (Exception e) {
            } finally {
                if (null != database && database.isOpen()) {
                    dbManagerCorrect.CloseDb(database);
                }
            }
        }
    }

    /**
     * 将所有锁定的数据全部解锁
     *
     */
    public synchronized void unlockAllDatas() {
        SQLiteDatabase database = null;
        try {
            database = dbManagerCorrect.openDb(true);
            // No where clause, so every row is unlocked, including uploaded ones. An emergency
            // batch already in progress will have its rows picked up by the next normal batch.
            database.execSQL("update " + TraceTableConstant.TABLE_NAME + " set " + TraceTableConstant.LOCK_STATUS_COLUMN_NAME + " = 0");
        } catch (Exception e) {
        } finally {
            if (null != database && database.isOpen()) {
                dbManagerCorrect.CloseDb(database);
            }
        }

    }

    /**
     * 删除一些数据
     *
     * @param ids
     */
    public synchronized void delete(Integer... ids) {
        // Same placeholder building as unlockDatas; errors inside the try are swallowed.
        if (ids.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (Integer id : ids) {
                sb.append('?').append(',');
            }
            sb.deleteCharAt(sb.length() - 1);
            SQLiteDatabase database = null;
            try {
                database = dbManagerCorrect.openDb(true);
                // Deletes by id whatever the lock or upload state is.
                database.execSQL("delete from " + TraceTableConstant.TABLE_NAME + " where " + TraceTableConstant.ID_COLUMN_NAME + " in(" + sb.toString() + ")", ids);

            } catch (Exception e) {
            } finally {
                if (null != database && database.isOpen()) {
                    dbManagerCorrect.CloseDb(database);
                }
            }
        }
    }

    /**
     * 将所有已上传的数据删除
     */
    public synchronized void deleteAllUploaded(){
        SQLiteDatabase database = null;
        try {
            database = dbManagerCorrect.openDb(true);
            // Removes only finished rows; waiting rows, locked or not, are kept for a later
            // upload.
            database.execSQL("delete from " + TraceTableConstant.TABLE_NAME + " where " + TraceTableConstant.UPLOAD_STATUS_COLUMN_NAME + " = 2");
        } catch (Exception e) {
        } finally {
            if (null != database && database.isOpen()) {
                dbManagerCorrect.CloseDb(database);
            }
        }
    }


    /**
     * 删除所有数据
     */
    public synchronized void deleteAll() {
        SQLiteDatabase database = null;
        try {
            database = dbManagerCorrect.openDb(true);
            // Clears the whole table, including rows still waiting for upload.
            database.execSQL("delete from " + TraceTableConstant.TABLE_NAME);
        } catch (Exception e) {
        } finally {
            if (null != database && database.isOpen()) {
                dbManagerCorrect.CloseDb(database);
            }
        }

    }

    /**
     * 获取指定任务生成的轨迹数据中最后的一条数据时间
     *
     * @param traceTaskId
     * @return 最后一条数据的时间，无数据或异常时为-1
     */
    public synchronized long getTraceTaskEndTime(String traceTaskId) {
        // Returns the time column of the first row under TRACE_ORDER_BY_DESC for this task, or -1
        // when there is none.
        SQLiteDatabase database = null;
        Cursor cursor = null;
        long result = -1;
        try {
            TraceLog.d("getTraceTaskEndTime", "getTraceTaskEndTime 进入");
            database = dbManagerCorrect.openDb(false);
            // The limit of 0,1 keeps only the first row in that order; the task id is bound as a
            // parameter.
            String sql = "select " + TraceTableConstant.LOCTIME_COLUMN_NAME + " from " + TraceTableConstant.TABLE_NAME + " where " + TraceTableConstant.TASKID_COLUMN_NAME + " =  ? " + TraceTableConstant.TRACE_ORDER_BY_DESC + " limit 0,1";
            cursor = database.rawQuery(sql, new String[]{traceTaskId});
            TraceLog.d("getTraceTaskEndTime", "getTraceTaskEndTime 查询");
            // With zero rows the result stays -1, the same value used for errors.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = cursor.getLong(cursor.getColumnIndex(TraceTableConstant.LOCTIME_COLUMN_NAME));
            }
            TraceLog.d("getTraceTaskEndTime", "getTraceTaskEndTime 结果 =" + result);
        } catch (Exception e) {
            TraceLog.d("getTraceTaskEndTime", "getTraceTaskEndTime 异常 =" + e.getMessage());
            // Any exception, including a missing column, also gives -1.
            result = -1;
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
            // The cursor is closed before the database is handed back to the manager.
            if (null != database && database.isOpen()) {
                dbManagerCorrect.CloseDb(database);
            }
        }
        return result;
    }
}
