/*
 * Adds kick and busy status codes to the inherited response constants.
 */
package com.aldelin.message;

import com.aldelin.messagecenter.api.RespConstant;

public class RespConstantExtend extends RespConstant {
    public static final Integer STATUS_KICK = 2;

    public static final Integer STATUS_BUSY = 3;
}
