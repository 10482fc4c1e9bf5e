/*
 * Host-filled navigation for the player: starting activities by route uri with extras, opening a
 * web container, and starting a registered route given either as a url string or as JSON tags.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import org.json.JSONObject;

/** Player SDK adapter slot that the host app fills (see PlayerRouterAdapter). */
public interface IRouterAdapter {
    void doStartActivityWithExtras(@NonNull Context context, @NonNull String sourceRouteUri, Bundle extras);

    void openWebViewContainerInternal(Context context, String url);

    void startWidthRegistration(@NonNull Context context, @NonNull String routeUrl);

    void startWidthRegistration(@NonNull Context context, @NonNull JSONObject routeTags);

}
