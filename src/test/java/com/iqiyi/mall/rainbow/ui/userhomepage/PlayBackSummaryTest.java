/*
 * Checks that PlayBackSummaryActivity, opened with user id 301 under key_rainbower_id in its
 * "param" bundle, lists two playback cards served by the local server. setUp starts the server,
 * the test polls the window's view tree for both card titles, and tearDown settles pending work.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.ConsentedApp;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The playback summary (its manifest entry with the "param" bundle it reads) lists the user's past lives as playback cards. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PlayBackSummaryTest {

    @After
    public void tearDown() throws InterruptedException {
        com.iqiyi.mall.rainbow.TestWaits.settle();
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
    }


    /**
     * Depth-first search for a TextView whose text equals the given string exactly. isShown is
     * false when the view or any ancestor is hidden, so cards inside a hidden container are not
     * counted.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void pastLivesAreListed() throws Exception {
        Bundle param = new Bundle();
        param.putString("key_rainbower_id", "301");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackSummaryActivity.class).putExtra("param", param);
        // The activity is created, resumed and made visible before the wait, so its list can lay
        // out the cards the server returns.
        PlayBackSummaryActivity activity = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(PlayBackSummaryActivity.class, intent).setup().visible()).get();
        View root = activity.getWindow().getDecorView();
        // Both titles are awaited together, so neither assertion runs against a list that is still
        // half filled.
        waitFor(() -> shows(root, "直播回放 1") && shows(root, "直播回放 2"));
        assertTrue("the first playback", shows(root, "直播回放 1"));
        assertTrue("the second playback", shows(root, "直播回放 2"));
    }
}
