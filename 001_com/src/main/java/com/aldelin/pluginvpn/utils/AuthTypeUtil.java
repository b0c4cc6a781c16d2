/*
 * Builds a Bundle for each authentication step and hands it to VSGService's authStart. Every
 * method sets the first-login flag and a key_authtype marker, then adds only the fields that auth
 * type needs, so the receiver tells the steps apart by key_authtype alone. The methods keep no
 * state and return nothing, so any outcome has to come back through VSGService rather than from
 * these calls. The three certificateAuth overloads differ by their parameters: a single local P12
 * certificate, a local signing and encryption pair, or an external store that takes only the flag.
 */
package com.aldelin.pluginvpn.utils;

import android.os.Bundle;

import com.torbezo.trustaccess.sdks.VSGService;

/**
 * 鉴权方式的处理类
 */
public class AuthTypeUtil {

    /**
     * 用户名 密码鉴权
     *
     * @param isFristLoginAuth 是否是首次登陆认证
     * @param username         用户名
     * @param password         密码
     */
    public static void userPasswordAuth(boolean isFristLoginAuth, String username, String password) {
        // Each call builds a fresh Bundle, so values from an earlier attempt never carry over into
        // this one.
        Bundle bundle = new Bundle();
        //用于定义是否首次登陆认证
        bundle.putBoolean("key_isfristloginauth", isFristLoginAuth);
        // 用于传递认证方式的标记，authenticatetype_usernamepassword 是该种认证方式的标记
        bundle.putString("key_authtype", "authenticatetype_usernamepassword");
        // 用于传递用户帐号的值
        bundle.putString("key_username", username);
        // 用于传递用户口令的值
        bundle.putString("key_password", password);
        // The method returns right after this hand-off with no result, so the caller learns
        // whether authentication succeeded only through VSGService.
        VSGService.getInstance().authStart(bundle);
    }

    /**
     * 证书认证，使用本地证书
     *
     * @param isFristLoginAuth 是否是首次登陆认证
     * @param p12cert          P12证书
     * @param p12certpwd       操作证书口令
     */
    public static void certificateAuth(String p12cert, String p12certpwd, boolean isFristLoginAuth) {
        // The P12 content and its password go into the Bundle exactly as given, with no null or
        // empty check before authStart.
        Bundle bundle = new Bundle();
        //用于定义是否首次登陆认证
        bundle.putBoolean("key_isfristloginauth", isFristLoginAuth);
        // 用于传递认证方式的标记，authenticatetype_certificate 是该种认证方式的标记
        bundle.putString("key_authtype", "authenticatetype_certificate");
        // 用于传递证书的存储方式是本地还是外部，certstoragetype_local 是本地存储的标记
        bundle.putString("certparamkey_certstoragetype", "certstoragetype_local");
        // 用于传递P12证书
        bundle.putString("certparamkey_localcertp12cert", p12cert);
        // 用于传递操作证书口令的值
        bundle.putString("certparamkey_localcert12certpassword", p12certpwd);
        // Same hand-off as the other methods; nothing is kept here once authStart has the Bundle.
        VSGService.getInstance().authStart(bundle);
    }

    /**
     * 证书认证，使用本地证书
     *
     * @param isFristLoginAuth 是否是首次登陆认证
     * @param signcert         签名证书
     * @param signcertpwd      签名证书的操作口令
     * @param enccert          加密证书
     * @param encpwd           加密证书的操作口令
     */
    public static void certificateAuth(String signcert, String signcertpwd, String enccert, String encpwd, boolean isFristLoginAuth) {
        // Unlike the two-string overload, this one sends the signing and encryption certificates
        // under separate keys, each with its own password, while still marking the storage as
        // local.
        Bundle bundle = new Bundle();
        //用于定义是否首次登陆认证
        bundle.putBoolean("key_isfristloginauth", isFristLoginAuth);
        // 用于传递认证方式的标记，authenticatetype_certificate 是该种认证方式的标记
        bundle.putString("key_authtype", "authenticatetype_certificate");
        // 用于传递证书的存储方式是本地还是外部，certstoragetype_local 是本地存储的标记
        bundle.putString("certparamkey_certstoragetype", "certstoragetype_local");
        // 用于传递签名证书
        bundle.putString("certparamkey_localcertsigncert", signcert);
        // 用于传递签名证书的操作口令
        bundle.putString("certparamkey_localcertsigncertpassword", signcertpwd);
        // 用于传递加密证书
        bundle.putString("certparamkey_localcertenccert", enccert);
        // 用于传递加密证书的操作口令
        bundle.putString("certparamkey_localcertenccertpassword", encpwd);
        // All four certificate values are passed through unchanged; a null argument is put into
        // the Bundle as null.
        VSGService.getInstance().authStart(bundle);
    }

    /**
     * 证书认证，使用外部证书
     *
     * @param isFristLoginAuth 是否是首次登陆认证
     */
    public static void certificateAuth(boolean isFristLoginAuth) {
        // No certificate data comes from the caller: the PIN, container index 0 and the sign usage
        // are all fixed below, so only the first-login flag changes between calls.
        Bundle bundle = new Bundle();
        //用于定义是否首次登陆认证
        bundle.putBoolean("key_isfristloginauth", isFristLoginAuth);
        // 用于传递认证方式的标记，authenticatetype_certificate 是该种认证方式的标记
        bundle.putString("key_authtype", "authenticatetype_certificate");
        // 用于传递证书的存储方式是本地还是外部，certstoragetype_external 是外部存储的标记
        bundle.putString("certparamkey_certstoragetype", "certstoragetype_external");
        // 用于传递证书PIN码的值
        bundle.putString("certparamkey_externalcertpin", "<CERT_PIN>");
        // 用于传递外部证书容器的索引位置
        bundle.putInt("certparamkey_externalcertcontainernum", 0);
        // 用于传递外部证书的用途
        bundle.putString("certparamkey_externalcertuseable", "certexternalcertusable_sign");
        // The storage type here is external, so none of the local certificate keys used by the
        // other overloads are present in this Bundle.
        VSGService.getInstance().authStart(bundle);
    }

