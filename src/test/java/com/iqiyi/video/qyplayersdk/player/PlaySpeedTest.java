package com.iqiyi.video.qyplayersdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import localserver.CommunityStore;
import localserver.PingbackHandler;

/**
 * A speed chosen while a video plays: the played time so far goes out at once as a beat at the
 * old speed, the film plays on, and the play's later pingbacks carry the new speed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PlaySpeedTest {
    @Test
    public void aChosenSpeedClosesTheTimeAtTheOldSpeedAndIsReported() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The host's switch for the played-time beats.
        SharedPreferencesFactory.putInt(app, "support_upload_count_down_vv", 1, "qy_media_player_sp", true);
        CommunityStore.Content video = PreviewVideo.create();
        PreviewVideo.servesRate(video, 512);
        // The collector keeps earlier tests' pingbacks, some of a video with this tv id: only those from here on count.
        int from = PingbackHandler.received().size();
        RBWPlayerView player = PreviewVideo.open(video);
        PreviewVideo.waitUntilPlaying(player);
        PreviewVideo.idle(3000);

        player.getQYVideoView().setPlayRate(150);
        Map<String, String> atOldSpeed = awaitBeat(video.tvid, 1, from);
        assertNotNull("beat at the change", atOldSpeed);
        int played = Integer.parseInt(atOldSpeed.get("tm"));
        assertTrue("played " + played + " s", played >= 2 && played <= 3);
        assertNull(atOldSpeed.get("77"));
        assertTrue(player.isPlaying());

        PreviewVideo.idle(5000);
        Map<String, String> atNewSpeed = awaitBeat(video.tvid, 2, from);
        assertNotNull("beat after the change", atNewSpeed);
        assertEquals("1.5", atNewSpeed.get("77"));
    }

    /** The n-th beat (player pingback t=2) of the video, waiting for it a while. */
    private static Map<String, String> awaitBeat(String tvId, int n, int from) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            List<Map<String, String>> received = PingbackHandler.received();
            List<Map<String, String>> beats = received.subList(from, received.size()).stream()
                    .filter(p -> p.get("_path").endsWith("/b") && tvId.equals(p.get("qpid")) && "2".equals(p.get("t")))
                    .collect(Collectors.toList());
            if (beats.size() >= n) {
                return beats.get(n - 1);
            }
            PreviewVideo.idle(10);
            Thread.sleep(20);
        }
        return null;
    }
}
