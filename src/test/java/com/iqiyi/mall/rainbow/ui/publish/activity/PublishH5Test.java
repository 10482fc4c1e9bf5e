/*
 * Opens the H5 publish page by its route through ActivityRouter and builds it from the intent the
 * host recorded. It then checks that the page's web view loaded the address passed in, and that
 * finishing the page sets the slide-down exit animation.
 */
package com.iqiyi.mall.rainbow.ui.publish.activity;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.net.RBWNetConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Publish through an H5 page: the page opened by its route shows the given address, and closing it slides it down. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PublishH5Test {
    @Test
    public void pageOpensByItsRouteAndSlidesDownWhenClosed() throws Exception {
        // The address is built on the configured base URL and is compared whole with the last URL
        // the web view loaded.
        String url = RBWNetConfig.mBaseUrl + "/fourtry/index";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The address is the launch argument, which the page must pass on to its web view.
        ActivityRouter.launchActivity(host, "/app/ACTIVITY_PUBLISH_H5", url);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(PublishH5Activity.class.getName(), opened.getComponent().getClassName());

        PublishH5Activity page = Robolectric.buildActivity(PublishH5Activity.class, opened).setup().visible().get();
        WebView web = page.findViewById(R.id.container_wv);
        // Polls until the expected URL is recorded; Robolectric's web view records the last URL
        // rather than fetching it.
        waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        page.finish();
        assertTrue(page.isFinishing());
        // The shadow records the exit animation given to overridePendingTransition, so the page
        // must set it while finishing.
        assertEquals(R.anim.slide_down_to_bottom, shadowOf(page).getPendingTransitionExitAnimationResourceId());
    }
}
