package com.velrono.android.base.common;

public final class R {
    private R(){}

    public static final class attr {
        private attr() {}
        public static final int font = 0x7f0300c7;
        public static final int fontProviderAuthority = 0x7f0300c9;
        public static final int fontProviderCerts = 0x7f0300ca;
        public static final int fontProviderFetchStrategy = 0x7f0300cb;
        public static final int fontProviderFetchTimeout = 0x7f0300cc;
        public static final int fontProviderPackage = 0x7f0300cd;
        public static final int fontProviderQuery = 0x7f0300ce;
        public static final int fontStyle = 0x7f0300cf;
        public static final int fontWeight = 0x7f0300d1;
    }
    public static final class bool {
        private bool() {}
        public static final int abc_action_bar_embed_tabs = 0x7f040000;
    }
    public static final class color {
        private color() {}
        public static final int notification_action_color_filter = 0x7f0500fb;
        public static final int notification_icon_bg_color = 0x7f0500fc;
        public static final int notification_material_background_media_default_color = 0x7f0500fd;
        public static final int primary_text_default_material_dark = 0x7f05010a;
        public static final int ripple_material_light = 0x7f05011f;
        public static final int secondary_text_default_material_dark = 0x7f050137;
        public static final int secondary_text_default_material_light = 0x7f050138;
    }
    public static final class dimen {
        private dimen() {}
        public static final int compat_button_inset_horizontal_material = 0x7f060083;
        public static final int compat_button_inset_vertical_material = 0x7f060084;
        public static final int compat_button_padding_horizontal_material = 0x7f060085;
        public static final int compat_button_padding_vertical_material = 0x7f060086;
        public static final int compat_control_corner_material = 0x7f060087;
        public static final int notification_action_icon_size = 0x7f060191;
        public static final int notification_action_text_size = 0x7f060192;
        public static final int notification_big_circle_margin = 0x7f060193;
        public static final int notification_content_margin_start = 0x7f060194;
        public static final int notification_large_icon_height = 0x7f060195;
        public static final int notification_large_icon_width = 0x7f060196;
        public static final int notification_main_column_padding_top = 0x7f060197;
        public static final int notification_media_narrow_margin = 0x7f060198;
        public static final int notification_right_icon_size = 0x7f060199;
        public static final int notification_right_side_padding_top = 0x7f06019a;
        public static final int notification_small_icon_background_padding = 0x7f06019b;
        public static final int notification_small_icon_size_as_large = 0x7f06019c;
        public static final int notification_subtext_size = 0x7f06019d;
        public static final int notification_top_pad = 0x7f06019e;
        public static final int notification_top_pad_large_text = 0x7f06019f;
    }
    public static final class drawable {
        private drawable() {}
        public static final int notification_action_background = 0x7f0703f9;
        public static final int notification_bg = 0x7f0703fa;
        public static final int notification_bg_low = 0x7f0703fb;
        public static final int notification_bg_low_normal = 0x7f0703fc;
        public static final int notification_bg_low_pressed = 0x7f0703fd;
        public static final int notification_bg_normal = 0x7f0703fe;
        public static final int notification_bg_normal_pressed = 0x7f0703ff;
        public static final int notification_icon_background = 0x7f070400;
        public static final int notification_template_icon_bg = 0x7f070402;
        public static final int notification_template_icon_low_bg = 0x7f070403;
        public static final int notification_tile_bg = 0x7f070404;
        public static final int notify_panel_notification_icon_bg = 0x7f070405;
    }
    public static final class style {
        private style() {}
        public static final int TextAppearance_Compat_Notification = 0x7f0f012d;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0f012e;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0f012f;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0f0130;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0f0131;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0f0132;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0f0133;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0f0134;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0f0135;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0f0136;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0f01c2;
        public static final int Widget_Compat_NotificationActionText = 0x7f0f01c3;
    }
    public static final class string {
        private string() {}
        public static final int base_app_name = 0x7f0e0102;
        public static final int status_bar_notification_info_overflow = 0x7f0e0569;
    }
    public static final class layout {
        private layout() {}
        public static final int activity_main_test = 0x7f0a0046;
        public static final int activity_second_test = 0x7f0a0064;
        public static final int notification_action = 0x7f0a01af;
        public static final int notification_action_tombstone = 0x7f0a01b0;
        public static final int notification_media_action = 0x7f0a01b8;
        public static final int notification_media_cancel_action = 0x7f0a01b9;
        public static final int notification_template_big_media = 0x7f0a01ba;
        public static final int notification_template_big_media_custom = 0x7f0a01bb;
        public static final int notification_template_big_media_narrow = 0x7f0a01bc;
        public static final int notification_template_big_media_narrow_custom = 0x7f0a01bd;
        public static final int notification_template_custom_big = 0x7f0a01be;
        public static final int notification_template_icon_group = 0x7f0a01bf;
        public static final int notification_template_lines_media = 0x7f0a01c0;
        public static final int notification_template_media = 0x7f0a01c1;
        public static final int notification_template_media_custom = 0x7f0a01c2;
        public static final int notification_template_part_chronometer = 0x7f0a01c3;
        public static final int notification_template_part_time = 0x7f0a01c4;
    }
    public static final class integer {
        private integer() {}
        public static final int cancel_button_image_alpha = 0x7f090002;
        public static final int status_bar_notification_info_maxnum = 0x7f09000a;
    }
    public static final class id {
        private id() {}
        public static final int action0 = 0x7f080012;
        public static final int action_container = 0x7f08001a;
        public static final int action_divider = 0x7f08001c;
        public static final int action_image = 0x7f08001d;
        public static final int action_text = 0x7f080024;
        public static final int actions = 0x7f08002a;
        public static final int async = 0x7f08005c;
        public static final int blocking = 0x7f080092;
        public static final int cancel_action = 0x7f0800f4;
        public static final int chronometer = 0x7f080119;
        public static final int end_padder = 0x7f0801a7;
        public static final int forever = 0x7f080206;
        public static final int icon = 0x7f08025c;
        public static final int icon_group = 0x7f080260;
        public static final int info = 0x7f080281;
        public static final int italic = 0x7f080287;
        public static final int line1 = 0x7f080412;
        public static final int line3 = 0x7f080414;
        public static final int media_actions = 0x7f0804c1;
        public static final int normal = 0x7f0804f4;
        public static final int notification_background = 0x7f0804fb;
        public static final int notification_main_column = 0x7f0804fd;
        public static final int notification_main_column_container = 0x7f0804fe;
        public static final int openSecondActivityButton = 0x7f080509;
        public static final int right_icon = 0x7f0805e6;
        public static final int right_side = 0x7f0805f1;
        public static final int status_bar_latest_event_content = 0x7f080709;
        public static final int text = 0x7f08076b;
        public static final int text2 = 0x7f08076c;
        public static final int time = 0x7f080786;
        public static final int title = 0x7f080793;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] FontFamily = {
                0x7f0300c9, 0x7f0300ca, 0x7f0300cb, 0x7f0300cc,
                        0x7f0300cd, 0x7f0300ce
        };
        // Indices into FontFamily
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
                0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
                        0x01010570, 0x7f0300c7, 0x7f0300cf, 0x7f0300d0,
                        0x7f0300d1, 0x7f030279
        };
        // Indices into FontFamilyFont
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
