/* Part of the plain stand-in for a module this build switches off (see README). */
package com.aldelin.appcloud.sdk.numberscan;

/**
 * What a number scan reads; the values are those pages send.
 */
public enum ScanType {
    DEFAULT(0), PHONE_NUMBER(1), IDCARD_NUMBER(2), LICENSE_NUMBER(3);

    private final int value;

    ScanType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
