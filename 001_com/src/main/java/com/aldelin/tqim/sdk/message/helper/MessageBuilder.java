/*
 * Builds outgoing Message objects for each content type, and rebuilds failed ones for resending.
 * Text, forward and custom messages come from the OpenIM message manager. Picture, sound, video,
 * location and file messages are built locally: initSendMessage fills in the sender, the target
 * and the timestamps, then each builder fills its element from the local file and also stores that
 * element's JSON as the content. Durations come in as milliseconds and are stored in whole
 * seconds. recreateMessage multiplies them back by 1000 and sends them through the same builders.
 */
package com.aldelin.tqim.sdk.message.helper;

import android.text.TextUtils;

import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.common.util.FileUtil;
import com.aldelin.tqim.sdk.common.util.ImageUtil;
import com.aldelin.tqim.sdk.common.util.TimeUtil;
import com.aldelin.tqim.sdk.common.util.VideoUtils;
import com.aldelin.tqim.sdk.common.util.media.BitmapDecoder;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageType;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageUtil;
import com.aldelin.tqim.sdk.message.attachment.MsgAttachment;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.models.FileElem;
import io.openim.android.sdk.models.LocationElem;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.PictureElem;
import io.openim.android.sdk.models.PictureInfo;
import io.openim.android.sdk.models.SoundElem;
import io.openim.android.sdk.models.VideoElem;
import io.openim.android.sdk.utils.JsonUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// Content types: 101 text, 102 picture, 103 sound, 104 video, 105 file, 109 location.
public class MessageBuilder {


    /**
     * Callers must handle the null return for the excluded types; for the rest, the manager's copy
     * is re-addressed to the given receiver, group and session type.
     */
    public static Message createForwardMessage(String accid, String groupId, int sessionType, Message message) {
        // Types 111 and 1000 upward are not forwarded.
        if (message.getContentType() >= 1000 || message.getContentType() == 111) {
            return null;
        }
        Message msg = OpenIMClient.getInstance().messageManager.createForwardMessage(message);
        msg.setRecvID(accid);
        msg.setGroupID(groupId);
        msg.setSessionType(sessionType);
        return msg;
    }


    public static Message createTextMessage(String accid, String groupId, int sessionType, String text) {
        Message message = OpenIMClient.getInstance().messageManager.createTextMessage(text);
        message.setRecvID(accid);
        message.setGroupID(groupId);
        message.setSessionType(sessionType);
        return message;
    }


    public static Message createImageMessage(String accid, String groupId, int sessionType, File file, String displayName) {
        Message message = initSendMessage(accid, groupId, sessionType);
        message.setContentType(102);
        PictureElem elem = new PictureElem();
        elem.setSourcePath(file.getPath());

        PictureInfo pictureInfo = new PictureInfo();
        pictureInfo.setSize(file.length());
        // The first element is the width and the second the height, read from the file on disk, so
        // the file must exist before this call.
        int[] dim = ImageUtil.getImageWidthAndHeight(file);
        pictureInfo.setWidth(dim[0]);
        pictureInfo.setHeight(dim[1]);
        String type = ImageUtil.getImageType(file.getPath());
        // A missing image type becomes an empty string rather than null.
        pictureInfo.setType((!TextUtils.isEmpty(type) ? type : ""));
        elem.setSourcePicture(pictureInfo);

        message.setPictureElem(elem);
        message.setContent(JsonUtil.toString(elem));

        return message;
    }


    public static Message createAudioMessage(String accid, String groupId, int sessionType, File file, long duration) {
        Message message = initSendMessage(accid, groupId, sessionType);
        message.setContentType(103);
        // Durations under one second are rounded up to one second.
        duration = (duration > 0 && duration
                < 1000) ? 1000 : duration;
        SoundElem elem = new SoundElem();
        elem.setSoundPath(file.getPath());
        elem.setDataSize(file.length());
        // Stored in whole seconds by integer division: 2500 ms gives 2, 400 ms was raised to 1000
        // and gives 1, and zero or negative input gives 0.
        elem.setDuration(duration / 1000);
        message.setSoundElem(elem);
        message.setContent(JsonUtil.toString(elem));
        return message;
    }


    public static Message createVideoMessage(String accid, String groupId, int sessionType, File file, long duration, int width, int height) {
        Message message = initSendMessage(accid, groupId, sessionType);
        message.setContentType(104);
        VideoElem elem = new VideoElem();
        elem.setVideoPath(file.getPath());
        elem.setVideoSize(file.length());
        // No rounding up here as in the audio builder: a 700 ms video gets a duration of 0.
        elem.setDuration(duration / 1000);
        String type = VideoUtils.getVideoType(file.getName());
        elem.setVideoType((!TextUtils.isEmpty(type) ? type : ""));
        // The thumbnail path reuses the video's file name under Thumb storage, and the frame is
        // extracted to it before the snapshot path is recorded.
        String thumbPath = TQimStorageUtil.getWritePath(file.getName(), TQimStorageType.Thumb);
        // create thumbnail from video cover.
        BitmapDecoder.extractThumbnail2(elem.getVideoPath(), thumbPath);
        elem.setSnapshotPath(thumbPath);
        elem.setSnapshotWidth(width);
        elem.setSnapshotHeight(height);
        message.setVideoElem(elem);
        message.setContent(JsonUtil.toString(elem));
        return message;
    }


