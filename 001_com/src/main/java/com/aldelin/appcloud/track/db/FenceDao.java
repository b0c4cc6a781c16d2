/*
 * Stores electronic fence records in the fence table of the trace database and reads them back. It
 * works through one shared instance whose instance methods are all synchronized, so calls on that
 * instance run one at a time. Each method opens its own handle from DBManagerCorrect, using
 * openDb(true) for writes and openDb(false) for reads, and hands it back through CloseDb in its
 * finally block. Inserts copy FenceEntity fields column by column inside a transaction, getAll
 * maps rows back into new entities, and the delete methods remove rows by the autoincrement _id
 * key or clear the table.
 */
package com.aldelin.appcloud.track.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldelin.appcloud.track.fence.FenceEntity;
import com.aldelin.appcloud.track.util.Check;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子围栏到数据库操作类
 */
public class FenceDao {
	private static FenceDao instance;
	private DBManagerCorrect dbManagerCorrect;

	private FenceDao(Context context) {
		if(dbManagerCorrect == null){
			this.dbManagerCorrect = DBManagerCorrect.getInstance(context);
		}
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public synchronized static FenceDao getInstance(Context context) {
		if (instance == null) {
			instance = new FenceDao(context);
		}
		return instance;
	}

	/**
	 * Returns the row id that SQLiteDatabase.insert gives for the new row, or -1 when the insert
	 * fails or anything throws.
	 */
	public synchronized long insert(FenceEntity fenceEntity) {
		SQLiteDatabase db = null;
		long effectResult = -1;
		try {
			db = dbManagerCorrect.openDb(true);
			db.beginTransaction();
			if (db.isOpen()) {
				ContentValues values = new ContentValues();
				values.put(FenceTableConstant.DENOISE, fenceEntity.denoise);
				values.put(FenceTableConstant.FENCEID, fenceEntity.id);
				values.put(FenceTableConstant.NAME, fenceEntity.name);
				values.put(FenceTableConstant.RULETYPE, fenceEntity.ruleType);
				values.put(FenceTableConstant.RULEID, fenceEntity.ruleId);
				values.put(FenceTableConstant.STATUS, fenceEntity.status);
				values.put(FenceTableConstant.STARTDATE, fenceEntity.startDate);
				values.put(FenceTableConstant.ENDDATE, fenceEntity.endDate);
				values.put(FenceTableConstant.FENCES, fenceEntity.fences);
				values.put(FenceTableConstant.LEAVETIME, fenceEntity.leaveTime);

				effectResult = db.insert(FenceTableConstant.TABLE_NAME, null,
						values);
			}
			// The transaction commits only because it is marked successful before endTransaction.
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			effectResult = -1;
		} finally {
			if (db != null && db.isOpen() && db.inTransaction())
				db.endTransaction();
			if (db != null && db.isOpen())
				dbManagerCorrect.CloseDb(db);
		}
		return effectResult;
	}

	/**
	 * Writes the whole list in one transaction, so an exception rolls back every row. When
	 * Check.isEmpty reports the list empty, it returns before opening the database.
	 */
	public synchronized void insert(List<FenceEntity> fenceEntityList) {

		SQLiteDatabase db = null;

		if (Check.isEmpty(fenceEntityList)) {
			return;
		}
		try {
			db = dbManagerCorrect.openDb(true);
			db.beginTransaction();
			if (db.isOpen()) {
				for (FenceEntity fenceEntity : fenceEntityList) {
					ContentValues values = new ContentValues();
					values.put(FenceTableConstant.DENOISE, fenceEntity.denoise);
					values.put(FenceTableConstant.FENCEID, fenceEntity.id);
					values.put(FenceTableConstant.NAME, fenceEntity.name);
					values.put(FenceTableConstant.RULEID, fenceEntity.ruleId);
					values.put(FenceTableConstant.RULETYPE, fenceEntity.ruleType);
					values.put(FenceTableConstant.STATUS, fenceEntity.status);
					values.put(FenceTableConstant.STARTDATE, fenceEntity.startDate);
					values.put(FenceTableConstant.ENDDATE, fenceEntity.endDate);
					values.put(FenceTableConstant.FENCES, fenceEntity.fences);
					values.put(FenceTableConstant.LEAVETIME, fenceEntity.leaveTime);

					// The result is ignored; SQLiteDatabase.insert reports a failed row as -1
					// instead of throwing, so the other rows still commit.
					db.insert(FenceTableConstant.TABLE_NAME, null, values);
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null && db.isOpen() && db.inTransaction())
				db.endTransaction();
			if (db != null && db.isOpen())
				dbManagerCorrect.CloseDb(db);
		}
	}

	/**
	 * Returns only rows whose status is 1, as new entities, or an empty list if none match. It
	 * returns null if the query or the mapping throws. The _id key is not copied into the entity.
	 */
	public synchronized List<FenceEntity> getAll() {

		SQLiteDatabase db = null;
		List<FenceEntity> fenceEntityList = null;
		Cursor cursor = null;
		try {
			db = dbManagerCorrect.openDb(false);
			fenceEntityList = new ArrayList<FenceEntity>();
			String sql = "select * from "+ FenceTableConstant.TABLE_NAME +" where "+ FenceTableConstant.STATUS +" = ?";
			cursor = db.rawQuery(sql, new String[]{String.valueOf(1)});
			while (cursor.moveToNext()) {
				FenceEntity fenceEntity = new FenceEntity();
				fenceEntity.denoise = cursor.getInt(cursor
						.getColumnIndex(FenceTableConstant.DENOISE));
				fenceEntity.status = cursor.getInt(cursor
						.getColumnIndex(FenceTableConstant.STATUS));
				fenceEntity.id = cursor.getLong(cursor
						.getColumnIndex(FenceTableConstant.FENCEID));
				fenceEntity.name = cursor.getString(cursor
						.getColumnIndex(FenceTableConstant.NAME));
				fenceEntity.ruleId = cursor.getLong(cursor
						.getColumnIndex(FenceTableConstant.RULEID));
				fenceEntity.ruleType = cursor.getString(cursor
						.getColumnIndex(FenceTableConstant.RULETYPE));
				fenceEntity.startDate = cursor.getString(cursor
						.getColumnIndex(FenceTableConstant.STARTDATE));
				fenceEntity.endDate = cursor.getString(cursor
						.getColumnIndex(FenceTableConstant.ENDDATE));
				fenceEntity.fences = cursor.getString(cursor
						.getColumnIndex(FenceTableConstant.FENCES));
				fenceEntity.leaveTime = cursor.getInt(cursor
						.getColumnIndex(FenceTableConstant.LEAVETIME));
				fenceEntityList.add(fenceEntity);
			}
			cursor.close();

		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null && db.isOpen())
				dbManagerCorrect.CloseDb(db);
		}

		return fenceEntityList;
	}

	/**
	 * True as soon as one row of any status has the given ruleType. False when none match or the
	 * query throws.
	 */
	public synchronized boolean hasRuleTypeFence(String ruleType) {
		boolean result = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbManagerCorrect.openDb(false);
			String sql = "select * from " + FenceTableConstant.TABLE_NAME +
					" where " + FenceTableConstant.RULETYPE + " = ?";
			cursor = db.rawQuery(sql, new String[]{ruleType});
			if(cursor.moveToFirst()){
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			if (db != null && db.isOpen())
				dbManagerCorrect.CloseDb(db);
		}
		return result;
	}

	/**
	 * Deletes by the table's own _id key, not by fenceId. Passing no ids does nothing, and
	 * exceptions are swallowed without any report.
	 */
	public synchronized void delete(Integer... ids) {
		int length = ids.length;
		if (length > 0) {
			SQLiteDatabase db = null;
			StringBuffer sb = new StringBuffer();
			for (Integer i : ids) {
				sb.append('?').append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
			try {
				db = dbManagerCorrect.openDb(true);
				db.execSQL(
						"delete from " + FenceTableConstant.TABLE_NAME
								+ " where " + FenceTableConstant.ID_COLUMN_NAME
								+ " in(" + sb.toString() + ")", ids);
			} catch (Exception e) {
			} finally {
				if (db != null && db.isOpen()) {
					dbManagerCorrect.CloseDb(db);
				}
			}
		}
	}

	/**
	 * Removes every row whatever its status; errors are ignored.
	 */
	public synchronized void deleteAll() {
		SQLiteDatabase db = null;
		try {
			db = dbManagerCorrect.openDb(true);
			db.execSQL("delete from " + FenceTableConstant.TABLE_NAME);
		} catch (Exception e) {
		} finally {
			if (db != null && db.isOpen()) {
				dbManagerCorrect.CloseDb(db);
			}
		}
	}

}
