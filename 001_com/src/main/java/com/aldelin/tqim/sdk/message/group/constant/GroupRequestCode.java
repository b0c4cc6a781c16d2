/*
 * Integer request codes that the group screens use to start activities for a result and to tell
 * those results apart.
 */
package com.aldelin.tqim.sdk.message.group.constant;

public interface GroupRequestCode {

    int REQUEST_CODE = 4;//选择群聊时,返回码
    int REQUEST_GROUP_MEMBER = 8;//查看群成员,返回码
    int REQUEST_GROUP_VIDEO = 32;//视频聊天转群聊,返回码
}
