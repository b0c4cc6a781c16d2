/*
 * Storage for custom log records in the customlogs table. The upload limit and the upload
 * permission come from the live cloud config on each call. readDb turns query rows into
 * CustomLogInfo objects through the id, tr and par columns that CustomLogTable creates.
 */
package com.aldelin.appcloud.razor.sdk.core.job.customlog;

import android.content.ContentResolver;
import android.database.Cursor;

import com.aldelin.appcloud.razor.sdk.RazorAgent;
import com.aldelin.appcloud.razor.sdk.core.cloudconfig.RazorConfigManager;
import com.aldelin.appcloud.razor.sdk.core.storage.IInfo;
import com.aldelin.appcloud.razor.sdk.core.storage.TableStorage;
import com.aldelin.appcloud.razor.sdk.core.util.IOStreamUtils;

import java.util.LinkedList;
import java.util.List;

public class CustomLogStorage extends TableStorage {
    private final String SUB_TAG = "CustomLogStorage";

    @Override
    public String getName() {
        return "customlogs";
    }

    @Override
    public int getLimit() {
        // This is re-read from config on every call, so a config update changes the limit without
        // rebuilding the storage.
        return RazorConfigManager.getInstance().getRazorConfigData().funcControl.customLogLimit;
    }

    @Override
    public boolean isAllowUpload() {
        return RazorConfigManager.getInstance().getRazorConfigData().funcControl.isAllowUploadCustomLog();
    }

    @Override
    public List<IInfo> readDb(String extend) {
        List<IInfo> infos = new LinkedList<IInfo>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = RazorAgent.getContext().getContentResolver();
            // extend is passed as the selection clause without the WHERE keyword; null selects
            // every row. Ordering is left to the provider.
            cursor = resolver.query(getTableUri(), null, extend, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                // Column indexes are looked up once, before the loop, and each row reuses them.
                final int idIndex = cursor.getColumnIndex("id");
                final int timeRecordIndex = cursor.getColumnIndex("tr");
                final int jsonIndex = cursor.getColumnIndex("par");
                do {
                    CustomLogInfo bi = new CustomLogInfo(cursor.getInt(idIndex));
                    bi.setParams(cursor.getString(jsonIndex));
                    bi.setRecordTime(cursor.getLong(timeRecordIndex));
                    infos.add(bi);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // return whatever was read before the failure
        } finally {
            // The cursor is closed whether the loop finished or threw, so a partial read does not
            // leak it.
            IOStreamUtils.closeQuietly(cursor);
        }
        return infos;
    }
}
