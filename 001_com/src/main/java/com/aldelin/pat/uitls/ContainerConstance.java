/*
 * Holds shared string keys and defaults for the web container. These cover login type codes,
 * preference toggle keys, parameter names, the default page URL and the on-device folder for H5
 * apps.
 */
package com.aldelin.pat.uitls;

import android.os.Environment;

import java.io.File;

public final class ContainerConstance {

    public static final String PARAM_X5 = "x5";

    public static final String FINGER_TYPE = "fingerType";
    public static final String LOCK_TYPE = "lockType";

    /**
     * Login types are the strings "1", "2" and "3", so callers compare them as strings, not ints.
     */
    public static final String LOGIN_TYPE_PWD = "1";
    public static final String LOGIN_TYPE_LOCK = "2";
    public static final String LOGIN_TYPE_FINGER = "3";

    public static final String KEY_TOGGLE_REMOTE_DEBUG = "key_toggle_remote_debug";
    public static final String KEY_TOGGLECACHE = "key_toggleCache";
    public static final String KEY_TOGGLESTRATEGY = "key_toggleStrategy";
    public static final String PARAM_LOADURL = "loadUrl";
    public static final String PARAM_USERNAME = "userName";
    public static final String PARAM_PWD = "userPassword";
    public static final String PARAM_USERID = "userId";
    public static final String PARAM_HOSTPORT = "hostPort";

    /**
     * Not final, so other code can reassign the default page URL at runtime.
     */
    public static String DEFAULT_LOAD_URL = "http://203.0.113.10:21100/h5/index.html ";

    private ContainerConstance() {
    }
    public static String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();
    public static String MAIN_PROJECT = "tq_storage";
    /**
     * Resolved at class load to the external storage root plus tq_storage/h5apps/, with a trailing
     * separator so file names can be appended directly.
     */
    public static String APP_STORAGE_PATH = SDCARD_PATH + File.separator + MAIN_PROJECT + File.separator  + "h5apps" + File.separator;
}
