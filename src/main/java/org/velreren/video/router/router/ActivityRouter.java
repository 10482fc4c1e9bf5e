package org.velreren.video.router.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.intent.RouteIntent;
import org.velreren.video.router.utils.RouteLog;

/**
 * Opens pages by route url ("iqiyi://router/common_webview" ...): the activity whose manifest
 * intent-filter matches the url's scheme, host and path opens by its class, with the route's
 * extras; the url is its data only when it carries parameters (a page reads them there).
 * Registration strings of other biz plugins (JSON) have no page in this app and are not found.
 */
public class ActivityRouter {
    private static final ActivityRouter INSTANCE = new ActivityRouter();

    public static ActivityRouter getInstance() {
        return INSTANCE;
    }

    public boolean start(Context context, String url) {
        return start(context, url, null);
    }

    public boolean start(Context context, String url, IRouteCallBack callBack) {
        if (TextUtils.isEmpty(url) || !url.contains("://")) {
            RouteLog.log("no route for %s", url);
            if (callBack != null) callBack.notFound(context, url);
            return false;
        }
        return open(context, new QYIntent(url), -1, callBack);
    }

    public boolean start(Context context, RouteIntent intent) {
        return open(context, intent, -1, null);
    }

    public boolean startForResult(Activity activity, RouteIntent intent, IRouteCallBack callBack) {
        return open(activity, intent, intent.getRequestCode(), callBack);
    }

    private boolean open(Context context, RouteIntent route, int requestCode, IRouteCallBack callBack) {
        String url = route.getUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        intent.putExtras(route.getExtras());
        if (route.getFlags() != 0) intent.addFlags(route.getFlags());
        ComponentName page = intent.resolveActivity(context.getPackageManager());
        if (page == null) {
            RouteLog.log("not found: %s", url);
            if (callBack != null) callBack.notFound(context, url);
            return false;
        }
        // the page opens by its class; only a route url with parameters reaches it as data
        intent.setComponent(page);
        if (Uri.parse(url).getQuery() == null) intent.setData(null);
        if (callBack != null) callBack.beforeOpen(context, url);
        try {
            if (context instanceof Activity && requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            if (callBack != null) callBack.error(context, url, e);
            return false;
        }
        if (callBack != null) callBack.afterOpen(context, url);
        return true;
    }
}
