package com.aldelin.appcloud.razor.sdk.core.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.aldelin.appcloud.razor.sdk.core.RazorTask;

/**
 * Serves the razor tables ({@link RazorTask#sTableList}) at content://&lt;package&gt;.razor.provider/&lt;table&gt;.
 */
public class RazorProvider extends ContentProvider {
    private static final String DB_NAME = "tq_razor.db";
    private static final int DB_VERSION = 1;

    private SQLiteOpenHelper helper;

    public static Uri getTableUri(Context context, String table) {
        return Uri.parse("content://" + context.getPackageName() + ".razor.provider/" + table);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (ITable table : RazorTask.sTableList) {
                    db.execSQL(table.createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                onCreate(db);
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        for (String name : RazorTask.sTableNameList) {
            if (name.equals(table)) {
                return name;
            }
        }
        throw new IllegalArgumentException("unknown table " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null,
                sortOrder == null ? "id" : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
