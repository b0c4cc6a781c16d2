/*
 * Holds the Razor SDK settings (context, base url, app key, rule-request and upload handlers,
 * crash callback and a bitmask of enabled collection flags) and assembles them through
 * ConfigBuilder. The builder wraps a single RazorConfig, each setter changes it in place, and
 * build() checks the required fields before returning that same instance. The endpoint getters
 * append fixed paths to the base url, and isEnabled tests the mask using the RazorTask FLAG_
 * constants.
 */
package com.aldelin.appcloud.razor.sdk.core;

import android.content.Context;

import com.aldelin.appcloud.razor.sdk.IHandCrashCallback;
import com.aldelin.appcloud.razor.sdk.core.network.DefaultCollectDataSyncUpload;
import com.aldelin.appcloud.razor.sdk.core.network.DefaultRuleRemoteRequest;
import com.aldelin.appcloud.razor.sdk.core.network.IRazorRuleRequest;
import com.aldelin.appcloud.razor.sdk.core.network.IRazorUpload;
import com.aldelin.messagecenter.api.util.StringUtil;

/**
 * Decription Razor引擎配置类
 */

public class RazorConfig {
    private static final String SUB_TAG = "RazorConfig";
    /**
     * 获取云控地址
     */
    public static String URL_FETCH_CONFIG = "/mobile/appcloud/api/razor/cloudConfig";
    /**
     * Both endpoint paths are public non-final statics joined to the base url, so reassigning one
     * changes the address for every config.
     */
    public static String URL_UPLOAD = "/mobile/appcloud/api/razor/uploadInfo";
    private String appKey = "unknown";
    private String url;
    private Context appContext;
    /**
     * Starts at -1 with every bit set, so every collection flag, reserved bits included, is on
     * unless cleared; the constructor then clears FLAG_LOCAL_DEBUG.
     */
    private int localFlags = -1;
    /**
     * The default handlers are created eagerly, so build()'s null checks fail only when a setter
     * passes null.
     */
    public IRazorRuleRequest mRuleRequest = new DefaultRuleRemoteRequest();
    public IRazorUpload mCollectDataUpload = new DefaultCollectDataSyncUpload();
    private IHandCrashCallback handCrashCallback;
    private static int randomRange = 9999;

    public static class ConfigBuilder {
        /**
         * This is the one instance every setter writes into and build() returns, so using the
         * builder after build() changes the returned config.
         */
        private RazorConfig config = new RazorConfig();

        public ConfigBuilder setAppContext(Context appContext) {
            this.config.appContext = appContext;
            return this;
        }

        public ConfigBuilder setUrl(String url) {
            this.config.url = url;
            return this;
        }

        public ConfigBuilder setAppKey(String appKey) {
            this.config.appKey = appKey;
            return this;
        }

        public ConfigBuilder setRuleRequest(IRazorRuleRequest ruleRequest) {
            this.config.mRuleRequest = ruleRequest;
            return this;
        }

        public ConfigBuilder setUpload(IRazorUpload upload) {
            this.config.mCollectDataUpload = upload;
            return this;
        }

        /**
         * 手动捕获崩溃回调
         */
        public ConfigBuilder setHandCrashCallback(IHandCrashCallback callback) {
            this.config.handCrashCallback = callback;
            return this;
        }

        /**
         * 设置启用哪些日志采集方式
         */
        public ConfigBuilder setEnabled(int flag) {
            // ORs bits in; since nearly all bits start on, this mainly re-enables FLAG_LOCAL_DEBUG
            // or bits cleared earlier by setDisabled.
            this.config.localFlags |= flag;
            return this;
        }

        /**
         * 设置停用哪些日志采集方式
         */
        public ConfigBuilder setDisabled(int flag) {
            // Clears the given bits, e.g. setDisabled(FLAG_DATA_UPLOAD) turns bit 1 off; calls
            // apply in order, so a later setEnabled of the same flag turns it back on.
            this.config.localFlags &= ~flag;
            return this;
        }

        public RazorConfig build() {
            // Checks run in the order url, app key, context, rule request, upload, and the first
            // failure throws a RuntimeException.
            if (StringUtil.isEmpty(config.getUrl())) {
                throw new RuntimeException("Please use this method(@link ConfigBuilder setUrl(String url)) to configure root url");
            }
            if (StringUtil.isEmpty(config.getAppKey())) {
                throw new RuntimeException("Please use this method(@link ConfigBuilder setAppKey(String appKey)) to configure appKey");
            }
            if (config.getAppContext() == null) {
                throw new RuntimeException("Please use this method(@link ConfigBuilder setAppContext(Context context)) to configure context");
            }
            if (config.mRuleRequest == null) {
                throw new RuntimeException("Please use this method(@link ConfigBuilder setRuleRequest(IRazorRuleRequest ruleRequest)) to configure network requests");
            }
            if (config.mCollectDataUpload == null) {
                throw new RuntimeException("Please use this method(@link ConfigBuilder.setUpload(IRazorUpload upload)) to configure network requests");
            }

            return config;
        }
    }

    public RazorConfig() {
        //本地日志输出默认禁用
        this.localFlags &= ~RazorTask.FLAG_LOCAL_DEBUG;
    }

    public boolean isEnabled(int flag) {
        // True only if every bit in flag is set: with the default mask isEnabled(FLAG_DATA_UPLOAD)
        // is true but isEnabled(FLAG_DATA_UPLOAD | FLAG_LOCAL_DEBUG) is false.
        return (this.localFlags & flag) == flag;
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getUrlFetchConfig() {
        // Plain concatenation, e.g. url "x" yields "x/mobile/appcloud/api/razor/cloudConfig", so a
        // trailing slash on the url doubles up.
        return this.url + URL_FETCH_CONFIG;
    }

    public String getUrl() {
        return this.url;
    }

    public String getUrlUploadInfo() {
        return this.url + URL_UPLOAD;
    }

    public IHandCrashCallback getHandCrashCallback() {
        return this.handCrashCallback;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Dereferences appContext and prints the flags in binary; the default mask shows 28 ones,
        // a 0 for bit 3, then three ones.
        sb.append("razor config : appContext:").append(this.appContext.toString()).append(" url:").append(this.url).append(" appKey:").append(this.appKey).append(" flags:").append(Integer.toBinaryString(this.localFlags));
        return sb.toString();
    }
}
