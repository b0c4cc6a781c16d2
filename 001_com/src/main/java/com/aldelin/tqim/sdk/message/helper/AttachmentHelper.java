/*
 * Reads and writes the media part of a message by its content type: the URL, the local path, the
 * size, the JSON form and the storage category. Each accessor picks the picture, sound, video or
 * file element with the same four-way branch, and it returns null, -1 or nothing for any other
 * type. File locations come from one rule. An outgoing message uses the local path stored on its
 * element, while an incoming one gets a path under the storage directory for its type, named from
 * the MD5 of its URL. The getPath variants go one step further and return a path only if the file
 * exists on disk.
 */
package com.aldelin.tqim.sdk.message.helper;

import android.text.TextUtils;

import com.aldelin.tqim.sdk.common.util.MD5Utils;
import com.aldelin.tqim.sdk.common.util.file.FileUtil;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageType;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageUtil;
import com.aldelin.tqim.sdk.message.constant.MsgDirectionEnum;

import io.openim.android.sdk.models.FileElem;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.PictureElem;
import io.openim.android.sdk.models.PictureInfo;
import io.openim.android.sdk.models.SoundElem;
import io.openim.android.sdk.models.VideoElem;
import io.openim.android.sdk.utils.JsonUtil;

import java.io.File;

// Content types: 102 picture, 103 sound, 104 video, 105 file.
public class AttachmentHelper {


    /**
     * Serializes only the element that matches the content type; text, location and other types
     * return null.
     */
    public static String getJsonString(Message message) {
        int type = message.getContentType();
        String jsonString = null;
        if (type == 102) {
            PictureElem elem = message.getPictureElem();
            jsonString = JsonUtil.toString(elem);
        } else if (type == 103) {
            SoundElem elem = message.getSoundElem();
            jsonString = JsonUtil.toString(elem);
        } else if (type == 104) {
            VideoElem elem = message.getVideoElem();
            jsonString = JsonUtil.toString(elem);
        } else if (type == 105) {
            FileElem elem = message.getFileElem();
            jsonString = JsonUtil.toString(elem);
        }
        return jsonString;
    }


    /**
     * For a picture this is the URL of the source picture, not a thumbnail. Any other type returns
     * null.
     */
    public static String getUrl(Message message) {
        int type = message.getContentType();
        String url = null;
        if (type == 102) {
            PictureElem elem = message.getPictureElem();
            url = elem.getSourcePicture().getUrl();
        } else if (type == 103) {
            SoundElem elem = message.getSoundElem();
            url = elem.getSourceUrl();
        } else if (type == 104) {
            VideoElem elem = message.getVideoElem();
            url = elem.getVideoUrl();
        } else if (type == 105) {
            FileElem elem = message.getFileElem();
            url = elem.getSourceUrl();
        }
        return url;
    }


    /**
     * A content type outside the four media types leaves the message unchanged.
     */
    public static void setUrl(Message message, String url) {
        int type = message.getContentType();
        if (type == 102) {
            PictureElem elem = message.getPictureElem();
            elem.getSourcePicture().setUrl(url);
        } else if (type == 103) {
            SoundElem elem = message.getSoundElem();
            elem.setSourceUrl(url);
        } else if (type == 104) {
            VideoElem elem = message.getVideoElem();
            elem.setVideoUrl(url);
        } else if (type == 105) {
            FileElem elem = message.getFileElem();
            elem.setSourceUrl(url);
        }
    }


    public static void setPath(Message message, String path) {
        int type = message.getContentType();
        if (type == 102) {
            PictureElem elem = message.getPictureElem();
            elem.setSourcePath(path);
        } else if (type == 103) {
            SoundElem elem = message.getSoundElem();
            elem.setSoundPath(path);
        } else if (type == 104) {
            VideoElem elem = message.getVideoElem();
            elem.setVideoPath(path);
        } else if (type == 105) {
            FileElem elem = message.getFileElem();
            elem.setFilePath(path);
        }
    }


    /**
     * Incoming messages always yield null, so for received media the caller falls back to the
     * storage-path and MD5 naming in getPathForSave and getFileName.
     */
    private static String getPathInner(Message message) {
        MsgDirectionEnum direction = MessageHelper.getMsgDirection(message);
        if (direction == MsgDirectionEnum.In) {
            return null;
        }
        int type = message.getContentType();
        String path = null;
        if (type == 102) {
            PictureElem elem = message.getPictureElem();
            path = elem.getSourcePath();
        } else if (type == 103) {
            SoundElem elem = message.getSoundElem();
            path = elem.getSoundPath();
        } else if (type == 104) {
            VideoElem elem = message.getVideoElem();
            path = elem.getVideoPath();
        } else if (type == 105) {
            FileElem elem = message.getFileElem();
            path = elem.getFilePath();
        }
        return path;
    }


    /**
     * Same location as getPathForSave, but returns null when nothing has been written there yet,
     * so callers can tell whether a download is still needed.
     */
    public static String getPath(Message message) {
        String path = getPathForSave(message);
        return new File(path).exists() ? path : null;
    }


