/*
 * Video form of the file attachment, stored under the Video storage type. It adds a thumbnail url,
 * width, height and duration, all carried through JSON by save and load. It also changes where the
 * thumbnail is written, giving it a name of its own with a .jpg suffix instead of reusing the base
 * file name.
 */
package com.aldelin.tqim.sdk.message.attachment;

import android.text.TextUtils;

import com.aldelin.tqim.sdk.common.util.JsonUtil;
import com.aldelin.tqim.sdk.common.util.MD5Utils;
import com.aldelin.tqim.sdk.common.util.file.FileUtil;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageType;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageUtil;

import org.json.JSONObject;

public class VideoAttachment extends FileAttachment {

    private static final long serialVersionUID = 7175674040895104837L;

    private static final String KEY_THUMB_URL = "thumb_url";

    private static final String KEY_WIDTH = "w";

    private static final String KEY_HEIGHT = "h";

    private static final String KEY_DURATION = "dur";

    private int width, height;

    private long duration;

    private String thumbUrl;


    public VideoAttachment() {
    }

    public VideoAttachment(String data) {
        // super parses the base fields and calls load before this class's fields would be
        // initialised. None of them has an initializer, so the parsed values survive.
        super(data);
    }

    @Override
    public String getThumbPathForSave() {
        // Uses getThumbFileName instead of getFileName, so with a local path the thumbnail gets a
        // .jpg name.
        return TQimStorageUtil.getWritePath(getThumbFileName(), TQimStorageType.Thumb);
    }

    public String getThumbFileName() {
        // With a path, the name comes from the path through the FileUtil of the file subpackage,
        // with ".jpg" appended. Without a path it falls back to the md5, or else the MD5 of url,
        // with no suffix added.
        if (!TextUtils.isEmpty(path)) {
            return FileUtil.getFileNameNoEx(FileUtil.getFileNameFromPath(path)) + ".jpg";
        } else {
            return TextUtils.isEmpty(md5) ? MD5Utils.getStringMD5(url) : md5;
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    protected TQimStorageType storageType() {
        return TQimStorageType.Video;
    }

    @Override
    protected void save(JSONObject json) {
        // Written after the base fields in toJson, whether or not send is set.
        JsonUtil.put(json, KEY_THUMB_URL, thumbUrl);
        JsonUtil.put(json, KEY_WIDTH, width);
        JsonUtil.put(json, KEY_HEIGHT, height);
        JsonUtil.put(json, KEY_DURATION, duration);
    }

    @Override
    protected void load(JSONObject json) {
        // Reads the same four keys save writes; these are distinct from the base keys, so the two
        // sets do not collide.
        thumbUrl = JsonUtil.getString(json, KEY_THUMB_URL);
        width = JsonUtil.getInt(json, KEY_WIDTH);
        height = JsonUtil.getInt(json, KEY_HEIGHT);
        duration = JsonUtil.getLong(json, KEY_DURATION);
    }
}
