/*
 * Route path constants. Each is made by putting MODULE_NAME in front of an upper-case screen key,
 * so every path has the form "/app/ACTIVITY_X". For example, ACTIVITY_MAIN is
 * "/app/ACTIVITY_MAIN". All keys differ, so no two routes share a path. These are compile-time
 * constants, so code that uses them inlines the values and must be recompiled after a change.
 */
package com.iqiyi.mall.common.config;

public class RouterTableConsts {

    /**
     * Shared prefix of every route below. Changing it renames all routes at once, so every place
     * that registers or opens a route must use these constants rather than literal strings.
     */
    public static final String MODULE_NAME = "/app/";

    /**
     * Core routes: main, report and publish screens, the H5 and Flutter containers with their
     * half-screen and half-transparent variants, and the tag search and tag add flows.
     */
    public static final String ACTIVITY_MAIN = MODULE_NAME + "ACTIVITY_MAIN";
    public static final String ACTIVITY_REPORT = MODULE_NAME + "ACTIVITY_REPORT";
    public static final String ACTIVITY_PUBLISH = MODULE_NAME + "ACTIVITY_PUBLISH";
    public static final String ACTIVITY_H5 = MODULE_NAME + "ACTIVITY_H5";
    public static final String ACTIVITY_FLUTTER = MODULE_NAME + "ACTIVITY_FLUTTER";
    public static final String ACTIVITY_HALF_SCREEN_FLUTTER = MODULE_NAME + "ACTIVITY_HALF_SCREEN_FLUTTER";
    public static final String ACTIVITY_HALF_TRANSPARENT_H5 = MODULE_NAME + "ACTIVITY_HALF_TRANSPARENT_H5";
    public static final String ACTIVITY_PUBLISH_H5 = MODULE_NAME + "ACTIVITY_PUBLISH_H5";
    public static final String ACTIVITY_TAG_SEARCH = MODULE_NAME + "ACTIVITY_TAG_SEARCH";
    public static final String ACTIVITY_PUBLISH_TAG = MODULE_NAME + "ACTIVITY_PUBLISH_TAG";
    public static final String ACTIVITY_TAG_ADD = MODULE_NAME + "ACTIVITY_TAG_ADD";

    /**
     * Article, ad, user homepage, invitation code and fans routes.
     */
    public static final String ACTIVITY_ARTICLE = MODULE_NAME + "ACTIVITY_ARTICLE";
    public static final String ACTIVITY_AD = MODULE_NAME + "ACTIVITY_AD";
    public static final String ACTIVITY_USER_HOMEPAGE = MODULE_NAME + "ACTIVITY_USER_HOMEPAGE";
    public static final String ACTIVITY_INVITATION_CODE = MODULE_NAME + "ACTIVITY_INVITATION_CODE";
    public static final String ACTIVITY_RAINBOW_FANS = MODULE_NAME + "ACTIVITY_RAINBOW_FANS";


    /**
     * Login guide, notification and privacy settings, and the user-info editing screens for
     * nickname, school search and edit, and personal signature.
     */
    public static final String ACTIVITY_LOGIN_GUIDE = MODULE_NAME + "ACTIVITY_LOGIN_GUIDE";
    public static final String ACTIVITY_NOTIFY_SETTING = MODULE_NAME + "ACTIVITY_NOTIFY_SETTING";
    public static final String ACTIVITY_PRIVACY_SETTING = MODULE_NAME + "ACTIVITY_PRIVACY_SETTING";
    public static final String ACTIVITY_USERINFO_EDIT = MODULE_NAME + "ACTIVITY_USERINFO_EDIT";
    public static final String ACTIVITY_USERINFO_EDIT_NICKNAME = MODULE_NAME + "ACTIVITY_USERINFO_EDIT_NICKNAME";
    public static final String ACTIVITY_USERINFO_SEARCH_SCHOOL = MODULE_NAME + "ACTIVITY_USERINFO_SEARCH_SCHOOL";
    public static final String ACTIVITY_USERINFO_EDIT_SCHOOL = MODULE_NAME + "ACTIVITY_USERINFO_EDIT_SCHOOL";
    public static final String ACTIVITY_USERINFO_PERSONAL_SIGNATURE = MODULE_NAME + "ACTIVITY_USERINFO_PERSONAL_SIGNATURE";

    //配置
    public static final String ACTIVITY_ABOUT_US = MODULE_NAME + "ACTIVITY_ABOUT_US";
    /**
     * About-us, user agreement, privacy and settings routes belong with the configuration group
     * marked above.
     */
    public static final String ACTIVITY_USER_AGREEMENT = MODULE_NAME + "ACTIVITY_USER_AGREEMENT";
    public static final String ACTIVITY_PRIVACY = MODULE_NAME + "ACTIVITY_PRIVACY";
    public static final String ACTIVITY_SETTING = MODULE_NAME + "ACTIVITY_SETTING";

    //消息列表相关
    public static final String ACTIVITY_MSG_LIKES = MODULE_NAME + "ACTIVITY_MSG_LIKES";

    /**
     * Product detail and product search routes.
     */
    public static final String ACTIVITY_PRODUCT_DETAIL = MODULE_NAME + "ACTIVITY_PRODUCT_DETAIL";
    public static final String ACTIVITY_SEARCH_PRODUCT = MODULE_NAME + "ACTIVITY_SEARCH_PRODUCT";

    /**
     * Routes for picking local media and for adding tags to local media.
     */
    public static final String ACTIVITY_LOCAL_MEDIA_SELECT = MODULE_NAME + "ACTIVITY_LOCAL_MEDIA_SELECT";
    public static final String ACTIVITY_LOCAL_MEDIA_TAG_ADD = MODULE_NAME + "ACTIVITY_LOCAL_MEDIA_TAG_ADD";

    /**
     * Playback summary, video preview, image browsing and topic routes.
     */
    public static final String ACTIVITY_PLAY_BACK_SUMMARY = MODULE_NAME + "ACTIVITY_PLAY_BACK_SUMMARY";
    public static final String ACTIVITY_RBW_VIDEO_PREVIEW = MODULE_NAME + "ACTIVITY_RBW_VIDEO_PREVIEW";
    public static final String ACTIVITY_IMAGE_BROWSE = MODULE_NAME + "ACTIVITY_IMAGE_BROWSE";
    public static final String ACTIVITY_TOPIC = MODULE_NAME + "ACTIVITY_TOPIC";

    /* 直播 - Small Video - S */
    public static final String ACTIVITY_RAINBOW_LIVEROOM = MODULE_NAME + "ACTIVITY_RAINBOW_LIVEROOM";
    /**
     * Video room route, grouped with the live room inside the marked start and end comments.
     */
    public static final String ACTIVITY_RBW_VIDEO_ROOM = MODULE_NAME + "ACTIVITY_RBW_VIDEO_ROOM";
    /* 直播 - Small Video - E */
}
