/*
 * Gathers the string key names and one store name used for saved preferences about first-run
 * animations, login state, gesture and finger locks, saved accounts, VPN state and log upload. The
 * class only holds constants and cannot be instantiated.
 */
package com.aldelin.pat.uitls;

/**
 * sharedPreferences key
 *
 */
public final class SPlConstant {

    /**
     * The private constructor blocks instances, since the class only serves constants.
     */
    private SPlConstant() {
    }

    /**
     * 用于判断是否是第一次安装完毕后 加载 主页动画
     */
    public static final String IS_FIRST_LOAD_KEY = "isFirstLoad";

    /**
     * The constant name and its value are spelled differently, and only the value reaches storage.
     */
    public static final String ACCESS_TOEKN = "accessToken";
    /**
     * 用于记录 是否是第一次进入引导页面 加载 引导动画
     */
    public static final String IS_FIRST_GUIDE_KEY = "isFirstGuide";


    /**
     * "haveLock" is a different string from KEY_HAVE_LOCK's "HaveGestureLock", so the two
     * constants name separate entries.
     */
    public static final String HAVE_LOCK_KEY = "haveLock";
    /**
     * 是否已经登陆
     */
    public static final String KEY_IS_LOGIN = "isLogin";

    /**
     * 是否有手势锁
     */
    public static final String KEY_HAVE_LOCK = "HaveGestureLock";
    /**
     * This sits beside KEY_HAVE_LOCK as its fingerprint counterpart.
     */
    public static final String KEY_HAVE_FINGER = "HaveFingerLock";
    /**
     * 手势锁密码
     */
    public static final String KEY_GESTURE_LOCK_PDD = "GestureLockPwd";
    /**
     * 显示手势锁权限
     */
    public static final String KEY_LOCK_PERMISSION = "lock_permission";

    /**
     * *********************************登录*********************************
     */
    public static final String LOGIN_SP_NAME = "LoginActivity";
    /**
     * Changing any value here means data saved under the old string is no longer found under the
     * new one.
     */
    public static final String LOCK_KEY = "lockKey";
    /**
     * 账号密码是否保存
     */
    public static final String CHECKBOXSTATE_KEY = "checkBoxState";
    /**
     * LOGING_ACCOUNTS below and ACCOUNTS_KEY_ALWAYS are distinct strings.
     */
    public static final String ACCOUNT_LOGIN_TYPE = "accountLoginType";
    public static final String LOGING_ACCOUNTS = "login_accounts";
    /**
     * 账号集合 的KEY
     **/
    public static final String ACCOUNTS_KEY_ALWAYS = "accountsAlways";
    /**
     * 从登陆界面跳转过来
     **/
    public static final String IS_FORM_LOGIN_KEY = "isFromLoginKey";
    /**
     * 密码加密
     */
    public static final String KEY_PD_ENCODED = "pwd_encoded";
    /**
     * 视频文件路径
     */
    public static final String KEY_VIDEO_PATH = "video_path";
    /**
     * The value uses snake case, unlike most keys above, and must stay as it is.
     */
    public static final String USER_NAME = "user_name";


    //VPN状态
    public static final String LOGIN_VPN_STATUS = "login_vpn_status";

    //VPN配置信息
    public static final String LOGING_VPN_CONFIG = "login_vpn_config";

    /**
     * 上传日志开关
     */
    public static final String UPLOAD_LOG_SWITCH = "upload_log_switch";
}
