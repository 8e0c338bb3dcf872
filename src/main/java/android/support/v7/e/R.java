package android.support.v7.e;

public final class R {
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099725;
        public static final int compat_button_inset_vertical_material = 2131099726;
        public static final int compat_button_padding_horizontal_material = 2131099727;
        public static final int compat_button_padding_vertical_material = 2131099728;
        public static final int compat_control_corner_material = 2131099729;
        public static final int fastscroll_default_thickness = 2131099739;
        public static final int fastscroll_margin = 2131099740;
        public static final int fastscroll_minimum_range = 2131099741;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099749;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131099750;
        public static final int item_touch_helper_swipe_escape_velocity = 2131099751;
        public static final int notification_action_icon_size = 2131099752;
        public static final int notification_action_text_size = 2131099753;
        public static final int notification_big_circle_margin = 2131099754;
        public static final int notification_content_margin_start = 2131099755;
        public static final int notification_large_icon_height = 2131099756;
        public static final int notification_large_icon_width = 2131099757;
        public static final int notification_main_column_padding_top = 2131099758;
        public static final int notification_media_narrow_margin = 2131099759;
        public static final int notification_right_icon_size = 2131099760;
        public static final int notification_right_side_padding_top = 2131099761;
        public static final int notification_small_icon_background_padding = 2131099762;
        public static final int notification_small_icon_size_as_large = 2131099763;
        public static final int notification_subtext_size = 2131099764;
        public static final int notification_top_pad = 2131099765;
        public static final int notification_top_pad_large_text = 2131099766;
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130903177, 2130903178, 2130903179, 2130903180, 2130903181, 2130903182};
        public static final int[] FontFamilyFont = {2130903175, 2130903183, 2130903184};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] RecyclerView = {16842948, 16842993, 2130903170, 2130903171, 2130903172, 2130903173, 2130903174, 2130903212, 2130903297, 2130903309, 2130903315};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}
