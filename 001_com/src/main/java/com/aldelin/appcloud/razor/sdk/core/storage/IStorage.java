package com.aldelin.appcloud.razor.sdk.core.storage;

import java.util.List;

/**
 * Where a task keeps its records until they are uploaded.
 */
public interface IStorage {

    String getName();

    /** The most records one upload takes. */
    int getLimit();

    boolean isAllowUpload();

    boolean save(IInfo info);

    List<IInfo> readDb(String extend);

    /** Removes the given records. */
    int delete(List<IInfo> infos);
}
