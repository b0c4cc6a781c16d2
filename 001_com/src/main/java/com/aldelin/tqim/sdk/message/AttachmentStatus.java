/*
 * Holds an attachment status together with the message it belongs to; both are set once in the
 * constructor and are read-only afterwards.
 */
package com.aldelin.tqim.sdk.message;

import com.aldelin.tqim.sdk.message.constant.AttachStatusEnum;

import io.openim.android.sdk.models.Message;

import java.io.Serializable;

public class AttachmentStatus implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1515590723003906845L;

    private final AttachStatusEnum attachStatus;

    private final Message message;

    public AttachmentStatus(AttachStatusEnum attachStatus, Message message) {
        this.attachStatus = attachStatus;
        this.message = message;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public Message getMessage() {
        return message;
    }
}
