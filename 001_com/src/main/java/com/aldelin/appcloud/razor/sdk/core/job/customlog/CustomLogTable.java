/*
 * Defines the customlogs table schema: an autoincrement id, a record time and the serialised
 * params text.
 */
package com.aldelin.appcloud.razor.sdk.core.job.customlog;

import com.aldelin.appcloud.razor.sdk.core.storage.ITable;

public class CustomLogTable implements ITable {

    @Override
    public String createSql() {
        StringBuilder builder = new StringBuilder();
        // This builds "CREATE TABLE IF NOT EXISTS customlogs(id INTEGER PRIMARY KEY
        // AUTOINCREMENT,tr INTEGER,par TEXT);", so running it again is harmless.
        builder.append("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append("(")
                .append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("tr").append(" INTEGER,")
                .append("par").append(" TEXT").append(");");
        return builder.toString();
    }

    @Override
    public String getTableName() {
        return "customlogs";
    }
}
