/*
 * Turns an attachment's string form back into a MsgAttachment.
 */
package com.aldelin.tqim.sdk.message.attachment;

public interface MsgAttachmentParser {

    MsgAttachment parse(String info);

}
