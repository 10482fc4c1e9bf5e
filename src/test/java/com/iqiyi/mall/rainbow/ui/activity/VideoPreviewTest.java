package com.iqiyi.mall.rainbow.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;

import localserver.CommunityStore;
import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.adapter.sdk.request.OkHttpRequestAdapter;
import org.teldetix.video.facade.IQPlayerInitConfig;
import org.teldetix.video.facede.QYAppFacede;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The video preview page plays the address it is given full screen from the given time, or a video
 * known by its id only after asking the server for its MP4 address; its back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoPreviewTest.App.class)
public class VideoPreviewTest {
    /**
     * The app's base application without its router start (the route tables do not build yet),
     * with the player SDK set up as PlayerSdkInit does it: the facade knows the app, and the
     * adapter layer binds the request adapter the player's requests go through.
     */
    public static class App extends MallBaseApplication {
        @Override
        public void onCreate() {
            INSTANCE = this;
            QYAppFacede.getInstance().initAppForQiyi(this, this, new IQPlayerInitConfig.Builder().build());
            PlayerRequestManager.bindRequestAdapter(new OkHttpRequestAdapter());
            // No passport adapter (an app of an earlier test in this JVM may have installed the app's,
            // whose passport module is not in the build).
            org.velreren.android.coreplayer.passport.PassportManager.setAdapter(null);
        }
    }

    private static final String VIDEO = "http://127.0.0.1:18080/video/preview.mp4";

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        Networks.onWifi();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(20_000, 200));
    }

    /** The extras ActivityRouter.launchActivity gives the page: its bundle under "param". */
    private static Intent intent(Bundle params) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra(ActivityRouter.PARAM, params);
    }

    @Test
    public void playsTheAddressFromTheGivenTimeAndBackCloses() {
        Bundle params = new Bundle();
        params.putString(VideoPreviewActivity.KEY_PLAY_ADDR, VIDEO);
        params.putInt(VideoPreviewActivity.KEY_PLAY_TIME, 5000);
        ActivityController<VideoPreviewActivity> controller =
                Robolectric.buildActivity(VideoPreviewActivity.class, intent(params)).setup();
        VideoPreviewActivity activity = controller.get();
        RBWPlayerView player = activity.findViewById(R.id.videoPreviewView);

        idle(300);
        assertTrue(player.isPlaying());
        long position = player.getQYVideoView().getCurrentPosition();
        assertTrue("position " + position, position >= 5000 && position < 6000);

        activity.findViewById(R.id.mBackBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoKnownByItsIdPlaysFromTheAddressTheServerGives() throws Exception {
        LocalServer.ensureStarted();
        CommunityStore.Content video = new CommunityStore.Content();
        video.id = CommunityStore.get().nextId();
        video.tvid = "tv" + video.id;
        CommunityStore.get().contents.put(video.id, video);
        Context app = RuntimeEnvironment.getApplication();
        String address = System.getProperty("rbw.server.url") + "/video/" + video.tvid + ".mp4?rate=512";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(address)),
                new ShadowMediaPlayer.MediaInfo(20_000, 200));

        Bundle params = new Bundle();
        params.putString(VideoPreviewActivity.KEY_ID, video.tvid);
        VideoPreviewActivity activity =
                Robolectric.buildActivity(VideoPreviewActivity.class, intent(params)).setup().get();
        RBWPlayerView player = activity.findViewById(R.id.videoPreviewView);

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
