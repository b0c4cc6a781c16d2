/*
 * Process-wide coordinator for the ability module. init sets up the application context, key-value
 * storage, dependency setup, the API object, the file provider authority and logging, and then
 * empties the cache directory. The manager also launches activities for results. Each request's
 * listener is stored under a unique tag in a concurrent map, and the tag travels in the intent's
 * "tag" extra. The launched screen reports back through postSuccess, postFailed, postCancel or
 * postProgress using that tag. Final results remove the listener, while progress keeps it. init
 * must run before getContext, the launch method or the storage getters return usable values.
 */
package com.aldelin.appcloud.h5container.ability;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldelin.appcloud.h5container.ability.depend.DependManager;
import com.aldelin.appcloud.h5container.ability.model.AuthorTokenConfig;
import com.aldelin.appcloud.h5container.ability.navigation.NavigationManager;
import com.aldelin.appcloud.h5container.ability.navigation.SplashCallback;
import com.aldelin.appcloud.h5container.ability.utils.LogUtils;
import com.aldelin.appcloud.h5container.ability.utils.ProviderUtil;
import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.KeyValueManager;
import com.aldelin.appcloud.share.plugin.storage.sp.mmkv.custom.KeyValueStorage;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class AbilityManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile AbilityManager instance;
    /**
     * Application context taken in init, so this singleton does not hold on to the activity that
     * called init.
     */
    private Context context;
    /**
     * Context exactly as passed to setAuthorTokenConfig; unlike the field above, it is not
     * converted to the application context.
     */
    private Context authorTokenContext;
    /**
     * 配置文件
     */
    private KeyValueStorage keyValueStorage;
    private AbilityApi api;
    /**
     * Pending result listeners keyed by the unique tag placed in each launched intent. The map is
     * created in init and is null until then.
     */
    private ConcurrentHashMap<String, OnMessagePostListener> listeners;


    private AbilityManager() {
    }

    public static AbilityManager getInstance() {
        if (instance == null) {
            synchronized (AbilityManager.class) {
                if (instance == null) {
                    instance = new AbilityManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String mFileProviderAuthorities) {
        // Uses the caller's own package name as the source application name.
        init(context, context.getApplicationInfo().packageName, mFileProviderAuthorities);
    }

    /**
     * 初始化
     *
     * @param context
     * @param sourceApplicationPackageName 调用方application的packageName
     * @param mFileProviderAuthorities     FileProvider的authorities
     */
    public void init(Context context, String sourceApplicationPackageName, String mFileProviderAuthorities) {
        this.context = context.getApplicationContext();
        KeyValueManager.getInstance().initialize(context);
        // The manager is initialized on the line above because the storage is fetched from it
        // here.
        keyValueStorage = KeyValueManager.getInstance().getAshmemStorage(context, false);
        DependManager.getInstance().init(sourceApplicationPackageName, context);
        api = new AbilityApi(context);
        listeners = new ConcurrentHashMap<>();
        setFileProviderAuthorities(mFileProviderAuthorities);
        LogUtils.setContext(this.context);
        LogUtils.i("Init Complete");
        // Runs last because the default cache path is read from the context stored above when no
        // custom path is set.
        clearHistoryFiles();
    }

    /**
     * 设置FileProvider的authorities
     *
     * @param mFileProviderAuthorities FileProvider的authorities
     */
    public static void setFileProviderAuthorities(String mFileProviderAuthorities) {
        ProviderUtil.setAuthorities(mFileProviderAuthorities);
    }

    public KeyValueStorage getKeyValueStorage() {
        return keyValueStorage;
    }

    /**
     * 设置用户信息
     *
     * @param context  上下文
     * @param userName 用户名
     * @param passWord 密码
     * @param userId   用户ID
     * @param appKey   应用标识码
     */
    @Deprecated
    public void setUserInfo(Context context, String userName, String passWord, String userId, String appKey) {
        // Values go to the key-value storage created in init, so init must run first; the context
        // argument is not used.
        keyValueStorage.putString("userName", userName);
        keyValueStorage.putString("passWord", passWord);
        keyValueStorage.putString("userId", userId);
        keyValueStorage.putString("appKey", appKey);
        LogUtils.i("SetUserInfo Complete");
    }

    /**
     * 权限令牌配置
     * @param context 上下文
     * @param appSecretUrl 应用秘钥的地址
     * @param tokenUrl  token 的获取地址
     * @param appkey 应用标识码
     * @param appSecret 应用秘钥
     * @param userName 用户名
     */
    public void setAuthorTokenConfig(Context context, String appSecretUrl, String tokenUrl, String appkey, String appSecret, String userName){
        // Stored unchanged, so if an activity is passed, this singleton keeps a reference to that
        // activity.
        this.authorTokenContext = context;
        AuthorTokenConfig.setAuthorTokenConfig(context,appSecretUrl,tokenUrl,appkey,appSecret,userName);
    }

    public AbilityApi getApi() {
        return api;
    }
    public Context getAuthorTokenContext() {
        return authorTokenContext;
    }
    public Context getContext() {
        // Before init this only prints a stack trace and returns null; callers get no exception.
        if (context == null)
            try {
                throw new Exception("AbilityManager has not inited!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        return context;
    }

    /**
     * 此方法接受纯净的tag
     *
     * @param intent
     * @param tag
     * @param onMessagePost
     */
    public void startActivityForResult(Intent intent, String tag, OnMessagePostListener onMessagePost) {
        // The context stored by init is the application context, not an Activity, so the new-task
        // flag is needed to start an activity from it.
        if (getContext() instanceof Activity == false) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String uniqueTag = getTag(tag);
        intent.putExtra("tag", uniqueTag);
        getContext().startActivity(intent);
        listeners.put(uniqueTag, onMessagePost);
    }

    /**
     * Appends a growing numeric suffix to the original tag until the key is free. With "scan"
     * pending the result is "scan:0". With "scan" and "scan:0" both pending it is "scan:1".
     */
    private String getTag(String tag) {
        String temp = tag;
        boolean hasTag = true;
        int i = 0;
        while (hasTag) {
            if (listeners.containsKey(tag)) {
                tag = temp + ":" + i;
            } else {
                hasTag = false;
            }
            i++;
        }
        return tag;
    }

    /**
     * Unknown or already finished tags are ignored, so a second final report for the same tag does
     * nothing.
     */
    public void postCancel(String tag) {
        OnMessagePostListener listener = listeners.get(tag);
        if (listener == null) {
            return;
        }
        listener.onCancel();
        listeners.remove(tag);
        LogUtils.i(tag, "cancel");
    }

    public void postSuccess(String tag, Object data) {
        OnMessagePostListener listener = listeners.get(tag);
        if (listener == null) {
            return;
        }
        listener.onResult(data);
        // Removing the listener after the callback makes success, failure and cancel each end the
        // request.
        listeners.remove(tag);
        if (data != null) {
            LogUtils.i(tag, data.toString());
        } else {
            LogUtils.i(tag, "onSuccess");
        }
    }

    public void postFailed(String tag, Object data) {
        OnMessagePostListener listener = listeners.get(tag);
        if (listener == null) {
            return;
        }
        listener.onFailed(data);
        listeners.remove(tag);
        if (data != null) {
            LogUtils.e(tag, data.toString());
        } else {
            LogUtils.e(tag, "onFailed");
        }
    }

    /**
     * Keeps the listener registered, so any number of progress reports can come before the final
     * result. It logs at error level, as postFailed does.
     */
    public void postProgress(String tag, Object data) {
        OnMessagePostListener listener = listeners.get(tag);
        if (listener == null) {
            return;
        }
        listener.onProgress(data);
        if (data != null) {
            LogUtils.e(tag, data.toString());
        } else {
            LogUtils.e(tag, "onProgress");
        }
    }

    /**
     * 设置开屏页面
     *
     * @param splashPage
     */
    public void setSplashCallback(SplashCallback splashPage) {
        NavigationManager.getInstance().setSplash(splashPage);
    }

    /**
     * 清理缓存路径下的历史文件
     */
    private void clearHistoryFiles() {
        // Deletes only the direct children of the cache directory, and the directory itself is
        // kept. A subdirectory is removed only if it is already empty, because File.delete does
        // not recurse. Any exception, such as a null path, is printed and ignored.
        try {
            File file = new File(AbilitySets.getAbilityCachePath());
            if (file.exists()) {
               if(file.isDirectory()){
                   File[] files = file.listFiles();
                   for (File temp :files) {
                       temp.delete();
                   }
               }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
