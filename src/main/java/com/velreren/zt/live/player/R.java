package com.velreren.zt.live.player;

/**
 * resource class for live player
 */
public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int bottom_edge_bottom_to_top = 0x7f01001c;
        /** bottom edge up to bottom */
        public static final int bottom_edge_up_to_bottom = 0x7f01001d;
    }

    public static final class attr {
        private attr() {
        }

        public static final int auto_animation = 0x7f040048;
        public static final int color_round = 0x7f0400db;
        public static final int columnNum = 0x7f0400dc;
        public static final int columnStyle = 0x7f0400dd;
        public static final int currentColor = 0x7f0400f6;
        public static final int currentIndex = 0x7f0400f7;
        public static final int currentSize = 0x7f0400f8;
        public static final int dotDistance = 0x7f040125;
        public static final int dotsNum = 0x7f040126;
        public static final int emojiHeight = 0x7f04013b;
        public static final int emojiWidth = 0x7f04013c;
        public static final int ext_progress_background = 0x7f040163;
        public static final int hidden = 0x7f040198;
        public static final int lastIsDelete = 0x7f0401e4;
        public static final int live_player = 0x7f04024a;
        public static final int normalColor = 0x7f04028c;
        public static final int normalSize = 0x7f04028d;
        public static final int padding_vertical = 0x7f04029e;
        public static final int rowNum = 0x7f040308;
        public static final int rowStyle = 0x7f040309;
        public static final int size = 0x7f040335;
        public static final int static_play = 0x7f04039e;
        public static final int stroke_width = 0x7f0403a3;
    }

    public static final class color {
        private color() {
        }

        public static final int color_00cc36 = 0x7f0600b8;
        public static final int color_90_171717 = 0x7f0600eb;
        public static final int color_ececec = 0x7f060140;
        public static final int color_player_progress_buffer = 0x7f0601ca;
        public static final int color_theme = 0x7f0601cc;
        public static final int color_white = 0x7f0601d0;
        public static final int color_white_2_golden = 0x7f0601d1;
        public static final int player_controller_text_color = 0x7f06039e;
        public static final int transparent = 0x7f0603e6;
        public static final int vip_gold_color = 0x7f0603f3;
        public static final int vip_gold_color_e2bc81 = 0x7f0603f4;
        public static final int zt_color_bg_1 = 0x7f06040d;
        public static final int zt_color_bg_2 = 0x7f06040e;
        public static final int zt_color_bg_3 = 0x7f06040f;
        public static final int zt_color_btn_disable_gradient_1 = 0x7f060413;
        public static final int zt_color_btn_disable_gradient_2 = 0x7f060414;
        public static final int zt_color_btn_enable_gradient_1 = 0x7f060415;
        public static final int zt_color_btn_enable_gradient_2 = 0x7f060416;
        public static final int zt_color_divider_1 = 0x7f06041b;
        public static final int zt_color_divider_2 = 0x7f06041c;
        public static final int zt_color_divider_3 = 0x7f06041d;
        public static final int zt_color_theme = 0x7f06041e;
        public static final int zt_color_title_1 = 0x7f06041f;
        public static final int zt_color_title_2 = 0x7f060420;
        public static final int zt_color_title_3 = 0x7f060421;
        public static final int zt_title_btn_solid = 0x7f06043b;
        public static final int zt_title_btn_stroke = 0x7f06043c;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int max_bottom_tips_width = 0x7f0700e2;
        public static final int player_10 = 0x7f070196;
        public static final int player_15 = 0x7f070197;
        public static final int player_btn_size = 0x7f070199;
        public static final int player_size_11 = 0x7f0701a4;
        public static final int player_size_13 = 0x7f0701a5;
        public static final int player_size_14 = 0x7f0701a6;
        public static final int qiyi_player_gesture_seek_bg_radius = 0x7f0701c8;
        public static final int qiyi_player_gesture_seek_progress_bar_height = 0x7f0701c9;
        public static final int qiyi_player_gesture_seek_progress_bar_radius = 0x7f0701ca;
        public static final int qiyi_player_portrait_bottom_tips_gradient_height = 0x7f0701cb;
        public static final int qiyi_player_top_gradient_height_portrait = 0x7f0701cc;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int bg_2_ffffff_stroke_corners = 0x7f080099;
        public static final int bg_2_theme_solid_corners = 0x7f08009a;
        public static final int bg_61000000_solid_corners = 0x7f0800a2;
        public static final int bg_pb_battery = 0x7f0800f7;
        public static final int bg_theme_solid_corners_2 = 0x7f080114;
        public static final int checkbox_selected = 0x7f080152;
        public static final int checkbox_unselected = 0x7f080153;
        public static final int ic_close_portrait_full = 0x7f0802a9;
        public static final int icon_battery_charging = 0x7f0802ca;
        public static final int icon_battery_normal = 0x7f0802cb;
        public static final int icon_battery_status = 0x7f0802cc;
        public static final int icon_mask_purchase_login_icon = 0x7f0802d1;
        public static final int icon_player_back_normal = 0x7f0802d5;
        public static final int icon_player_back_press = 0x7f0802d6;
        public static final int icon_player_toggle_normal = 0x7f0802d7;
        public static final int icon_player_toggle_press = 0x7f0802d8;
        public static final int player_back_btn = 0x7f0803cf;
        public static final int player_bg_mutex_tips = 0x7f0803d1;
        public static final int player_bottom_tip_dolby_vip_background = 0x7f0803d4;
        public static final int player_bottom_tips_close = 0x7f0803d5;
        public static final int player_btn_gyro_selector = 0x7f0803d6;
        public static final int player_checkbox = 0x7f0803d7;
        public static final int player_control_tip_vip_logo = 0x7f0803dd;
        public static final int player_dolby_animation_atmos = 0x7f0803de;
        public static final int player_dolby_animation_icon = 0x7f0803df;
        public static final int player_dolby_animation_word = 0x7f0803e0;
        public static final int player_err_bg_land = 0x7f0803e1;
        public static final int player_err_bg_portrait = 0x7f0803e2;
        public static final int player_fullscreen_btn_dolby_selector = 0x7f0803e4;
        public static final int player_fullscreen_btn_free_flow = 0x7f0803e5;
        public static final int player_fullscreen_btn_free_flowing = 0x7f0803e6;
        public static final int player_fullscreen_btn_gyro_selector = 0x7f0803e7;
        public static final int player_fullscreen_btn_mobile_flow = 0x7f0803e8;
        public static final int player_fullscreen_btn_telecom_flow = 0x7f0803e9;
        public static final int player_fullscreen_btn_unicom_flow = 0x7f0803ea;
        public static final int player_fullscreen_icon_china_mobile_normal = 0x7f0803eb;
        public static final int player_fullscreen_icon_china_mobile_pressed = 0x7f0803ec;
        public static final int player_fullscreen_icon_china_telecom_normal = 0x7f0803ed;
        public static final int player_fullscreen_icon_china_telecom_pressed = 0x7f0803ee;
        public static final int player_fullscreen_icon_china_unicom_normal = 0x7f0803ef;
        public static final int player_fullscreen_icon_china_unicom_pressed = 0x7f0803f0;
        public static final int player_fullscreen_icon_dolby_off_normal = 0x7f0803f7;
        public static final int player_fullscreen_icon_dolby_off_pressed = 0x7f0803f8;
        public static final int player_fullscreen_icon_dolby_on_normal = 0x7f0803f9;
        public static final int player_fullscreen_icon_dolby_on_pressed = 0x7f0803fa;
        public static final int player_fullscreen_icon_free_flow_normal = 0x7f0803fb;
        public static final int player_fullscreen_icon_free_flow_pressed = 0x7f0803fc;
        public static final int player_fullscreen_icon_free_flowing_normal = 0x7f0803fd;
        public static final int player_fullscreen_icon_free_flowing_pressed = 0x7f0803fe;
        public static final int player_fullscreen_icon_gyro_off_normal = 0x7f0803ff;
        public static final int player_fullscreen_icon_gyro_off_pressed = 0x7f080400;
        public static final int player_fullscreen_icon_gyro_on_normal = 0x7f080401;
        public static final int player_fullscreen_icon_gyro_on_pressed = 0x7f080402;
        public static final int player_gaosi_bg_portrait = 0x7f080403;
        public static final int player_gesture_backward = 0x7f080404;
        public static final int player_gesture_bg = 0x7f080405;
        public static final int player_gesture_bright_level = 0x7f080406;
        public static final int player_gesture_bright_level0 = 0x7f080407;
        public static final int player_gesture_bright_level1 = 0x7f080408;
        public static final int player_gesture_forward = 0x7f08040a;
        public static final int player_gesture_horizontal_screen = 0x7f08040b;
        public static final int player_gesture_progress_drawable = 0x7f08040c;
        public static final int player_gesture_seek_bg = 0x7f08040d;
        public static final int player_gesture_seek_progress_drawable = 0x7f08040e;
        public static final int player_gesture_voice_level = 0x7f08040f;
        public static final int player_gesture_voice_level0 = 0x7f080410;
        public static final int player_gesture_voice_level1 = 0x7f080411;
        public static final int player_gesture_voice_level2 = 0x7f080412;
        public static final int player_icon_gyro_off_normal = 0x7f080413;
        public static final int player_icon_gyro_off_pressed = 0x7f080414;
        public static final int player_icon_gyro_on_normal = 0x7f080415;
        public static final int player_icon_gyro_on_pressed = 0x7f080416;
        public static final int player_icon_vip_tips_change_rate = 0x7f080417;
        public static final int player_landscape_all_vip_tag = 0x7f08041b;
        public static final int player_landscape_pause = 0x7f08041c;
        public static final int player_landscape_pause_normal = 0x7f08041e;
        public static final int player_landscape_pause_pressed = 0x7f08041f;
        public static final int player_landscape_play = 0x7f080420;
        public static final int player_landscape_play_normal = 0x7f080422;
        public static final int player_landscape_play_pressed = 0x7f080423;
        public static final int player_landscape_refresh = 0x7f080424;
        public static final int player_landscape_refresh_normal = 0x7f080425;
        public static final int player_landscape_refresh_pressed = 0x7f080426;
        public static final int player_landscape_screen_off = 0x7f080427;
        public static final int player_landscape_screen_off_normal = 0x7f080428;
        public static final int player_landscape_screen_off_pressed = 0x7f080429;
        public static final int player_landscape_screen_on = 0x7f08042a;
        public static final int player_landscape_screen_on_normal = 0x7f08042b;
        public static final int player_landscape_screen_on_pressed = 0x7f08042c;
        public static final int player_loading_bg_vip = 0x7f08042d;
        public static final int player_loading_bg_vip_ticket = 0x7f08042e;
        public static final int player_logo = 0x7f08042f;
        public static final int player_portrait_bottom_gradient_bg = 0x7f08043e;
        public static final int player_portrait_pause = 0x7f08043f;
        public static final int player_portrait_pause_normal = 0x7f080441;
        public static final int player_portrait_pause_pressed = 0x7f080442;
        public static final int player_portrait_play = 0x7f080444;
        public static final int player_portrait_play_normal = 0x7f080446;
        public static final int player_portrait_play_pressed = 0x7f080447;
        public static final int player_portrait_refresh = 0x7f080449;
        public static final int player_portrait_refresh_normal = 0x7f08044a;
        public static final int player_portrait_refresh_pressed = 0x7f08044b;
        public static final int player_seekbar_ta_progress = 0x7f080454;
        public static final int player_seekbar_thumb = 0x7f080455;
        public static final int player_sync_to_new_normal = 0x7f080456;
        public static final int player_sync_to_new_pressed = 0x7f080457;
        public static final int player_sync_to_new_selector = 0x7f080458;
        public static final int player_toggle_btn = 0x7f08045a;
        public static final int player_top_gradient_bg = 0x7f08045b;
        public static final int zt_bg_btn_solid = 0x7f080675;
        public static final int zt_bg_btn_stroke = 0x7f080676;
        public static final int zt_bg_non_vip_rate_item_select = 0x7f080682;
        public static final int zt_bg_vip_rate_item_select = 0x7f080685;
        public static final int zt_btn_switch_channel = 0x7f080687;
        public static final int zt_mask_purchase_bg_solid = 0x7f0806df;
        public static final int zt_mask_purchase_bg_stroke = 0x7f0806e0;
        public static final int zt_mask_purchase_promotion_bg = 0x7f0806e1;
    }

    public static final class id {
        private id() {
        }

        public static final int PL = 0x7f090072;
        public static final int QY = 0x7f090073;
        public static final int atMost = 0x7f0900f4;
        public static final int audio_track_tag = 0x7f0900f9;
        public static final int bottom_tips_container = 0x7f09015d;
        public static final int btn_pause = 0x7f090187;
        public static final int btn_refresh = 0x7f09018a;
        public static final int btn_tolandscape = 0x7f09018f;
        public static final int buy_vip_image_left = 0x7f09019a;
        public static final int cb_auto_play = 0x7f0901aa;
        public static final int circle_loading_view = 0x7f0901cf;
        public static final int closeImgRateChangeTips = 0x7f0901ee;
        public static final int container_4g = 0x7f09020f;
        public static final int container_buy_button = 0x7f090212;
        public static final int container_loading_1 = 0x7f09021f;
        public static final int container_loading_2 = 0x7f090220;
        public static final int container_login = 0x7f090221;
        public static final int container_mask = 0x7f090222;
        public static final int container_pay = 0x7f090224;
        public static final int container_refresh = 0x7f090227;
        public static final int container_seek_tip = 0x7f090228;
        public static final int current_time = 0x7f090241;
        public static final int dolby_vip_img = 0x7f09028a;
        public static final int dulby_icon = 0x7f09029a;
        public static final int dulby_word = 0x7f09029b;
        public static final int duration_time = 0x7f09029e;
        public static final int exactly = 0x7f0902d9;
        public static final int ext_layer_above_container = 0x7f0902df;
        public static final int ext_layer_container = 0x7f0902e0;
        public static final int gesture_bright_progress = 0x7f090349;
        public static final int gesture_seekbar_progress = 0x7f09034a;
        public static final int gesture_volume_img = 0x7f09034c;
        public static final int gesture_volume_progress = 0x7f09034d;
        public static final int img_battery = 0x7f09041f;
        public static final int img_close = 0x7f090422;
        public static final int img_sync = 0x7f090437;
        public static final int land_video_controller = 0x7f09051b;
        public static final int landscape_dolby = 0x7f09051c;
        public static final int layout_container = 0x7f090527;
        public static final int layout_custom_tips = 0x7f09052a;
        public static final int layout_float_tips = 0x7f09052c;
        public static final int loading_layout = 0x7f0905e2;
        public static final int loading_progress_common = 0x7f0905e4;
        public static final int loading_txt = 0x7f0905e7;
        public static final int login = 0x7f0905eb;
        public static final int logo = 0x7f0905ee;
        public static final int lottie_living = 0x7f0905f1;
        public static final int lottie_pause = 0x7f0905f3;
        public static final int lottie_refresh = 0x7f0905f5;
        public static final int mask_container = 0x7f09066c;
        public static final int mask_container_above = 0x7f09066d;
        public static final int mask_container_topbar = 0x7f09066e;
        public static final int operate_btn = 0x7f0906e1;
        public static final int operation = 0x7f0906e2;
        public static final int pause_container = 0x7f0907cc;
        public static final int pb_battery = 0x7f0907e6;
        public static final int play_progress = 0x7f09082c;
        public static final int play_progress_gesture_icon = 0x7f09082d;
        public static final int play_progress_layout = 0x7f09082e;
        public static final int play_progress_time = 0x7f09082f;
        public static final int play_progress_time_duration = 0x7f090830;
        public static final int play_progress_time_split = 0x7f090831;
        public static final int player_back = 0x7f09083b;
        public static final int player_bottom_backgroud = 0x7f09083c;
        public static final int player_btn_container_bottom = 0x7f09083d;
        public static final int player_btn_container_center = 0x7f09083e;
        public static final int player_btn_container_custom = 0x7f09083f;
        public static final int player_btn_container_left = 0x7f090840;
        public static final int player_btn_container_right = 0x7f090841;
        public static final int player_btn_container_top = 0x7f090842;
        public static final int player_channel = 0x7f090844;
        public static final int player_close = 0x7f090845;
        public static final int player_dolby_open_or_close_text = 0x7f090848;
        public static final int player_dolby_tip = 0x7f090849;
        public static final int player_dolby_tip_vip_image = 0x7f09084a;
        public static final int player_icon_bright = 0x7f09084d;
        public static final int player_landscape_dolby_opening_animation = 0x7f090850;
        public static final int player_top_backgroud = 0x7f090875;
        public static final int portrait_full_view_pager = 0x7f090887;
        public static final int portrait_refresh_container = 0x7f090889;
        public static final int portrait_video_controller = 0x7f09088a;
        public static final int pull_to_refresh_footer_loading = 0x7f090948;
        public static final int pull_to_refresh_header_text = 0x7f090949;
        public static final int qy_video_view = 0x7f090985;
        public static final int rateListView = 0x7f0909a1;
        public static final int rate_data_size = 0x7f0909a2;
        public static final int rate_frame_info = 0x7f0909a3;
        public static final int rate_item = 0x7f0909a4;
        public static final int rate_item_vip = 0x7f0909a5;
        public static final int rate_tag_item = 0x7f0909a6;
        public static final int rate_text_ly = 0x7f0909a7;
        public static final int remark = 0x7f0909c7;
        public static final int seek_bar_land = 0x7f090ab7;
        public static final int seek_bar_portrait = 0x7f090ab8;
        public static final int space = 0x7f090b0a;
        public static final int subtitle_tag = 0x7f090b3b;
        public static final int tag_key_player_bubble_hide_alpha_anim = 0x7f090b58;
        public static final int tag_key_player_bubble_hide_anim_listener = 0x7f090b59;
        public static final int tag_key_player_bubble_hide_scale_anim = 0x7f090b5a;
        public static final int tag_key_player_bubble_show_alpha_anim = 0x7f090b5b;
        public static final int tag_key_player_bubble_show_anim_listener = 0x7f090b5c;
        public static final int tag_key_player_bubble_show_scale_anim = 0x7f090b5d;
        public static final int tag_key_try_see_operation = 0x7f090b5e;
        public static final int textRateChangeTips = 0x7f090b78;
        public static final int tipBufferingBtn = 0x7f090b94;
        public static final int tipBufferingContent = 0x7f090b95;
        public static final int tipBufferingLayout = 0x7f090b96;
        public static final int tipChangeRateLayout = 0x7f090b97;
        public static final int tipContent = 0x7f090b98;
        public static final int tips_container = 0x7f090b9b;
        public static final int trySeeTipLayout = 0x7f090bcc;
        public static final int tv_asset_tip = 0x7f090be6;
        public static final int tv_content = 0x7f090c24;
        public static final int tv_dolby = 0x7f090c46;
        public static final int tv_error = 0x7f090c55;
        public static final int tv_free_flow = 0x7f090c69;
        public static final int tv_left_coupon = 0x7f090c8d;
        public static final int tv_left_purchase = 0x7f090c8e;
        public static final int tv_live_status = 0x7f090c9e;
        public static final int tv_login_tip = 0x7f090ca5;
        public static final int tv_look_back = 0x7f090ca7;
        public static final int tv_play_rate = 0x7f090cdb;
        public static final int tv_retry = 0x7f090d0e;
        public static final int tv_right_coupon = 0x7f090d12;
        public static final int tv_right_purchase = 0x7f090d13;
        public static final int tv_time = 0x7f090d61;
        public static final int tv_title = 0x7f090d64;
        public static final int tv_user_4g = 0x7f090d77;
        public static final int tv_viewing_tip = 0x7f090d84;
        public static final int vipIconRateChangeTips = 0x7f090dd0;
    }

    public static final class layout {
        private layout() {
        }

        public static final int layout_btn_battery_time = 0x7f0c0158;
        public static final int layout_btn_bitstream = 0x7f0c0159;
        public static final int layout_btn_dolby = 0x7f0c015a;
        public static final int layout_btn_play_pause_land = 0x7f0c015d;
        public static final int layout_btn_play_pause_portrait = 0x7f0c015e;
        public static final int layout_btn_refresh_land = 0x7f0c015f;
        public static final int layout_btn_refresh_portrait = 0x7f0c0160;
        public static final int layout_btn_seekbar_land = 0x7f0c0161;
        public static final int layout_btn_seekbar_portrait = 0x7f0c0162;
        public static final int layout_free_flow_btn = 0x7f0c016d;
        public static final int layout_free_flow_por_btn = 0x7f0c016e;
        public static final int layout_mask_container = 0x7f0c0175;
        public static final int layout_mask_error = 0x7f0c0176;
        public static final int layout_mask_init = 0x7f0c0177;
        public static final int layout_mask_loading = 0x7f0c0178;
        public static final int layout_mask_look_back = 0x7f0c017a;
        public static final int layout_mask_network = 0x7f0c017b;
        public static final int layout_mask_not_begin = 0x7f0c017c;
        public static final int layout_mask_over = 0x7f0c017d;
        public static final int player_bottom_tips_view = 0x7f0c01f8;
        public static final int player_controller_view = 0x7f0c01f9;
        public static final int player_dolby_animation = 0x7f0c01fa;
        public static final int player_panel_bit_stream = 0x7f0c01fb;
        public static final int player_panel_bit_stream_item = 0x7f0c01fc;
        public static final int player_popup_brightness = 0x7f0c01fd;
        public static final int player_popup_brightness_horizontal = 0x7f0c01fe;
        public static final int player_popup_seek = 0x7f0c01ff;
        public static final int player_popup_volume = 0x7f0c0200;
        public static final int player_popup_volume_horzontal = 0x7f0c0201;
        public static final int player_tips_bottom_change_rate = 0x7f0c0202;
        public static final int player_tips_bottom_custom_default = 0x7f0c0203;
        public static final int player_tips_bottom_default = 0x7f0c0204;
        public static final int player_tips_bottom_dolby = 0x7f0c0205;
        public static final int player_tips_bottom_showing_default = 0x7f0c0206;
        public static final int player_tips_bottom_try_see = 0x7f0c0207;
        public static final int player_tips_buffering = 0x7f0c0208;
        public static final int player_ui_landscape_bottom = 0x7f0c0209;
        public static final int player_ui_landscape_custom = 0x7f0c020a;
        public static final int player_ui_landscape_left = 0x7f0c020b;
        public static final int player_ui_landscape_right = 0x7f0c020c;
        public static final int player_ui_landscape_top = 0x7f0c020d;
        public static final int player_ui_portfull_bottom = 0x7f0c020e;
        public static final int player_ui_portfull_custom = 0x7f0c020f;
        public static final int player_ui_portfull_left = 0x7f0c0210;
        public static final int player_ui_portfull_right = 0x7f0c0211;
        public static final int player_ui_portfull_top = 0x7f0c0212;
        public static final int player_ui_portrait_bottom = 0x7f0c0213;
        public static final int player_ui_portrait_custom = 0x7f0c0214;
        public static final int player_ui_portrait_left = 0x7f0c0215;
        public static final int player_ui_portrait_right = 0x7f0c0216;
        public static final int player_ui_portrait_top = 0x7f0c0217;
        public static final int zt_layout_mask_pay = 0x7f0c03a0;
        public static final int zt_live_player_view = 0x7f0c03a9;
    }

    public static final class string {
        private string() {
        }

        public static final int bad_net_loading = 0x7f110041;
        public static final int bit_rate_360 = 0x7f110048;
        public static final int bit_rate_480 = 0x7f110049;
        public static final int bit_rate_720 = 0x7f11004a;
        public static final int bit_rate_pgc_480 = 0x7f11004b;
        public static final int blue_1080_50 = 0x7f11004c;
        public static final int blue_1080_50_simple = 0x7f11004d;
        public static final int blue_4m = 0x7f11004e;
        public static final int blue_4m_simple = 0x7f11004f;
        public static final int blue_6m = 0x7f110050;
        public static final int blue_8m = 0x7f110051;
        public static final int click_retry = 0x7f11008a;
        public static final int code_rate_tip_changed_info = 0x7f110090;
        public static final int code_rate_tip_changing_default = 0x7f110091;
        public static final int code_rate_tip_changing_info = 0x7f110092;
        public static final int code_vip_rate_changed_info = 0x7f110093;
        public static final int code_vip_rate_changing_info = 0x7f110094;
        public static final int dialog_default_cancel = 0x7f1100ec;
        public static final int dialog_default_ok = 0x7f1100ed;
        public static final int getSubcribeFlowUrl_failed = 0x7f11016b;
        public static final int gyroscope_is_off = 0x7f110184;
        public static final int gyroscope_is_on = 0x7f110185;
        public static final int loading_fail = 0x7f1101f3;
        public static final int loading_time_out = 0x7f1101f5;
        public static final int multiview_guide_land = 0x7f110216;
        public static final int multiview_guide_switch = 0x7f110217;
        public static final int multiview_guide_to_land = 0x7f110218;
        public static final int no_net = 0x7f110231;
        public static final int original = 0x7f110237;
        public static final int pip_mode_err = 0x7f110373;
        public static final int play_control_dolbu_free_end_tips = 0x7f110374;
        public static final int play_control_dolby_changed_huanrao = 0x7f110375;
        public static final int play_control_dolby_changed_quanjing = 0x7f110376;
        public static final int play_control_dolby_close_success = 0x7f110377;
        public static final int play_control_dolby_closing = 0x7f110378;
        public static final int play_control_dolby_open_success = 0x7f110379;
        public static final int play_control_dolby_try_end_and_open = 0x7f11037a;
        public static final int play_control_vip_dolby_close_success = 0x7f110389;
        public static final int play_control_vip_dolby_closing = 0x7f11038a;
        public static final int play_control_vip_dolby_open_success = 0x7f11038b;
        public static final int play_control_vip_dolby_opening = 0x7f11038c;
        public static final int player_control_tips_buffer_close_dolby = 0x7f1103e3;
        public static final int player_landscape_rate_fast_toast = 0x7f1103ed;
        public static final int player_living_already_current = 0x7f1103ef;
        public static final int player_rate_dolby_vision = 0x7f110425;
        public static final int player_rate_hdr = 0x7f110427;
        public static final int player_rate_hdr_max = 0x7f110428;
        public static final int rate_frame_upto50fps = 0x7f1106bf;
        public static final int rate_hdr_resolution = 0x7f1106c0;
        public static final int rate_hdr_resolution_fps = 0x7f1106c1;
        public static final int screen_locked = 0x7f1106e3;
        public static final int so_loading = 0x7f110708;
        public static final int tips_loading = 0x7f11074d;
        public static final int tips_target_rate_not_support_dolby = 0x7f11074f;
        public static final int using_4g_for_this_week = 0x7f1107a4;
        public static final int using_4g_for_this_week_tips = 0x7f1107a5;
        public static final int using_4g_notify = 0x7f1107a6;
        public static final int using_4g_notify_title_disable = 0x7f1107a7;
        public static final int using_4g_notify_title_enable = 0x7f1107a8;
        public static final int using_4g_play = 0x7f1107a9;
        public static final int using_free_flow = 0x7f1107aa;
        public static final int when_just = 0x7f1107ce;
        public static final int when_minutes_ago = 0x7f1107cf;
        public static final int zt_click_replay = 0x7f1107f6;
        public static final int zt_live_buy_current_video = 0x7f110823;
        public static final int zt_live_buy_vip = 0x7f110824;
        public static final int zt_live_login = 0x7f110827;
        public static final int zt_live_tryseetip_buy_video_content = 0x7f110830;
        public static final int zt_live_tryseetip_buy_vip_and_login_content = 0x7f110831;
        public static final int zt_live_tryseetip_buy_vip_content = 0x7f110832;
        public static final int zt_multi_vision_change_fail = 0x7f11083b;
        public static final int zt_multi_vision_changed = 0x7f11083c;
        public static final int zt_multi_vision_changing = 0x7f11083d;
        public static final int zt_multi_vision_close_fail = 0x7f11083e;
        public static final int zt_multi_vision_open_fail = 0x7f11083f;
        public static final int zt_play_living_off = 0x7f110843;
        public static final int zt_play_living_over = 0x7f110844;
        public static final int time_unit_second = 0X7f110749;
        public static final int time_unit_minute = 0X7f110747;
        public static final int time_unit_hour = 0X7f110746;
        public static final int time_tomorrow = 0X7f110743;
        public static final int time_today = 0X7f110742;
        public static final int time_after_tomorrow = 0X7f11073c;
        public static final int time_unit_day_1 = 0X7f110744;
        public static final int time_unit_day_2 = 0X7f110745;
        public static final int time_unit_month = 0X7f110748;
        public static final int time_format_md_hm = 0X7f11073e;
        public static final int time_format_mdhm = 0X7f11073f;
        public static final int time_format_hm = 0X7f11073d;
        public static final int time_format_ymd_hm = 0X7f110740;
        public static final int time_format_ymdhm = 0X7f110741;
        public static final int ticket_buy_error = 0X7f11073a;
        public static final int ticket_buy_loading = 0X7f11073b;

    }

    public static final class style {
        private style() {
        }

        public static final int Animation_Bottom_To_Top = 0x7f12000e;
        public static final int ZTDialogSheet_Style = 0x7f120247;
        public static final int common_dialog = 0x7f120251;
        public static final int playerGestureSeekNoPreProgressBar = 0x7f12026b;
        public static final int playerLandDolbyNormalText = 0x7f12026c;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int AdaptedLinearLayout_hidden = 0;
        public static final int[] AdaptedLinearLayout = {
            0x7f040198
        };
        public static final int BackBtn_android_screenOrientation = 0;
        public static final int[] BackBtn = {
            0x0101001e
        };
        public static final int DotIndicator_currentColor = 0;
        public static final int DotIndicator_currentIndex = 1;
        public static final int DotIndicator_currentSize = 2;
        public static final int DotIndicator_dotDistance = 3;
        public static final int DotIndicator_dotsNum = 4;
        public static final int DotIndicator_normalColor = 5;
        public static final int DotIndicator_normalSize = 6;
        public static final int[] DotIndicator = {
            0x7f0400f6, 0x7f0400f7, 0x7f0400f8, 0x7f040125, 0x7f040126, 0x7f04028c,
            0x7f04028d
        };
        public static final int EmoticonKeyboard_columnNum = 0;
        public static final int EmoticonKeyboard_columnStyle = 1;
        public static final int EmoticonKeyboard_emojiHeight = 2;
        public static final int EmoticonKeyboard_emojiWidth = 3;
        public static final int EmoticonKeyboard_lastIsDelete = 4;
        public static final int EmoticonKeyboard_rowNum = 5;
        public static final int EmoticonKeyboard_rowStyle = 6;
        public static final int[] EmoticonKeyboard = {
            0x7f0400dc, 0x7f0400dd, 0x7f04013b, 0x7f04013c, 0x7f0401e4, 0x7f040308,
            0x7f040309
        };
        public static final int LiveVideoView_live_player = 0;
        public static final int[] LiveVideoView = {
            0x7f04024a
        };
        public static final int PlayPauseBtn_android_screenOrientation = 0;
        public static final int[] PlayPauseBtn = {
            0x0101001e
        };
        public static final int VideoCircleLoadingView_auto_animation = 0;
        public static final int VideoCircleLoadingView_color_round = 1;
        public static final int VideoCircleLoadingView_padding_vertical = 2;
        public static final int VideoCircleLoadingView_size = 3;
        public static final int VideoCircleLoadingView_static_play = 4;
        public static final int VideoCircleLoadingView_stroke_width = 5;
        public static final int[] VideoCircleLoadingView = {
            0x7f040048, 0x7f0400db, 0x7f04029e, 0x7f040335, 0x7f04039e, 0x7f0403a3
        };
        public static final int qyvideoviewseekbar_ext_progress_background = 0;
        public static final int[] qyvideoviewseekbar = {
            0x7f040163
        };
    }
}
