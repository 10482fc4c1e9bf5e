/*
 * Starts the easter-egg activity under Robolectric with the extras from intent, then taps its
 * image or its close button. It then checks whether the page is finishing, which broadcasts the
 * application recorded, and which events the ad engine logged for the ad id. The engine's event
 * log is shared by every test in the run, so entries are picked out by ad id, and the close test
 * also picks them by position.
 */
package com.iqiyi.video.adview.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.roll.RollAdTest;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The easter-egg page a twist ad opens (with the extras the roll ad view gives it) jumps on a tap
 * of its image: it tells the roll ad to open the landing page and reports how it was shown; its
 * close button only closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RollAdTest.App.class)
public class EasterEggTest {

    /**
     * Builds the launch intent the activity reads its extras from. The ad id ties the engine's
     * logged events to one test, and both URLs point at the local test server on port 18080.
     */
    private static Intent intent(int adId) {
        Bundle bundle = new Bundle();
        bundle.putInt("adid", adId);
        bundle.putString("act_url", "http://127.0.0.1:18080/ad/egg.gif");
        bundle.putString("click_through_url", "http://127.0.0.1:18080/ad/landing");
        bundle.putBoolean("is_roll_twist", false);
        return new Intent(RuntimeEnvironment.getApplication(), EasterEggGifActivity.class).putExtras(bundle);
    }

    @Test
    public void tapOnTheImageJumpsOnceAndReportsAManualShow() {
        // Initializes the image-loading helper before setup() runs the page's lifecycle; each test
        // does this itself.
        FrescoUtil.initialize(RuntimeEnvironment.getApplication());
        ActivityController<EasterEggGifActivity> controller = Robolectric.buildActivity(EasterEggGifActivity.class, intent(31)).setup();
        EasterEggGifActivity page = controller.get();

        // Taps twice: the check that exactly one jump broadcast was sent proves the second tap
        // adds none.
        page.findViewById(R.id.easter_egg_gif).performClick();
        page.findViewById(R.id.easter_egg_gif).performClick();
        // Runs whatever the clicks posted to the paused main looper before the broadcasts and
        // events are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        int jumps = 0;
        for (Intent i : sent) {
            if ("action_jump".equals(i.getAction())) {
                jumps++;
                // The default of true makes a jump broadcast without the extra fail, so each jump
                // must say outright that it was not automatic.
                assertFalse(i.getBooleanExtra("isAutoJump", true));
            }
        }
        assertEquals(1, jumps);
        List<int[]> events = Cupid.getAdEvents();
        List<String> info = Cupid.getAdEventInfo();
        boolean reported = false;
        // Later matches overwrite reported, so the last update-info event for ad 31 decides. For
        // example, an earlier event with slideManual followed by one without it fails the test.
        for (int k = 0; k < events.size(); k++) {
            if (events.get(k)[0] == 31 && events.get(k)[1] == AdEvent.AD_EVENT_UPDATE_INFO.value()) {
                reported = info.get(k).contains("slideManual");
            }
        }
        assertTrue(reported);
    }

    @Test
    public void closeButtonClosesWithoutAJump() {
        FrescoUtil.initialize(RuntimeEnvironment.getApplication());
        // The ad engine keeps the events of earlier tests' ads (a pause ad 32 too): only those from here on count.
        int before = Cupid.getAdEvents().size();
        EasterEggGifActivity page = Robolectric.buildActivity(EasterEggGifActivity.class, intent(32)).setup().get();

        page.findViewById(R.id.easter_egg_close).performClick();

        assertTrue(page.isFinishing());
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("action_jump".equals(i.getAction()));
        }
        List<int[]> events = Cupid.getAdEvents();
        // Only entries from index before onward are checked. For example, with before = 5 and a
        // size of 7, only the two events the close tap could have caused must not belong to ad 32.
        for (int[] e : events.subList(before, events.size())) {
            assertFalse(e[0] == 32);
        }
    }
}
