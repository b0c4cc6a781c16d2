package com.aldelin.appcloud.msgpush.sdk.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送 JCommonService 的子类
 */
public class PushService extends JCommonService {
}
