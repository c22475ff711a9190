package com.privaria.project.foxnews;

public final class R {
    public static final class array {
        public static final int gamenews_fonts_control_entry=0x7f050002;
        public static final int gamenews_fonts_control_value=0x7f050003;
        public static final int gamenews_image_load_mode_entry=0x7f050000;
        public static final int gamenews_image_load_mode_value=0x7f050001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int gamenews_image_detail_pager_margin=0x7f060000;
    }
    public static final class drawable {
        public static final int gamenews_background=0x7f020002;
        public static final int gamenews_foxnews_ic_launcher=0x7f020000;
        public static final int gamenewsi_background=0x7f020004;
        public static final int gamenewsn_background=0x7f020001;
        public static final int gamenewsp_background=0x7f020003;
    }
    public static final class id {
        public static final int gamenews_clear_cache=0x7f0a0005;
        public static final int gamenews_frameLayout=0x7f0a0001;
        public static final int gamenews_imageView=0x7f0a0003;
        public static final int gamenews_pager=0x7f0a0004;
        public static final int gamenews_progressBar=0x7f0a0002;
        public static final int webview=0x7f0a0000;
    }
    public static final class layout {
        public static final int gamenew_webview=0x7f030000;
        public static final int gamenews_image_detail_fragment=0x7f030001;
        public static final int gamenews_image_detail_pager=0x7f030002;
        public static final int gamenews_main=0x7f030003;
    }
    public static final class menu {
        public static final int gamenews_main_menu=0x7f090000;
    }
    public static final class string {
        public static final int gamenews_about_key=0x7f070025;
        public static final int gamenews_about_title=0x7f070026;
        /** Default app_name
         */
        public static final int gamenews_app_name=0x7f070001;
        public static final int gamenews_brightness_control_key=0x7f070017;
        public static final int gamenews_brightness_control_summary=0x7f070019;
        public static final int gamenews_brightness_control_title=0x7f070018;
        public static final int gamenews_browse_mode_key=0x7f070010;
        public static final int gamenews_browse_mode_personality=0x7f070013;
        public static final int gamenews_browse_mode_title=0x7f070011;
        public static final int gamenews_browse_mode_tradition=0x7f070012;
        public static final int gamenews_button_cancel=0x7f070009;
        public static final int gamenews_button_confirm=0x7f070008;
        public static final int gamenews_clear_cache_complete=0x7f07002d;
        public static final int gamenews_clear_cache_menu=0x7f07002c;
        public static final int gamenews_daobao1_app_name=0x7f070002;
        public static final int gamenews_daobao2_app_name=0x7f070003;
        public static final int gamenews_enddelcache=0x7f07000e;
        public static final int gamenews_first_run_key=0x7f070029;
        public static final int gamenews_flash_installmessage=0x7f070031;
        public static final int gamenews_fonts_control_key=0x7f07001a;
        public static final int gamenews_fonts_control_summary=0x7f07001c;
        public static final int gamenews_fonts_control_title=0x7f07001b;
        public static final int gamenews_foxnews_app_name=0x7f070006;
        public static final int gamenews_guide_key=0x7f07001d;
        public static final int gamenews_guide_title=0x7f07001e;
        public static final int gamenews_hello=0x7f070000;
        public static final int gamenews_image_load_mode_key=0x7f070014;
        public static final int gamenews_image_load_mode_summary=0x7f070016;
        public static final int gamenews_image_load_mode_title=0x7f070015;
        public static final int gamenews_imageview_description=0x7f07002e;
        public static final int gamenews_installtitle=0x7f070032;
        public static final int gamenews_itime_app_name=0x7f070007;
        public static final int gamenews_loadmessage=0x7f07000c;
        public static final int gamenews_loadtitle=0x7f07000b;
        public static final int gamenews_net_error=0x7f07002a;
        public static final int gamenews_night_mode_key=0x7f07001f;
        public static final int gamenews_night_mode_off=0x7f070022;
        public static final int gamenews_night_mode_on=0x7f070021;
        public static final int gamenews_night_mode_title=0x7f070020;
        public static final int gamenews_no=0x7f070030;
        public static final int gamenews_photo_app_name=0x7f070004;
        public static final int gamenews_refresh_end=0x7f070028;
        public static final int gamenews_refresh_start=0x7f070027;
        public static final int gamenews_setting_name=0x7f07000f;
        public static final int gamenews_startdelcache=0x7f07000d;
        public static final int gamenews_toast_image_download=0x7f07002b;
        public static final int gamenews_update_key=0x7f070023;
        public static final int gamenews_update_title=0x7f070024;
        public static final int gamenews_url=0x7f07000a;
        public static final int gamenews_video_app_name=0x7f070005;
        public static final int gamenews_yes=0x7f07002f;
    }
    public static final class style {
        public static final int gamenews_AppTheme=0x7f080000;
        public static final int gamenews_AppTheme_FullScreen=0x7f080001;
        public static final int gamenews_PhotoGridLayout=0x7f080002;
    }
    public static final class xml {
        public static final int cordova=0x7f040000;
        public static final int plugins=0x7f040001;
    }
}
