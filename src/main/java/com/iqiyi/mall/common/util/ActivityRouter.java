/*
 * Static helpers that open screens through ARouter by route path. They attach an optional string
 * and an optional Bundle under one extra key, then navigate with or without a request code. The
 * main route is handled specially: a close-page event is always posted, and when the main page
 * already exists a tab-switch event replaces navigation. Flutter pages go through one of two fixed
 * routes, with the page name and its parameters packed into a Bundle.
 */
package com.iqiyi.mall.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.Postcard;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.util.notify.NotificationUtil;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/**
 * Activity Router
 */

public class ActivityRouter {

    /**
     * Extra key shared by the string and the Bundle argument; the Bundle is attached after the
     * string.
     */
    public static final String PARAM = "param";
    public static final int DEFAULT_REQUEST_CODE = 200;

    public static void launchActivityNOResult(Context context, String routerPath, String urlPrams, Bundle params) {
        // -1 for both animations means no custom transition is supplied.
        launchActivityNOResult(context, routerPath, -1, -1, urlPrams, params);
    }

    public static void launchActivity(Context context, String routerPath) {
        launchActivity(context, routerPath, null, null);
    }

    public static void launchActivity(Context context, String routerPath, String urlPrams) {
        launchActivity(context, routerPath, urlPrams, null);
    }
    public static void launchActivityNOResult(Context context, String routerPath, int enterAnim, int exitAnim, String urlPrams, Bundle params) {
        Postcard postcard = ARouter.getInstance().build(routerPath);
        if (!TextUtils.isEmpty(urlPrams)) {
            postcard.withString(PARAM, urlPrams);
        }
        if (params != null) {
            postcard.withBundle(PARAM, params);
        }

        // For the main route, other pages are told to close first; if the main page is already
        // open, only a tab switch carrying urlPrams is posted and no Activity is started.
        if ("/app/ACTIVITY_MAIN".equals(routerPath)) { //主页处理
            NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_CLOSE_PAGE);
            if (AppConfig.getInstance().isMainPageExist()) {
                NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_SWITCH_TAB, urlPrams);
                return;
            }
        }
        postcard.withTransition(enterAnim, exitAnim).navigation(context);
    }
    /**
     * context must be an Activity, since it is cast for the navigation call that returns a result.
     */
    public static void launchActivityForResult(Context context, String routerPath, int enterAnim, int exitAnim, String urlPrams, Bundle params, int reqCode) {
        Postcard postcard = ARouter.getInstance().build(routerPath);
        if (!TextUtils.isEmpty(urlPrams)) {
            postcard.withString(PARAM, urlPrams);
        }
        if (params != null) {
            postcard.withBundle(PARAM, params);
        }

        if ("/app/ACTIVITY_MAIN".equals(routerPath)) { //主页处理
            NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_CLOSE_PAGE);
            if (AppConfig.getInstance().isMainPageExist()) {
                // Unlike the no-result path, the tab-switch event here carries the Bundle rather
                // than the url string.
                NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_SWITCH_TAB, params);
                return;
            }
        }
        postcard.withTransition(enterAnim, exitAnim).navigation((Activity) context, reqCode);
    }

    public static void launchActivity(Context context, String routerPath, Bundle params) {
        launchActivity(context, routerPath, null, params);
    }

    public static void launchActivity(Context context, String routerPath, String urlPrams, Bundle params) {
        // Every plain launchActivity overload ends here, so none of them asks for a result.
        launchActivityNOResult(context, routerPath, urlPrams, params);
    }

    public static void launchFlutterActivity(Context context, String routerPath) {
        launchFlutterActivity(context, routerPath, null, false);
    }

    public static void launchFlutterActivity(Context context, String routerPath, Bundle params) {
        launchFlutterActivity(context, routerPath, params, false);
    }

    public static void launchHalfScreenFlutterActivity(Context context, String routerPath) {
        launchFlutterActivity(context, routerPath, null, true);
    }

    public static void launchHalfScreenFlutterActivity(Context context, String routerPath, Bundle params) {
        launchFlutterActivity(context, routerPath, params, true);
    }

    /**
     * The real target travels as "pageName" and its parameters as "pageParams"; the route that is
     * navigated is one of the two Flutter host routes, chosen by needHalfScreen.
     */
    public static void launchFlutterActivity(Context context, String routerPath, Bundle params, boolean needHalfScreen) {
        Bundle bundle = new Bundle();
        bundle.putString("pageName", routerPath);
        if (params != null) {
            bundle.putBundle("pageParams", params);
        }

        String flutterRouter = "/app/ACTIVITY_FLUTTER";
        if (needHalfScreen) {
            flutterRouter = "/app/ACTIVITY_HALF_SCREEN_FLUTTER";
        }
        launchActivity(context, flutterRouter, bundle);
    }


    public static void launchActivityForResult(Context context, String routerPath, String urlPrams, Bundle params, int reqCode) {
        Postcard postcard = ARouter.getInstance().build(routerPath);
        if (!TextUtils.isEmpty(urlPrams)) {
            postcard.withString(PARAM, urlPrams);
        }
        if (params != null) {
            postcard.withBundle(PARAM, params);
        }

        if ("/app/ACTIVITY_MAIN".equals(routerPath)) { //主页处理
            NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_CLOSE_PAGE);
            if (AppConfig.getInstance().isMainPageExist()) {
                NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_SWITCH_TAB, params);
                return;
            }
        }
        // Same flow as the animated overload but with no transition set; context must again be an
        // Activity.
        postcard.navigation((Activity) context, reqCode);
    }



    /**
     * Passes null for both the url string and the Bundle, so no PARAM extra is attached.
     */
    public static void launchActivityForResult(Context context, String path, int reqCode) {
        launchActivityForResult(context, path, null, null, reqCode);
    }



    /**
     * Opens the login screen directly through LiteAccountActivity with request code 10, not
     * through ARouter; context must be an Activity.
     */
    public static void launchSmsLoginActivity(Context context) {
        LiteAccountActivity.show((Activity) context,
                10);
    }

}
