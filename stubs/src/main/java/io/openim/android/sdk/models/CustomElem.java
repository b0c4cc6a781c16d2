/*
 * Stand-in for the OpenIM Android SDK (not served): a custom message's element. Its data is JSON
 * of the form {"customType": N, "data": ...}; the parser registered for N in
 * CustomMsgParserManager turns "data" into the custom object.
 */
package io.openim.android.sdk.models;

import java.io.Serializable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.openim.android.sdk.msg.custom.CustomMsgParser;
import io.openim.android.sdk.utils.CustomMsgParserManager;

public class CustomElem implements Serializable {
    private String data;
    private String extension;
    private String description;
    private transient boolean parsed;
    private transient int customType;
    private transient Object customData;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
        parsed = false;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Reads the custom type and, through its registered parser, the custom object. */
    public void parseCustomMessage(int contentType) {
        parsed = true;
        customType = 0;
        customData = null;
        if (data == null) {
            return;
        }
        try {
            JsonObject json = JsonParser.parseString(data).getAsJsonObject();
            customType = json.has("customType") ? json.get("customType").getAsInt() : 0;
            JsonElement inner = json.get("data");
            CustomMsgParser parser = CustomMsgParserManager.getInstance().getCustomMsgParser(customType);
            if (inner != null && !inner.isJsonNull()) {
                String raw = inner.isJsonPrimitive() ? inner.getAsString() : inner.toString();
                customData = parser != null ? parser.parse(raw) : raw;
            }
        } catch (RuntimeException e) {
            customType = 0;
        }
    }

    public int getCustomType() {
        if (!parsed) {
            parseCustomMessage(110);
        }
        return customType;
    }

    public Object getCustomData() {
        if (!parsed) {
            parseCustomMessage(110);
        }
        return customData;
    }
}
