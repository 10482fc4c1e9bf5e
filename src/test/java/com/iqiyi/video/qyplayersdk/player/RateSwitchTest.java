package com.iqiyi.video.qyplayersdk.player;

import static org.junit.Assert.assertEquals;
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
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import com.iqiyi.mall.rainbow.Networks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.teldetix.video.mode.PlayerRate;

import java.time.Duration;

import localserver.CommunityStore;
import localserver.LocalServer;

/**
 * A video played by its tv id offers the rates its play information gives; another rate chosen
 * plays on from where the film was, from that rate's own address, and is kept as the saved rate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class RateSwitchTest {
    @Test
    public void theChosenRatePlaysOnFromWhereTheFilmWasAndIsKept() throws Exception {
        LocalServer.ensureStarted();
        Context app = RuntimeEnvironment.getApplication();
        Networks.onWifi();
        CommunityStore.Content video = new CommunityStore.Content();
        video.id = CommunityStore.get().nextId();
        video.tvid = "tv" + video.id;
        CommunityStore.get().contents.put(video.id, video);
        String address = System.getProperty("rbw.server.url") + "/video/" + video.tvid + ".mp4?rate=";
        for (int rate : new int[] {4, 8, 16, 512}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(address + rate)),
                    new ShadowMediaPlayer.MediaInfo(60_000, 200));
        }
        final ShadowMediaPlayer[] core = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> core[0] = shadow);

        Bundle params = new Bundle();
        params.putString(VideoPreviewActivity.KEY_ID, video.tvid);
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(app, VideoPreviewActivity.class).putExtra(ActivityRouter.PARAM, params)).setup().get();
        RBWPlayerView player = activity.findViewById(R.id.videoPreviewView);
        QYVideoView view = player.getQYVideoView();
        waitUntilPlaying(player);
        assertEquals(DataSource.toDataSource(app, Uri.parse(address + 512)), core[0].getDataSource());
        BitRateInfo rates = view.getBitRateInfo();
        assertEquals(512, rates.getCurrentBitRate().getRate());
        assertEquals(4, rates.getAllBitRates().size());
        idle(3000);

        PlayerRate hd = rates.getAllBitRates().get(2);
        view.changeBitRate(hd);
        DataSource hdSource = DataSource.toDataSource(app, Uri.parse(address + 16));
        for (int i = 0; i < 300 && !(hdSource.equals(core[0].getDataSource()) && view.getCurrentPosition() > 0); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying());

        assertEquals(DataSource.toDataSource(app, Uri.parse(address + 16)), core[0].getDataSource());
        assertTrue("at " + view.getCurrentPosition(), view.getCurrentPosition() >= 3000);
        assertEquals(16, view.getBitRateInfo().getCurrentBitRate().getRate());
        assertEquals(16, QYPlayerRateUtils.getSavedCodeRate(app, 0));
    }

    private static void waitUntilPlaying(RBWPlayerView player) throws InterruptedException {
        for (int i = 0; i < 300 && !player.isPlaying(); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
