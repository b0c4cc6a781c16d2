/*
 * Gives the app one shared entry point to chat-log storage: a lazily created singleton owns one
 * ChatLogDao and forwards status updates, deletions and paged, type-filtered queries to it
 * unchanged. The single-type query builds a one-element list and reuses the multi-type query, so
 * both paths reach the same DAO call.
 */
package com.aldelin.tqim.sdk.common.db.dao.service;

import com.aldelin.tqim.sdk.common.db.dao.ChatLogDao;

import io.openim.android.sdk.models.Message;

import java.util.ArrayList;
import java.util.List;

public class ChatLogDaoService {
    private final static String TAG = "MsgHisDaoService";
    /**
     * Volatile so that the double-checked lock in getInstance never lets another thread see a
     * half-built instance.
     */
    private static volatile ChatLogDaoService sInstance = null;

    private final ChatLogDao mChatLogDao;

    /**
     * The outer check skips locking once the instance exists; the inner check, inside the lock,
     * stops two threads that both saw null from each building one.
     */
    public static ChatLogDaoService getInstance() {
        if (sInstance == null) {
            synchronized (ChatLogDaoService.class) {
                if (sInstance == null) {
                    sInstance = new ChatLogDaoService();
                }
            }
        }
        return sInstance;
    }

    private ChatLogDaoService() {
        mChatLogDao = new ChatLogDao();
    }


    public void updateMessageStatus(Message message) {
        mChatLogDao.updateMessageStatus(message);
    }

    /**
     * 根据消息id更新消息状态
     *
     * @param clientMsgId
     * @param status
     */
    public void updateMessageStatus(String clientMsgId, int status) {
        mChatLogDao.updateMessageStatus(clientMsgId, status);
    }

    /**
     * 根据ClientMsgId删除消息
     *
     * @param clientMsgId
     */
    public void deleteMessage(String clientMsgId) {
        mChatLogDao.deleteMessage(clientMsgId);
    }

    /**
     * 根据提供的消息类型、消息ID、以及拉取数量查询聊天记录
     *
     * @param msgType    消息类型
     * @param startMsg   消息ID
     * @param pullNumber 拉取消息数量
     * @return
     */
    public ArrayList<Message> queryMessageListByType(int msgType, Message startMsg, int pullNumber) {
        // Wraps the single type so it follows the same path as the list query; for example,
        // msgType 5 becomes [5].
        ArrayList<Integer> msgTypes = new ArrayList<>();
        msgTypes.add(msgType);
        ArrayList<Message> list = queryMessageListByTypes(msgTypes, startMsg, pullNumber);
        return list;
    }

    /**
     * 根据指定的消息类型列表、消息ID、以及拉取数量查询聊天记录
     *
     * @param msgTypes   消息类型列表
     * @param startMsg   消息ID
     * @param pullNumber 拉取消息数量
     * @return
     */
    public ArrayList<Message> queryMessageListByTypes(List<Integer> msgTypes, Message startMsg, int pullNumber) {
        return mChatLogDao.queryMessageListByTypes(msgTypes, startMsg, pullNumber);
    }
}
