/*
 * Holds a single process-wide, mutable record of login and policy settings: user name, password,
 * login time, protocol version, host id, flags and the password transport modes. getUserProfile
 * creates the one instance on first use, and its constructor fills userTypeMap so that each
 * INTERGRATION_USER_TYPE maps to a distinct bit. Callers store a raw bit mask with
 * setIntergrationUserType and later test single types with getIntergrationUserType. Several
 * setters decode integer codes into booleans or enum values, and the two encryption-type setters
 * keep their previous value when a code is not recognised.
 */
package com.torbezo.trustaccess.sdks.data.profile;

import java.util.EnumMap;

public class UserProfile {

    /**
     * Each constant's bit comes from the constructor's map, not from its ordinal.
     */
    public enum INTERGRATION_USER_TYPE {
        /**
         * 密码用户类型
         */
        USER_TYPE_PASSWORD,
        /**
         * 证书用户类型
         */
        USER_TYPE_CERTIFICATE,
        /**
         * 短信用户类型
         */
        USER_TYPE_SMS,
        /**
         * 动态用户类型
         */
        USER_TYPE_DYNAMIC,
        /**
         * 硬件特征用户类型
         */
        USER_TYPE_HARDWAREID,
        /**
         * IP绑定
         */
        USER_TYPE_BINDIP,
        /**
         * MAC绑定
         */
        USER_TYPE_BINDMAC,
    }

    /**
     * Constants line up with codes 0x00, 0x01 and 0x02 in the two encryption-type setters.
     */
    public enum SUPPORTENTRYPT_TYPE {
        /**
         * 明文传送
         */
        ENCRYPT_TYPE_PLAIN,
        /**
         * 基于BASE64传送
         */
        ENCRYPT_TYPE_BASE64,
        /**
         * 基于BASE64和AES加密传送
         */
        ENCRYPT_TYPE_BASE64_AES
    }

    private String mUserName;
    private String mPassword;
    private long mLoginTime;
    /**
     * Both version parts read -1 until their setter is called.
     */
    private int mVersionMajor = -1;
    private int mVersionMinor = -1;
    private String mClientJumpPskey;
    private String mHostid;
    private int mIntergrationUserType;
    /**
     * BASE64 stays in effect until a recognised code is supplied.
     */
    private SUPPORTENTRYPT_TYPE supportPwdAuthType =
            SUPPORTENTRYPT_TYPE.ENCRYPT_TYPE_BASE64;
    private SUPPORTENTRYPT_TYPE supportPwdChangeType =
            SUPPORTENTRYPT_TYPE.ENCRYPT_TYPE_BASE64;
    private boolean mIsNeedCollectMachineInfo;   //是否采集设备信息
    private boolean mEnablePasswordReset;  //是否开启修改密码
    /**
     * Starts at 180 and is overwritten as given, with no bounds check.
     */
    private int mDetectInterval = 180;  //检测的时间间隔

    /**
     * Lookup table from user type to its bit within mIntergrationUserType.
     */
    private EnumMap<INTERGRATION_USER_TYPE, Integer> userTypeMap =
            new EnumMap<>(INTERGRATION_USER_TYPE.class);
    private static UserProfile mSignleInstance = null;

    /**
     * The bits 0x01 through 0x40 are distinct powers of two, so one int can flag any mix of the
     * seven types.
     */
    private UserProfile() {
        userTypeMap.put(INTERGRATION_USER_TYPE.USER_TYPE_PASSWORD, 0x01);
        userTypeMap.put(INTERGRATION_USER_TYPE.USER_TYPE_CERTIFICATE, 0x02);
        userTypeMap.put(INTERGRATION_USER_TYPE.USER_TYPE_SMS, 0x04);
        userTypeMap.put(INTERGRATION_USER_TYPE.USER_TYPE_DYNAMIC, 0x08);
        userTypeMap.put(INTERGRATION_USER_TYPE.USER_TYPE_HARDWAREID, 0x10);
        userTypeMap.put(INTERGRATION_USER_TYPE.USER_TYPE_BINDIP, 0x20);
        userTypeMap.put(INTERGRATION_USER_TYPE.USER_TYPE_BINDMAC, 0x40);
    }

