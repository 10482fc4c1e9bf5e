package com.velreren.zt.live.base;

public final class R {

    private R() {
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int zt_bg_btn_solid = 2131232373;
        public static final int zt_bg_btn_stroke = 2131232374;
    }

    public static final class color {

        private color() {
        }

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
    }

    public static final class string {
        private string() {
        }

        public static final int time_after_tomorrow;
        public static final int time_format_hm;
        public static final int time_format_md_hm;
        public static final int time_format_mdhm;
        public static final int time_format_ymd_hm;
        public static final int time_format_ymdhm;
        public static final int time_today;
        public static final int time_tomorrow;
        public static final int time_unit_day_1 = 2131822404;
        public static final int time_unit_day_2;
        public static final int time_unit_hour;
        public static final int time_unit_minute;
        public static final int time_unit_month = 2131822408;
        public static final int time_unit_second;
        public static final int when_just;
        public static final int when_minutes_ago;

        static {
            time_after_tomorrow = 2131822396;
            time_format_hm = 2131822397;
            time_format_md_hm = 2131822398;
            time_format_mdhm = 2131822399;
            time_format_ymd_hm = 2131822400;
            time_format_ymdhm = 2131822401;
            time_today = 2131822402;
            time_tomorrow = 2131822403;
            time_unit_day_2 = 2131822405;
            time_unit_hour = 2131822406;
            time_unit_minute = 2131822407;
            time_unit_second = 2131822409;
            when_just = 2131822542;
            when_minutes_ago = 2131822543;
        }
    }
}
