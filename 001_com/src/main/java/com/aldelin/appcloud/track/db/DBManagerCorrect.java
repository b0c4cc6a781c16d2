/*
 * Shares one SQLiteDatabase among all callers and counts opens against closes, so the handle is
 * closed only when its last user releases it.
 */
package com.aldelin.appcloud.track.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DBManagerCorrect {
	/**
	 * Number of openDb calls not yet matched by CloseDb.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private static DBManagerCorrect instance = null;
	private static TraceDBOpenHelper helper = null;
	private static SQLiteDatabase db = null;

	private DBManagerCorrect(Context context) {
		helper = TraceDBOpenHelper.getInstance(context);
	}

	public static DBManagerCorrect getInstance(Context context) {
		synchronized (DBManagerCorrect.class) {
			if (instance == null) {
				instance = new DBManagerCorrect(context);
			}
			return instance;
		}
	}

	public synchronized SQLiteDatabase openDb(boolean isOpen) {
		// counter is the value before this call. An open handle is reused only if another user
		// already holds it; otherwise a fresh handle is fetched, and only then does isOpen choose
		// writable or readable. A negative count, left by extra CloseDb calls, is reset to 1 for
		// this caller.
		int counter = mOpenCounter.getAndIncrement();
		if (counter > 0 && db != null && db.isOpen()) {
		} else {
			if (counter < 0)
				mOpenCounter.set(1);
			if (isOpen)
				db = helper.getWritableDatabase();
			else
				db = helper.getReadableDatabase();
		}
		return db;
	}

	public synchronized void CloseDb(SQLiteDatabase tempDb) {
		// Returns while other users remain; at zero it closes the shared handle, and tempDb too if
		// it is a different object.
		if (mOpenCounter.decrementAndGet() > 0)
			return;
		if (null != db && db.isOpen())
			db.close();
		if (null != tempDb && tempDb != db && tempDb.isOpen())
			tempDb.close();
	}

	/**
	 * Closes the handle and the helper without resetting the counter.
	 */
	public synchronized void onDestroy() {
		try {
			if (null != db && db.isOpen())
				db.close();
			if (null != helper)
				helper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