    /**
     * 动态令牌认证
     *
     * @param tokencode        动态令牌码
     * @param isFristLoginAuth 是否是首次登陆认证
     */
    public static void dynamicTokenAuth(String tokencode, boolean isFristLoginAuth) {
        // The token code is stored under key_dynamictoken as typed, with no trimming or format
        // check.
        Bundle bundle = new Bundle();
        //用于定义是否首次登陆认证
        bundle.putBoolean("key_isfristloginauth", isFristLoginAuth);
        // 用于传递认证方式的标记，authenticatetype_dynamictoken 是该种认证方式的标记
        bundle.putString("key_authtype", "authenticatetype_dynamictoken");
        // 用于传递用户输入的动态令牌码
        bundle.putString("key_dynamictoken", tokencode);
        VSGService.getInstance().authStart(bundle);
    }

    /**
     * 下发短信
     *
     * @param isFristLoginAuth 是否是首次登陆认证
     */
    public static void sendSmsAuth(boolean isFristLoginAuth) {
        // Carries nothing beyond the flag and the type marker; smsAuth is the separate step that
        // sends an SMS value under key_sms.
        Bundle bundle = new Bundle();
        //用于定义是否首次登陆认证
        bundle.putBoolean("key_isfristloginauth", isFristLoginAuth);
        // 用于传递认证方式的标记，authenticatetype_sendsms 是该种认证方式的标记
        bundle.putString("key_authtype", "authenticatetype_sendsms");
        VSGService.getInstance().authStart(bundle);
    }

    /**
     * 短信认证
     *
     * @param sms              短信
     * @param isFristLoginAuth 是否是首次登陆认证
     */
    public static void smsAuth(String sms, boolean isFristLoginAuth) {
        // Differs from sendSmsAuth only in its type marker and the added key_sms value.
        Bundle bundle = new Bundle();
        //用于定义是否首次登陆认证
        bundle.putBoolean("key_isfristloginauth", isFristLoginAuth);
        // 用于传递认证方式的标记，authenticatetype_sms 是该种认证方式的标记
        bundle.putString("key_authtype", "authenticatetype_sms");
        // 用于传递短信口令
        bundle.putString("key_sms", sms);
        VSGService.getInstance().authStart(bundle);
    }

    /**
     * 终端合法性校验
     *
     * @param isFristLoginAuth 是否是首次登陆认证
     */
    public static void terminalAuth(boolean isFristLoginAuth) {
        // Like sendSmsAuth and commitTerminalInfoAuth, this sends only the flag and type marker,
        // so no terminal details are supplied by this method.
        Bundle bundle = new Bundle();
        //用于定义是否首次登陆认证
        bundle.putBoolean("key_isfristloginauth", isFristLoginAuth);
        // 用于传递认证方式的标记，authenticatetype_terminal 是该种认证方式的标记
        bundle.putString("key_authtype", "authenticatetype_terminal");
        VSGService.getInstance().authStart(bundle);
    }

    /**
     * 上传终端信息
     *
     * @param isFristLoginAuth 是否是首次登陆认证
     */
    public static void commitTerminalInfoAuth(boolean isFristLoginAuth) {
        // Only the type marker distinguishes this request from terminalAuth; the Bundle contents
        // are otherwise identical.
        Bundle bundle = new Bundle();
        //用于定义是否首次登陆认证
        bundle.putBoolean("key_isfristloginauth", isFristLoginAuth);
        // 用于传递认证方式的标记，authenticatetype_terminalcollectinfo 是该种认证方式的标记
        bundle.putString("key_authtype", "authenticatetype_terminalcollectinfo");
        VSGService.getInstance().authStart(bundle);
    }

    /**
     * 密码修改
     *
     * @param oldpwd           旧密码
     * @param newpwd           新密码
     * @param isFristLoginAuth 是否是首次登陆认证
     * @param isFirstLogin     是否是第一次登录修改密码
     */
    public static void pwdchangeAuth(String oldpwd, String newpwd, boolean isFristLoginAuth, boolean isFirstLogin) {
        // isFristLoginAuth and isFirstLogin are independent: the first is always sent as a Bundle
        // value, while the second only decides which type marker is written.
        Bundle bundle = new Bundle();
        //用于定义是否首次登陆认证
        bundle.putBoolean("key_isfristloginauth", isFristLoginAuth);
        // For example, isFirstLogin true sends authenticatetype_firstloginpwdchange and false
        // sends authenticatetype_pwdchange; both send the same old and new password keys.
        if (isFirstLogin) {
            // 用于传递认证方式的标记，authenticatetype_firstloginpwdchange 是该种认证方式的标记
            bundle.putString("key_authtype", "authenticatetype_firstloginpwdchange");
        } else {
            // 用于传递认证方式的标记，authenticatetype_pwdchange 是该种认证方式的标记
            bundle.putString("key_authtype", "authenticatetype_pwdchange");
        }
        // 用于传递原密码
        bundle.putString("key_oldpassword", oldpwd);
        // 用于传递新密码
        bundle.putString("key_newpassword", newpwd);
        VSGService.getInstance().authStart(bundle);
    }
}
