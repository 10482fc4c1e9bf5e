/*
 * Enumerates client build kinds, each bound to an integer code from 0 to 24 that matches its
 * declaration position. getValue exposes the code and fromValue maps a code back to its constant
 * through an explicit switch. Code 0 and any unknown code fall back to BASELINE, so the conversion
 * never fails or returns null.
 */
package org.velreren.android.corejar.strategy;

/**
 * 资讯客户端类型
 */
public enum IQIYIClientType {
    /**
     * baseline : 纯info包
     */
    BASELINE(0),
    /**
     * plugin_qixiu : qixiu插件化
     */
    PLUGIN_QIXIU(1),
    /**
     * plugin_paopao : 泡泡插件化
     */
    PLUGIN_PAOPAO(2),
    /**
     * plugin_shangcheng : 商城插件化
     */
    PLUGIN_SHANGCHENG(3),
    /**
     * client_qixiu : 独立旗袖客户端
     */
    CLIENT_QIXIU(4),
    /**
     * plugin_dianyingpiao : 插件化电影票
     */
    PLUGIN_DIANYINGPIAO(5),
    /**
     * client_toutiao : 独立头条客户端
     */
    CLIENT_TOUTIAO(6),
    /**
     * plugin_dongman : 插件化动漫
     */
    PLUGIN_DONGMAN(7),
    /**
     * client_donghuawu : 独立动漫客户端
     */
    CLIENT_DONGHUAWU(8),
    /**
     * plugin_gamelive : 插件话游戏直播
     */
    PLUGIN_GAMELIVE(9),
    /**
     * mi_plugin : 插件化浏览器
     */
    MI_PLUGIN(10),
    /**
     * client_a71_tvguo : 独立安卓7.1 电视果
     */
    CLIENT_A71_TVGUO(11),
    /**
     * plugin_movie_party : 电影派对插件化
     */
    PLUGIN_MOVIE_PARTY(12),
    /**
     * gamelive : 单独游戏直播
     */
    GAMELIVE(13),
    /**
     * anime : 单独动漫
     */
    ANIME(14),
    /**
     * paopao : 单独泡泡
     */
    PAOPAO(15),
    /**
     * plugin_gamecenter : 插件化的游戏中心
     */
    PLUGIN_GAME_CENTER(16),
    /**
     * app : 独立电影票客户端
     */
    MOVIE_TICKET_APP(17),
    /**
     * plugin_qyknowledge : 插件化知识付费
     */
    PLUGIN_QYKNOWLEDGE(18),
    /**
     * client_qyknowledge : 独立知识付费客户端
     */
    CLIENT_QYKNOWLEDGE(19),
    /**
     * client_gplay : 独立播放器客户端
     */
    CLIENT_GPLAY(20),
    /**
     * client_pps : 独立PPS客户端
     */
    CLIENT_PPS(21),
    /**
     * client_gamelive : 独立游戏直播客户端
     */
    CLIENT_GAMELIVE(22),

    CLIENT_MALL(23),
    CLIENT_NERVI(24)
    ;

    /**
     * Assigned only in the constructor; getValue and fromValue must agree on it whenever a
     * constant is added.
     */
    private int value;

    private IQIYIClientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Does not look up values(), so each new constant needs its own case here, or its code falls
     * through to BASELINE. Example: fromValue(17) returns MOVIE_TICKET_APP, while fromValue(25) or
     * fromValue(-1) returns BASELINE.
     */
    public static IQIYIClientType fromValue(int value) {
        switch (value) {
            case 1:
                return PLUGIN_QIXIU;
            case 2:
                return PLUGIN_PAOPAO;
            case 3:
                return PLUGIN_SHANGCHENG;
            case 4:
                return CLIENT_QIXIU;
            case 5:
                return PLUGIN_DIANYINGPIAO;
            case 6:
                return CLIENT_TOUTIAO;
            case 7:
                return PLUGIN_DONGMAN;
            case 8:
                return CLIENT_DONGHUAWU;
            case 9:
                return PLUGIN_GAMELIVE;
            case 10:
                return MI_PLUGIN;
            case 11:
                return CLIENT_A71_TVGUO;
            case 12:
                return PLUGIN_MOVIE_PARTY;
            case 13:
                return GAMELIVE;
            case 14:
                return ANIME;
            case 15:
                return PAOPAO;
            case 16:
                return PLUGIN_GAME_CENTER;
            case 17:
                return MOVIE_TICKET_APP;
            case 18:
                return PLUGIN_QYKNOWLEDGE;
            case 19:
                return CLIENT_QYKNOWLEDGE;
            case 20:
                return CLIENT_GPLAY;
            case 21:
                return CLIENT_PPS;
            case 22:
                return CLIENT_GAMELIVE;
            case 23:
                return CLIENT_MALL;
            case 24:
                return CLIENT_NERVI;
            // 0 shares the default branch, so a caller cannot tell a real code 0 from an unknown
            // code by the result.
            case 0:
            default:
                return BASELINE;
        }
    }
}
