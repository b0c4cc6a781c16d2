package com.aldelin.appcloud.h5container.ability.model;

/**
 * A number scan: what to read (ScanType values) and whether the scanner closes after a read.
 */
public class ScanInfo {
    private int scanType;
    private boolean autoClose;

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }
}
