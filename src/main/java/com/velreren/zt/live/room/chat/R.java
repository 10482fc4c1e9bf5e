package com.velreren.zt.live.room.chat;

public final class R {

    public static final class anim {
        public static final int zt_chat_chat_bottom_edge_bottom_to_top = 2130772106;
        public static final int zt_chat_chat_bottom_edge_up_to_bottom = 2130772107;

        private anim() {
        }
    }

    public static final class attr {
        public static final int assetName = 2130968638;
        public static final int auto_animation = 2130968648;
        public static final int color_round = 2130968795;
        public static final int etv_EllipsisHint = 2130968904;
        public static final int etv_EnableToggle = 2130968905;
        public static final int etv_GapToExpandHint = 2130968906;
        public static final int etv_GapToShrinkHint = 2130968907;
        public static final int etv_InitState = 2130968908;
        public static final int etv_MaxLinesOnShrink = 2130968909;
        public static final int etv_ToExpandHint = 2130968910;
        public static final int etv_ToExpandHintColor = 2130968911;
        public static final int etv_ToExpandHintColorBgPressed = 2130968912;
        public static final int etv_ToExpandHintShow = 2130968913;
        public static final int etv_ToShrinkHint = 2130968914;
        public static final int etv_ToShrinkHintColor = 2130968915;
        public static final int etv_ToShrinkHintColorBgPressed = 2130968916;
        public static final int etv_ToShrinkHintShow = 2130968917;
        public static final int fading = 2130968940;
        public static final int load_auto = 2130969163;
        public static final int load_enable = 2130969164;
        public static final int padding_vertical = 2130969246;
        public static final int panEnabled = 2130969247;
        public static final int pstsDividerColor = 2130969294;
        public static final int pstsDividerPadding = 2130969295;
        public static final int pstsIndicatorColor = 2130969296;
        public static final int pstsIndicatorHeight = 2130969297;
        public static final int pstsIndicatorWidth = 2130969300;
        public static final int pstsScrollOffset = 2130969301;
        public static final int pstsScrollToCenter = 2130969302;
        public static final int pstsShouldExpand = 2130969303;
        public static final int pstsTabBackground = 2130969304;
        public static final int pstsTabPaddingLeftRight = 2130969305;
        public static final int pstsTextAllCaps = 2130969306;
        public static final int pstsUnderlineColor = 2130969307;
        public static final int pstsUnderlineHeight = 2130969308;
        public static final int quickScaleEnabled = 2130969311;
        public static final int refresh_enable = 2130969321;
        public static final int size = 2130969397;
        public static final int src = 2130969419;
        public static final int static_play = 2130969502;
        public static final int stroke_width = 2130969507;
        public static final int tileBackgroundColor = 2130969606;
        public static final int zoomEnabled = 2130969764;

        private attr() {
        }
    }

    public static final class color {
        public static final int chat_color_user_msg_bg = 2131099826;
        public static final int color_00cc36 = 2131099832;
        public static final int transparent = 2131100646;
        public static final int zt_color_bg_1 = 2131100685;
        public static final int zt_color_bg_2 = 2131100686;
        public static final int zt_color_bg_3 = 2131100687;
        public static final int zt_color_btn_disable_gradient_1 = 2131100691;
        public static final int zt_color_btn_disable_gradient_2 = 2131100692;
        public static final int zt_color_btn_enable_gradient_1 = 2131100693;
        public static final int zt_color_btn_enable_gradient_2 = 2131100694;
        public static final int zt_color_divider_1 = 2131100699;
        public static final int zt_color_divider_3 = 2131100701;
        public static final int zt_color_title_2 = 2131100704;
        public static final int zt_tab_color = 2131100709;
        public static final int zt_title_btn_solid = 2131100731;
        public static final int zt_title_btn_stroke = 2131100732;
        public static final int color_white = 2131100112;
        public static final int zt_color_divider_2 = 2131100700;
        public static final int zt_color_title_1 = 2131100703;
        public static final int zt_color_theme = 2131100702;
        public static final int zt_color_title_3 = 2131100705;
        public static final int color_cccccc = 2131099961;
        public static final int color_999999 = 2131099885;
        public static final int color_ff5533 = 2131099981;

        private color() {
        }
    }

