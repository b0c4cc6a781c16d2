/*
 * Audio form of the file attachment. It stores files under the Audio storage type and adds a
 * duration that goes into and out of JSON under "dur". Text and autoTransform stay in memory only,
 * because save and load leave them out.
 */
package com.aldelin.tqim.sdk.message.attachment;

import com.aldelin.tqim.sdk.common.util.JsonUtil;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageType;

import org.json.JSONObject;

public class AudioAttachment extends FileAttachment {

    private static final String KEY_DURATION = "dur";

    private static final long serialVersionUID = -5139907761858282138L;

    public AudioAttachment() {
    }

    /**
     * The superclass parses the base fields and then calls load, which fills duration. This class
     * declares no field initializers, so nothing overwrites that value afterwards.
     */
    public AudioAttachment(String data) {
        super(data);
    }

    private long duration;

    private boolean autoTransform;

    private String text;


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean getAutoTransform() {
        return autoTransform;
    }

    public void setAutoTransform(boolean autoTransform) {
        this.autoTransform = autoTransform;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected TQimStorageType storageType() {
        return TQimStorageType.Audio;
    }

    @Override
    protected void save(JSONObject json) {
        // Added to the same JSON as the base fields, whether or not send is set.
        JsonUtil.put(json, KEY_DURATION, duration);
    }

    @Override
    protected void load(JSONObject json) {
        duration = JsonUtil.getLong(json, KEY_DURATION);
    }

}
