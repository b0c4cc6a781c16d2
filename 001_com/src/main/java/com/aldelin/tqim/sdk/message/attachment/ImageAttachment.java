package com.aldelin.tqim.sdk.message.attachment;

/**
 * A picture's attachment (stored with the "jpg" extension).
 */
public class ImageAttachment extends FileAttachment {
    public ImageAttachment() {
    }

    public ImageAttachment(String data) {
        super(data);
    }
}
