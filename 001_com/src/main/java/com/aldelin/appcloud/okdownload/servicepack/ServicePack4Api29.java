/*
 * Swaps OkDownload's global instance for one built with CustomProcessFileStrategy by writing the
 * private "singleton" field through reflection, so code that reads that field afterwards gets the
 * replacement.
 */
package com.aldelin.appcloud.okdownload.servicepack;

import android.content.Context;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy;

import java.lang.reflect.Field;

/**
 * 通过反射替换OkDownload单例，使其使用自定义的文件处理策略
 */
public class ServicePack4Api29 {

    private static Context mContext;

    private ServicePack4Api29(Context context) {
        try {
            OkDownload okDownload = OkDownload.with();
            Field singleton = okDownload.getClass().getDeclaredField("singleton");
            singleton.setAccessible(true);
            CustomProcessFileStrategy ourFileStrategy = new CustomProcessFileStrategy();
            OkDownload newOkDownload = new OkDownload.Builder(context.getApplicationContext()).processFileStrategy(ourFileStrategy).build();
            singleton.set(okDownload, newOkDownload);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static class ServicePack4Api29Holder {
        /**
         * The holder class is initialized only on its first access, so the reflection swap runs
         * once, with whatever context fix() stored just before. Later fix() calls with other
         * contexts return the same instance and swap nothing.
         */
        private static ServicePack4Api29 INSTANCE = new ServicePack4Api29(mContext);
    }

    public static ServicePack4Api29 fix(Context context) {
        mContext = context;
        return ServicePack4Api29Holder.INSTANCE;
    }

}
