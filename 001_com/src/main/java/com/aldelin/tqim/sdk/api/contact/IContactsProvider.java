package com.aldelin.tqim.sdk.api.contact;

import com.aldelin.tqim.sdk.api.SimpleCallback;
import com.aldelin.tqim.sdk.common.bean.TQimContacts;

import java.util.List;

/**
 * 获取联系人列表
 */
public interface IContactsProvider {
    /**
     * 请求联系人列表数据
     *
     * @param ownerType      当前通讯录  所属类型
     * @param specialType    特殊人员类型
     * @param keyword        keyword
     * @param pageNo         页数 0开始
     * @param pageSize       每页大小
     * @param callback       回调
     */
    void requestContactsList(String ownerType, String specialType, String keyword, int pageNo, int pageSize,
                             SimpleCallback<List<TQimContacts>> callback);
    /**
     * 页面销毁调用
     */
    void onDestroy();
}
