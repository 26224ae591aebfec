package com.vk.l;

public final class R {
    public static final class StringRes {
        public static final int abc_action_bar_home_description = 2131820544;
        public static final int abc_action_bar_up_description = 2131820545;
        public static final int abc_action_menu_overflow_description = 2131820546;
        public static final int abc_action_mode_done = 2131820547;
        public static final int abc_activity_chooser_view_see_all = 2131820548;
        public static final int abc_activitychooserview_choose_application = 2131820549;
        public static final int abc_capital_off = 2131820550;
        public static final int abc_capital_on = 2131820551;
        public static final int abc_font_family_body_1_material = 2131820552;
        public static final int abc_font_family_body_2_material = 2131820553;
        public static final int abc_font_family_button_material = 2131820554;
        public static final int abc_font_family_caption_material = 2131820555;
        public static final int abc_font_family_display_1_material = 2131820556;
        public static final int abc_font_family_display_2_material = 2131820557;
        public static final int abc_font_family_display_3_material = 2131820558;
        public static final int abc_font_family_display_4_material = 2131820559;
        public static final int abc_font_family_headline_material = 2131820560;
        public static final int abc_font_family_menu_material = 2131820561;
        public static final int abc_font_family_subhead_material = 2131820562;
        public static final int abc_font_family_title_material = 2131820563;
        public static final int abc_search_hint = 2131820564;
        public static final int abc_searchview_description_clear = 2131820565;
        public static final int abc_searchview_description_query = 2131820566;
        public static final int abc_searchview_description_search = 2131820567;
        public static final int abc_searchview_description_submit = 2131820568;
        public static final int abc_searchview_description_voice = 2131820569;
        public static final int abc_shareactionprovider_share_with = 2131820570;
        public static final int abc_shareactionprovider_share_with_application = 2131820571;
        public static final int abc_toolbar_collapse_description = 2131820572;
        public static final int cancel = 2131820820;
        public static final int common_google_play_services_enable_button = 2131820923;
        public static final int common_google_play_services_enable_text = 2131820924;
        public static final int common_google_play_services_enable_title = 2131820925;
        public static final int common_google_play_services_install_button = 2131820926;
        public static final int common_google_play_services_install_text = 2131820927;
        public static final int common_google_play_services_install_title = 2131820928;
        public static final int common_google_play_services_notification_channel_name = 2131820929;
        public static final int common_google_play_services_notification_ticker = 2131820930;
        public static final int common_google_play_services_unknown_issue = 2131820931;
        public static final int common_google_play_services_unsupported_text = 2131820932;
        public static final int common_google_play_services_update_button = 2131820933;
        public static final int common_google_play_services_update_text = 2131820934;
        public static final int common_google_play_services_update_title = 2131820935;
        public static final int common_google_play_services_updating_text = 2131820936;
        public static final int common_google_play_services_wear_update_text = 2131820937;
        public static final int common_open_on_phone = 2131820939;
        public static final int common_signin_button_text = 2131820940;
        public static final int common_signin_button_text_long = 2131820941;
        public static final int location_disabled = 2131822021;
        public static final int location_disabled_title = 2131822022;
        public static final int open_settings = 2131822643;
        public static final int search_menu_title = 2131823167;
        public static final int status_bar_notification_info_overflow = 2131823506;
    }
}
