package com.calvimex.android;

public final class R {
    public static final class color {
        public static final int colorAccent = 2131099720;
        public static final int colorPrimary = 2131099722;
        public static final int colorPrimaryDark = 2131099723;
        public static final int td_colorPrimary = 2131100068;
        public static final int td_colorPrimaryDark = 2131100069;
        public static final int td_colorPrimary_disable = 2131100070;
        public static final int td_colorPrimary_pressed = 2131100071;
        public static final int td_danger = 2131100072;
        public static final int td_danger_disable = 2131100073;
        public static final int td_danger_pressed = 2131100074;
        public static final int td_data_1 = 2131100075;
        public static final int td_data_2 = 2131100076;
        public static final int td_data_3 = 2131100077;
        public static final int td_data_4 = 2131100078;
        public static final int td_data_5 = 2131100079;
        public static final int td_data_6 = 2131100080;
        public static final int td_data_7 = 2131100081;
        public static final int td_data_8 = 2131100082;
        public static final int td_design_colorAccent = 2131100083;
        public static final int td_design_colorLight = 2131100084;
        public static final int td_design_textColorPrimary = 2131100085;
        public static final int td_function_danger = 2131100086;
        public static final int td_function_help = 2131100087;
        public static final int td_function_success = 2131100088;
        public static final int td_function_toast = 2131100089;
        public static final int td_function_warning = 2131100090;
        public static final int td_gray_0 = 2131100091;
        public static final int td_gray_1 = 2131100092;
        public static final int td_gray_2 = 2131100093;
        public static final int td_gray_3 = 2131100094;
        public static final int td_gray_333 = 2131100095;
        public static final int td_gray_4 = 2131100096;
        public static final int td_gray_5 = 2131100097;
        public static final int td_gray_666 = 2131100098;
        public static final int td_text_default = 2131100099;
        public static final int td_text_disable = 2131100100;
        public static final int td_text_remind = 2131100101;
        public static final int td_text_title = 2131100102;
        public static final int transparent = 2131100249;
        public static final int white = 2131100283;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165271;
        public static final int activity_vertical_margin = 2131165272;
        public static final int cal_insert_subtitle_size = 2131165299;
        public static final int density_height_eighth = 2131165320;
        public static final int density_height_full = 2131165321;
        public static final int density_height_half = 2131165322;
        public static final int density_height_home = 2131165323;
        public static final int density_height_onethird = 2131165324;
        public static final int density_height_onethird_reverse = 2131165325;
        public static final int density_height_quarter = 2131165326;
        public static final int density_height_quarter_reverse = 2131165327;
        public static final int density_width_eighth = 2131165328;
        public static final int density_width_full = 2131165329;
        public static final int density_width_half = 2131165330;
        public static final int density_width_home = 2131165331;
        public static final int density_width_onethird = 2131165332;
        public static final int density_width_onethird_reverse = 2131165333;
        public static final int density_width_quarter = 2131165334;
        public static final int density_width_quarter_reverse = 2131165335;
        public static final int dialog_title_stroke = 2131165397;
        public static final int home_menu_sliding_leftbar_width = 2131165587;
        public static final int layout_interval_width_large = 2131165596;
        public static final int layout_interval_width_medium = 2131165597;
        public static final int layout_interval_width_small = 2131165598;
        public static final int list_padding = 2131165601;
        public static final int loadProgressBar_size = 2131165602;
        public static final int long_margin = 2131165603;
        public static final int margin_xsmall = 2131165623;
        public static final int medium_margin = 2131165670;
        public static final int minimum_content_height = 2131165678;
        public static final int minimum_height = 2131165679;
        public static final int minimum_margin = 2131165680;
        public static final int progress_dialog_size = 2131165915;
        public static final int shadow_width = 2131165924;
        public static final int short_margin = 2131165925;
        public static final int size_huge = 2131165926;
        public static final int size_large = 2131165927;
        public static final int size_medium = 2131165928;
        public static final int size_small = 2131165929;
        public static final int size_xhuge = 2131165930;
        public static final int size_xlarge = 2131165931;
        public static final int size_xmedium = 2131165932;
        public static final int size_xsmall = 2131165933;
        public static final int slidingmenu_offset = 2131165934;
        public static final int small_margin = 2131165936;
        public static final int swipe_progress_bar_height = 2131165949;
        public static final int td_action_bar_default_height = 2131165951;
        public static final int td_control_padding_material = 2131165952;
        public static final int text_huge = 2131165966;
        public static final int text_large = 2131165967;
        public static final int text_medium = 2131165968;
        public static final int text_small = 2131165999;
        public static final int text_smedium = 2131166001;
        public static final int text_xhuge = 2131166002;
        public static final int text_xlarge = 2131166003;
        public static final int text_xmedium = 2131166004;
        public static final int text_xsmall = 2131166005;
        public static final int usual_margin = 2131166205;
        public static final int very_small_margin = 2131166207;
        public static final int widget_large = 2131166210;
        public static final int widget_medium = 2131166211;
        public static final int widget_small = 2131166212;
        public static final int widget_xlarge = 2131166213;

        private dimen() {
        }
    }

    public static final class integer {
        public static final int activity_anim_duration = 2131427330;

        private integer() {
        }
    }

    private R() {
    }
}