    public static Message createLocationMessage(String accid, String groupId, int sessionType, double latitude, double longitude, String address) {
        Message message = initSendMessage(accid, groupId, sessionType);
        message.setContentType(109);
        LocationElem elem = new LocationElem();
        elem.setLatitude(latitude);
        elem.setLongitude(longitude);
        elem.setDescription(address);
        message.setLocationElem(elem);
        message.setContent(JsonUtil.toString(elem));
        return message;
    }


    public static Message createFileMessage(String accid, String groupId, int sessionType, File file, String displayName) {
        Message message = initSendMessage(accid, groupId, sessionType);
        message.setContentType(105);
        FileElem elem = new FileElem();
        elem.setFilePath(file.getPath());
        elem.setFileSize(file.length());
        elem.setFileName(displayName);
        message.setFileElem(elem);
        message.setContent(JsonUtil.toString(elem));
        return message;
    }


    public static Message createCustomMessage(String accid, String groupId, int sessionType, MsgAttachment attachment) {
        return null;
    }



    public static Message createCustomMessage(String accid, String groupId, int sessionType, int cmdId, Object data, String notify) {
        Map<String, Object> map = new HashMap<>();
        map.put("customType", cmdId);
        map.put("data", data);
        // The content is a JSON object with "customType" set to cmdId and "data" set to the given
        // object.
        String content = new JSONObject(map).toString();
        Message message = OpenIMClient.getInstance().messageManager.createCustomMessage(content, "", notify);
        message.setRecvID(accid);
        message.setGroupID(groupId);
        message.setSessionType(sessionType);
        return message;
    }


    /**
     * Only the addressing and timestamps are set, with the send and create times both equal to
     * timeTag; no client message id or content is filled in.
     */
    public static Message createEmptyMessage(String fromAccount, String toAccount, String groupId, int sessionType, long timeTag) {
        Message message = new Message();
        message.setSendID(fromAccount);
        message.setRecvID(toAccount);
        message.setGroupID(groupId);
        message.setSessionType(sessionType);
        message.setSendTime(timeTag);
        message.setCreateTime(timeTag);
        return message;
    }

    /**
     * Sets the client message id, the sender profile, fixed platform, status and origin values,
     * and a single timestamp shared by create and send time.
     */
    private static Message initSendMessage(String accid, String groupId, int sessionType) {
        Message message = new Message();
        // Each call makes a new client message id, so a rebuilt message does not reuse the id of
        // the one it replaces.
        message.setClientMsgID(FileUtil.makeFileName2());
        message.setSendID(TQimSDK.getInstance().getUserId());
        message.setSenderNickname(TQimSDK.getInstance().getTQimConfiguration().getUserInfo().getNickname());
        message.setSenderFaceUrl(TQimSDK.getInstance().getTQimConfiguration().getUserInfo().getFaceURL());
        message.setPlatformID(2);
        message.setStatus(1);
        message.setRecvID(accid);
        message.setGroupID(groupId);
        message.setSessionType(sessionType);
        long timeTag = TimeUtil.currentTimeMillis();
        message.setCreateTime(timeTag);
        message.setSendTime(timeTag);
        message.setMsgFrom(100);
        return message;
    }


    /**
     * Rebuilds from the local files, so resending needs those files still on disk. Types other
     * than text and the four file-based media return null.
     */
    public static Message recreateMessage(Message message) {
        int contentType = message.getContentType();
        if (contentType == 101) {
            return createTextMessage(message.getRecvID(), message.getGroupID(), message.getSessionType(), message.getContent());
        } else if (contentType == 102) {
            PictureElem image = message.getPictureElem();
            File file = new File(image.getSourcePath());
            return createImageMessage(message.getRecvID(), message.getGroupID(), message.getSessionType(), file, file.getName());
        } else if (contentType == 103) {
            SoundElem audio = message.getSoundElem();
            File file = new File(audio.getSoundPath());
            // The stored seconds are turned back into milliseconds for the builder, so a stored 5
            // goes in as 5000 and comes out as 5 again.
            return createAudioMessage(message.getRecvID(), message.getGroupID(), message.getSessionType(), file, audio.getDuration() * 1000);
        } else if (contentType == 104) {
            VideoElem video = message.getVideoElem();
            File file = new File(video.getVideoPath());
            return createVideoMessage(message.getRecvID(), message.getGroupID(), message.getSessionType(), file,
                    video.getDuration() * 1000, video.getSnapshotWidth(), video.getSnapshotHeight());
        } else if (contentType == 105) {
            FileElem fileElem = message.getFileElem();
            File file = new File(fileElem.getFilePath());
            // Both the image and the file rebuild take the display name from the file on disk, not
            // from the original message.
            return createFileMessage(message.getRecvID(), message.getGroupID(), message.getSessionType(), file, file.getName());
        }
        return null;
    }
}
