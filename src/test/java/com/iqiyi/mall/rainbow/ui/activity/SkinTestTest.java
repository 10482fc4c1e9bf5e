/*
 * Drives the skin test page in its two modes, using the intents its own start helpers build. In
 * test mode, a signed-in user is shown a start dialog whose button opens the question web page and
 * closes this one. In result mode, the page shows a dialog, posts a refresh event with 1 after
 * three seconds of main-looper time, and finishes. tearDown lets pending work settle before
 * clearing the user.
 */
package com.iqiyi.mall.rainbow.ui.activity;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.TestWaits;

import localserver.CommunityStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The skin test page: a signed-in user who has not taken the test is offered it and goes on to the
 * question page; the result page waits three seconds, asks the pages to refresh and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class SkinTestTest {
    @After
    public void tearDown() throws InterruptedException {
        TestWaits.settle();
        UserInfoGetter.getInstance().clear();
    }

    /** The page as SkinTestActivity.startTest/startResult ask for it. */
    private static Intent requested(boolean test) {
        // A throwaway host activity gives startTest/startResult something to start from, so the
        // page is opened with exactly the intent the app builds.
        FragmentActivity from = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        if (test) SkinTestActivity.startTest(from); else SkinTestActivity.startResult(from);
        // Reads the intent from the host's own shadow, the activity that made the start call.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void userWithoutTagsIsOfferedTheTest() throws Exception {
        CommunityStore.reset();
        // Maps the cookie to user 201 on the local server, so the page's requests resolve to this
        // user.
        CommunityStore.get().bindCookie("cookie-skin", "201");
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-skin");
        UserInfoGetter.getInstance().setUserId("201");
        // Removes any value an earlier test in the same JVM stored under this key, so it cannot
        // affect what this page shows.
        AppPrefs.getInstance().remove("key_skin_test_version");
        SkinTestActivity page = TestWaits.kept(Robolectric.buildActivity(SkinTestActivity.class, requested(true))).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.tv_test_start));

        // Drops starts recorded so far, so the next started activity is the one the button click
        // causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        dialog.findViewById(R.id.tv_test_start).performClick();
        // ARouter starts the page from its interceptor thread
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent h5 = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5PageActivity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getBundleExtra("param").getString("url").endsWith("/skin/userTestQuestion"));
        // Going on to the question page also closes this page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void resultPageAsksForRefreshAndCloses() throws Exception {
        List<Object> refreshed = new ArrayList<>();
        // Records each event's first argument, which the page sends as the refresh value.
        NotificationUtil.NotificationCenterDelegate observer = (id, args) -> refreshed.add(args[0]);
        NotificationUtil.getInstance().addObserver(observer, R.id.EVENT_ID_REFRESH_BY_TESTRESULT);
        try {
            SkinTestActivity page = TestWaits.kept(Robolectric.buildActivity(SkinTestActivity.class, requested(false))).setup().get();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Advances the main looper's clock by 3100 ms, just past the page's three-second
            // delay, so the delayed refresh and close both run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
            // The page's refresh value is expected to be 1; the int boxes to Integer 1, so equals
            // matches.
            assertEquals(1, refreshed.get(0));
            assertTrue(page.isFinishing());
        } finally {
            // NotificationUtil is a shared instance, so the observer must be removed or it would
            // outlive this test.
            NotificationUtil.getInstance().removeObserver(observer, R.id.EVENT_ID_REFRESH_BY_TESTRESULT);
        }
    }
}