    public static final class drawable {
        public static final int default_tab_background = 2131231097;
        public static final int zt_bg_btn_solid = 2131232373;
        public static final int zt_bg_btn_stroke = 2131232374;
        public static final int zt_chat_bg_admin_label = 2131232396;
        public static final int zt_chat_bg_anchor_label = 2131232397;
        public static final int zt_chat_bg_chat_msg_item_portrait_full = 2131232398;
        public static final int zt_chat_bg_ffffff_r4 = 2131232399;
        public static final int zt_chat_bg_new_msg_chat = 2131232400;
        public static final int zt_chat_bg_simple_dialog = 2131232401;
        public static final int zt_chat_bg_supervisor_label = 2131232402;
        public static final int zt_chat_default_user_img = 2131232403;
        public static final int zt_chat_dialog_del_msg_checkbox = 2131232404;
        public static final int zt_chat_dialog_del_msg_checked = 2131232405;
        public static final int zt_chat_dialog_del_msg_uncheck = 2131232406;
        public static final int zt_chat_ic_msg_more = 2131232407;
        public static final int zt_chat_opt_dialog_bg = 2131232408;
        public static final int zt_chat_portrait_close = 2131232409;
        public static final int zt_chat_user_info_dialog_msg_bg = 2131232410;
        public static final int zt_simple_dialog_bg = 2131232488;

        private drawable() {
        }
    }

    public static final class id {
        public static final int biv_avatar = 2131296580;
        public static final int cancel = 2131296676;
        public static final int chat_rlv = 2131296706;
        public static final int checkbox = 2131296716;
        public static final int close_btn = 2131296752;
        public static final int close_view = 2131296755;
        public static final int content = 2131296812;
        public static final int divider = 2131296892;
        public static final int expand = 2131296988;
        public static final int fans_badge_icon = 2131296997;
        public static final int layout = 2131297571;
        public static final int layout_action = 2131297573;
        public static final int layout_message = 2131297585;
        public static final int layout_user_info = 2131297592;
        public static final int load_progress = 2131297755;
        public static final int new_msg_btn = 2131297973;
        public static final int ok = 2131298008;
        public static final int separator = 2131299009;
        public static final int shrink = 2131299030;
        public static final int solution = 2131299081;
        public static final int title = 2131299232;
        public static final int title_txt = 2131299247;
        public static final int tv_admin = 2131299292;
        public static final int tv_ban = 2131299313;
        public static final int tv_del_msg = 2131299382;
        public static final int tv_level = 2131299473;
        public static final int tv_loading = 2131299489;
        public static final int tv_message = 2131299497;
        public static final int tv_nickname = 2131299521;
        public static final int tv_report = 2131299590;

        private id() {
        }
    }

    public static final class layout {
        public static final int pulltorefresh_footer = 2131493529;
        public static final int pulltorefresh_header = 2131493530;
        public static final int zt_chat_dialog_ban_day = 2131493708;
        public static final int zt_chat_dialog_chat_connect_failure_help = 2131493709;
        public static final int zt_chat_dialog_room_manage_confirm = 2131493710;
        public static final int zt_chat_dialog_user_info = 2131493711;
        public static final int zt_chat_view_chatfrag_list = 2131493712;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820602;
        public static final int cancel = 2131820667;
        public static final int chat_view_add_admin = 2131820674;
        public static final int chat_view_ban_user = 2131820675;
        public static final int chat_view_remove_admin = 2131820676;
        public static final int dialog_add_admin_title = 2131820773;
        public static final int dialog_ban_forever = 2131820774;
        public static final int dialog_ban_one_day = 2131820775;
        public static final int dialog_ban_seven_day = 2131820776;
        public static final int dialog_ban_thirty_min = 2131820777;
        public static final int dialog_ban_three_day = 2131820778;
        public static final int dialog_ban_user_title = 2131820779;
        public static final int dialog_del_all_msg_title = 2131820783;
        public static final int dialog_del_msg_checkbox = 2131820784;
        public static final int dialog_del_msg_content = 2131820785;
        public static final int dialog_del_single_msg_title = 2131820786;
        public static final int dialog_remove_admin_cancel = 2131820791;
        public static final int dialog_remove_admin_title = 2131820792;
        public static final int dialog_unBan_user_title = 2131820794;
        public static final int dialog_user_info_add_admin = 2131820795;
        public static final int dialog_user_info_ban_user = 2131820796;
        public static final int dialog_user_info_del_msg = 2131820797;
        public static final int dialog_user_info_gift_send = 2131820798;
        public static final int dialog_user_info_gift_send_for = 2131820799;
        public static final int dialog_user_info_has_banned_user = 2131820800;
        public static final int dialog_user_info_has_del_msg = 2131820801;
        public static final int dialog_user_info_remove_admin = 2131820802;
        public static final int dialog_user_info_report = 2131820803;
        public static final int dialog_user_info_unBan_user = 2131820804;
        public static final int gift_msg_send = 2131820913;
        public static final int gift_msg_send_for = 2131820914;
        public static final int gift_msg_unit = 2131820915;
        public static final int has_new_message_tips = 2131820934;
        public static final int left_quotation_mark_text = 2131821032;
        public static final int more_new_message_tips = 2131821072;
        public static final int right_quotation_mark_text = 2131822296;
        public static final int solution = 2131822345;
        public static final int solution_title = 2131822346;
        public static final int sure = 2131822383;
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
        public static final int tips_load_success = 2131822412;
        public static final int tips_loading = 2131822413;
        public static final int to_expand_hint = 2131822417;
        public static final int to_shrink_hint = 2131822419;
        public static final int toast_add_admin_success = 2131822421;
        public static final int toast_ban_user_success = 2131822422;
        public static final int toast_del_msg_failed = 2131822423;
        public static final int toast_del_msg_success = 2131822424;
        public static final int toast_remove_admin_success = 2131822427;
        public static final int toast_unBan_user_success = 2131822429;
        public static final int when_just = 2131822542;
        public static final int when_minutes_ago = 2131822543;

