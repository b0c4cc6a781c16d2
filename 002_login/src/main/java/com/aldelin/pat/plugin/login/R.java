package com.aldelin.pat.plugin.login;

public final class R {
    public static final class style {
        public static final int Custom_AutoCompleteTextView = 0x7f080000;
        public static final int LoadingDialog = 0x7f080001;
    }
    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int app_name_login_plugin = 0x7f070001;
        public static final int login_plugin= 0x7f070002;
        public static final int login_plugin_action_sign_in_short= 0x7f070003;
        public static final int login_plugin_prompt_account= 0x7f070004;
        public static final int login_plugin_prompt_password= 0x7f070005;
    }
    public static final class mipmap {
        public static final int ic_launcher = 0x7f060000;
        public static final int ic_launcher_round = 0x7f060001;
    }
    public static final class layout {
        public static final int login_plugin_activity_login = 0x7f050000;
        public static final int login_plugin_activity_main = 0x7f050001;
    }
    public static final class id {
        public static final int login_plugin_account_image = 0x7f040000;
        public static final int login_plugin_accounts = 0x7f040001;
        public static final int login_plugin_iv_account_clear = 0x7f040002;
        public static final int login_plugin_iv_logo = 0x7f040003;
        public static final int login_plugin_iv_pwd_clear = 0x7f040004;
        public static final int login_plugin_iv_pwd_eye = 0x7f040005;
        public static final int login_plugin_ll_clear = 0x7f040006;
        public static final int login_plugin_password = 0x7f040007;
        public static final int login_plugin_pwd_image = 0x7f040008;
        public static final int login_plugin_rl_account = 0x7f040009;
        public static final int login_plugin_rl_pwd = 0x7f04000a;
        public static final int login_plugin_sign_in_button = 0x7f04000b;
        public static final int login_plugin_tv_change_area = 0x7f04000c;
        public static final int login_plugin_tv_version = 0x7f04000d;
        public static final int login_plugin_tv_vpn_setting = 0x7f04000e;
    }
    public static final class drawable {
        public static final int abc_edit_text_material = 0x7f030000;
        public static final int abc_list_focused_holo = 0x7f030001;
        public static final int abc_list_longpressed_holo = 0x7f030002;
        public static final int abc_list_pressed_holo_light = 0x7f030003;
        public static final int abc_list_selector_background_transition_holo_light = 0x7f030004;
        public static final int abc_list_selector_disabled_holo_light = 0x7f030005;
        public static final int abc_list_selector_holo_light = 0x7f030006;
        public static final int abc_popup_background_mtrl_mult = 0x7f030007;
        public static final int abc_text_cursor_material = 0x7f030008;
        public static final int abc_textfield_activated_mtrl_alpha = 0x7f030009;
        public static final int abc_textfield_default_mtrl_alpha = 0x7f03000a;
        public static final int login_plugin_account_normal = 0x7f03000b;
        public static final int login_plugin_account_press = 0x7f03000c;
        public static final int login_plugin_btn_bg = 0x7f03000d;
        public static final int login_plugin_delete = 0x7f03000e;
        public static final int login_plugin_eyes_close = 0x7f03000f;
        public static final int login_plugin_eyes_open = 0x7f030010;
        public static final int login_plugin_org_area_icon_switch = 0x7f030011;
        public static final int login_plugin_password_eyes_selector = 0x7f030012;
        public static final int login_plugin_password_normal = 0x7f030013;
        public static final int login_plugin_password_press = 0x7f030014;
        public static final int login_plugin_red_account_press = 0x7f030015;
        public static final int login_plugin_red_btn_bg = 0x7f030016;
        public static final int login_plugin_red_password_press = 0x7f030017;
        public static final int login_plugin_red_shape_login_input_bg_choose = 0x7f030018;
        public static final int login_plugin_shape_input_bg_choose = 0x7f030019;
        public static final int login_plugin_shape_input_bg_normal = 0x7f03001a;
    }
    public static final class dimen {
        public static final int login_plugin_dp_10 = 0x7f020000;
        public static final int login_plugin_dp_100 = 0x7f020001;
        public static final int login_plugin_dp_12 = 0x7f020002;
        public static final int login_plugin_dp_130 = 0x7f020003;
        public static final int login_plugin_dp_15 = 0x7f020004;
        public static final int login_plugin_dp_150 = 0x7f020005;
        public static final int login_plugin_dp_16 = 0x7f020006;
        public static final int login_plugin_dp_17 = 0x7f020007;
        public static final int login_plugin_dp_20 = 0x7f020008;
        public static final int login_plugin_dp_24 = 0x7f020009;
        public static final int login_plugin_dp_30 = 0x7f02000a;
        public static final int login_plugin_dp_48 = 0x7f02000b;
        public static final int login_plugin_dp_5 = 0x7f02000c;
        public static final int login_plugin_dp_60 = 0x7f02000d;
        public static final int login_plugin_dp_70 = 0x7f02000e;
        public static final int login_plugin_dp_8 = 0x7f02000f;
        public static final int login_plugin_dp_80 = 0x7f020010;
        public static final int login_plugin_text_size_13 = 0x7f020011;
        public static final int login_plugin_text_size_14 = 0x7f020012;
        public static final int login_plugin_text_size_16 = 0x7f020013;
        public static final int login_plugin_text_size_18 = 0x7f020014;
        public static final int login_plugin_text_size_30 = 0x7f020015;
    }
    public static final class color {
        public static final int black = 0x7f010000;
        public static final int colorAccent = 0x7f010001;
        public static final int colorPrimary = 0x7f010002;
        public static final int colorPrimaryDark = 0x7f010003;
        public static final int login_plugin_black = 0x7f010004;
        public static final int login_plugin_red = 0x7f010005;
        public static final int login_plugin_text_primary = 0x7f010006;
        public static final int login_plugin_text_tips_color = 0x7f010007;
        public static final int login_plugin_white = 0x7f010008;
        public static final int purple_200 = 0x7F010009;
        public static final int purple_500 = 0x7F01000a;
        public static final int purple_700 = 0x7F01000b;
        public static final int teal_200 = 0x7F01000c;
        public static final int teal_700 = 0x7F01000d;
    }
}