    /**
     * Creates the instance on first call and returns the same object afterwards, so every caller
     * reads and writes shared state.
     */
    public static UserProfile getUserProfile() {
        if (mSignleInstance == null) {
            mSignleInstance = new UserProfile();
        }
        return mSignleInstance;
    }

    public String getClientJumpPskey() {
        return mClientJumpPskey;
    }

    public int getDetectInterval() {
        return mDetectInterval;
    }

    public String getHostId() {
        return mHostid;
    }

    /**
     * ANDs the type's bit with the stored mask. With mask 0x05, PASSWORD (0x01) and SMS (0x04)
     * give true and CERTIFICATE (0x02) gives false. type must be non-null, since a null lookup
     * cannot be unboxed.
     */
    public boolean getIntergrationUserType(INTERGRATION_USER_TYPE type) {
        return (userTypeMap.get(type) & mIntergrationUserType) != 0;
    }

    public long getLoginTime() {
        return mLoginTime;
    }

    public String getPassword() {
        return mPassword;
    }

    public SUPPORTENTRYPT_TYPE getSupportPwdAuthType() {
        return supportPwdAuthType;
    }

    public SUPPORTENTRYPT_TYPE getSupportPwdChangeType() {
        return supportPwdChangeType;
    }

    public String getUserName() {
        return mUserName;
    }

    public int getVersionMajor() {
        return mVersionMajor;
    }

    public int getVersionMinor() {
        return mVersionMinor;
    }

    public boolean isEnablePasswordReset() {
        return mEnablePasswordReset;
    }

    public boolean isNeedCollectMachineInfo() {
        return mIsNeedCollectMachineInfo;
    }

    public void setClientJumpPskey(String jumpPskey) {
        this.mClientJumpPskey = jumpPskey;
    }

    public void setDetectInterval(int detectInterval) {
        this.mDetectInterval = detectInterval;
    }

    /**
     * Only the lowest bit matters: control 3 enables the setting and control 2 disables it.
     */
    public void setEnablePasswordReset(int control) {
        this.mEnablePasswordReset = (control & 0x01) == 0x01;
    }

    public void setEnablePasswordReset(boolean enablePasswordReset) {
        mEnablePasswordReset = enablePasswordReset;
    }

    public void setHostId(String hostid) {
        this.mHostid = hostid;
    }

    public void setIntergrationUserType(int intergrationUserType) {
        this.mIntergrationUserType = intergrationUserType;
    }

    public void setLoginTime(long loginTime) {
        this.mLoginTime = loginTime;
    }

    /**
     * Only exactly 1 enables collection; any other value, including 3, disables it.
     */
    public void setNeedCollectMachineInfo(int control) {
        this.mIsNeedCollectMachineInfo = (control == 1);
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    /**
     * Code 2 selects BASE64_AES. Codes outside 0 to 2, such as 5, fall to default and leave the
     * current mode unchanged.
     */
    public void setSupportPwdAuthType(int type) {
        switch (type) {
            case 0x00:
                supportPwdAuthType = SUPPORTENTRYPT_TYPE.ENCRYPT_TYPE_PLAIN;
                break;
            case 0x01:
                supportPwdAuthType = SUPPORTENTRYPT_TYPE.ENCRYPT_TYPE_BASE64;
                break;
            case 0x02:
                supportPwdAuthType = SUPPORTENTRYPT_TYPE.ENCRYPT_TYPE_BASE64_AES;
                break;
            default:
                break;
        }
    }

    /**
     * Decodes codes the same way as setSupportPwdAuthType but stores the password-change mode.
     */
    public void setSupportPwdChangeType(int type) {
        switch (type) {
            case 0x00:
                supportPwdChangeType = SUPPORTENTRYPT_TYPE.ENCRYPT_TYPE_PLAIN;
                break;
            case 0x01:
                supportPwdChangeType = SUPPORTENTRYPT_TYPE.ENCRYPT_TYPE_BASE64;
                break;
            case 0x02:
                supportPwdChangeType = SUPPORTENTRYPT_TYPE.ENCRYPT_TYPE_BASE64_AES;
                break;
            default:
                break;
        }
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public void setVersionMajor(int versionMajor) {
        this.mVersionMajor = versionMajor;
    }

    public void setVersionMinor(int versionMinor) {
        this.mVersionMinor = versionMinor;
    }
}
