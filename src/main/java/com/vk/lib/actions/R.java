package com.vk.lib.actions;

public final class R {
    public static final class Layout {
        public static final int notification_action = 2131493624;
        public static final int notification_action_tombstone = 2131493625;
        public static final int notification_template_custom_big = 2131493632;
        public static final int notification_template_icon_group = 2131493633;
        public static final int notification_template_part_chronometer = 2131493637;
        public static final int notification_template_part_time = 2131493638;
        public static final int vklib_actionslistview_entry = 2131494137;
    }

    public static final class Id {
        public static final int action_container = 2131361845;
        public static final int action_divider = 2131361849;
        public static final int action_image = 2131361853;
        public static final int action_text = 2131361863;
        public static final int actions = 2131361864;
        public static final int async = 2131361956;
        public static final int blocking = 2131362133;
        public static final int bottom = 2131362149;
        public static final int chronometer = 2131362298;
        public static final int end = 2131362569;
        public static final int forever = 2131362772;
        public static final int icon = 2131362925;
        public static final int icon_group = 2131362930;
        public static final int info = 2131362987;
        public static final int italic = 2131363012;
        public static final int item_touch_helper_previous_elevation = 2131363017;
        public static final int label = 2131363119;
        public static final int left = 2131363137;
        public static final int line1 = 2131363190;
        public static final int line3 = 2131363191;
        public static final int none = 2131363706;
        public static final int normal = 2131363707;
        public static final int notification_background = 2131363712;
        public static final int notification_main_column = 2131363714;
        public static final int notification_main_column_container = 2131363715;
        public static final int right = 2131364187;
        public static final int right_icon = 2131364190;
        public static final int right_side = 2131364191;
        public static final int start = 2131364418;
        public static final int tag_transition_group = 2131364521;
        public static final int text = 2131364546;
        public static final int text2 = 2131364548;
        public static final int time = 2131364581;
        public static final int title = 2131364589;
        public static final int top = 2131364619;
    }
}
