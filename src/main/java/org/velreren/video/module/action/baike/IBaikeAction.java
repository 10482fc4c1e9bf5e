package org.velreren.video.module.action.baike;

import android.support.annotation.Keep;

/**
 * 百科
 */
@Keep
public class IBaikeAction {

    /**
     * 百科专栏展示UI
     */
    public static final int ACTION_SHOW_UI = 801;


    /**
     * 初始化
     */
    public static final int ACTION_BAIKE_INIT = 800;

    /**
     * 创作视频初始化
     */
    public static final int ACTION_CREATE_VIDEO_INIT = 802;

    /**
     * 获取百科专栏Fragment
     */
    public static final int ACTION_GET_BAIKE_FRAGMENT = 803;

    /**
     * 根据Id和类型返回百科专栏Fragment
     */
    public static final int ACTION_GET_BAIKE_FRAGMENT_WITH_FEEDID_AND_TYPE = 804;

    /**
     * 展示Gallery，必须指定（List<String>，当前展示图片）
     */
    public static final int ACTION_SHOW_GALLERY = 805;


    /**
     * Gallery状态消失
     */
    public static final int ACTION_HIDE_GALLERY = 806;

    /**
     * 消失所有
     */
    public static final int ACTION_HIDE_ALL_PANEL = 807;

    /**
     * 根据URL和类型获取百科专栏Fragment,类型与ACTION_GET_BAIKE_FRAGMENT_WITH_FEEDID_AND_TYPE对应
     * 必须指定(url,type,title)
     */
    public static final int ACTION_GET_BAIKE_FRAGMENT_WITH_URL_AND_TYPE = 808;

    /**
     * 显示明星二级页
     */
    public static final int ACTION_SHOW_STAR_SECONPAGE = 809;

    /**
     * 暂停视频
     */
    public static final int ACTION_PAUSE_VIDEO = 810;
    /**
     * 显示详细视频二级页
     */
    public static final int ACTION_SHOW_DETAIL_SECONPAGE = 811;

}
