package com.aldelin.messagecenter.api;

/**
 * A message signed with the app's secret: MsgAuthUtil.wrapMsgSignInfo makes it, BaseMsgAuthApi
 * checks it.
 */
public class MessageSecredInfo {
    private String appKey;
    private MessageInfo info;
    private String secretMethod;
    private String sign;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public MessageInfo getInfo() {
        return info;
    }

    public void setInfo(MessageInfo info) {
        this.info = info;
    }

    public String getSecretMethod() {
        return secretMethod;
    }

    public void setSecretMethod(String secretMethod) {
        this.secretMethod = secretMethod;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
