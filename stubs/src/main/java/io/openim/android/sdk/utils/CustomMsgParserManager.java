/* Stand-in for the OpenIM Android SDK (not served): the parsers of custom messages by custom type. */
package io.openim.android.sdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.openim.android.sdk.msg.custom.CustomMsgParser;

public class CustomMsgParserManager {
    private static final CustomMsgParserManager INSTANCE = new CustomMsgParserManager();
    private final Map<Integer, CustomMsgParser> parsers = new ConcurrentHashMap<>();

    public static CustomMsgParserManager getInstance() {
        return INSTANCE;
    }

    public void registerCustomMsgParser(int customType, CustomMsgParser parser) {
        parsers.put(customType, parser);
    }

    public CustomMsgParser getCustomMsgParser(int customType) {
        return parsers.get(customType);
    }
}
