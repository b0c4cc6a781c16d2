/*
 * Holds one tracking task's record: who ran it (name, id, label, phone, org code), under which app
 * key and mode, and its totals of distance, steps and start and end times, plus separate effect
 * totals. The persistent fields go through Java serialization. The public transient fields carry
 * the local row id, status, upload status and point list, which are not written, so they come back
 * as 0 or null after deserialization. toString prints a subset for logging.
 */
package com.aldelin.appcloud.track.model;

import java.io.Serializable;
import java.util.List;

public class TraceTaskData implements Serializable {

    private String userName;//用户姓名
    private String userId;
    private String userLabel;
    private String userPhone;
    private String orgCode;

    private String mode;

    private String appKey;

    private String taskId;

    private Double distance;

    private Integer stepNum;

    private Long startTime;

    private Long endTime;

    /**
     * Effect totals start at zero, unlike distance, stepNum and the times, which stay null until
     * set; their setters below turn null into zero, so these three keep a number when set through
     * them.
     */
    private Double effectDistance = 0.0D;

    private Integer effectStepNum = 0;

    private Long effectTimelen = 0L;

    /**
     * Transient and public, so excluded from serialization: after a round trip, _id, status and
     * uploadStatus read 0 and tracePoints reads null. Callers may also assign them directly
     * without the setters.
     */
    public transient int _id;

    public transient int status;

    public transient int uploadStatus;

    public transient List<TraceEntity> tracePoints;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserLabel() {
        return userLabel;
    }

    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Integer getStepNum() {
        return stepNum;
    }

    public void setStepNum(Integer stepNum) {
        this.stepNum = stepNum;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public Double getEffectDistance() {
        return effectDistance;
    }

    public void setEffectDistance(Double effectDistance) {
        // A null argument becomes 0.0, so setEffectDistance(null) followed by getEffectDistance()
        // gives 0.0 rather than null.
        this.effectDistance = effectDistance == null ? 0.0D : effectDistance;
    }

    public Integer getEffectStepNum() {
        return effectStepNum;
    }

    public void setEffectStepNum(Integer effectStepNum) {
        this.effectStepNum = effectStepNum == null ? 0 : effectStepNum;
    }

    public Long getEffectTimelen() {
        return effectTimelen;
    }

    public void setEffectTimelen(Long effectTimelen) {
        this.effectTimelen = effectTimelen == null ? 0L : effectTimelen;
    }

    public List<TraceEntity> getTracePoints() {
        return tracePoints;
    }

    /**
     * Stores the caller's list reference; the field is transient, so the points are not part of
     * the serialized form.
     */
    public void setTracePoints(List<TraceEntity> tracePoints) {
        this.tracePoints = tracePoints;
    }

    @Override
    public String toString() {
        // Leaves out userId, userLabel, userPhone and tracePoints; the three transient ints appear
        // with their in-memory values.
        return "TrackerTaskData{" +
                "_id=" + _id +
                ", userName='" + userName + '\'' +
                ", orgCode='" + orgCode + '\'' +
                ", mode='" + mode + '\'' +
                ", appKey='" + appKey + '\'' +
                ", taskId='" + taskId + '\'' +
                ", distance=" + distance +
                ", stepNum=" + stepNum +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", effectDistance=" + effectDistance +
                ", effectStepNum=" + effectStepNum +
                ", effectTimelen=" + effectTimelen +
                ", status=" + status +
                ", uploadStatus=" + uploadStatus +
                '}';
    }
}
