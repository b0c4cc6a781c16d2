/*
 * Stores fence alarm records in a local SQLite table and moves each one through an upload cycle of
 * waiting, in progress and finished. Inserts add rows as waiting. getAll reads rows and, in one
 * transaction, marks them in progress, so a later non-urgent call skips them. Callers then set a
 * status by id, put every row back to waiting with unlockAllDatas, or delete rows. Each public
 * method is synchronized on the one shared instance and pairs every openDb on the
 * reference-counted DBManagerCorrect with a CloseDb in a finally block.
 */
package com.aldelin.appcloud.track.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldelin.appcloud.track.fence.AlarmEntity;
import com.aldelin.appcloud.track.util.Check;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmDao {
	private static AlarmDao instance = null;
	/**
	 * Values stored in the uploadStatus column; a non-urgent getAll returns only rows still at
	 * WAITING.
	 */
	public static final int UPLOAD_STATUS_WAITING = 0;
	public static final int UPLOAD_STATUS_DOING = 1;
	public static final int UPLOAD_STATUS_FINISH = 2;

	private DBManagerCorrect dbManagerCorrect = null;

	private AlarmDao(Context context) {
		if (dbManagerCorrect == null) {
			dbManagerCorrect = DBManagerCorrect.getInstance(context);
		}
	}

	/**
	 * Only the first call's Context is used; later arguments are ignored and the same object is
	 * returned.
	 */
	public synchronized static AlarmDao getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmDao(context);
		}
		return instance;
	}

	/**
	 * Returns the new row id, or -1 when anything throws; db.insert itself also yields -1 for a
	 * rejected row. The stored upload status is always WAITING, whatever the entity's own
	 * uploadStatus holds.
	 */
	public synchronized long insert(AlarmEntity alarmEntity) {
		long id = -1;
		SQLiteDatabase db = null;
		try {
			db = dbManagerCorrect.openDb(true);
			db.beginTransaction();
			if (db.isOpen()) {
				ContentValues cv = new ContentValues();
				cv.put(AlarmTableConstant.ORGCODE, alarmEntity.orgCode);
				cv.put(AlarmTableConstant.USERNAME, alarmEntity.userName);
				cv.put(AlarmTableConstant.TYPE, alarmEntity.type);
				cv.put(AlarmTableConstant.DEVICEID, alarmEntity.deviceId);
				cv.put(AlarmTableConstant.FENCEID, alarmEntity.fenceId);
				cv.put(AlarmTableConstant.FENCERULEID, alarmEntity.fenceRuleId);
				cv.put(AlarmTableConstant.TASKID, alarmEntity.taskId);
				cv.put(AlarmTableConstant.CENTERLON, alarmEntity.centerLon);
				cv.put(AlarmTableConstant.CENTERLAT, alarmEntity.centerLat);
				cv.put(AlarmTableConstant.ORIGINTIME, alarmEntity.originTime);
				cv.put(AlarmTableConstant.MEMO, alarmEntity.memo);
				cv.put(AlarmTableConstant.SAVETIME, alarmEntity.saveTime);
				cv.put(AlarmTableConstant.UPLOADSTATUS, UPLOAD_STATUS_WAITING);
				id = db.insert(AlarmTableConstant.TABLE_NAME, null, cv);
			}
			// Setting success before endTransaction commits the row; if a step above throws,
			// finally ends the transaction without success and the insert rolls back.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception ex) {
			ex.printStackTrace();
			id = -1;
		} finally {
			// The transaction is still open here only when an exception skipped the normal
			// endTransaction.
			if (null != db && db.isOpen() && db.inTransaction()) {
				db.endTransaction();
			}
			if (null != db && db.isOpen()) {
				// Releases this method's share of the count taken by openDb, so the shared handle
				// closes only when no one else holds it.
				dbManagerCorrect.CloseDb(db);
			}
		}
		return id;
	}

	/**
	 * All rows go into one transaction and commit together; an exception rolls back the whole
	 * batch. Nothing reports failure to the caller, and a row that db.insert rejects is skipped
	 * silently. Returns before opening the database when Check.isEmpty reports the list as empty.
	 */
	public synchronized void insert(List<AlarmEntity> alarmEntitys) {
		if (Check.isEmpty(alarmEntitys))
			return;
		SQLiteDatabase db = null;
		try {
			db = dbManagerCorrect.openDb(true);
			db.beginTransaction();
			if (db.isOpen()) {
				for (AlarmEntity alarmEntity : alarmEntitys) {
					ContentValues cv = new ContentValues();
					cv.put(AlarmTableConstant.ORGCODE, alarmEntity.orgCode);
					cv.put(AlarmTableConstant.USERNAME, alarmEntity.userName);
					cv.put(AlarmTableConstant.TYPE, alarmEntity.type);
					cv.put(AlarmTableConstant.DEVICEID, alarmEntity.deviceId);
					cv.put(AlarmTableConstant.FENCEID, alarmEntity.fenceId);
					cv.put(AlarmTableConstant.FENCERULEID,
							alarmEntity.fenceRuleId);
					cv.put(AlarmTableConstant.TASKID, alarmEntity.taskId);
					cv.put(AlarmTableConstant.CENTERLON, alarmEntity.centerLon);
					cv.put(AlarmTableConstant.CENTERLAT, alarmEntity.centerLat);
					cv.put(AlarmTableConstant.ORIGINTIME,
							alarmEntity.originTime);
					cv.put(AlarmTableConstant.MEMO, alarmEntity.memo);
					cv.put(AlarmTableConstant.SAVETIME, alarmEntity.saveTime);
					cv.put(AlarmTableConstant.UPLOADSTATUS,
							UPLOAD_STATUS_WAITING);
					db.insert(AlarmTableConstant.TABLE_NAME, null, cv);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (null != db && db.isOpen() && db.inTransaction()) {
				db.endTransaction();
			}
			if (null != db && db.isOpen()) {
				dbManagerCorrect.CloseDb(db);
			}
		}
	}

	// Returned rows are marked as being uploaded within the same transaction.
	public synchronized List<AlarmEntity> getAll(boolean isUrgency) {
		// With isUrgency true, rows of every status are read, finished ones included, and all are
		// marked in progress; with false, only waiting rows are read. Rows come back oldest
		// originTime first. When anything throws, the method returns null, not an empty list, and
		// finally ends the transaction without success, so no status change is kept.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<AlarmEntity> alarmEntities = new ArrayList<AlarmEntity>();
		try {
			db = dbManagerCorrect.openDb(true);
			db.beginTransaction();
			String sql;
			sql = "select * from " + AlarmTableConstant.TABLE_NAME
					+ " order by " + AlarmTableConstant.ORIGINTIME;
			if (!isUrgency)
				sql = "select * from " + AlarmTableConstant.TABLE_NAME
						+ " where " + AlarmTableConstant.UPLOADSTATUS + "="
						+ UPLOAD_STATUS_WAITING + " order by "
						+ AlarmTableConstant.ORIGINTIME;
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				AlarmEntity alarmEntity = new AlarmEntity();
				alarmEntity._id = cursor.getInt(cursor
						.getColumnIndex(AlarmTableConstant.ID_COLUMN_NAME));
				alarmEntity.orgCode = cursor.getString(cursor
						.getColumnIndex(AlarmTableConstant.ORGCODE));
				alarmEntity.userName = cursor.getString(cursor
						.getColumnIndex(AlarmTableConstant.USERNAME));
				alarmEntity.type = cursor.getString(cursor
						.getColumnIndex(AlarmTableConstant.TYPE));
				alarmEntity.deviceId = cursor.getString(cursor
						.getColumnIndex(AlarmTableConstant.DEVICEID));
				alarmEntity.fenceId = cursor.getLong(cursor
						.getColumnIndex(AlarmTableConstant.FENCEID));
				alarmEntity.fenceRuleId = cursor.getLong(cursor
						.getColumnIndex(AlarmTableConstant.FENCERULEID));
				alarmEntity.taskId = cursor.getString(cursor
						.getColumnIndex(AlarmTableConstant.TASKID));
				alarmEntity.centerLon = cursor.getString(cursor
						.getColumnIndex(AlarmTableConstant.CENTERLON));
				alarmEntity.centerLat = cursor.getString(cursor
						.getColumnIndex(AlarmTableConstant.CENTERLAT));
				alarmEntity.originTime = cursor.getLong(cursor
						.getColumnIndex(AlarmTableConstant.ORIGINTIME));
				alarmEntity.memo = cursor.getString(cursor
						.getColumnIndex(AlarmTableConstant.MEMO));
				alarmEntity.saveTime = cursor.getString(cursor
						.getColumnIndex(AlarmTableConstant.SAVETIME));
				alarmEntity.uploadStatus = cursor.getInt(cursor
						.getColumnIndex(AlarmTableConstant.UPLOADSTATUS));

				alarmEntities.add(alarmEntity);
			}
			cursor.close();
			// Collects the ids of all rows read and locks them in chunks of at most 999 bound ids;
			// for 2100 rows, lockDatas gets positions 0–998, 999–1997 and 1998–2099.
			Integer[] index = new Integer[alarmEntities.size()];
			for (int i = 0; i < alarmEntities.size(); i++) {
				index[i] = alarmEntities.get(i)._id;
			}
			for (int i = 0; i < index.length; i += 999)
				lockDatas(db, Arrays.copyOfRange(index, i,
						Math.min(index.length, i + 999)));
			// Unlike insert, endTransaction is left to finally, which commits because success was
			// set here.
			db.setTransactionSuccessful();

		} catch (Exception ex) {
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (null != db && db.isOpen() && db.inTransaction()) {
				db.endTransaction();
			}
			if (null != db && db.isOpen()) {
				dbManagerCorrect.CloseDb(db);
			}
		}
		return alarmEntities;
	}

	/**
	 * Builds one ? per id, drops the trailing comma and sets those rows to DOING; for three ids
	 * the clause is in(?,?,?). It runs on the caller's handle inside the caller's transaction and
	 * neither opens nor closes the database.
	 */
	private void lockDatas(SQLiteDatabase db, Integer... indexs) {
		if (db != null && indexs.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (Integer i : indexs) {
				sb.append('?').append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
			db.execSQL("update " + AlarmTableConstant.TABLE_NAME + " set "
					+ AlarmTableConstant.UPLOADSTATUS + "="
					+ AlarmDao.UPLOAD_STATUS_DOING + " where "
					+ AlarmTableConstant.ID_COLUMN_NAME + " in("
					+ sb.toString() + ")", indexs);
		}
	}

	/**
	 * Sets one status on every listed id; status is bound as text, such as "2" for finished. Lists
	 * above 998 split recursively: 2000 ids become 998, then the remaining 1002 become 998 and 4,
	 * three statements in all. Errors are swallowed, and each chunk is a separate statement, so an
	 * earlier chunk can stay applied while a later one fails.
	 */
	public synchronized void updateUploadStatus(String status,
			Integer... indexs) {
		// With the status, at most 999 variables are bound at once.
		if (indexs.length > 998) {
			updateUploadStatus(status, Arrays.copyOfRange(indexs, 0, 998));
			updateUploadStatus(status, Arrays.copyOfRange(indexs, 998, indexs.length));
			return;
		}
		if (indexs.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (Integer i : indexs) {
				sb.append('?').append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
			// First bind argument is the status, the rest are the ids
			Object[] args = new Object[indexs.length + 1];
			args[0] = status;
			System.arraycopy(indexs, 0, args, 1, indexs.length);
			SQLiteDatabase db = null;
			try {
				db = dbManagerCorrect.openDb(true);
				String sql = "update " + AlarmTableConstant.TABLE_NAME
						+ " set " + AlarmTableConstant.UPLOADSTATUS + "=?"
						+ " where "
						+ AlarmTableConstant.ID_COLUMN_NAME + " in("
						+ sb.toString() + ")";
				db.execSQL(sql, args);
			} catch (Exception ex) {
			} finally {
				if (null != db && db.isOpen()) {
					dbManagerCorrect.CloseDb(db);
				}
			}
		}
	}

	/**
	 * Puts every row back to waiting, finished ones too, so all rows become eligible for the next
	 * non-urgent getAll. Errors are swallowed.
	 */
	public synchronized void unlockAllDatas() {
		SQLiteDatabase db = null;
		try {
			db = dbManagerCorrect.openDb(true);
			String sql = "update " + AlarmTableConstant.TABLE_NAME + " set "
					+ AlarmTableConstant.UPLOADSTATUS + "="
					+ UPLOAD_STATUS_WAITING;
			db.execSQL(sql);
		} catch (Exception ex) {
		} finally {
			if (null != db && db.isOpen()) {
				dbManagerCorrect.CloseDb(db);
			}
		}
	}

	/**
	 * Deletes rows by id, split recursively above 999; 2500 ids run as 999, then 999 and 502.
	 * Errors are swallowed.
	 */
	public synchronized void delete(Integer... indexs) {
		// At most 999 variables are bound at once.
		if (indexs.length > 999) {
			delete(Arrays.copyOfRange(indexs, 0, 999));
			delete(Arrays.copyOfRange(indexs, 999, indexs.length));
			return;
		}
		if (indexs.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (Integer i : indexs) {
				sb.append('?').append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
			SQLiteDatabase db = null;
			try {
				db = dbManagerCorrect.openDb(true);
				String sql = "delete from " + AlarmTableConstant.TABLE_NAME
						+ " where " + AlarmTableConstant.ID_COLUMN_NAME
						+ " in(" + sb.toString() + ")";
				db.execSQL(sql, indexs);
			} catch (Exception ex) {
			} finally {
				if (null != db && db.isOpen()) {
					dbManagerCorrect.CloseDb(db);
				}
			}
		}
	}

	/**
	 * Removes every row whose saveTime text equals the argument exactly; errors are swallowed.
	 */
	public synchronized void deleteBySaveTime(String saveTime) {
		SQLiteDatabase db = null;
		try {
			db = dbManagerCorrect.openDb(true);
			String sql = "delete from " + AlarmTableConstant.TABLE_NAME
					+ " where " + AlarmTableConstant.SAVETIME + " = ?";
			db.execSQL(sql, new Object[] { saveTime });
		} catch (Exception ex) {
		} finally {
			if (null != db && db.isOpen()) {
				dbManagerCorrect.CloseDb(db);
			}
		}
	}

	/**
	 * Empties the table but keeps it; a plain delete does not reset the autoincrement counter, so
	 * new ids continue upward.
	 */
	public synchronized void deleteAll() {
		SQLiteDatabase db = null;
		try {
			db = dbManagerCorrect.openDb(true);
			String sql = "delete from " + AlarmTableConstant.TABLE_NAME;
			db.execSQL(sql);
		} catch (Exception ex) {
		} finally {
			if (null != db && db.isOpen()) {
				dbManagerCorrect.CloseDb(db);
			}
		}
	}
}
