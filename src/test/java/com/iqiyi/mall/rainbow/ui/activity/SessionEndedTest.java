/*
 * Signs in with a cookie the local server treats as ended, opens the main screen and polls the
 * activities it starts until the login page appears. It then checks that the signed-in user has
 * been cleared. tearDown undoes the shared static state: it removes the cookie from the ended set
 * and clears the user, so later tests in the same JVM start signed out with a live session.
 */
package com.iqiyi.mall.rainbow.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.ConsentedApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import localserver.FourtryAppHandler;

/** A server answer A00001 (the session has ended) clears the signed-in user and opens login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class SessionEndedTest {

    /**
     * Kept in a field so tearDown can take the activity through pause, stop and destroy even when
     * an assertion fails.
     */
    private ActivityController<RBWMainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        // ENDED_SESSIONS is static, so without this removal the cookie would stay ended for later
        // tests.
        FourtryAppHandler.ENDED_SESSIONS.remove("cookie-ended");
        UserInfoGetter.getInstance().clear();
    }

    @Test
    public void answerA00001ClearsTheUserAndOpensLogin() throws Exception {
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-ended");
        UserInfoGetter.getInstance().setUserId("10");
        // Any request carrying this cookie now gets the A00001 answer.
        FourtryAppHandler.ENDED_SESSIONS.add("cookie-ended");

        // The main screen asks for the signed-in user's gift bag as it opens its home tab.
        controller = Robolectric.buildActivity(RBWMainActivity.class).setup();
        Intent login = null;
        // Polls for up to 500 rounds. Each round runs pending main-thread work, then takes the
        // next started activity, skipping any that is not the login page.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().endsWith("LiteAccountActivity")) {
                login = next;
                break;
            }
            // Sleeps only when nothing was started, giving the network thread time to answer; at
            // most about ten seconds of sleeping in total.
            if (next == null) Thread.sleep(20);
        }
        assertNotNull(login);
        assertEquals("org.velreren.android.video.ui.account.lite.LiteAccountActivity", login.getComponent().getClassName());
        // The A00001 answer must also have signed the user out, not just opened login.
        assertFalse(UserInfoGetter.getInstance().hasLogin());
    }
}
