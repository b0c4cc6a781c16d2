/*
 * Caches each module's permission list as a JSON array string in the TQCache named after TAG,
 * keyed directly by module name. saveCache stores only the permissions, so readCache rebuilds a
 * ModulePermission from the key and the parsed list, returning null whenever no usable list is
 * found; readCacheToString exposes the raw stored text.
 */
package com.aldelin.hostlib.providers.dal.file;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.hostlib.providers.pojo.ModulePermission;
import com.aldelin.hostlib.providers.pojo.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class PermissionCache implements ICache<ModulePermission> {
    public static final String TAG = "PermissionCache";
    private static volatile PermissionCache sPermissionCache = null;
    private TQCache cache;
    private String mLeftBraces = "[";
    private String mRightBraces = "]";
    private Gson gson;

    private PermissionCache() {
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    public static PermissionCache getInstance() {
        if (sPermissionCache == null) {
            synchronized (PermissionCache.class) {
                if (sPermissionCache == null) {
                    sPermissionCache = new PermissionCache();
                }
            }
        }
        return sPermissionCache;
    }

    public static void destroyInstance() {
        sPermissionCache = null;
    }

    @Override
    public void saveCache(ModulePermission modulePermission) {
        // Only the list is serialized; the module name survives solely as the key.
        String gsonStr = gson.toJson(modulePermission.getPermissions());
        getTqCache().put(modulePermission.getModuleName(), gsonStr);
    }

    @Override
    public ModulePermission readCache(String tag) {
        String dataStr = getTqCache().getAsString(tag);
        if (!TextUtils.isEmpty(dataStr)) {
            List<PermissionInfo> permissionInfos = null;
            try {
                // Only text that starts with [ and ends with ] is parsed; other stored text falls
                // through to the null return.
                if (dataStr.startsWith(mLeftBraces) && dataStr.endsWith(mRightBraces)) {
                    permissionInfos = gson.fromJson(dataStr, new TypeToken<ArrayList<PermissionInfo>>() {
                    }.getType());
                    return new ModulePermission(tag, permissionInfos);
                } else {
                    Log.e(TAG, "本地找到权限表");
                }
            } catch (Exception e) {
                // A Gson parse failure is logged and, like a miss or non-array text, ends in the
                // null return.
                Log.e(TAG, "权限文件转化list数据失败");
            }
        } else {
            Log.e(TAG, "本地没有找到权限表");
        }
        return null;
    }

    public String readCacheToString(String tag) {
        String dataStr = getTqCache().getAsString(tag);
        // Missing or empty entries come back as an empty string, never null.
        if (TextUtils.isEmpty(dataStr)) {
            return "";
        } else {
            return dataStr;
        }
    }

    @Override
    public void clear() {
        getTqCache().clear();
    }

    private TQCache getTqCache() {
        if (cache == null) {
            // The cache handle is looked up once and reused.
            cache = TQCache.get(TAG);
        }
        return cache;
    }
}
