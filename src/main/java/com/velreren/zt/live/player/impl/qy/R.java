package com.velreren.zt.live.player.impl.qy;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int bottom_edge_bottom_to_top = 2130771996;
        public static final int bottom_edge_up_to_bottom = 2130771997;

        private anim() {
        }
    }

    public static final class attr {
        public static final int auto_animation = 2130968648;
        public static final int color_round = 2130968795;
        public static final int columnNum = 2130968796;
        public static final int columnStyle = 2130968797;
        public static final int currentColor = 2130968822;
        public static final int currentIndex = 2130968823;
        public static final int currentSize = 2130968824;
        public static final int dotDistance = 2130968869;
        public static final int dotsNum = 2130968870;
        public static final int emojiHeight = 2130968891;
        public static final int emojiWidth = 2130968892;
        public static final int ext_progress_background = 2130968931;
        public static final int hidden = 2130968984;
        public static final int lastIsDelete = 2130969060;
        public static final int live_player = 2130969162;
        public static final int normalColor = 2130969228;
        public static final int normalSize = 2130969229;
        public static final int padding_vertical = 2130969246;
        public static final int rowNum = 2130969352;
        public static final int rowStyle = 2130969353;
        public static final int size = 2130969397;
        public static final int static_play = 2130969502;
        public static final int stroke_width = 2130969507;

        private attr() {
        }
    }

    public static final class color {
        public static final int color_00cc36 = 2131099832;
        public static final int color_90_171717 = 2131099883;
        public static final int color_ececec = 2131099968;
        public static final int color_player_progress_buffer = 2131100106;
        public static final int color_theme = 2131100108;
        public static final int color_white = 2131100112;
        public static final int color_white_2_golden = 2131100113;
        public static final int player_controller_text_color = 2131100574;
        public static final int transparent = 2131100646;
        public static final int vip_gold_color = 2131100659;
        public static final int vip_gold_color_e2bc81 = 2131100660;
        public static final int zt_color_bg_1 = 2131100685;
        public static final int zt_color_bg_2 = 2131100686;
        public static final int zt_color_bg_3 = 2131100687;
        public static final int zt_color_btn_disable_gradient_1 = 2131100691;
        public static final int zt_color_btn_disable_gradient_2 = 2131100692;
        public static final int zt_color_btn_enable_gradient_1 = 2131100693;
        public static final int zt_color_btn_enable_gradient_2 = 2131100694;
        public static final int zt_color_divider_1 = 2131100699;
        public static final int zt_color_divider_2 = 2131100700;
        public static final int zt_color_divider_3 = 2131100701;
        public static final int zt_color_theme = 2131100702;
        public static final int zt_color_title_1 = 2131100703;
        public static final int zt_color_title_2 = 2131100704;
        public static final int zt_color_title_3 = 2131100705;
        public static final int zt_title_btn_solid = 2131100731;
        public static final int zt_title_btn_stroke = 2131100732;

        private color() {
        }
    }

    public static final class dimen {
        public static final int max_bottom_tips_width = 2131165410;
        public static final int player_10 = 2131165590;
        public static final int player_15 = 2131165591;
        public static final int player_btn_size = 2131165593;
        public static final int player_size_11 = 2131165604;
        public static final int player_size_13 = 2131165605;
        public static final int player_size_14 = 2131165606;
        public static final int qiyi_player_gesture_seek_bg_radius = 2131165640;
        public static final int qiyi_player_gesture_seek_progress_bar_height = 2131165641;
        public static final int qiyi_player_gesture_seek_progress_bar_radius = 2131165642;
        public static final int qiyi_player_portrait_bottom_tips_gradient_height = 2131165643;
        public static final int qiyi_player_top_gradient_height_portrait = 2131165644;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_2_ffffff_stroke_corners = 2131230873;
        public static final int bg_2_theme_solid_corners = 2131230874;
        public static final int bg_61000000_solid_corners = 2131230882;
        public static final int bg_pb_battery = 2131230967;
        public static final int bg_theme_solid_corners_2 = 2131230996;
        public static final int checkbox_selected = 2131231058;
        public static final int checkbox_unselected = 2131231059;
        public static final int ic_close_portrait_full = 2131231401;
        public static final int icon_battery_charging = 2131231434;
        public static final int icon_battery_normal = 2131231435;
        public static final int icon_battery_status = 2131231436;
        public static final int icon_mask_purchase_login_icon = 2131231441;
        public static final int icon_player_back_normal = 2131231445;
        public static final int icon_player_back_press = 2131231446;
        public static final int icon_player_toggle_normal = 2131231447;
        public static final int icon_player_toggle_press = 2131231448;
        public static final int player_back_btn = 2131231695;
        public static final int player_bg_mutex_tips = 2131231697;
        public static final int player_bottom_tip_dolby_vip_background = 2131231700;
        public static final int player_bottom_tips_close = 2131231701;
        public static final int player_btn_gyro_selector = 2131231702;
        public static final int player_checkbox = 2131231703;
        public static final int player_control_tip_vip_logo = 2131231709;
        public static final int player_dolby_animation_atmos = 2131231710;
        public static final int player_dolby_animation_icon = 2131231711;
        public static final int player_dolby_animation_word = 2131231712;
        public static final int player_err_bg_land = 2131231713;
        public static final int player_err_bg_portrait = 2131231714;
        public static final int player_fullscreen_btn_dolby_selector = 2131231716;
        public static final int player_fullscreen_btn_free_flow = 2131231717;
        public static final int player_fullscreen_btn_free_flowing = 2131231718;
        public static final int player_fullscreen_btn_gyro_selector = 2131231719;
        public static final int player_fullscreen_btn_mobile_flow = 2131231720;
        public static final int player_fullscreen_btn_telecom_flow = 2131231721;
        public static final int player_fullscreen_btn_unicom_flow = 2131231722;
        public static final int player_fullscreen_icon_china_mobile_normal = 2131231723;
        public static final int player_fullscreen_icon_china_mobile_pressed = 2131231724;
        public static final int player_fullscreen_icon_china_telecom_normal = 2131231725;
        public static final int player_fullscreen_icon_china_telecom_pressed = 2131231726;
        public static final int player_fullscreen_icon_china_unicom_normal = 2131231727;
        public static final int player_fullscreen_icon_china_unicom_pressed = 2131231728;
        public static final int player_fullscreen_icon_dolby_off_normal = 2131231735;
        public static final int player_fullscreen_icon_dolby_off_pressed = 2131231736;
        public static final int player_fullscreen_icon_dolby_on_normal = 2131231737;
        public static final int player_fullscreen_icon_dolby_on_pressed = 2131231738;
        public static final int player_fullscreen_icon_free_flow_normal = 2131231739;
        public static final int player_fullscreen_icon_free_flow_pressed = 2131231740;
        public static final int player_fullscreen_icon_free_flowing_normal = 2131231741;
        public static final int player_fullscreen_icon_free_flowing_pressed = 2131231742;
        public static final int player_fullscreen_icon_gyro_off_normal = 2131231743;
        public static final int player_fullscreen_icon_gyro_off_pressed = 2131231744;
        public static final int player_fullscreen_icon_gyro_on_normal = 2131231745;
        public static final int player_fullscreen_icon_gyro_on_pressed = 2131231746;
        public static final int player_gaosi_bg_portrait = 2131231747;
        public static final int player_gesture_backward = 2131231748;
        public static final int player_gesture_bg = 2131231749;
        public static final int player_gesture_bright_level = 2131231750;
        public static final int player_gesture_bright_level0 = 2131231751;
        public static final int player_gesture_bright_level1 = 2131231752;
        public static final int player_gesture_forward = 2131231754;
        public static final int player_gesture_horizontal_screen = 2131231755;
        public static final int player_gesture_progress_drawable = 2131231756;
        public static final int player_gesture_seek_bg = 2131231757;
        public static final int player_gesture_seek_progress_drawable = 2131231758;
        public static final int player_gesture_voice_level = 2131231759;
        public static final int player_gesture_voice_level0 = 2131231760;
        public static final int player_gesture_voice_level1 = 2131231761;
        public static final int player_gesture_voice_level2 = 2131231762;
        public static final int player_icon_gyro_off_normal = 2131231763;
        public static final int player_icon_gyro_off_pressed = 2131231764;
        public static final int player_icon_gyro_on_normal = 2131231765;
        public static final int player_icon_gyro_on_pressed = 2131231766;
        public static final int player_icon_vip_tips_change_rate = 2131231767;
        public static final int player_landscape_all_vip_tag = 2131231771;
        public static final int player_landscape_pause = 2131231772;
        public static final int player_landscape_pause_normal = 2131231774;
        public static final int player_landscape_pause_pressed = 2131231775;
        public static final int player_landscape_play = 2131231776;
        public static final int player_landscape_play_normal = 2131231778;
        public static final int player_landscape_play_pressed = 2131231779;
        public static final int player_landscape_refresh = 2131231780;
        public static final int player_landscape_refresh_normal = 2131231781;
        public static final int player_landscape_refresh_pressed = 2131231782;
        public static final int player_landscape_screen_off = 2131231783;
        public static final int player_landscape_screen_off_normal = 2131231784;
        public static final int player_landscape_screen_off_pressed = 2131231785;
        public static final int player_landscape_screen_on = 2131231786;
        public static final int player_landscape_screen_on_normal = 2131231787;
        public static final int player_landscape_screen_on_pressed = 2131231788;
        public static final int player_loading_bg_vip = 2131231789;
        public static final int player_loading_bg_vip_ticket = 2131231790;
        public static final int player_logo = 2131231791;
        public static final int player_portrait_bottom_gradient_bg = 2131231806;
        public static final int player_portrait_pause = 2131231807;
        public static final int player_portrait_pause_normal = 2131231809;
        public static final int player_portrait_pause_pressed = 2131231810;
        public static final int player_portrait_play = 2131231812;
        public static final int player_portrait_play_normal = 2131231814;
        public static final int player_portrait_play_pressed = 2131231815;
        public static final int player_portrait_refresh = 2131231817;
        public static final int player_portrait_refresh_normal = 2131231818;
        public static final int player_portrait_refresh_pressed = 2131231819;
        public static final int player_seekbar_ta_progress = 2131231828;
        public static final int player_seekbar_thumb = 2131231829;
        public static final int player_sync_to_new_normal = 2131231830;
        public static final int player_sync_to_new_pressed = 2131231831;
        public static final int player_sync_to_new_selector = 2131231832;
        public static final int player_toggle_btn = 2131231834;
        public static final int player_top_gradient_bg = 2131231835;
        public static final int zt_bg_btn_solid = 2131232373;
        public static final int zt_bg_btn_stroke = 2131232374;
        public static final int zt_bg_non_vip_rate_item_select = 2131232386;
        public static final int zt_bg_vip_rate_item_select = 2131232389;
        public static final int zt_btn_switch_channel = 2131232391;
        public static final int zt_cloud_ticket_check_loading_bg = 2131232411;
        public static final int zt_mask_purchase_bg_solid = 2131232479;
        public static final int zt_mask_purchase_bg_stroke = 2131232480;
        public static final int zt_mask_purchase_promotion_bg = 2131232481;
        public static final int zt_vip_dialog_bg = 2131232491;

        private drawable() {
        }
    }

    public static final class id {
        public static final int PL = 2131296370;
        public static final int QY = 2131296371;
        public static final int atMost = 2131296500;
        public static final int audio_track_tag = 2131296505;
        public static final int bottom_tips_container = 2131296605;
        public static final int btn_pause = 2131296647;
        public static final int btn_refresh = 2131296650;
        public static final int btn_tolandscape = 2131296655;
        public static final int buy_vip_image_left = 2131296666;
        public static final int buyinfo_cancel = 2131296667;
        public static final int buyinfo_confirm = 2131296668;
        public static final int buyinfo_coupon_info = 2131296669;
        public static final int buyinfo_normal_operation = 2131296670;
        public static final int buyinfo_title = 2131296671;
        public static final int buyinfo_validtime = 2131296672;
        public static final int buyinfo_vip_operation = 2131296673;
        public static final int cb_auto_play = 2131296682;
        public static final int circle_loading_view = 2131296719;
        public static final int closeImgRateChangeTips = 2131296750;
        public static final int consume_info = 2131296781;
        public static final int container_4g = 2131296783;
        public static final int container_buy_button = 2131296786;
        public static final int container_loading_1 = 2131296799;
        public static final int container_loading_2 = 2131296800;
        public static final int container_login = 2131296801;
        public static final int container_mask = 2131296802;
        public static final int container_pay = 2131296804;
        public static final int container_refresh = 2131296807;
        public static final int container_seek_tip = 2131296808;
        public static final int current_time = 2131296833;
        public static final int divder = 2131296889;
        public static final int dolby_vip_img = 2131296906;
        public static final int dulby_icon = 2131296922;
        public static final int dulby_word = 2131296923;
        public static final int duration_time = 2131296926;
        public static final int exactly = 2131296985;
        public static final int ext_layer_above_container = 2131296991;
        public static final int ext_layer_container = 2131296992;
        public static final int gesture_bright_progress = 2131297097;
        public static final int gesture_seekbar_progress = 2131297098;
        public static final int gesture_volume_img = 2131297100;
        public static final int gesture_volume_progress = 2131297101;
        public static final int img_battery = 2131297311;
        public static final int img_close = 2131297314;
        public static final int img_sync = 2131297335;
        public static final int lab_footer_circle_loading = 2131297557;
        public static final int land_video_controller = 2131297563;
        public static final int landscape_dolby = 2131297564;
        public static final int layout_container = 2131297575;
        public static final int layout_custom_tips = 2131297578;
        public static final int layout_float_tips = 2131297580;
        public static final int loading_layout = 2131297762;
        public static final int loading_progress_common = 2131297764;
        public static final int loading_txt = 2131297767;
        public static final int login = 2131297771;
        public static final int logo = 2131297774;
        public static final int lottie_living = 2131297777;
        public static final int lottie_pause = 2131297779;
        public static final int lottie_refresh = 2131297781;
        public static final int mask_container = 2131297900;
        public static final int mask_container_above = 2131297901;
        public static final int mask_container_topbar = 2131297902;
        public static final int operate_btn = 2131298017;
        public static final int operation = 2131298018;
        public static final int pause_container = 2131298252;
        public static final int pb_battery = 2131298278;
        public static final int play_progress = 2131298348;
        public static final int play_progress_gesture_icon = 2131298349;
        public static final int play_progress_layout = 2131298350;
        public static final int play_progress_time = 2131298351;
        public static final int play_progress_time_duration = 2131298352;
        public static final int play_progress_time_split = 2131298353;
        public static final int player_back = 2131298363;
        public static final int player_bottom_backgroud = 2131298364;
        public static final int player_btn_container_bottom = 2131298365;
        public static final int player_btn_container_center = 2131298366;
        public static final int player_btn_container_custom = 2131298367;
        public static final int player_btn_container_left = 2131298368;
        public static final int player_btn_container_right = 2131298369;
        public static final int player_btn_container_top = 2131298370;
        public static final int player_channel = 2131298372;
        public static final int player_close = 2131298373;
        public static final int player_dolby_open_or_close_text = 2131298376;
        public static final int player_dolby_tip = 2131298377;
        public static final int player_dolby_tip_vip_image = 2131298378;
        public static final int player_icon_bright = 2131298381;
        public static final int player_landscape_dolby_opening_animation = 2131298384;
        public static final int player_top_backgroud = 2131298421;
        public static final int portrait_full_view_pager = 2131298439;
        public static final int portrait_refresh_container = 2131298441;
        public static final int portrait_video_controller = 2131298442;
        public static final int pull_to_refresh_footer_loading = 2131298632;
        public static final int pull_to_refresh_header_text = 2131298633;
        public static final int qy_video_view = 2131298693;
        public static final int rateListView = 2131298721;
        public static final int rate_data_size = 2131298722;
        public static final int rate_frame_info = 2131298723;
        public static final int rate_item = 2131298724;
        public static final int rate_item_vip = 2131298725;
        public static final int rate_tag_item = 2131298726;
        public static final int rate_text_ly = 2131298727;
        public static final int remark = 2131298759;
        public static final int seek_bar_land = 2131298999;
        public static final int seek_bar_portrait = 2131299000;
        public static final int space = 2131299082;
        public static final int subtitle_tag = 2131299131;
        public static final int tag_key_player_bubble_hide_alpha_anim = 2131299160;
        public static final int tag_key_player_bubble_hide_anim_listener = 2131299161;
        public static final int tag_key_player_bubble_hide_scale_anim = 2131299162;
        public static final int tag_key_player_bubble_show_alpha_anim = 2131299163;
        public static final int tag_key_player_bubble_show_anim_listener = 2131299164;
        public static final int tag_key_player_bubble_show_scale_anim = 2131299165;
        public static final int textRateChangeTips = 2131299192;
        public static final int tipBufferingBtn = 2131299220;
        public static final int tipBufferingContent = 2131299221;
        public static final int tipBufferingLayout = 2131299222;
        public static final int tipChangeRateLayout = 2131299223;
        public static final int tipContent = 2131299224;
        public static final int tips_container = 2131299227;
        public static final int tkcloud_img = 2131299249;
        public static final int trySeeTipLayout = 2131299276;
        public static final int tv_asset_tip = 2131299302;
        public static final int tv_content = 2131299364;
        public static final int tv_dolby = 2131299398;
        public static final int tv_error = 2131299413;
        public static final int tv_free_flow = 2131299433;
        public static final int tv_left_coupon = 2131299469;
        public static final int tv_left_purchase = 2131299470;
        public static final int tv_live_status = 2131299486;
        public static final int tv_login_tip = 2131299493;
        public static final int tv_look_back = 2131299495;
        public static final int tv_play_rate = 2131299547;
        public static final int tv_retry = 2131299598;
        public static final int tv_right_coupon = 2131299602;
        public static final int tv_right_purchase = 2131299603;
        public static final int tv_time = 2131299681;
        public static final int tv_title = 2131299684;
        public static final int tv_user_4g = 2131299703;
        public static final int tv_viewing_tip = 2131299716;
        public static final int vipIconRateChangeTips = 2131299792;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_btn_battery_time = 2131493208;
        public static final int layout_btn_bitstream = 2131493209;
        public static final int layout_btn_dolby = 2131493210;
        public static final int layout_btn_play_pause_land = 2131493213;
        public static final int layout_btn_play_pause_portrait = 2131493214;
        public static final int layout_btn_refresh_land = 2131493215;
        public static final int layout_btn_refresh_portrait = 2131493216;
        public static final int layout_btn_seekbar_land = 2131493217;
        public static final int layout_btn_seekbar_portrait = 2131493218;
        public static final int layout_free_flow_btn = 2131493229;
        public static final int layout_free_flow_por_btn = 2131493230;
        public static final int layout_mask_container = 2131493237;
        public static final int layout_mask_error = 2131493238;
        public static final int layout_mask_init = 2131493239;
        public static final int layout_mask_loading = 2131493240;
        public static final int layout_mask_look_back = 2131493242;
        public static final int layout_mask_network = 2131493243;
        public static final int layout_mask_not_begin = 2131493244;
        public static final int layout_mask_over = 2131493245;
        public static final int player_bottom_tips_view = 2131493368;
        public static final int player_controller_view = 2131493369;
        public static final int player_dolby_animation = 2131493370;
        public static final int player_panel_bit_stream = 2131493371;
        public static final int player_panel_bit_stream_item = 2131493372;
        public static final int player_popup_brightness = 2131493373;
        public static final int player_popup_brightness_horizontal = 2131493374;
        public static final int player_popup_seek = 2131493375;
        public static final int player_popup_volume = 2131493376;
        public static final int player_popup_volume_horzontal = 2131493377;
        public static final int player_tips_bottom_change_rate = 2131493378;
        public static final int player_tips_bottom_custom_default = 2131493379;
        public static final int player_tips_bottom_default = 2131493380;
        public static final int player_tips_bottom_dolby = 2131493381;
        public static final int player_tips_bottom_showing_default = 2131493382;
        public static final int player_tips_bottom_try_see = 2131493383;
        public static final int player_tips_buffering = 2131493384;
        public static final int player_ui_landscape_bottom = 2131493385;
        public static final int player_ui_landscape_custom = 2131493386;
        public static final int player_ui_landscape_left = 2131493387;
        public static final int player_ui_landscape_right = 2131493388;
        public static final int player_ui_landscape_top = 2131493389;
        public static final int player_ui_portfull_bottom = 2131493390;
        public static final int player_ui_portfull_custom = 2131493391;
        public static final int player_ui_portfull_left = 2131493392;
        public static final int player_ui_portfull_right = 2131493393;
        public static final int player_ui_portfull_top = 2131493394;
        public static final int player_ui_portrait_bottom = 2131493395;
        public static final int player_ui_portrait_custom = 2131493396;
        public static final int player_ui_portrait_left = 2131493397;
        public static final int player_ui_portrait_right = 2131493398;
        public static final int player_ui_portrait_top = 2131493399;
        public static final int zt_dialog_cloud_ticket_check_loading_view = 2131493716;
        public static final int zt_dialog_cloud_ticket_check_success = 2131493717;
        public static final int zt_dialog_common_purchase = 2131493718;
        public static final int zt_dialog_consume_ticket = 2131493720;
        public static final int zt_layout_mask_pay = 2131493792;
        public static final int zt_live_player_view = 2131493801;

        private layout() {
        }
    }

    public static final class string {
        public static final int bad_net_loading = 2131820609;
        public static final int bit_rate_360 = 2131820616;
        public static final int bit_rate_480 = 2131820617;
        public static final int bit_rate_720 = 2131820618;
        public static final int bit_rate_pgc_480 = 2131820619;
        public static final int blue_1080_50 = 2131820620;
        public static final int blue_1080_50_simple = 2131820621;
        public static final int blue_4m = 2131820622;
        public static final int blue_4m_simple = 2131820623;
        public static final int blue_6m = 2131820624;
        public static final int blue_8m = 2131820625;
        public static final int click_retry = 2131820682;
        public static final int code_rate_tip_changed_info = 2131820688;
        public static final int code_rate_tip_changing_default = 2131820689;
        public static final int code_rate_tip_changing_info = 2131820690;
        public static final int code_vip_rate_changed_info = 2131820691;
        public static final int code_vip_rate_changing_info = 2131820692;
        public static final int dialog_default_cancel = 2131820780;
        public static final int dialog_default_ok = 2131820781;
        public static final int getSubcribeFlowUrl_failed = 2131820907;
        public static final int gyroscope_is_off = 2131820932;
        public static final int gyroscope_is_on = 2131820933;
        public static final int loading_fail = 2131821043;
        public static final int loading_time_out = 2131821045;
        public static final int multiview_guide_land = 2131821078;
        public static final int multiview_guide_switch = 2131821079;
        public static final int multiview_guide_to_land = 2131821080;
        public static final int no_net = 2131821105;
        public static final int original = 2131821111;
        public static final int pip_mode_err = 2131821427;
        public static final int play_control_dolbu_free_end_tips = 2131821428;
        public static final int play_control_dolby_changed_huanrao = 2131821429;
        public static final int play_control_dolby_changed_quanjing = 2131821430;
        public static final int play_control_dolby_close_success = 2131821431;
        public static final int play_control_dolby_closing = 2131821432;
        public static final int play_control_dolby_open_success = 2131821433;
        public static final int play_control_dolby_try_end_and_open = 2131821434;
        public static final int play_control_vip_dolby_close_success = 2131821449;
        public static final int play_control_vip_dolby_closing = 2131821450;
        public static final int play_control_vip_dolby_open_success = 2131821451;
        public static final int play_control_vip_dolby_opening = 2131821452;
        public static final int player_control_tips_buffer_close_dolby = 2131821539;
        public static final int player_landscape_rate_fast_toast = 2131821549;
        public static final int player_living_already_current = 2131821551;
        public static final int player_rate_dolby_vision = 2131821605;
        public static final int player_rate_hdr = 2131821607;
        public static final int player_rate_hdr_max = 2131821608;
        public static final int rate_frame_upto50fps = 2131822271;
        public static final int rate_hdr_resolution = 2131822272;
        public static final int rate_hdr_resolution_fps = 2131822273;
        public static final int screen_locked = 2131822307;
        public static final int so_loading = 2131822344;
        public static final int ticket_buy_error = 2131822394;
        public static final int ticket_buy_loading = 2131822395;
        public static final int time_after_tomorrow = 2131822396;
        public static final int time_format_hm = 2131822397;
        public static final int time_format_md_hm = 2131822398;
        public static final int time_format_mdhm = 2131822399;
        public static final int time_format_ymd_hm = 2131822400;
        public static final int time_format_ymdhm = 2131822401;
        public static final int time_today = 2131822402;
        public static final int time_tomorrow = 2131822403;
        public static final int time_unit_day_1 = 2131822404;
        public static final int time_unit_day_2 = 2131822405;
        public static final int time_unit_hour = 2131822406;
        public static final int time_unit_minute = 2131822407;
        public static final int time_unit_month = 2131822408;
        public static final int time_unit_second = 2131822409;
        public static final int tips_loading = 2131822413;
        public static final int tips_target_rate_not_support_dolby = 2131822415;
        public static final int using_4g_for_this_week = 2131822500;
        public static final int using_4g_for_this_week_tips = 2131822501;
        public static final int using_4g_notify = 2131822502;
        public static final int using_4g_notify_title_disable = 2131822503;
        public static final int using_4g_notify_title_enable = 2131822504;
        public static final int using_4g_play = 2131822505;
        public static final int using_free_flow = 2131822506;
        public static final int when_just = 2131822542;
        public static final int when_minutes_ago = 2131822543;
        public static final int zt_click_replay = 2131822582;
        public static final int zt_cloud_ticket_check_fail = 2131822583;
        public static final int zt_live_buy_current_video = 2131822627;
        public static final int zt_live_buy_vip = 2131822628;
        public static final int zt_live_login = 2131822631;
        public static final int zt_live_tryseetip_buy_video_content = 2131822640;
        public static final int zt_live_tryseetip_buy_vip_and_login_content = 2131822641;
        public static final int zt_live_tryseetip_buy_vip_content = 2131822642;
        public static final int zt_multi_vision_change_fail = 2131822651;
        public static final int zt_multi_vision_changed = 2131822652;
        public static final int zt_multi_vision_changing = 2131822653;
        public static final int zt_multi_vision_close_fail = 2131822654;
        public static final int zt_multi_vision_open_fail = 2131822655;
        public static final int zt_play_living_off = 2131822659;
        public static final int zt_play_living_over = 2131822660;

        private string() {
        }
    }

    public static final class style {
        public static final int Animation_Bottom_To_Top = 2131886094;
        public static final int ZTDialogSheet_Style = 2131886663;
        public static final int common_dialog = 2131886673;
        public static final int playerGestureSeekNoPreProgressBar = 2131886699;
        public static final int playerLandDolbyNormalText = 2131886700;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AdaptedLinearLayout_hidden = 0x00000000;
        public static final int BackBtn_android_screenOrientation = 0x00000000;
        public static final int DotIndicator_currentColor = 0x00000000;
        public static final int DotIndicator_currentIndex = 0x00000001;
        public static final int DotIndicator_currentSize = 0x00000002;
        public static final int DotIndicator_dotDistance = 0x00000003;
        public static final int DotIndicator_dotsNum = 0x00000004;
        public static final int DotIndicator_normalColor = 0x00000005;
        public static final int DotIndicator_normalSize = 0x00000006;
        public static final int EmoticonKeyboard_columnNum = 0x00000000;
        public static final int EmoticonKeyboard_columnStyle = 0x00000001;
        public static final int EmoticonKeyboard_emojiHeight = 0x00000002;
        public static final int EmoticonKeyboard_emojiWidth = 0x00000003;
        public static final int EmoticonKeyboard_lastIsDelete = 0x00000004;
        public static final int EmoticonKeyboard_rowNum = 0x00000005;
        public static final int EmoticonKeyboard_rowStyle = 0x00000006;
        public static final int LiveVideoView_live_player = 0x00000000;
        public static final int PlayPauseBtn_android_screenOrientation = 0x00000000;
        public static final int VideoCircleLoadingView_auto_animation = 0x00000000;
        public static final int VideoCircleLoadingView_color_round = 0x00000001;
        public static final int VideoCircleLoadingView_padding_vertical = 0x00000002;
        public static final int VideoCircleLoadingView_size = 0x00000003;
        public static final int VideoCircleLoadingView_static_play = 0x00000004;
        public static final int VideoCircleLoadingView_stroke_width = 0x00000005;
        public static final int qyvideoviewseekbar_ext_progress_background = 0x00000000;
        public static final int[] AdaptedLinearLayout = {
                2130968984
        };
        public static final int[] BackBtn = {
                16842782
        };
        public static final int[] DotIndicator = {
                2130968822, 2130968823, 2130968824, 2130968869,
                2130968870, 2130969228, 2130969229
        };
        public static final int[] EmoticonKeyboard = {
                2130968796, 2130968797, 2130968891, 2130968892,
                2130969060, 2130969352, 2130969353
        };
        public static final int[] LiveVideoView = {
                2130969162
        };
        public static final int[] PlayPauseBtn = {
                16842782
        };
        public static final int[] VideoCircleLoadingView = {
                2130968648, 2130968795, 2130969246, 2130969397,
                2130969502, 2130969507
        };
        public static final int[] qyvideoviewseekbar = {
                2130968931
        };

        private styleable() {
        }
    }
}
