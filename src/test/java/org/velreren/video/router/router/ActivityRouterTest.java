/*
 * The test drives the ActivityRouter singleton with QYIntent objects and with a bare address
 * string, then reads back the intents Robolectric recorded on the application and resolves each
 * one to an activity class name. The not-found path is observed through a SimpleRouteCallBack
 * subclass that collects the reported addresses into a list.
 */
package org.velreren.video.router.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.router.callback.SimpleRouteCallBack;
import org.velreren.video.router.intent.QYIntent;

import java.util.ArrayList;
import java.util.List;

/** Route addresses open the app's own screens with the route's extras; an address with no screen opens nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityRouterTest {
    /** The screen the system opens for a started route intent. */
    private static String screen(Context context, Intent intent) {
        // Resolution goes through the manifest Robolectric loads, so a class name here shows that
        // the started intent matches a declared activity, not only that some intent was sent.
        return context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void routesOpenTheirScreensAndUnknownOnesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // Only notFound fills this list, so get(0) at the end throws if the router never reported
        // the address.
        List<String> notFound = new ArrayList<>();
        SimpleRouteCallBack callBack = new SimpleRouteCallBack() {
            @Override
            public void notFound(Context context, String url) {
                notFound.add(url);
            }
        };

        QYIntent web = new QYIntent("iqiyi://router/common_webview");
        // The parameter is expected back as a string extra under the same key, checked two lines
        // below.
        web.withParams("url", "http://m.example/page");
        assertTrue(ActivityRouter.getInstance().start(app, web));
        // getNextStartedActivity removes the oldest recorded start, so the reads have to follow
        // the order of the start calls.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.iqiyi.webcontainer.commonwebview.CommonWebView", screen(app, opened));
        assertEquals("http://m.example/page", opened.getStringExtra("url"));

        assertTrue(ActivityRouter.getInstance().start(app, new QYIntent("iqiyi://router/qy_independent_web_container")));
        assertEquals("com.iqiyi.webcontainer.commonwebview.QYIndependentWebContainer",
                screen(app, shadowOf(app).getNextStartedActivity()));

        assertFalse(ActivityRouter.getInstance().start(app, "iqiyi://router/scan", callBack));
        // Both earlier starts were already taken off the queue, so any intent left here could only
        // come from the scan route.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("iqiyi://router/scan", notFound.get(0));
    }
}
