package com.devspark.sidenavigation;

public final class R {
    public static final class anim {
        public static final int side_navigation_fade_in = 2130968576;
        public static final int side_navigation_fade_out = 2130968577;
        public static final int side_navigation_in_from_left = 2130968578;
        public static final int side_navigation_in_from_right = 2130968579;
        public static final int side_navigation_out_to_left = 2130968580;
        public static final int side_navigation_out_to_right = 2130968581;
    }
    public static final class color {
        public static final int side_navigation_background = 2131099648;
        public static final int side_navigation_item_text_color = 2131099651;
        public static final int side_navigation_list_divider_color = 2131099650;
        public static final int side_navigation_outside_background = 2131099649;
    }
    public static final class dimen {
        public static final int side_navigation_item_image_height = 2131165187;
        public static final int side_navigation_item_image_padding = 2131165189;
        public static final int side_navigation_item_image_width = 2131165188;
        public static final int side_navigation_item_padding_leftright = 2131165186;
        public static final int side_navigation_item_padding_topbottom = 2131165185;
        public static final int side_navigation_item_text_padding_left = 2131165191;
        public static final int side_navigation_item_text_size = 2131165190;
        public static final int side_navigation_width = 2131165184;
    }
    public static final class drawable {
        public static final int side_navigation_shadow_left = 2130837648;
        public static final int side_navigation_shadow_right = 2130837649;
    }
    public static final class id {
        public static final int shadow = 2131230795;
        public static final int side_navigation_item_icon = 2131230790;
        public static final int side_navigation_item_text = 2131230791;
        public static final int side_navigation_listview = 2131230794;
        public static final int side_navigation_menu = 2131230793;
        public static final int side_navigation_outside_view = 2131230792;
    }
    public static final class layout {
        public static final int side_navigation_item = 2130903064;
        public static final int side_navigation_left = 2130903065;
        public static final int side_navigation_right = 2130903066;
    }
}
