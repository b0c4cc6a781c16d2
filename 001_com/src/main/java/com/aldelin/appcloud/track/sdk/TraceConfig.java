/*
 * Holds the tracking SDK's settings: server root, app key, device and user identity, collection
 * and pack periods, feature switches and listeners. Endpoint getters join the root, which is
 * stored without a trailing slash, to fixed API paths. Once TraceManagerImpl has a context, the
 * period and switch getters read SharedPreferencesConfig and pass the field values here as
 * defaults. Before that, they return the fields directly. Builder collects a subset of the fields
 * and copies them in build(); the rest are set through setters.
 */
package com.aldelin.appcloud.track.sdk;

import com.aldelin.appcloud.track.model.OnStepListener;
import com.aldelin.appcloud.track.model.OnTraceListener;
import com.aldelin.appcloud.track.model.TraceConstant;
import com.aldelin.appcloud.track.util.SharedPreferencesConfig;

public class TraceConfig {
    /**
     * Relative paths, each starting with a slash, appended to traceRootUrl by the getters below.
     */
    private static final String traceConfigUrl = "/mobile/appcloud/api/gis/config/dispatch";//采集参数设置
    private static final String traceServiceUrl = "/mobile/appcloud/api/gis/tracker/adds";
    private static final String findTraceByTimeUrl = "/mobile/appcloud/api/gis/tracker/findPositions";
    private static final String findTraceByTaskIdUrl = "/mobile/appcloud/api/gis/tracker/findPositionsByTaskId";
    private static final String findTaskByTimeUrl = "/mobile/appcloud/api/gis/tasks/list";
    private static final String taskUpdateServiceUrl = "/mobile/appcloud/api/gis/tasks/updateTasks";
    private static final String fenceUpdateUrl = "/mobile/appcloud/api/gis/fences/dispatch";//电子围栏下发
    private static final String currentTraceServiceUrl = "/mobile/appcloud/api/gis/users/updatePoint";
    private static final String uploadAlarmUrl = "/mobile/appcloud/api/gis/fences/saveWarns";
    private static final String findAlarmUrl = "/mobile/appcloud/api/gis/warns/list";

    public String getTraceRootUrl() {
        return traceRootUrl;
    }

    public void setTraceRootUrl(String traceRootUrl) {
        // Strips one trailing slash so that root plus path has a single slash: "root/" becomes
        // "root", giving "root/mobile/..."; "root//" loses only its last slash, and null stays
        // null.
        this.traceRootUrl = traceRootUrl != null && traceRootUrl.endsWith("/") ?
                traceRootUrl.substring(0, traceRootUrl.length() - 1) : traceRootUrl;
    }

    /**
     * Plain concatenation with no null check; if traceRootUrl was never set, Java string
     * conversion puts the text null before the path.
     */
    public String getTraceConfigUrl() { return this.traceRootUrl + this.traceConfigUrl; }

    public String getTraceServiceUrl() {
        return this.traceRootUrl + this.traceServiceUrl;
    }

    public String getFindTraceByTimeUrl() {
        return this.traceRootUrl + this.findTraceByTimeUrl;
    }

    public String getFindTraceByTaskIdUrl() {
        return this.traceRootUrl + this.findTraceByTaskIdUrl;
    }

    public String getFindTaskByTimeUrl() {
        return this.traceRootUrl + this.findTaskByTimeUrl;
    }

    public String getTaskUpdateServiceUrl() {
        return this.traceRootUrl + this.taskUpdateServiceUrl;
    }

    public String getFenceUpdateUrl() { return this.traceRootUrl + this.fenceUpdateUrl; }

    public String getCurrentTraceServiceUrl() { return this.traceRootUrl + this.currentTraceServiceUrl; }

    public String getUploadAlarmUrl() { return this.traceRootUrl + this.uploadAlarmUrl; }

    public String getFindAlarmUrl() { return this.traceRootUrl + this.findAlarmUrl; }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    /**
     * Set by setTraceRootUrl() or by Builder.apply(); both paths store it without a trailing
     * slash.
     */
    private String traceRootUrl;

    private String orgCode;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    private String deviceId;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    private String appKey;

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    private String userName;

    private String userId;

