/*
 * Static helpers for OpenIM Message objects. They place a message in its conversation and set its
 * direction by comparing sender and recipient IDs with the current user ID from TQimSDK.
 * Attachment state comes from MsgStatusCache transfer flags first, then from AttachmentHelper URLs
 * and local file paths. Messages are matched by server ID, falling back to client ID. Maps and
 * JSON strings are converted both ways, with nested objects and arrays handled recursively.
 * Session type 1 is handled as one-to-one and type 2 as group.
 */
package com.aldelin.tqim.sdk.message.helper;

import android.text.TextUtils;

import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.message.constant.AttachStatusEnum;
import com.aldelin.tqim.sdk.message.constant.MsgDirectionEnum;

import io.openim.android.sdk.models.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息辅助类
 */
public class MessageHelper {

    private static final String TAG = "MessageHelper";

    /**
     * The holder class is initialised only when getInstance first reads INSTANCE, so the JVM's
     * class-initialisation rules make the lazy singleton thread-safe without locking.
     */
    static class InstanceHolder {
        final static MessageHelper INSTANCE = new MessageHelper();
    }

    public static MessageHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 判断是否是当前会话消息
     */
    public static boolean isCurrentChatMessage(Message message, String account,
                                               String groupId) {
        String from = message.getSendID();
        String to = message.getRecvID();
        String sessionId = message.getGroupID();
        int sessionType = message.getSessionType();
        // Because && binds tighter than ||, a type-1 message matches when it was sent by account,
        // or when it was sent by the current user to account. A type-2 message matches only when
        // its group ID equals groupId.
        return (sessionType == 1 && (TextUtils.equals(from, account) || TextUtils.equals(from, TQimSDK.getInstance().getUserId()) && TextUtils.equals(to, account))) ||
                (sessionType == 2 && TextUtils.equals(sessionId, groupId));
    }



    /**
     * For session type 1 this returns the other party: the sender if the message was received,
     * otherwise the recipient. For type 2 it returns the group ID, and for any other type an empty
     * string. Example: if current user u1 sends to u2, the result is u2.
     */
    public static String getSessionId(Message message) {
        String from = message.getSendID();
        String to = message.getRecvID();
        String sessionId = message.getGroupID();
        int sessionType = message.getSessionType();

        String returnId = "";

        if (sessionType == 1) {
            // P2P：聊天对象的id
            if (isReceivedMessage(message)) {
                returnId = from;
            } else {
                returnId = to;
            }
        } else if (sessionType == 2) {
            // 群：群id
            returnId = sessionId;
        }

        return returnId;
    }

    /**
     * 判断是否是收到的消息
     */
    public static boolean isReceivedMessage(Message message) {
        // TextUtils.equals accepts nulls, so a message with a null sender counts as received
        // unless the current user ID is also null.
        return !TextUtils.equals(message.getSendID(), TQimSDK.getInstance().getUserId());
    }

    /**
     * 获取消息方向（入、出）
     */
    public static MsgDirectionEnum getMsgDirection(Message message) {
        // equals is called on the current user ID, so a null user ID throws NullPointerException
        // here rather than falling through to In.
        if (TQimSDK.getInstance().getUserId().equals(message.getSendID())) {
            return MsgDirectionEnum.Out;
        } else {
            return MsgDirectionEnum.In;
        }
    }

    /**
     * 判断是否有附件的消息
     */
    public static boolean isAttachmentMessage(Message message) {
        // Only these four content types count as carrying an attachment, and getAttachStatus
        // relies on this check to decide whether to compute any status.
        int msgType = message.getContentType();
        return msgType == 102
                || msgType == 103
                || msgType == 104
                || msgType == 105;
    }

