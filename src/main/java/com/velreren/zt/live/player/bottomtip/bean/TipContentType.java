/*
 * Holds int codes for tip content and turns a code back into its constant's name. Codes 1 to 5
 * each name a login and purchase state, as their comments describe. Codes 7 to 14 are numbered
 * variants. No constant uses 6.
 */
package com.velreren.zt.live.player.bottomtip.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TipContentType {

    /**
     * 未登录未购买模式下：购买会员的提示
     */
    public static final int TYPE_SHOW_UNLOGIN_AND_BUY_VIP = 1;

    /**
     * 未登录未购买模式下：购买单次计费影片的提示
     */
    public static final int TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO = 2;

    /**
     * 已登录未购买模式下：购买会员的提示
     */
    public static final int TYPE_SHOW_LOGINED_AND_BUY_VIP = 3;

    /**
     * 已登录未购买模式下：购买单次计费影片的提示
     */
    public static final int TYPE_SHOW_LOGINED_AND_BUY_VIDEO = 4;

    /**
     * 已登录已购买会员，但是购买单次计费影片的提示
     */
    public static final int TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO = 5;

    /**
     * The codes are not in declaration order: 13 and 14 come here, then 10 to 12, then 7 to 9.
     */
    public static final int TYPY_SHOW_UNLOGIN_TIPS_TYPE_1 = 13;

    public static final int TYPY_SHOW_LOGIN_COMMON_TIPS_TYPE_1 = 14;

    public static final int TYPE_SHOW_UNLOGIN_TIPS_TYPE_2 = 10;
    public static final int TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2 = 11;
    public static final int TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2 = 12;
    public static final int TYPE_SHOW_UNLOGIN_TIPS_TYPE_3 = 7;
    public static final int TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3 = 8;
    public static final int TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3 = 9;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowTrySeeTipType {
    }


    /**
     * Maps a code to a fixed name string; for example 9 gives "TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3".
     * The value 6 or any other unlisted code falls to the default string.
     */
    public static String toTipTypeName(int type) {
        switch (type) {
            case TYPE_SHOW_UNLOGIN_AND_BUY_VIP:
                return "TYPE_SHOW_UNLOGIN_AND_BUY_VIP";
            case TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO:
                return "TYPE_SHOW_UNLOGIN_AND_BUG_VIDEO";
            case TYPE_SHOW_LOGINED_AND_BUY_VIP:
                return "TYPE_SHOW_LOGINED_AND_BUY_VIP";
            case TYPE_SHOW_LOGINED_AND_BUY_VIDEO:
                return "TYPE_SHOW_LOGINED_AND_BUY_VIDEO";
            case TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO:
                return "TYPE_SHOW_VIP_LOGINED_AND_BUY_VIDEO";
            case TYPY_SHOW_UNLOGIN_TIPS_TYPE_1:
                return "TYP_SHOW_UNLOGIN_TIPS_TYPE_1";
            case TYPY_SHOW_LOGIN_COMMON_TIPS_TYPE_1:
                return "TYP_SHOW_LOGIN_COMMON_TIPS_TYPE_1";
            case TYPE_SHOW_UNLOGIN_TIPS_TYPE_2:
                return "TYPE_SHOW_UNLOGIN_TIPS_TYPE_2";
            case TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2:
                return "TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_2";
            case TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2:
                return "TYPE_SHOW_LOGING_VIP_TIPS_TYPE_2";
            case TYPE_SHOW_UNLOGIN_TIPS_TYPE_3:
                return "TYPE_SHOW_UNLOGIN_TIPS_TYPE_3";
            case TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3:
                return "TYPE_SHOW_LOGING_COMMON_TIPS_TYPE_3";
            case TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3:
                return "TYPE_SHOW_LOGING_VIP_TIPS_TYPE_3";
            default:
                return "TYPE_ERROE";
        }
    }
}
