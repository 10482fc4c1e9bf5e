/*
 * Checks that the preview page writes a play record only when it goes to the background, and that
 * the record holds the played position. The test builds the video, its 512 address and its media
 * info inline, the same steps PreviewVideo performs. It then opens the page, waits for playback,
 * and advances the looper three seconds. It confirms no record exists yet, pauses the activity,
 * and polls the record store until the entry appears.
 */
package com.iqiyi.video.qyplayersdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.activity.VideoPreviewActivity;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.velreren.video.module.playrecord.exbean.RC;

import java.time.Duration;

import localserver.CommunityStore;
import localserver.LocalServer;

/** A video watched on the preview page is kept in the play history, where it stopped, once the page goes to the background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PlayRecordTest {
    @Test
    public void aWatchedVideoIsRecordedWhereItStopped() throws Exception {
        // The local server is started before the video is stored and its address is built from the
        // server url property.
        LocalServer.ensureStarted();
        Context app = RuntimeEnvironment.getApplication();
        Networks.onWifi();
        CommunityStore.Content video = new CommunityStore.Content();
        video.id = CommunityStore.get().nextId();
        video.tvid = "tv" + video.id;
        CommunityStore.get().contents.put(video.id, video);
        // The shadow player finds media info only for a data source equal to this one, so the
        // address must match the one the player requests, rate 512 included.
        String address = System.getProperty("rbw.server.url") + "/video/" + video.tvid + ".mp4?rate=512";
        // The film is 20 000 ms long and takes 200 ms to prepare, so three seconds of play stay
        // well inside it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(address)),
                new ShadowMediaPlayer.MediaInfo(20_000, 200));

        Bundle params = new Bundle();
        params.putString(VideoPreviewActivity.KEY_ID, video.tvid);
        ActivityController<VideoPreviewActivity> controller = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class).putExtra(ActivityRouter.PARAM, params)).setup();
        RBWPlayerView player = controller.get().findViewById(R.id.videoPreviewView);
        // Each round advances the main looper 50 ms and sleeps 10 ms of real time, letting work on
        // other threads finish. At most 300 rounds means at most 15 s of looper time.
        for (int i = 0; i < 300 && !player.isPlaying(); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying());
        // These 3 s of looper time become the played position the record must hold. While the page
        // is in the foreground no record is expected yet.
        idle(3000);
        assertNull(PlayRecordManager.getRecord().getRc(0, video.tvid, video.tvid));

        // Pausing the activity is the only step between the empty lookup above and the record
        // below.
        controller.pause();

        RC rc = null;
        // The record may be written off the main thread, so this polls in real time: up to 100
        // tries 20 ms apart, about 2 s. The assignment inside the condition keeps the last lookup
        // in rc.
        for (int i = 0; i < 100 && (rc = PlayRecordManager.getRecord().getRc(0, video.tvid, video.tvid)) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(video.tvid, rc.tvId);
        // The 3000 ms idled give at least 3. The bound below 5 allows for looper time spent while
        // polling for playback.
        assertTrue("at " + rc.videoPlayTime, rc.videoPlayTime >= 3 && rc.videoPlayTime < 5);
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs the tasks due in that span.
     * Real time passes only through the callers' Thread.sleep.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