        private string() {
        }
    }

    public static final class style {
        public static final int Animation_Bottom_To_Top = 2131886094;
        public static final int BackgroundDimDialog = 2131886099;
        public static final int ChatDivider = 2131886294;
        public static final int ChatSeparator = 2131886295;
        public static final int DialogSheet_Style = 2131886302;
        public static final int RoomManageConfirmDialog_Style = 2131886348;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CircleLoadingView_auto_animation = 0;
        public static final int CircleLoadingView_color_round = 1;
        public static final int CircleLoadingView_loading_color = 2;
        public static final int CircleLoadingView_padding_vertical = 3;
        public static final int CircleLoadingView_size = 4;
        public static final int CircleLoadingView_static_play = 5;
        public static final int CircleLoadingView_stroke_width = 6;
        public static final int ExpandableTextView_etv_EllipsisHint = 0;
        public static final int ExpandableTextView_etv_EnableToggle = 1;
        public static final int ExpandableTextView_etv_GapToExpandHint = 2;
        public static final int ExpandableTextView_etv_GapToShrinkHint = 3;
        public static final int ExpandableTextView_etv_InitState = 4;
        public static final int ExpandableTextView_etv_MaxLinesOnShrink = 5;
        public static final int ExpandableTextView_etv_ToExpandHint = 6;
        public static final int ExpandableTextView_etv_ToExpandHintColor = 7;
        public static final int ExpandableTextView_etv_ToExpandHintColorBgPressed = 8;
        public static final int ExpandableTextView_etv_ToExpandHintShow = 9;
        public static final int ExpandableTextView_etv_ToShrinkHint = 10;
        public static final int ExpandableTextView_etv_ToShrinkHintColor = 11;
        public static final int ExpandableTextView_etv_ToShrinkHintColorBgPressed = 12;
        public static final int ExpandableTextView_etv_ToShrinkHintShow = 13;
        public static final int FadingRecyclerView_fading = 0;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 0;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 1;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 2;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsIndicatorRadius = 4;
        public static final int PagerSlidingTabStrip_pstsIndicatorRect = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorWidth = 6;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsScrollToCenter = 8;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 10;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 11;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 12;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 13;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 14;
        public static final int PtrAbstractLayout_load_auto = 0;
        public static final int PtrAbstractLayout_load_enable = 1;
        public static final int PtrAbstractLayout_refresh_enable = 2;
        public static final int TileImageView_assetName = 0;
        public static final int TileImageView_panEnabled = 1;
        public static final int TileImageView_quickScaleEnabled = 2;
        public static final int TileImageView_src = 3;
        public static final int TileImageView_tileBackgroundColor = 4;
        public static final int TileImageView_zoomEnabled = 5;
        public static final int[] CircleLoadingView = {2130968648, 2130968795, 2130969165, 2130969246, 2130969397, 2130969502, 2130969507};
        public static final int[] ExpandableTextView = {2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917};
        public static final int[] FadingRecyclerView = {2130968940};
        public static final int[] PagerSlidingTabStrip = {2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308};
        public static final int[] PtrAbstractLayout = {2130969163, 2130969164, 2130969321};
        public static final int[] TileImageView = {2130968638, 2130969247, 2130969311, 2130969419, 2130969606, 2130969764};

        private styleable() {
        }
    }

    private R() {
    }
}
