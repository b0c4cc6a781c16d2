/*
 * Picks the URL to use as a thumbnail for a message attachment.
 */
package com.aldelin.tqim.sdk.common.util;

import com.aldelin.tqim.sdk.message.attachment.FileAttachment;
import com.aldelin.tqim.sdk.message.attachment.ImageAttachment;
import com.aldelin.tqim.sdk.message.attachment.VideoAttachment;

/**
 * 消息工具类
 */

public class MessageUtil {

    public static String makeThumbUrl(FileAttachment attachment, String url) {
        if (url == null) {
            return null;
        }
        // Images and other files use the given url itself; only a video swaps in its own thumb
        // URL, and only after url has been checked as non-null.
        if (attachment instanceof ImageAttachment) {
            ImageAttachment imageAttachment = (ImageAttachment) attachment;
            return url;
        } else if (attachment instanceof VideoAttachment) {
            VideoAttachment videoAttachment = (VideoAttachment) attachment;
            return videoAttachment.getThumbUrl();
        } else {
            return url;
        }
    }
}
