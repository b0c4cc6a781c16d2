/*
 * Lazily created singleton that opens one SQLite database per signed-in user in the app cache
 * directory and hands it to the DAOs. init must run before getDatabase returns anything but null.
 * It reads the current user id from TQimSDK, does nothing when that id is empty or the same
 * account is already open, and otherwise opens a writable database for that account. close
 * releases the database and resets state, so the next init opens it again.
 */
package com.aldelin.tqim.sdk.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.aldelin.tqim.sdk.TQimSDK;

import java.io.File;

/**
 * Dao 管理类
 */
public class DaoManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static DaoManager sInstance;
    private SQLiteDatabase mDatabase;
    private String mAccount;
    private boolean isInitialized = false;
    private boolean mEncrypted = false;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        if (sInstance == null) {
            synchronized (DaoManager.class) {
                if (sInstance == null) {
                    sInstance = new DaoManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        String account = TQimSDK.getInstance().getUserId();
        if (TextUtils.isEmpty(account)) {
            return;
        }
        // Repeated init calls for the same signed-in account are no-ops.
        if (isInitialized && TextUtils.equals(mAccount, account)) {
            return;
        }
        mAccount = account;

        String cache = context.getCacheDir().getAbsolutePath();
        // For account "u1" the file is OpenIM_v2_u1.db inside the cache directory.
        File file = new File(cache, String.format("OpenIM_v2_%s.db", account));
        String dataPath = file.getAbsolutePath();
        DevOpenHelper devOpenHelper = new DevOpenHelper(context, dataPath);
        // Opening creates the file if it is missing; DevOpenHelper's onCreate and onUpgrade are
        // empty, so no tables are created or migrated here.
        mDatabase = devOpenHelper.getWritableDatabase();
        isInitialized = true;
        setDebug();
    }

    public void setDebug() {
    }

    public SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    /**
     * 在需要的时候关闭数据库
     */
    public void close() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
        // Resetting the flag and account forces the next init to reopen, even for the same user.
        isInitialized = false;
        mAccount = null;
    }

    public abstract static class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name) {
            this(context, name, null);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Every helper passes schema version 13 to SQLiteOpenHelper.
            super(context, name, factory, 13);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
