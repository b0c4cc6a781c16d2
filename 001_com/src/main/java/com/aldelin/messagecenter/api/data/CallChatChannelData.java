package com.aldelin.messagecenter.api.data;

/**
 * Build or destroy (operate, see ChatMessageConstant) the chat channel namespace on host:port.
 */
public class CallChatChannelData {
    private String namespace;
    private int operate;
    private String host;
    private String port;

    public CallChatChannelData() {
    }

    public CallChatChannelData(String namespace, int operate, String host, String port) {
        this.namespace = namespace;
        this.operate = operate;
        this.host = host;
        this.port = port;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
