package com.aldelin.appcloud.razor.sdk.core.storage;

import com.aldelin.appcloud.razor.sdk.core.RazorTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what every storage holds for one upload and removes it once the upload succeeded.
 */
public class DataHelper {

    public interface DataHandler {
        void onStart();

        /** @return true when the records were uploaded and may be removed */
        boolean onRead(Map<String, List<IInfo>> infoList);

        void onEnd();
    }

    private static final DataHelper INSTANCE = new DataHelper();

    public static DataHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void readAll(DataHandler handler) {
        handler.onStart();
        try {
            Map<String, List<IInfo>> infoList = new HashMap<>();
            Map<IStorage, List<IInfo>> read = new HashMap<>();
            for (IStorage storage : RazorTask.getAllStorage()) {
                if (!storage.isAllowUpload()) {
                    continue;
                }
                List<IInfo> infos = storage.readDb(null);
                if (infos.size() > storage.getLimit()) {
                    infos = new ArrayList<>(infos.subList(0, storage.getLimit()));
                }
                if (!infos.isEmpty()) {
                    infoList.put(storage.getName(), infos);
                    read.put(storage, infos);
                }
            }
            if (!infoList.isEmpty() && handler.onRead(infoList)) {
                for (Map.Entry<IStorage, List<IInfo>> entry : read.entrySet()) {
                    entry.getKey().delete(entry.getValue());
                }
            }
        } finally {
            handler.onEnd();
        }
    }
}
