/*
 * Reads and writes rows of the local_chat_logs table through the database owned by DaoManager, so
 * DaoManager.init must have opened it before any call. Deletes and status updates match one row by
 * its client message id and bind their values as parameters. The history query builds a SELECT
 * whose column order comes from getAllProperties, runs it through queryList, and readEntity maps
 * each cursor row to a Message by that same column position. Column names come from the nested
 * Properties constants.
 */
package com.aldelin.tqim.sdk.common.db.dao;

import android.database.Cursor;

import com.aldelin.tqim.sdk.common.db.DaoManager;

import io.openim.android.sdk.models.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息表
 */
public class ChatLogDao {
    public static final String TABLE_NAME = "local_chat_logs";

    public ChatLogDao() {
    }

    /**
     * 删除消息
     *
     * @param clientMsgId 消息Id
     */
    public void deleteMessage(String clientMsgId) {
        // Builds "DELETE FROM local_chat_logs where client_msg_id=?" with the id bound; an id that
        // matches no row deletes nothing.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("DELETE FROM ");
        sqlBuilder.append(TABLE_NAME);
        sqlBuilder.append(" where ");
        sqlBuilder.append(Properties.CLIENT_MSG_ID);
        sqlBuilder.append("=?");
        DaoManager.getInstance().getDatabase().execSQL(sqlBuilder.toString(), new Object[]{clientMsgId});
    }

    /**
     * 更新消息
     *
     * @param message 消息
     */
    public void updateMessageStatus(Message message) {
        // Only a status above zero is written; otherwise no SQL runs at all.
        boolean isNeedUpdate = false;
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("UPDATE ");
        sqlBuilder.append(TABLE_NAME);
        sqlBuilder.append(" set");
        List<Object> valuesList = new ArrayList<>();
        if (message.getStatus() > 0) {
            sqlBuilder.append(" ");
            sqlBuilder.append(Properties.STATUS);
            sqlBuilder.append("=?");
            // Each column is followed by a comma, and the trailing one is removed below, so more
            // columns could be added the same way.
            sqlBuilder.append(",");
            isNeedUpdate = true;
            valuesList.add(message.getStatus());
        }
        if (isNeedUpdate) {
            // With a status set, the final statement is "UPDATE local_chat_logs set status=? where
            // client_msg_id=?".
            sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
            sqlBuilder.append(" where ");
            sqlBuilder.append(Properties.CLIENT_MSG_ID);
            sqlBuilder.append("=?");
            valuesList.add(message.getClientMsgID());
            DaoManager.getInstance().getDatabase().execSQL(sqlBuilder.toString(), valuesList.toArray());
        }
    }

    /**
     * 更新消息
     *
     * @param clientMsgId 消息Id
     * @param status      状态
     */
    public void updateMessageStatus(String clientMsgId, int status) {
        // Always writes the status, even zero; the bound values follow placeholder order, status
        // first and id second.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("UPDATE ");
        sqlBuilder.append(TABLE_NAME);
        sqlBuilder.append(" set");
        sqlBuilder.append(" ");
        sqlBuilder.append(Properties.STATUS).append("=?");
        sqlBuilder.append(" where ").append(Properties.CLIENT_MSG_ID).append("=?");
        DaoManager.getInstance().getDatabase().execSQL(sqlBuilder.toString(), new Object[]{status, clientMsgId});
    }

    /**
     * Returns at most limit messages of the anchor message's conversation, newest first, older
     * than the anchor's send time when that time is positive, and optionally only of the given
     * content types.
     */
    public ArrayList<Message> queryMessageListByTypes(List<Integer> contentTypes, Message message, int limit) {
        int sessionType = message.getSessionType();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(getAllProperties());
        sql.append(" FROM ");
        sql.append(TABLE_NAME);
        sql.append(" where ");
        sql.append(Properties.SESSION_TYPE).append("=?").append(" and ");
        // Only rows whose status is 1, 2 or 3 are returned, bound as strings.
        sql.append(Properties.STATUS).append(" in (?, ?, ?)");
        ArrayList<String> selectionArgs = new ArrayList<>();
        selectionArgs.add("" + sessionType);
        selectionArgs.add(String.valueOf(1));
        selectionArgs.add(String.valueOf(2));
        selectionArgs.add(String.valueOf(3));
        // 单聊: 双方互为发送/接收者
        if (sessionType == 1) {
            sql.append(" and ").append("(");
            sql.append(Properties.SEND_ID).append("=?");
            sql.append(" and ").append(Properties.RECV_ID).append("=?");
            sql.append(" or ");
            sql.append(Properties.SEND_ID).append("=?");
            sql.append(" and ").append(Properties.RECV_ID).append("=?");
            sql.append(")");
            // Binding send then receive, and then the reverse, matches both directions. Because
            // AND binds tighter than OR, for sender A and receiver B the clause reads (send_id=A
            // and recv_id=B or send_id=B and recv_id=A).
            selectionArgs.add(message.getSendID());
            selectionArgs.add(message.getRecvID());
            selectionArgs.add(message.getRecvID());
            selectionArgs.add(message.getSendID());
        } else {
            // Any other session type matches recv_id against the anchor's group id.
            sql.append(" and ").append(Properties.RECV_ID).append("=?");
            selectionArgs.add(message.getGroupID());
        }

        // A send time of zero or less adds no upper bound, so the newest rows come back; otherwise
        // it is written into the SQL as a quoted literal, for example send_time<'5000'.
        if (message.getSendTime() > 0) {
            sql.append(" and ");
            sql.append(Properties.SEND_TIME);
            sql.append("<");
            sql.append("'").append(message.getSendTime()).append("'");
        }
        // Types are written into the SQL, not bound, and the trailing comma is cut, so [101, 102]
        // becomes " and content_type in(101,102)". A null or empty list applies no type filter.
        if (contentTypes != null && !contentTypes.isEmpty()) {
            StringBuilder typesBuilder = new StringBuilder(" and content_type in(");
            for (Integer contentType : contentTypes) {
                typesBuilder.append(contentType.toString()).append(",");
            }
            typesBuilder = new StringBuilder(typesBuilder.substring(0, typesBuilder.length() - 1));
            typesBuilder.append(")");
            sql.append(typesBuilder);
        }
        sql.append(" ORDER BY ").append(Properties.SEND_TIME).append(" desc");
        // The limit is appended as is; a limit of 0 returns an empty list.
        sql.append(" limit ").append(limit);
        return queryList(sql.toString(), selectionArgs.toArray(new String[0]));
    }