    /**
     * Returns null for messages that are not attachment types. Otherwise an active transfer or
     * upload recorded in MsgStatusCache under the client message ID wins. Failing that, the status
     * is Def or Transferred, depending on the URL and whether the local file exists.
     */
    public static AttachStatusEnum getAttachStatus(Message message, boolean primary) {
        int msgType = message.getContentType();
        AttachStatusEnum attachStatus = null;
        if (isAttachmentMessage(message)) {
            if (MsgStatusCache.getInstance().isTransferringMessage(message.getClientMsgID())) {
                attachStatus = AttachStatusEnum.Transferring; // 发送或者接收方向，附件传输中
            } else if (MsgStatusCache.getInstance().isUploadingAttach(message.getClientMsgID())) {
                attachStatus = AttachStatusEnum.Transferring;
            } else {
                String pathForSave = AttachmentHelper.getPathForSave(message);
                String url = AttachmentHelper.getUrl(message);
                // With primary set, types 102 and 104 are judged by their thumbnail path and
                // thumbnail URL instead of the full attachment, so a downloaded thumbnail alone
                // yields Transferred.
                if (primary && (msgType == 102 || msgType== 104)) { // 如果是主显缩略图
                    pathForSave = AttachmentHelper.getThumbPathForSave(message);
                    url = AttachmentHelper.makeThumbUrl(message, url);
                }
                // 这里对url进行了判断，如果为空，则设置未下载状态；
                // 否则根据本地文件存在状况，判断是否需要下载
                if (TextUtils.isEmpty(url)) {
                    attachStatus = AttachStatusEnum.Def;
                } else {
                    File file = new File(pathForSave);
                    if (file.exists()) {
                        attachStatus = AttachStatusEnum.Transferred; // 已下载
                    } else {
                        attachStatus = AttachStatusEnum.Def; // 未下载
                    }
                }
            }
        }

        return attachStatus;
    }

    /**
     * Server IDs are compared only when both are non-empty; otherwise client IDs decide. Example:
     * left has server ID s1 and the other has an empty one, so their client IDs are compared.
     */
    public static boolean isTheSame(Message left, Message because) {
        if (left == null || because == null) {
            return false;
        }
        if (!TextUtils.isEmpty(left.getServerMsgID()) && !TextUtils.isEmpty(because.getServerMsgID())) {
            return TextUtils.equals(left.getServerMsgID(), because.getServerMsgID());
        } else {
            return TextUtils.equals(left.getClientMsgID(), because.getClientMsgID());
        }
    }

    public static void adjustAVChatMsgDirect(Message message) {
    }

    /**
     * Returns null for a null or empty map, and also when building the JSON throws, after logging
     * the error.
     */
    public static String getJsonStringFromMap(Map<String, Object> map) {
        String jsonStr = null;

        if (map != null && !map.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(map);
                jsonStr = jsonObject.toString();
            } catch (Exception e) {
                android.util.Log.e(TAG, "getJsonStringFromMap exception =" + e.getMessage());
            }
        }

        return jsonStr;
    }

    /**
     * Returns null for a null or empty string or for malformed JSON. Nested objects come back as
     * Maps and arrays as Lists.
     */
    public static Map<String, Object> getMapFromJsonString(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return recursiveParseJsonObject(jsonObject);
        } catch (JSONException e) {
            android.util.Log.e(TAG, "getMapFromJsonString exception =" + e.getMessage());
            return null;
        }
    }

    private static Map<String, Object> recursiveParseJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        // A HashMap does not keep the JSON key order. A JSON null is stored as JSONObject.NULL,
        // because that value is not a JSONObject instance.
        Map<String, Object> resultMap = new HashMap<>(jsonObject.length());
        Iterator<String> keysIterator = jsonObject.keys();
        String key = null;
        Object value = null;
        while (keysIterator.hasNext()) {
            key = keysIterator.next();
            value = jsonObject.get(key);
            if (value instanceof JSONArray) {
                resultMap.put(key, recursiveParseJsonArray((JSONArray) value));
            } else if (value instanceof JSONObject) {
                resultMap.put(key, recursiveParseJsonObject((JSONObject) value));
            } else {
                resultMap.put(key, value);
            }
        }

        return resultMap;
    }

    private static List recursiveParseJsonArray(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return null;
        }

        // Elements keep their array order. Nested arrays and objects are converted by mutual
        // recursion with recursiveParseJsonObject.
        List listValue = new ArrayList(jsonArray.length());
        Object value = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            value = jsonArray.get(i);
            if (value instanceof JSONArray) {
                listValue.add(recursiveParseJsonArray((JSONArray) value));
            } else if (value instanceof JSONObject) {
                listValue.add(recursiveParseJsonObject((JSONObject) value));
            } else {
                listValue.add(value);
            }
        }

        return listValue;
    }
}
