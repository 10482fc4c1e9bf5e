/*
 * Implements the SDK's routing interface by passing navigation to ActivityRouter, or to the player
 * module's LaunchApi for web pages.
 */
package org.teldetix.video.adapter.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.IRouterAdapter;

import org.json.JSONObject;
import org.velreren.video.module.api.launch.LaunchApi;
import org.velreren.video.module.v2.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PlayerRouterAdapter implements IRouterAdapter
{
    @Override
    public void doStartActivityWithExtras(@NonNull Context context, @NonNull String sourceRouteUri, Bundle extras) {
        // The route URI is wrapped in a QYIntent so the extras travel with it.
        QYIntent intent = new QYIntent(sourceRouteUri);
        intent.setExtras(extras);
        ActivityRouter.getInstance().start(context, intent);
    }

    @Override
    public void openWebViewContainerInternal(Context context, String url) {
        // A null or empty URL is ignored and no web container is opened.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LaunchApi api = ModuleManager.getModule("player", LaunchApi.class);
        Bundle bundle = new Bundle();
        // The web container is asked to hide its title bar.
        bundle.putBoolean("show_title", false);
        bundle.putString("url", url);
        api.launchWithBundle(bundle, context);
    }

    @Override
    public void startWidthRegistration(@NonNull Context context, @NonNull String routeUrl) {
        ActivityRouter.getInstance().start(context, routeUrl);
    }

    @Override
    public void startWidthRegistration(@NonNull Context context, @NonNull JSONObject routeTags) {
        // The JSON tags are turned into a string and passed to the same string overload of start
        // used for route URLs.
        ActivityRouter.getInstance().start(context, routeTags.toString());
    }
}
