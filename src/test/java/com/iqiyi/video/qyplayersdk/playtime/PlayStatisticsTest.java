package com.iqiyi.video.qyplayersdk.playtime;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.activity.RBWVideoRoomActivity;
import com.iqiyi.mall.rainbow.video.holder.VideoCardViewHolder;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;

import com.iqiyi.mall.rainbow.Networks;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import localserver.CommunityStore;
import localserver.LocalServer;
import localserver.PingbackHandler;

/**
 * A video played in the video room sends its play statistics to the collector: the start VV when
 * the film begins, a beat after 5 s with the time played, and, once the film ended and the
 * room played it again, the end VV with the whole play time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PlayStatisticsTest {
    @Test
    public void startBeatAndEndReachTheCollector() throws Exception {
        LocalServer.ensureStarted();
        Context app = RuntimeEnvironment.getApplication();
        Networks.onWifi();
        // The host's switch for the played-time beats, as its settings would turn it on.
        SharedPreferencesFactory.putInt(app, "support_upload_count_down_vv", 1, "qy_media_player_sp", true);
        CommunityStore.Content video = new CommunityStore.Content();
        video.id = CommunityStore.get().nextId();
        video.tvid = "tv" + video.id;
        CommunityStore.get().contents.put(video.id, video);
        String address = System.getProperty("rbw.server.url") + "/video/" + video.tvid + ".mp4?rate=512";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(address)),
                new ShadowMediaPlayer.MediaInfo(20_000, 200));

        // The collector keeps earlier tests' pingbacks, some of a video with this tv id: only those from here on count.
        int from = PingbackHandler.received().size();
        Bundle params = new Bundle();
        params.putString("KEY_ID", video.id);
        ActivityController<RBWVideoRoomActivity> controller = Robolectric.buildActivity(RBWVideoRoomActivity.class,
                new Intent(app, RBWVideoRoomActivity.class).putExtra(ActivityRouter.PARAM, params)).setup().visible();
        RecyclerView list = controller.get().findViewById(R.id.mRV);
        RBWPlayerView player = null;
        for (int i = 0; i < 300 && (player == null || !player.isPlaying()); i++) {
            idle(50);
            Thread.sleep(10);
            VideoCardViewHolder card = (VideoCardViewHolder) list.findViewHolderForAdapterPosition(0);
            player = card != null ? card.getPlayerView() : null;
        }
        assertTrue(player.isPlaying());
        Map<String, String> start = awaitVV(video.tvid, "1", from);
        assertNotNull("start VV", start);

        idle(6000);
        Map<String, String> beat = awaitVV(video.tvid, "2", from);
        assertNotNull("beat", beat);
        int beatTime = Integer.parseInt(beat.get("tm"));
        assertTrue("beat of " + beatTime + " s", beatTime >= 4 && beatTime <= 5);

        // The film ends at 20 s and the room plays it again, which closes the first play.
        idle(16000);
        Map<String, String> end = awaitVV(video.tvid, "3", from);
        assertNotNull("end VV", end);
        int playTime = Integer.parseInt(end.get("tm"));
        assertTrue("played " + playTime + " s", playTime >= 19 && playTime <= 20);
    }

    private static Map<String, String> awaitVV(String tvId, String type, int from) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            List<Map<String, String>> received = PingbackHandler.received();
            for (Map<String, String> p : received.subList(from, received.size())) {
                if (p.get("_path").endsWith("/b") && tvId.equals(p.get("qpid")) && type.equals(p.get("t"))) {
                    return p;
                }
            }
            idle(10);
            Thread.sleep(20);
        }
        return null;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
