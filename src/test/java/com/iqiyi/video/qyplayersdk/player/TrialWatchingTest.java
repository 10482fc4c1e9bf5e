/*
 * Checks that a trial video stops before its end with the try-see message. The server is given a
 * trial for the video's tv id before the page opens. The test plays 4 s to confirm playback
 * continues, then advances the looper until the player stops. It asserts where playback stopped
 * and which toast was shown. The trial is cleared in teardown.
 */
package com.iqiyi.video.qyplayersdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import localserver.CommunityStore;
import localserver.VPlayHandler;

/** A video the play information gives only a trial of stops at the trial's end with the app's try-see message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class TrialWatchingTest {
    /**
     * Kept in a field so teardown can reach the tv id the trial was set for.
     */
    private CommunityStore.Content video;

    /**
     * Runs after the test whether it passed or not. Passing null removes the trial for this tv id.
     */
    @After
    public void tearDown() {
        // a later test's video gets this tv id again after CommunityStore.reset(): the server plays it whole
        VPlayHandler.setTrial(video.tvid, null);
    }

    @Test
    public void aTriedVideoStopsAtTheTrialsEndWithTheTrySeeMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        video = PreviewVideo.create();
        // The trial is set before the page opens, so the play information the page fetches already
        // carries it.
        VPlayHandler.setTrial(video.tvid, new long[] {1, 0, 10_000});
        PreviewVideo.servesRate(video, 512);
        RBWPlayerView player = PreviewVideo.open(video);
        PreviewVideo.waitUntilPlaying(player);
        // Four seconds into the 60 s film the trial has not yet ended playback.
        idle(4000);
        assertTrue(player.isPlaying());

        // Advances at most 40 × 250 ms, 10 s of looper time, without real sleeps, and stops as
        // soon as playing ends.
        for (int i = 0; i < 40 && player.isPlaying(); i++) {
            idle(250);
        }
        assertFalse(player.isPlaying());
        long stoppedAt = player.getQYVideoView().getCurrentPosition();
        // Playback must stop between 6 and 8 s, well before the 60 s film ends.
        assertTrue("stopped at " + stoppedAt, stoppedAt > 6000 && stoppedAt < 8000);
        // The latest toast must show exactly the app's try-see-finished string.
        assertEquals(app.getString(R.string.try_see_finish), ShadowToast.getTextOfLatestToast());
    }

    private static void idle(long millis) {
        PreviewVideo.idle(millis);
    }
}
