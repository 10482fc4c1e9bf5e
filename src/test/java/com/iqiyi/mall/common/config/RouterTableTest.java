/*
 * Checks that the route table RouterOnlyApp installs at start sends three ActivityNavigator calls
 * to their screens. Each call is followed by next(), which waits for the started intent, and the
 * test asserts the intent's target class.
 */
package com.iqiyi.mall.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.mall.rainbow.RouterOnlyApp;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's route table, added by RouterConfig as the app starts: the navigator's paths open their
 * screens (the publish page's tag page, the report page, the likes messages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RouterOnlyApp.class)
public class RouterTableTest {

    @Test
    public void routedPathsOpenTheirScreens() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityNavigator.openTagAdd(activity);
        assertEquals("com.iqiyi.mall.rainbow.ui.tag.TagAddActivity", next(activity).getComponent().getClassName());

        ActivityNavigator.openReport(activity, "7", true);
        Intent report = next(activity);
        assertEquals("com.iqiyi.mall.rainbow.ui.activity.ReportActivity", report.getComponent().getClassName());
        // openReport with true puts report type "2" under KEY_TYPE in the "param" bundle.
        assertEquals("2", report.getBundleExtra("param").getString("KEY_TYPE"));

        ActivityNavigator.openLikesMessages(activity, 1);
        assertEquals("com.iqiyi.mall.rainbow.ui.message.MsgContentActivity", next(activity).getComponent().getClassName());
    }

    /**
     * The router may start the screen off the main thread, so this polls up to 250 times, sleeping
     * 20 ms only when nothing has started yet. It asserts that an intent arrived, so a route that
     * is never taken fails here.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        assertNotNull(next);
        return next;
    }
}