    /**
     * Builder has no field for userLabel, userId or userPhone, so after build() they are null
     * until their setters run.
     */
    private String userLabel;
    public String getUserLabel() {
        // Lazy fallback: the first read while userLabel is null copies userName into it, so a
        // later setUserName() does not change the label; setUserLabel(null) re-enables the
        // fallback on the next read.
        if (userLabel == null) {
            userLabel = userName;
        }
        return userLabel;
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }

    private String userPhone;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * Default collection period; Builder starts from the same 2000, and getGatherPeriod() may
     * return a saved value instead.
     */
    private int gatherPeriod = 2000; // 位置获取周期

    private long gatherTracePackPeriod = TraceConstant.gatherTracePackPeriod;// 位置打包周期

    private long currentTracePackPeriod = TraceConstant.currentTracePackPeriod;// 位置实时打包周期

    /**
     * Only a getter exists for locationMode, so within this class it stays at its initial
     * Hight_Accuracy.
     */
    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;

    public LocationMode getLocationMode() {
        return locationMode;
    }

    /**
     * Listeners are not part of Builder; they stay null until set, and this class only stores and
     * returns them.
     */
    private OnTraceListener onTraceListener;

    public OnTraceListener getOnTraceListener() {
        return onTraceListener;
    }

    public void setOnTraceListener(OnTraceListener onTraceListener) {
        this.onTraceListener = onTraceListener;
    }

    private OnStepListener onStepListener;

    public OnStepListener getOnStepListener() { return onStepListener; }

    public void setOnStepListener(OnStepListener onStepListener) { this.onStepListener = onStepListener; }

    private IBatchTraceListener batchTraceListener;

    public IBatchTraceListener getBatchTraceListener() {
        return batchTraceListener;
    }

    public void setBatchTraceListener(IBatchTraceListener batchTraceListener) {
        this.batchTraceListener = batchTraceListener;
    }

    private boolean debug;

    private boolean isOpenStep;

    private boolean isOpenFence;

    public boolean isDebug() {
        return debug;
    }

    public int getGatherPeriod() {
        // Without a context from TraceManagerImpl, the Builder value is returned; with one, the
        // field is passed as the default value to getGatherInterval.
        if (TraceManagerImpl.getInstance().getContext() == null) {
            return gatherPeriod;
        } else {
            SharedPreferencesConfig mSharedPreferencesConfig = SharedPreferencesConfig.getInstance(TraceManagerImpl.getInstance().getContext());
            return mSharedPreferencesConfig.getGatherInterval(gatherPeriod);
        }
    }

    /**
     * Same context-then-preferences lookup as getGatherPeriod(), here for the pack period read
     * through getUpdateTrackerInterval.
     */
    public long getGatherTracePackPeriod() {
        if (TraceManagerImpl.getInstance().getContext() == null) {
            return gatherTracePackPeriod;
        } else {
            SharedPreferencesConfig mSharedPreferencesConfig = SharedPreferencesConfig.getInstance(TraceManagerImpl.getInstance().getContext());
            return mSharedPreferencesConfig.getUpdateTrackerInterval(gatherTracePackPeriod);
        }
    }

    /**
     * Same lookup again, read through getUpdatePointInterval, so the two pack periods come from
     * separate preference getters.
     */
    public long getCurrentTracePackPeriod() {
        if (TraceManagerImpl.getInstance().getContext() == null) {
            return currentTracePackPeriod;
        } else {
            SharedPreferencesConfig mSharedPreferencesConfig = SharedPreferencesConfig.getInstance(TraceManagerImpl.getInstance().getContext());
            return mSharedPreferencesConfig.getUpdatePointInterval(currentTracePackPeriod);
        }
    }

    /**
     * Switches follow the same pattern: the Builder flag serves before a context exists and as the
     * default afterwards.
     */
    public boolean isOpenStep() {
        if (TraceManagerImpl.getInstance().getContext() == null) {
            return isOpenStep;
        } else {
            SharedPreferencesConfig mSharedPreferencesConfig = SharedPreferencesConfig.getInstance(TraceManagerImpl.getInstance().getContext());
            return mSharedPreferencesConfig.getStepSwitch(isOpenStep);
        }
    }

    public boolean isOpenFence() {
        if (TraceManagerImpl.getInstance().getContext() == null) {
            return isOpenFence;
        } else {
            SharedPreferencesConfig mSharedPreferencesConfig = SharedPreferencesConfig.getInstance(TraceManagerImpl.getInstance().getContext());
            return mSharedPreferencesConfig.getFenceSwitch(isOpenFence);
        }
    }