    /**
     * Converts seconds to milliseconds: a stored duration of 15 gives 15000.
     */
    public static long getDuration(long duration) {
        return duration * 1000;
    }


    /**
     * Outgoing messages keep their own local path. Incoming ones, or outgoing ones with an empty
     * path, get the write path for the MD5-based name in the directory of their storage type.
     */
    public static String getPathForSave(Message message) {
        String path = getPathInner(message);
        if (!TextUtils.isEmpty(path)) {
            return path;
        }

        String fileName = getFileName(message);
        return TQimStorageUtil.getWritePath(fileName, storageType(message));
    }


    public static String getThumbPath(Message message) {
        String path = getThumbPathForSave(message);
        return new File(path).exists() ? path : null;
    }


    /**
     * Video thumbnails are named after the video with a .jpg extension, and all other types reuse
     * the attachment file name, both under the Thumb storage type.
     */
    public static String getThumbPathForSave(Message message) {
        if (message.getContentType() == 104) {
            return TQimStorageUtil.getWritePath(getThumbFileName(message), TQimStorageType.Thumb);
        } else {
            return TQimStorageUtil.getWritePath(getFileName(message), TQimStorageType.Thumb);
        }
    }


    /**
     * With a local path, the extension is swapped for .jpg, so "/x/clip.mp4" becomes "clip.jpg".
     * Otherwise the name is the MD5 of the URL, with no extension.
     */
    public static String getThumbFileName(Message message) {
        String path = getPathInner(message);
        if (!TextUtils.isEmpty(path)) {
            String name = FileUtil.getFileNameNoEx(FileUtil.getFileNameFromPath(path));
            return name + ".jpg";
        }
        return MD5Utils.getStringMD5(getUrl(message));
    }


    /**
     * The same URL always gives the same MD5 name, so an incoming attachment maps to one fixed
     * file across calls.
     */
    public static String getFileName(Message message) {
        String path = getPathInner(message);
        if (!TextUtils.isEmpty(path)) {
            return com.aldelin.tqim.sdk.common.util.FileUtil.getFileName(path);
        }
        return MD5Utils.getStringMD5(getUrl(message));
    }


    /**
     * Returns -1 for any content type without a media element.
     */
    public static long getSize(Message message) {
        int msgType = message.getContentType();
        long size = -1;
        if (msgType == 102) {
            PictureInfo info = message.getPictureElem().getSourcePicture();
            size = info.getSize();
        } else if (msgType == 103) {
            SoundElem info = message.getSoundElem();
            size = info.getDataSize();
        } else if (msgType == 104) {
            VideoElem info = message.getVideoElem();
            size = info.getVideoSize();
        } else if (msgType == 105) {
            FileElem info = message.getFileElem();
            size = info.getFileSize();
        }
        return size;
    }


    public static void setSize(Message message, long size) {
        int type = message.getContentType();
        if (type == 102) {
            PictureElem attachment = message.getPictureElem();
            attachment.getSourcePicture().setSize(size);
        } else if (type == 103) {
            SoundElem attachment = message.getSoundElem();
            attachment.setDataSize(size);
        } else if (type == 104) {
            VideoElem attachment = message.getVideoElem();
            attachment.setVideoSize(size);
        } else if (type == 105) {
            FileElem attachment = message.getFileElem();
            attachment.setFileSize(size);
        }
    }

    public static String getExtension(String value) {
        return FileUtil.getExtensionName(value);
    }

    /**
     * Uses the resolved on-disk path, so it returns null until the file exists, even when the
     * element holds a URL.
     */
    public static String getExtension(Message message) {
        String path = getPath(message);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return FileUtil.getExtensionName(path);
    }

    /**
     * Returns null for non-media types, and getPathForSave passes that straight on to the storage
     * lookup.
     */
    public static TQimStorageType storageType(Message message) {
        TQimStorageType storageType = null;
        int msgType = message.getContentType();
        if (msgType == 102) {
            storageType = TQimStorageType.Image;
        } else if (msgType == 103) {
            storageType = TQimStorageType.Audio;
        } else if (msgType == 104) {
            storageType = TQimStorageType.Video;
        } else if (msgType == 105) {
            storageType = TQimStorageType.File;
        }
        return storageType;
    }


    /**
     * Only videos differ: they return the element's snapshot URL and ignore the url argument.
     * Pictures and other types get the url back unchanged, and a null url is returned as null.
     */
    public static String makeThumbUrl(Message message, String url) {
        if (url == null) {
            return url;
        }
        String thumbUrl;
        int msgType = message.getContentType();
        if (msgType == 102) {
            PictureElem attachment = message.getPictureElem();
            thumbUrl = url;
        } else if (msgType == 104) {
            VideoElem attachment = message.getVideoElem();
            thumbUrl = attachment.getSnapshotUrl();
        } else {
            thumbUrl = url;
        }
        return thumbUrl;
    }

}