    /**
     * The cursor is closed in finally even if readEntity throws; a query with no rows yields an
     * empty list.
     */
    private static ArrayList<Message> queryList(String query, String[] selectionArgs) {
        ArrayList<Message> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = DaoManager.getInstance().getDatabase().rawQuery(query, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Message message = readEntity(cursor);
                    list.add(message);
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    private static Message readEntity(Cursor cursor) {
        // Columns are read by position in getAllProperties order, eighteen in all; the last read
        // uses offset without incrementing it.
        int offset = 0;
        Message entity = new Message();
        entity.setClientMsgID(cursor.getString(offset++));
        entity.setServerMsgID(cursor.getString(offset++));
        entity.setSendID(cursor.getString(offset++));
        entity.setRecvID(cursor.getString(offset++));
        entity.setPlatformID(cursor.getInt(offset++));
        entity.setSenderNickname(cursor.getString(offset++));
        entity.setSenderFaceUrl(cursor.getString(offset++));
        entity.setSessionType(cursor.getInt(offset++));
        entity.setMsgFrom(cursor.getInt(offset++));
        entity.setContentType(cursor.getInt(offset++));
        entity.setContent(cursor.getString(offset++));
        // is_read maps to true only for 1; any other value is false.
        entity.setRead(cursor.getInt(offset++) == 1);
        entity.setStatus(cursor.getInt(offset++));
        entity.setSeq(cursor.getInt(offset++));
        entity.setSendTime(cursor.getLong(offset++));
        entity.setCreateTime(cursor.getLong(offset++));
        entity.setAttachedInfo(cursor.getString(offset++));
        entity.setEx(cursor.getString(offset));
        // parseToElem runs only after every column has been copied onto the Message.
        entity.parseToElem();
        return entity;
    }

    /**
     * 获取所有字段
     */
    private static String getAllProperties() {
        // The order here must match the reads in readEntity, or values land in the wrong fields.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append(Properties.CLIENT_MSG_ID);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.SERVER_MSG_ID);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.SEND_ID);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.RECV_ID);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.SENDER_PLATFORM_ID);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.SENDER_NICK_NAME);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.SENDER_FACE_URL);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.SESSION_TYPE);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.MSG_FROM);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.CONTENT_TYPE);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.CONTENT);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.IS_READ);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.STATUS);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.SEQ);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.SEND_TIME);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.CREATE_TIME);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.ATTACHED_INFO);
        sqlBuilder.append(",");
        sqlBuilder.append(Properties.EX);
        return sqlBuilder.toString();
    }

    /**
     * Column names of local_chat_logs, shared by the SQL builders and getAllProperties.
     */
    public static class Properties {
        /**
         * 消息Id
         */
        public static final String CLIENT_MSG_ID = "client_msg_id";
        public static final String SERVER_MSG_ID = "server_msg_id";
        /**
         * 发送者id
         */
        public static final String SEND_ID = "send_id";
        /**
         * 接收者id
         */
        public static final String RECV_ID = "recv_id";
        /**
         * 发送方平台Id
         */
        public static final String SENDER_PLATFORM_ID = "sender_platform_id";
        /**
         * 发送者昵称
         */
        public static final String SENDER_NICK_NAME = "sender_nick_name";
        /**
         * 发送者头像
         */
        public static final String SENDER_FACE_URL = "sender_face_url";
        /**
         * 会话类型 单聊/群聊
         */
        public static final String SESSION_TYPE = "session_type";
        public static final String MSG_FROM = "msg_from";
        /**
         * 消息类型
         */
        public static final String CONTENT_TYPE = "content_type";
        public static final String CONTENT = "content";
        /**
         * 已读/未读
         */
        public static final String IS_READ = "is_read";
        public static final String STATUS = "status";
        public static final String SEQ = "seq";
        public static final String SEND_TIME = "send_time";
        public static final String CREATE_TIME = "create_time";
        public static final String ATTACHED_INFO = "attached_info";
        public static final String EX = "ex";
    }
}
