package com.aldelin.appcloud.razor.sdk.core.storage;

/**
 * A table of the razor database.
 */
public interface ITable {

    String createSql();

    String getTableName();
}
