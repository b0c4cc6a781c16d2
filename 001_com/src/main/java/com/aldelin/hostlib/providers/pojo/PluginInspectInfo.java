/*
 * Serializable holder for four string values about an inspection. All four are set by the
 * constructor and can be replaced through setters.
 */
package com.aldelin.hostlib.providers.pojo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Any change to members
 * alters it and stops earlier serialized instances from reading back.
 */
public class PluginInspectInfo implements Serializable {
    private String startLocTime;
    private String inspectId;
    private String timeOffset;
    private String inspectType;

    /**
     * The parameter order puts inspectType before timeOffset, unlike the field order. Positional
     * callers must follow the parameter order.
     */
    public PluginInspectInfo(String startLocTime, String inspectId, String inspectType, String timeOffset) {
        this.startLocTime = startLocTime;
        this.inspectId = inspectId;
        this.inspectType = inspectType;
        this.timeOffset = timeOffset;
    }

    public String getStartLocTime() {
        return startLocTime;
    }

    public void setStartLocTime(String startLocTime) {
        this.startLocTime = startLocTime;
    }

    public String getInspectId() {
        return inspectId;
    }

    public void setInspectId(String inspectId) {
        this.inspectId = inspectId;
    }

    public String getInspectType() {
        return inspectType;
    }

    public void setInspectType(String inspectType) {
        this.inspectType = inspectType;
    }

    public String getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(String timeOffset) {
        this.timeOffset = timeOffset;
    }
}
