package org.teldetix.video.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import localserver.CommunityStore;
import localserver.LocalServer;

/** The logo watermark shows over a video whose play information asks for it, once the film plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class WaterMarkTest {
    @Test
    public void theWatermarkShowsOverThePlayingVideo() throws Exception {
        LocalServer.ensureStarted();
        Context app = RuntimeEnvironment.getApplication();
        Networks.onWifi();
        CommunityStore.Content video = new CommunityStore.Content();
        video.id = CommunityStore.get().nextId();
        video.tvid = "tv" + video.id;
        CommunityStore.get().contents.put(video.id, video);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse(System.getProperty("rbw.server.url") + "/video/" + video.tvid + ".mp4?rate=512")),
                new ShadowMediaPlayer.MediaInfo(60_000, 200));

        Bundle params = new Bundle();
        params.putString(VideoPreviewActivity.KEY_ID, video.tvid);
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class).putExtra(ActivityRouter.PARAM, params)).setup().get();
        RBWPlayerView player = activity.findViewById(R.id.videoPreviewView);
        View waterMark = player.getQYVideoView().getParentView()
                .findViewById(com.iqiyi.video.qyplayersdk.R.id.play_watermark_portrait);
        assertEquals(View.GONE, waterMark.getVisibility());
        for (int i = 0; i < 300 && !player.isPlaying(); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying());
        idle(500);

        assertEquals(View.VISIBLE, waterMark.getVisibility());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
