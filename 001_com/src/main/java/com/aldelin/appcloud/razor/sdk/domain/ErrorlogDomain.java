/*
 * Carries one error record as plain fields with getters and setters and no logic of its own. It is
 * turned into JSON through AbsDomain, where Gson reads the fields directly, so the JSON keys are
 * the field names as declared, not the accessor names. Under Gson's default settings, fields left
 * null are omitted, so setting only title to "x" and errorType to 2 gives a JSON object with just
 * those two keys.
 */
package com.aldelin.appcloud.razor.sdk.domain;

public class ErrorlogDomain extends AbsDomain {
    /**
     * Renaming any field changes its JSON key, since Gson takes the keys from these declarations.
     */
    private String appKey;
    /**
     * The fields are private and carry no annotations; Gson reflects over private fields, so
     * access level keeps none of them out of the JSON.
     */
    private String bim;
    private String cpt;
    private String deviceId;
    private String dimDone;
    private String errorTime;
    /**
     * The numeric fields use Integer rather than int, so an unset one stays null and is left out
     * of the JSON instead of being written as 0.
     */
    private Integer factDone;
    private Integer insertDate;
    private Integer isFix;
    private Integer errorType;
    private String osId;
    private String packageName;
    private String sessionId;
    private String title;
    private String userIdentifier;
    /**
     * Gson writes this field under the key sTime, while its accessors are spelled getsTime and
     * setsTime.
     */
    private String sTime;
    private String device;
    private String osVersion;
    private String activity;
    private String stacktrace;
    private String version;
    private String pluginVersion;
    private String libVersion;


    /**
     * Setters store the argument as given, with no checks, so passing null clears the field and
     * removes its key from the JSON.
     */
    public void setDevice(String device) {
        this.device = device;
    }

    public String getDevice() {
        return device;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getActivity() {
        return activity;
    }

    public void setStacktrace(String stacktrace) {
        this.stacktrace = stacktrace;
    }

    public String getStacktrace() {
        return stacktrace;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setErrorType(Integer errorType) {
        this.errorType = errorType;
    }

    public Integer getErrorType() {
        return errorType;
    }

    public void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    public String getLibVersion() {
        return libVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }



    public String getCpt() {
        return cpt;
    }

    public void setCpt(String cpt) {
        this.cpt = cpt;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getBim() {
        return bim;
    }

    public void setBim(String bim) {
        this.bim = bim;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDimDone() {
        return dimDone;
    }

    public void setDimDone(String dimDone) {
        this.dimDone = dimDone;
    }


    public String getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(String errorTime) {
        this.errorTime = errorTime;
    }


    public Integer getFactDone() {
        return factDone;
    }

    public void setFactDone(Integer factDone) {
        this.factDone = factDone;
    }


    public Integer getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(Integer insertDate) {
        this.insertDate = insertDate;
    }


    public Integer getIsFix() {
        return isFix;
    }

    public void setIsFix(Integer isFix) {
        this.isFix = isFix;
    }

    public String getOsId() {
        return osId;
    }

    public void setOsId(String osId) {
        this.osId = osId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /**
     * Accessor names do not affect serialization; Gson ignores them and reads the field.
     */
    public String getsTime() {
        return sTime;
    }

    public void setsTime(String sTime) {
        this.sTime = sTime;
    }

}
