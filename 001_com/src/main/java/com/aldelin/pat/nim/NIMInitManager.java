package com.aldelin.pat.nim;

/**
 * Sets up the NetEase message notifications once the client is started.
 */
public class NIMInitManager {

    private static final NIMInitManager INSTANCE = new NIMInitManager();

    private boolean registered;

    public static NIMInitManager getInstance() {
        return INSTANCE;
    }

    public void init(boolean register) {
        registered = register;
    }
}
