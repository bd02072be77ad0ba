package io.nlopez.clusterer;

public final class R {
    public static final class attr {
        public static final int cameraBearing = 0x7f01005a;
        public static final int cameraTargetLat = 0x7f01005b;
        public static final int cameraTargetLng = 0x7f01005c;
        public static final int cameraTilt = 0x7f01005d;
        public static final int cameraZoom = 0x7f01005e;
        public static final int circleCrop = 0x7f010058;
        public static final int imageAspectRatio = 0x7f010057;
        public static final int imageAspectRatioAdjust = 0x7f010056;
        public static final int liteMode = 0x7f01005f;
        public static final int mapType = 0x7f010059;
        public static final int uiCompass = 0x7f010060;
        public static final int uiMapToolbar = 0x7f010068;
        public static final int uiRotateGestures = 0x7f010061;
        public static final int uiScrollGestures = 0x7f010062;
        public static final int uiTiltGestures = 0x7f010063;
        public static final int uiZoomControls = 0x7f010064;
        public static final int uiZoomGestures = 0x7f010065;
        public static final int useViewLifecycle = 0x7f010066;
        public static final int zOrderOnTop = 0x7f010067;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 0x7f0f0019;
        public static final int common_signin_btn_dark_text_default = 0x7f0f001a;
        public static final int common_signin_btn_dark_text_disabled = 0x7f0f001b;
        public static final int common_signin_btn_dark_text_focused = 0x7f0f001c;
        public static final int common_signin_btn_dark_text_pressed = 0x7f0f001d;
        public static final int common_signin_btn_default_background = 0x7f0f001e;
        public static final int common_signin_btn_light_text_default = 0x7f0f001f;
        public static final int common_signin_btn_light_text_disabled = 0x7f0f0020;
        public static final int common_signin_btn_light_text_focused = 0x7f0f0021;
        public static final int common_signin_btn_light_text_pressed = 0x7f0f0022;
        public static final int common_signin_btn_text_dark = 0x7f0f006d;
        public static final int common_signin_btn_text_light = 0x7f0f006e;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone = 0x7f020046;
        public static final int common_ic_googleplayservices = 0x7f020047;
        public static final int common_signin_btn_icon_dark = 0x7f020048;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f020049;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02004a;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02004b;
        public static final int common_signin_btn_icon_disabled_light = 0x7f02004c;
        public static final int common_signin_btn_icon_focus_dark = 0x7f02004d;
        public static final int common_signin_btn_icon_focus_light = 0x7f02004e;
        public static final int common_signin_btn_icon_light = 0x7f02004f;
        public static final int common_signin_btn_icon_normal_dark = 0x7f020050;
        public static final int common_signin_btn_icon_normal_light = 0x7f020051;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f020052;
        public static final int common_signin_btn_icon_pressed_light = 0x7f020053;
        public static final int common_signin_btn_text_dark = 0x7f020054;
        public static final int common_signin_btn_text_disabled_dark = 0x7f020055;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020056;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020057;
        public static final int common_signin_btn_text_disabled_light = 0x7f020058;
        public static final int common_signin_btn_text_focus_dark = 0x7f020059;
        public static final int common_signin_btn_text_focus_light = 0x7f02005a;
        public static final int common_signin_btn_text_light = 0x7f02005b;
        public static final int common_signin_btn_text_normal_dark = 0x7f02005c;
        public static final int common_signin_btn_text_normal_light = 0x7f02005d;
        public static final int common_signin_btn_text_pressed_dark = 0x7f02005e;
        public static final int common_signin_btn_text_pressed_light = 0x7f02005f;
        public static final int ic_plusone_medium_off_client = 0x7f020088;
        public static final int ic_plusone_small_off_client = 0x7f020089;
        public static final int ic_plusone_standard_off_client = 0x7f02008a;
        public static final int ic_plusone_tall_off_client = 0x7f02008b;
        public static final int powered_by_google_dark = 0x7f0200d2;
        public static final int powered_by_google_light = 0x7f0200d3;
    }
    public static final class id {
        public static final int adjust_height = 0x7f0d0031;
        public static final int adjust_width = 0x7f0d0032;
        public static final int hybrid = 0x7f0d0033;
        public static final int none = 0x7f0d0012;
        public static final int normal = 0x7f0d000e;
        public static final int satellite = 0x7f0d0034;
        public static final int terrain = 0x7f0d0035;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f0c0006;
    }
    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f080043;
        public static final int auth_google_play_services_client_google_display_name = 0x7f080044;
        public static final int common_android_wear_notification_needs_update_text = 0x7f08000d;
        public static final int common_android_wear_update_text = 0x7f08000e;
        public static final int common_android_wear_update_title = 0x7f08000f;
        public static final int common_google_play_services_api_unavailable_text = 0x7f080010;
        public static final int common_google_play_services_enable_button = 0x7f080011;
        public static final int common_google_play_services_enable_text = 0x7f080012;
        public static final int common_google_play_services_enable_title = 0x7f080013;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f080014;
        public static final int common_google_play_services_install_button = 0x7f080015;
        public static final int common_google_play_services_install_text_phone = 0x7f080016;
        public static final int common_google_play_services_install_text_tablet = 0x7f080017;
        public static final int common_google_play_services_install_title = 0x7f080018;
        public static final int common_google_play_services_invalid_account_text = 0x7f080019;
        public static final int common_google_play_services_invalid_account_title = 0x7f08001a;
        public static final int common_google_play_services_needs_enabling_title = 0x7f08001b;
        public static final int common_google_play_services_network_error_text = 0x7f08001c;
        public static final int common_google_play_services_network_error_title = 0x7f08001d;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f08001e;
        public static final int common_google_play_services_notification_ticker = 0x7f08001f;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f080020;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f080021;
        public static final int common_google_play_services_unknown_issue = 0x7f080022;
        public static final int common_google_play_services_unsupported_text = 0x7f080023;
        public static final int common_google_play_services_unsupported_title = 0x7f080024;
        public static final int common_google_play_services_update_button = 0x7f080025;
        public static final int common_google_play_services_update_text = 0x7f080026;
        public static final int common_google_play_services_update_title = 0x7f080027;
        public static final int common_google_play_services_updating_text = 0x7f080028;
        public static final int common_google_play_services_updating_title = 0x7f080029;
        public static final int common_open_on_phone = 0x7f08002a;
        public static final int common_signin_button_text = 0x7f08002b;
        public static final int common_signin_button_text_long = 0x7f08002c;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = { 0x7f010056, 0x7f010057, 0x7f010058 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MapAttrs = { 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d, 0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067, 0x7f010068 };
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_uiCompass = 7;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 8;
        public static final int MapAttrs_uiScrollGestures = 9;
        public static final int MapAttrs_uiTiltGestures = 10;
        public static final int MapAttrs_uiZoomControls = 11;
        public static final int MapAttrs_uiZoomGestures = 12;
        public static final int MapAttrs_useViewLifecycle = 13;
        public static final int MapAttrs_zOrderOnTop = 14;
    }
}
