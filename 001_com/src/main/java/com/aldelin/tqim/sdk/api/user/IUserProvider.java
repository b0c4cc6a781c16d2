package com.aldelin.tqim.sdk.api.user;

import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import java.util.List;

/**
 * 查询联系人是否可联系
 */
public interface IUserProvider {
    /**
     * 请求是否可联系此人
     *
     * @param contacts  contacts
     *
     */
    void requestUserConnection(List<TQimContacts> contacts, SimpleCallback callback);
}
