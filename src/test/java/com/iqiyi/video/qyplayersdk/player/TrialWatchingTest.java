package com.iqiyi.video.qyplayersdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.activity.VideoPreviewActivity;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;

import com.iqiyi.mall.rainbow.Networks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import localserver.CommunityStore;
import localserver.LocalServer;
import localserver.VPlayHandler;

/** A video the play information gives only a trial of stops at the trial's end with the app's try-see message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class TrialWatchingTest {
    @Test
    public void aTriedVideoStopsAtTheTrialsEndWithTheTrySeeMessage() throws Exception {
        LocalServer.ensureStarted();
        Context app = RuntimeEnvironment.getApplication();
        Networks.onWifi();
        CommunityStore.Content video = new CommunityStore.Content();
        video.id = CommunityStore.get().nextId();
        video.tvid = "tv" + video.id;
        CommunityStore.get().contents.put(video.id, video);
        VPlayHandler.setTrial(video.tvid, new long[] {1, 0, 10_000});
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse(System.getProperty("rbw.server.url") + "/video/" + video.tvid + ".mp4?rate=512")),
                new ShadowMediaPlayer.MediaInfo(60_000, 200));

        Bundle params = new Bundle();
        params.putString(VideoPreviewActivity.KEY_ID, video.tvid);
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class).putExtra(ActivityRouter.PARAM, params)).setup().get();
        RBWPlayerView player = activity.findViewById(R.id.videoPreviewView);
        for (int i = 0; i < 300 && !player.isPlaying(); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying());
        idle(4000);
        assertTrue(player.isPlaying());

        for (int i = 0; i < 40 && player.isPlaying(); i++) {
            idle(250);
        }
        assertFalse(player.isPlaying());
        long stoppedAt = player.getQYVideoView().getCurrentPosition();
        assertTrue("stopped at " + stoppedAt, stoppedAt > 6000 && stoppedAt < 8000);
        assertEquals(app.getString(R.string.try_see_finish), ShadowToast.getTextOfLatestToast());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
