/*
 * Part of the OpenIM client stand-in (not served): the local message cache, the table
 * local_chat_logs of <dataDir>/OpenIM_v2_<userID>.db, which the app also reads directly. Group
 * messages are stored with recv_id = the group id.
 */
package io.openim.android.sdk;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import io.openim.android.sdk.models.Message;

public class LocalStore {
    private final SQLiteDatabase db;

    LocalStore(String dataDir, String userID) {
        File file = new File(dataDir, "OpenIM_v2_" + userID + ".db");
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS local_chat_logs (client_msg_id TEXT PRIMARY KEY, server_msg_id TEXT,"
                + " send_id TEXT, recv_id TEXT, sender_platform_id INTEGER, sender_nick_name TEXT, sender_face_url TEXT,"
                + " session_type INTEGER, msg_from INTEGER, content_type INTEGER, content TEXT, is_read INTEGER,"
                + " status INTEGER, seq INTEGER, send_time INTEGER, create_time INTEGER, attached_info TEXT, ex TEXT)");
        if (db.getVersion() == 0) {
            db.setVersion(13);
        }
    }

    public synchronized void save(Message m) {
        if (!db.isOpen()) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("client_msg_id", m.getClientMsgID());
        v.put("server_msg_id", m.getServerMsgID());
        v.put("send_id", m.getSendID());
        v.put("recv_id", m.getSessionType() == 2 ? m.getGroupID() : m.getRecvID());
        v.put("sender_platform_id", m.getPlatformID());
        v.put("sender_nick_name", m.getSenderNickname());
        v.put("sender_face_url", m.getSenderFaceUrl());
        v.put("session_type", m.getSessionType());
        v.put("msg_from", m.getMsgFrom());
        v.put("content_type", m.getContentType());
        v.put("content", m.getContent());
        v.put("is_read", m.isRead() ? 1 : 0);
        v.put("status", m.getStatus());
        v.put("seq", m.getSeq());
        v.put("send_time", m.getSendTime());
        v.put("create_time", m.getCreateTime());
        v.put("attached_info", m.getAttachedInfo());
        v.put("ex", m.getEx());
        db.insertWithOnConflict("local_chat_logs", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void markRead(List<String> clientMsgIDs) {
        for (String id : clientMsgIDs) {
            update("is_read", 1, id);
        }
    }

    public synchronized void revoke(String clientMsgID) {
        update("content_type", 111, clientMsgID);
    }

    private void update(String column, int value, String clientMsgID) {
        if (db.isOpen()) {
            ContentValues v = new ContentValues();
            v.put(column, value);
            db.update("local_chat_logs", v, "client_msg_id=?", new String[]{clientMsgID});
        }
    }

    public synchronized void delete(String clientMsgID) {
        if (db.isOpen()) {
            db.delete("local_chat_logs", "client_msg_id=?", new String[]{clientMsgID});
        }
    }

    /** Deletes a conversation's messages: with a user for a one-to-one chat, or a group's. */
    public synchronized void clear(String selfID, String userID, String groupID) {
        if (!db.isOpen()) {
            return;
        }
        if (groupID != null) {
            db.delete("local_chat_logs", "session_type=2 AND recv_id=?", new String[]{groupID});
        } else {
            db.delete("local_chat_logs", "session_type=1 AND (send_id=? AND recv_id=? OR send_id=? AND recv_id=?)",
                    new String[]{selfID, userID, userID, selfID});
        }
    }

    synchronized void close() {
        db.close();
    }
}
