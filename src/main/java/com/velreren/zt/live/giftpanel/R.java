package com.velreren.zt.live.giftpanel;

public final class R {
    private R() {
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
        public static final int max = 2130969194;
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
        public static final int roundProgressColorEmpty = 2130969340;
        public static final int roundProgressColorValue = 2130969341;
        public static final int roundWidth = 2130969346;
        public static final int size = 2130969397;
        public static final int src = 2130969419;
        public static final int static_play = 2130969502;
        public static final int stroke_width = 2130969507;
        public static final int style = 2130969508;
        public static final int tileBackgroundColor = 2130969606;
        public static final int zoomEnabled = 2130969764;

        private attr() {
        }
    }

    public static final class color {
        public static final int color_00cc36 = 2131099832;
        public static final int color_16e05a = 2131099842;
        public static final int color_16e073 = 2131099843;
        public static final int color_16e09d = 2131099845;
        public static final int color_19ffffff = 2131099849;
        public static final int color_4c16e05a = 2131099864;
        public static final int color_4c16e09d = 2131099865;
        public static final int color_8effffff = 2131099880;
        public static final int color_b45517 = 2131099892;
        public static final int color_ffbb00 = 2131099984;
        public static final int color_gift_panel_bg = 2131099990;
        public static final int color_gift_panel_gift_price = 2131099991;
        public static final int color_gift_panel_indicator_bg = 2131099992;
        public static final int color_gift_panel_quantity = 2131099993;
        public static final int color_gift_panel_send_btn_txt = 2131099994;
        public static final int color_gift_panel_white_black = 2131099995;
        public static final int color_white = 2131100112;
        public static final int transparent = 2131100646;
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
        public static final int zt_tab_color = 2131100709;
        public static final int zt_title_btn_solid = 2131100731;
        public static final int zt_title_btn_stroke = 2131100732;

        private color() {
        }
    }

    public static final class drawable {
        public static final int btn_gift_tap_close = 2131231019;
        public static final int default_tab_background = 2131231097;
        public static final int gift_free_tip_background = 2131231341;
        public static final int gt_back = 2131231347;
        public static final int gt_bg_4cffffff_r4 = 2131231348;
        public static final int gt_bg_tap = 2131231349;
        public static final int gt_close = 2131231350;
        public static final int gt_default_icon = 2131231351;
        public static final int gt_ic_minus = 2131231352;
        public static final int gt_ic_plus = 2131231353;
        public static final int gt_more_btn_shadow = 2131231354;
        public static final int gt_selector_gift_item = 2131231355;
        public static final int gt_star_selected_bg = 2131231356;
        public static final int gt_tap_btn = 2131231357;
        public static final int gt_to_allow = 2131231358;
        public static final int gt_zt_selector_gift_send_btn = 2131231359;
        public static final int zt_bg_btn_solid = 2131232373;
        public static final int zt_bg_btn_stroke = 2131232374;

        private drawable() {
        }
    }

    public static final class id {
        public static final int FILL = 2131296291;
        public static final int STROKE = 2131296374;
        public static final int anim_view = 2131296488;
        public static final int arrow_img = 2131296494;
        public static final int back_btn = 2131296539;
        public static final int bar_ly = 2131296548;
        public static final int bg_img = 2131296574;
        public static final int bottom_ly = 2131296603;
        public static final int btn_name_txt = 2131296644;
        public static final int close_btn = 2131296752;
        public static final int clost_btn = 2131296757;
        public static final int container_qidou = 2131296806;
        public static final int content_ly = 2131296820;
        public static final int desc_txt = 2131296853;
        public static final int expand = 2131296988;
        public static final int gift_desc = 2131297107;
        public static final int gift_name_desc_container = 2131297108;
        public static final int gift_name_txt = 2131297109;
        public static final int gift_name_txt_select = 2131297110;
        public static final int gift_price_txt = 2131297111;
        public static final int gift_rlv = 2131297112;
        public static final int icon = 2131297246;
        public static final int icon_bg_ly = 2131297248;
        public static final int item_gift_panel = 2131297388;
        public static final int iv_minus = 2131297485;
        public static final int iv_plus = 2131297502;
        public static final int line = 2131297614;
        public static final int load_progress = 2131297755;
        public static final int more_btn = 2131297934;
        public static final int nick_name = 2131297975;
        public static final int nick_name_txt = 2131297976;
        public static final int num_txt = 2131298002;
        public static final int over_scroll_ly = 2131298036;
        public static final int page_indicator = 2131298226;
        public static final int panel_bg_img = 2131298234;
        public static final int panel_bottom_view = 2131298235;
        public static final int panel_ly = 2131298241;
        public static final int progress_tap_btn = 2131298473;
        public static final int qidou_num = 2131298657;
        public static final int qidou_tips = 2131298676;
        public static final int rlv = 2131298893;
        public static final int send_to_him = 2131299006;
        public static final int shadow = 2131299015;
        public static final int shrink = 2131299030;
        public static final int star_rlv = 2131299108;
        public static final int star_view = 2131299109;
        public static final int tap_btn = 2131299177;
        public static final int timing_progress = 2131299217;
        public static final int title = 2131299232;
        public static final int tv_gift_free_tip = 2131299440;
        public static final int tv_loading = 2131299489;
        public static final int tv_to_recharge = 2131299685;