    /**
     * Notification settings have no field or Builder entry; true and "ring" are the answers before
     * a context exists, and getNotificationType() passes no default to the preferences.
     */
    public boolean isNotificationSwitch() {
        if (TraceManagerImpl.getInstance().getContext() == null) {
            return true;
        } else {
            SharedPreferencesConfig mSharedPreferencesConfig = SharedPreferencesConfig.getInstance(TraceManagerImpl.getInstance().getContext());
            return mSharedPreferencesConfig.getNotificationSwitch(true);
        }
    }

    public String getNotificationType() {
        if (TraceManagerImpl.getInstance().getContext() == null) {
            return "ring";
        } else {
            SharedPreferencesConfig mSharedPreferencesConfig = SharedPreferencesConfig.getInstance(TraceManagerImpl.getInstance().getContext());
            return mSharedPreferencesConfig.getNotificationType();
        }
    }

    /**
     * Requires root URL, app key, user name and device id to be non-null; orgCode and userId are
     * not checked, and empty strings pass.
     */
    public boolean isUserBinded() {
        return this.traceRootUrl != null && this.appKey != null && this.userName != null && this.deviceId != null;
    }

    /**
     * A weaker check than isUserBinded(): only root URL and app key, so a config can be initiated
     * but not bound to a user.
     */
    public boolean isInitiated() {
        return this.traceRootUrl != null && this.appKey != null;
    }

    /**
     * Builder fields start at the same defaults as TraceConfig's, so any period left unset in the
     * Builder reaches build() as 2000 or the TraceConstant periods.
     */
    public static class Builder {

        private String traceRootUrl;
        private String appKey;
        private String userName;
        private String deviceId;
        private String orgCode;
        private int gatherPeriod = 2000;
        private long gatherTracePackPeriod = TraceConstant.gatherTracePackPeriod;
        private long currentTracePackPeriod = TraceConstant.currentTracePackPeriod;
        private boolean debug;
        private boolean isOpenStep;
        private boolean isOpenFence;

        public Builder setTraceRootUrl(String traceRootUrl) {
            // Normalizes exactly as TraceConfig.setTraceRootUrl() does, so apply() can copy the
            // value without stripping again.
            this.traceRootUrl = traceRootUrl != null && traceRootUrl.endsWith("/") ?
                    traceRootUrl.substring(0, traceRootUrl.length() - 1) : traceRootUrl;
            return this;
        }

        public TraceConfig.Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public TraceConfig.Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public TraceConfig.Builder setGatherPeriod(int gatherPeriod) {
            this.gatherPeriod = gatherPeriod;
            return this;
        }

        public TraceConfig.Builder setGatherTracePackPeriod(long gatherTracePackPeriod) {
            this.gatherTracePackPeriod = gatherTracePackPeriod;
            return this;
        }

        public TraceConfig.Builder setCurrentTracePackPeriod(long currentTracePackPeriod) {
            this.currentTracePackPeriod = currentTracePackPeriod;
            return this;
        }

        public TraceConfig.Builder setOpenStep(boolean openStep) {
            isOpenStep = openStep;
            return this;
        }

        public TraceConfig.Builder setOpenFence(boolean openFence) {
            isOpenFence = openFence;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setOrgCode(String orgCode) {
            this.orgCode = orgCode;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Writes the private fields directly, bypassing TraceConfig's setters; every Builder field
         * is copied, including null ones.
         */
        private void apply(TraceConfig traceConfig) {
            traceConfig.traceRootUrl = this.traceRootUrl;
            traceConfig.debug = this.debug;
            traceConfig.appKey = this.appKey;
            traceConfig.userName = this.userName;
            traceConfig.orgCode = this.orgCode;
            traceConfig.deviceId = this.deviceId;
            traceConfig.gatherPeriod = this.gatherPeriod;

            traceConfig.gatherTracePackPeriod = this.gatherTracePackPeriod;
            traceConfig.currentTracePackPeriod = this.currentTracePackPeriod;

            traceConfig.isOpenStep = this.isOpenStep;
            traceConfig.isOpenFence = this.isOpenFence;
        }

        /**
         * Each call makes a new TraceConfig, so one Builder can produce several independent
         * configs from the same values.
         */
        public TraceConfig build() {
            TraceConfig traceConfig = new TraceConfig();
            apply(traceConfig);
            return traceConfig;
        }
    }
}
