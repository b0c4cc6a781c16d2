package com.aldelin.appcloud.razor.sdk.core.storage;

import android.net.Uri;

import com.aldelin.appcloud.razor.sdk.RazorAgent;

import java.util.List;

/**
 * A storage on a table of {@link RazorProvider}, whose name is {@link #getName()}.
 */
public abstract class TableStorage implements IStorage {

    protected Uri getTableUri() {
        return RazorProvider.getTableUri(RazorAgent.getContext(), getName());
    }

    @Override
    public boolean save(IInfo info) {
        try {
            return RazorAgent.getContext().getContentResolver().insert(getTableUri(), info.toContentValues()) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int delete(List<IInfo> infos) {
        int count = 0;
        for (IInfo info : infos) {
            count += RazorAgent.getContext().getContentResolver().delete(getTableUri(), "id=?",
                    new String[]{String.valueOf(info.getId())});
        }
        return count;
    }
}
