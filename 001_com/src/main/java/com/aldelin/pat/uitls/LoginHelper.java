/*
 * Holds resource names for views and drawables inside the login plugin package, looked up at run
 * time. Two helpers turn such a name into a numeric resource id through Resources.getIdentifier.
 * Callers pass the plugin's Resources and one of the constants.
 */
package com.aldelin.pat.uitls;

import android.content.res.Resources;

/**
 * Static-only holder; the private constructor blocks instantiation.
 */
public final class LoginHelper {
    private LoginHelper() {
    }

    /**
     * Both helpers search this package, so a name resolves only if it exists among this package's
     * resources.
     */
    public static final String LOGIN_PLUGIN_PACKAGE_NAME = "com.aldelin.pat.plugin.login";

    /**
     * Layout name; neither helper here looks up the layout type, so callers must resolve it some
     * other way.
     */
    public static final String LOGIN_PLUGIN_LAYOUT_VIEW = "login_plugin_activity_login";

    public static final String LOGIN_PLUGIN_VERSION_ID = "login_plugin_tv_version";
    public static final String LOGIN_PLUGIN_CHANGE_AREA_ID = "login_plugin_tv_change_area";
    public static final String LOGIN_PLUGIN_VPN_SETTING_ID = "login_plugin_tv_vpn_setting";
    public static final String LOGIN_PLUGIN_SIGN_BUTTON_ID = "login_plugin_sign_in_button";

    public static final String LOGIN_PLUGIN_LOGO_ID = "login_plugin_iv_logo";

    public static final String LOGIN_PLUGIN_ACCOUNT_IMAGE_ID = "login_plugin_account_image";
    public static final String LOGIN_PLUGIN_PWD_IMAGE_ID = "login_plugin_pwd_image";
    public static final String LOGIN_PLUGIN_ACCOUNTS_ID = "login_plugin_accounts";
    public static final String LOGIN_PLUGIN_PASSWORD_ID = "login_plugin_password";
    public static final String LOGIN_PLUGIN_ACCOUNT_CLEAR_ID = "login_plugin_iv_account_clear";
    public static final String LOGIN_PLUGIN_PWD_CLEAR_ID = "login_plugin_iv_pwd_clear";
    public static final String LOGIN_PLUGIN_PWD_EYE_ID = "login_plugin_iv_pwd_eye";
    public static final String LOGIN_PLUGIN_RL_ACCOUNT_ID = "login_plugin_rl_account";
    public static final String LOGIN_PLUGIN_RL_PWD_ID = "login_plugin_rl_pwd";

    /**
     * Drawable names for the account and password icons in normal, pressed and red pressed states;
     * resolve them with drawable().
     */
    public static final String LOGIN_PLUGIN_ACCOUNT_PRESS = "login_plugin_account_press";
    public static final String LOGIN_PLUGIN_ACCOUNT_NORMAL = "login_plugin_account_normal";
    public static final String LOGIN_PLUGIN_PASSWORD_PRESS = "login_plugin_password_press";
    public static final String LOGIN_PLUGIN_PASSWORD_NORMAL = "login_plugin_password_normal";
    public static final String LOGIN_PLUGIN_RED_ACCOUNT_PRESS = "login_plugin_red_account_press";
    public static final String LOGIN_PLUGIN_RED_PASSWORD_PRESS = "login_plugin_red_password_press";

    /**
     * Drawable names for input and button backgrounds, also resolved with drawable().
     */
    public static final String LOGIN_PLUGIN_SHAPE_INPUT_BG_CHOOSE = "login_plugin_shape_input_bg_choose";
    public static final String LOGIN_PLUGIN_RED_SHAPE_INPUT_BG_CHOOSE = "login_plugin_red_shape_login_input_bg_choose";
    public static final String LOGIN_PLUGIN_SHAPE_INPUT_BG_NORMAL = "login_plugin_shape_input_bg_normal";
    public static final String LOGIN_PLUGIN_SHAPE_RED_BTN_BG = "login_plugin_red_btn_bg";

    /**
     * 封装获取Id语句
     *
     * @param res  资源
     * @param name 资源Id的名称
     */
    public static int id(Resources res, String name) {
        // getIdentifier returns 0 when no id of that name exists in the plugin package, so callers
        // should treat 0 as not found.
        int id = res.getIdentifier(name, "id", LOGIN_PLUGIN_PACKAGE_NAME);
        return id;
    }

    /**
     * 封装获取Drawable语句
     *
     * @param res          资源
     * @param drawableName Drawable的名称
     */
    public static int drawable(Resources res, String drawableName) {
        // Returns 0 when the drawable name is unknown in the plugin package.
        int id = res.getIdentifier(drawableName, "drawable", LOGIN_PLUGIN_PACKAGE_NAME);
        return id;
    }
}
