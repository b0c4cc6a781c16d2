/*
 * Serializable message attachment that renders itself as a JSON string.
 */
package com.aldelin.tqim.sdk.message.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {

    String toJson(boolean send);


}