        private id() {
        }
    }

    public static final class layout {
        public static final int gt_dialog_star = 2131493062;
        public static final int gt_item_gift_panel = 2131493063;
        public static final int gt_item_gift_panel_more_star = 2131493064;
        public static final int gt_item_gift_panel_star = 2131493065;
        public static final int gt_tap_circle_view = 2131493066;
        public static final int gt_view_gift_num_choice_item = 2131493067;
        public static final int gt_view_gift_panel = 2131493068;
        public static final int gt_view_gift_panel_bottom = 2131493069;
        public static final int gt_view_gift_panel_star = 2131493070;
        public static final int gt_view_gift_tap = 2131493071;
        public static final int pulltorefresh_footer = 2131493529;
        public static final int pulltorefresh_header = 2131493530;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820602;
        public static final int gt_choice_star_tips = 2131820920;
        public static final int gt_format_free_tips = 2131820921;
        public static final int gt_more_star_tips = 2131820922;
        public static final int gt_present = 2131820923;
        public static final int gt_qidou = 2131820924;
        public static final int gt_qidou_unit = 2131820925;
        public static final int gt_quantity_limited_tips = 2131820926;
        public static final int gt_recharge = 2131820927;
        public static final int gt_send_num = 2131820928;
        public static final int gt_send_to_him = 2131820929;
        public static final int gt_show_all = 2131820930;
        public static final int gt_show_more_star_tips = 2131820931;
        public static final int hundred_million = 2131821000;
        public static final int ten_thousand = 2131822392;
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
        public static final int when_just = 2131822542;
        public static final int when_minutes_ago = 2131822543;

        private string() {
        }
    }

    public static final class style {
        public static final int BackgroundDimDialog = 2131886099;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CircleLoadingView = new int[]{2130968648, 2130968795, 2130969165, 2130969246, 2130969397, 2130969502, 2130969507};
        public static final int CircleLoadingView_auto_animation = 0;
        public static final int CircleLoadingView_color_round = 1;
        public static final int CircleLoadingView_loading_color = 2;
        public static final int CircleLoadingView_padding_vertical = 3;
        public static final int CircleLoadingView_size = 4;
        public static final int CircleLoadingView_static_play = 5;
        public static final int CircleLoadingView_stroke_width = 6;
        public static final int[] CircleProgressBar = new int[]{2130969194, 2130969340, 2130969341, 2130969346, 2130969508};
        public static final int CircleProgressBar_max = 0;
        public static final int CircleProgressBar_roundProgressColorEmpty = 1;
        public static final int CircleProgressBar_roundProgressColorValue = 2;
        public static final int CircleProgressBar_roundWidth = 3;
        public static final int CircleProgressBar_style = 4;
        public static final int[] ExpandableTextView = new int[]{2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917};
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
        public static final int[] FadingRecyclerView = new int[]{2130968940};
        public static final int FadingRecyclerView_fading = 0;
        public static final int[] PagerSlidingTabStrip = new int[]{2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308};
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
        public static final int[] PtrAbstractLayout = new int[]{2130969163, 2130969164, 2130969321};
        public static final int PtrAbstractLayout_load_auto = 0;
        public static final int PtrAbstractLayout_load_enable = 1;
        public static final int PtrAbstractLayout_refresh_enable = 2;
        public static final int[] TileImageView = new int[]{2130968638, 2130969247, 2130969311, 2130969419, 2130969606, 2130969764};
        public static final int TileImageView_assetName = 0;
        public static final int TileImageView_panEnabled = 1;
        public static final int TileImageView_quickScaleEnabled = 2;
        public static final int TileImageView_src = 3;
        public static final int TileImageView_tileBackgroundColor = 4;
        public static final int TileImageView_zoomEnabled = 5;

        private styleable() {
        }
    }
}
