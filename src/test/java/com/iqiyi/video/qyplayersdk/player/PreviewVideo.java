/*
 * Shared steps for the player tests, meant to run in order. create stores a new video on the local
 * server. servesRate registers a film for one of its rate addresses; this must happen before open,
 * or the core finds nothing at that address. open launches the preview page by tv id and returns
 * its player view. waitUntilPlaying and idle advance the main looper's clock so playback can start
 * and run.
 */
package com.iqiyi.video.qyplayersdk.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.activity.VideoPreviewActivity;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import localserver.CommunityStore;
import localserver.LocalServer;

/** A video of the local community played on the preview page, over Wi-Fi, by its tv id. */
public final class PreviewVideo {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private PreviewVideo() {
    }

    /** A new video on the local server; its rates' addresses are {@link #address} plus the rate. */
    public static CommunityStore.Content create() throws IOException {
        // The server is running and Wi-Fi is on before the video exists, so open can reach it.
        LocalServer.ensureStarted();
        Networks.onWifi();
        CommunityStore.Content video = new CommunityStore.Content();
        video.id = CommunityStore.get().nextId();
        // The tv id is the store id with a "tv" prefix, so id 7 becomes "tv7".
        video.tvid = "tv" + video.id;
        CommunityStore.get().contents.put(video.id, video);
        return video;
    }

    public static String address(CommunityStore.Content video) {
        // The address ends in "rate=" with no value, and callers append the rate. For "tv7" and
        // 512 that gives ".../video/tv7.mp4?rate=512".
        return System.getProperty("rbw.server.url") + "/video/" + video.tvid + ".mp4?rate=";
    }

    /** The system core finds a one-minute film at the video's address of this rate. */
    public static void servesRate(CommunityStore.Content video, int rate) {
        // Each registered rate gets a 60 000 ms film with a 200 ms preparation delay. Calling it
        // for several rates lets a player switch between them.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(address(video) + rate)), new ShadowMediaPlayer.MediaInfo(60_000, 200));
    }

    public static RBWPlayerView open(CommunityStore.Content video) {
        Bundle params = new Bundle();
        params.putString(VideoPreviewActivity.KEY_ID, video.tvid);
        // setup runs the activity through create, start and resume, so the page begins loading the
        // video straight away.
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                        .putExtra(ActivityRouter.PARAM, params)).setup().get();
        // The player view comes from the page's layout; the activity itself is not returned.
        return activity.findViewById(R.id.videoPreviewView);
    }

    public static void waitUntilPlaying(RBWPlayerView player) throws InterruptedException {
        // Up to 300 rounds of 50 ms looper time and 10 ms of real sleep. The assertion fails if
        // playback has not begun by then.
        for (int i = 0; i < 300 && !player.isPlaying(); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying());
    }

    /**
     * Advances the main looper's clock by this many milliseconds and runs the tasks that fall due.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
