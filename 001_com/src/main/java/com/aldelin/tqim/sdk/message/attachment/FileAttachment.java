/*
 * Describes a file attached to a message and converts it to and from JSON. Local locations come
 * from TQimStorageUtil, using a file name taken from the path, the md5, or a hash of the url.
 * getPath and getThumbPath return a path only when a file exists there. Subclasses choose the
 * storage area through storageType and add their own keys through the save and load hooks, which
 * toJson and fromJson call after the base fields.
 */
package com.aldelin.tqim.sdk.message.attachment;

import android.text.TextUtils;

import com.aldelin.tqim.sdk.common.util.FileUtil;
import com.aldelin.tqim.sdk.common.util.JsonUtil;
import com.aldelin.tqim.sdk.common.util.MD5Utils;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageType;
import com.aldelin.tqim.sdk.common.util.storage.TQimStorageUtil;

import java.io.File;

import org.json.JSONObject;

public class FileAttachment implements MsgAttachment {

    private static final long serialVersionUID = -3616890487707103015L;

    protected String path;

    private static final String KEY_PATH = "path";

    protected String md5;

    private static final String KEY_MD5 = "md5";

    protected String url;
    protected String displayName;

    private static final String KEY_URL = "url";

    private static final String KEY_NAME = "name";

    protected long size;

    private static final String KEY_SIZE = "size";

    protected String extension;

    private static final String KEY_EXT = "ext";

    private static final String KEY_EXPIRE = "expire";

    /**
     * Has no setter: it is set only by parsing JSON, and written back only when positive.
     */
    private long expire;

    private static final String KEY_FORCE_UPLOAD = "force_upload";

    protected boolean forceUpload = false;

    public FileAttachment() {
    }

    /**
     * Fills every base field from the JSON string, then lets the subclass read its own keys
     * through load.
     */
    public FileAttachment(String data) {
        fromJson(data);
    }


    /**
     * An explicit path wins. Otherwise this is the write path for the derived file name in this
     * type's storage area, whether or not a file is there yet.
     */
    public String getPathForSave() {
        return !TextUtils.isEmpty(path) ? path : TQimStorageUtil.getWritePath(getFileName(), storageType());
    }

    public String getThumbPath() {
        String path = getThumbPathForSave();
        return new File(path).exists() ? path : null;
    }

    public String getThumbPathForSave() {
        return TQimStorageUtil.getWritePath(getFileName(), TQimStorageType.Thumb);
    }

    /**
     * The choice goes in order. If a path is set, FileUtil's name for it is used. Otherwise a
     * non-empty md5 such as "abc" is used as is. Otherwise the MD5 of url is used.
     */
    public String getFileName() {
        if (!TextUtils.isEmpty(path)) {
            return FileUtil.getFileName(path);
        } else {
            return TextUtils.isEmpty(md5) ? MD5Utils.getStringMD5(url) : md5;
        }
    }

    /**
     * Gives null when nothing exists on disk at the resolved location.
     */
    public String getPath() {
        String path = getPathForSave();
        return new File(path).exists() ? path : null;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getExpire() {
        return expire;
    }

    public boolean isForceUpload() {
        return forceUpload;
    }

    public void setForceUpload(boolean forceUpload) {
        this.forceUpload = forceUpload;
    }

    protected TQimStorageType storageType() {
        return TQimStorageType.File;
    }

    protected void save(JSONObject json) {
    }

    protected void load(JSONObject json) {
    }


    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            // The local path is left out when send is true; otherwise it is written only if
            // non-empty.
            if (!send && !TextUtils.isEmpty(path)) {
                json.put(KEY_PATH, path);
            }

            if (!TextUtils.isEmpty(md5)) {
                json.put(KEY_MD5, md5);
            }

            if (!TextUtils.isEmpty(displayName)){
                json.put(KEY_NAME, displayName);
            }

            // url and size are always put. A null url leaves the key absent, because org.json's
            // put removes a key when given null.
            json.put(KEY_URL, url);
            json.put(KEY_SIZE, size);


            if (!TextUtils.isEmpty(extension)) {
                json.put(KEY_EXT, extension);
            }

            // An expiry of zero or less is treated as none and omitted.
            if (expire > 0) {
                json.put(KEY_EXPIRE, expire);
            }

            json.put(KEY_FORCE_UPLOAD, forceUpload);

            // Subclass keys go last, into the same object, so a subclass could overwrite a base
            // key.
            save(json);
        } catch (Exception e) {
            // A failure is only printed, so whatever was already filled in is still returned as
            // JSON.
            e.printStackTrace();
        }
        return json.toString();
    }

    private void fromJson(String json) {
        JSONObject obj = JsonUtil.newJsonObject(json);
        path = JsonUtil.getString(obj, KEY_PATH);
        md5 = JsonUtil.getString(obj, KEY_MD5);
        url = JsonUtil.getString(obj, KEY_URL);
        displayName = JsonUtil.getString(obj, KEY_NAME);
        size = JsonUtil.getLong(obj, KEY_SIZE);
        extension = JsonUtil.getString(obj, KEY_EXT);
        forceUpload = JsonUtil.getBoolean(obj, KEY_FORCE_UPLOAD);
        expire = JsonUtil.getLong(obj, KEY_EXPIRE);
        // Runs after all base fields are set, so a subclass's load can rely on them.
        load(obj);
    }
}
