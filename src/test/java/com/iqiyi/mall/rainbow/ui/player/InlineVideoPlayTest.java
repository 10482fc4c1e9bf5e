/*
 * Drives an RBWPlayerView against Robolectric's ShadowMediaPlayer. Each clip is registered by
 * address with a duration and a 200 ms preparation delay, and some carry a scheduled error or a
 * buffer stall. Time moves only through idle, which advances the main looper's clock. Each test
 * therefore checks a state at a known point in virtual time: before preparation ends, while
 * playing, at an error or stall, and after completion. The custom application class is here so the
 * player finds a MallBaseApplication instance without the rest of the app starting.
 */
package com.iqiyi.mall.rainbow.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A video plays inline in an RBWPlayerView: prepared, playing with progress, paused, completed and replayed;
 * seeks from the seek bar, mutes (the choice kept for the next video), resizes, and shows loading while it waits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InlineVideoPlayTest.PlayerApp.class)
public class InlineVideoPlayTest {
    /**
     * The app's base application without its router start (the route tables do not build yet):
     * the player reads preferences and the network through MallBaseApplication.getInstance().
     */
    public static class PlayerApp extends MallBaseApplication {
        /**
         * Does not call super.onCreate, so only the static instance is set.
         */
        @Override
        public void onCreate() {
            // Makes MallBaseApplication.getInstance() return this application for the player's
            // preference and network reads.
            INSTANCE = this;
        }
    }

    /**
     * This address is the key for the clip registered in setUp; other tests register their own
     * addresses.
     */
    private static final String VIDEO = "http://127.0.0.1:18080/video/clip.mp4";

    /**
     * A fresh plain Activity is built for each test in setUp and hosts the player under test.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Networks.onWifi();
        // A 10 s clip that takes 200 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(VIDEO)),
                new ShadowMediaPlayer.MediaInfo(10_000, 200));
    }

    @After
    public void tearDown() {
        // The create listener is static state on ShadowMediaPlayer; clearing it stops the list
        // from the mute test collecting players made by later tests.
        ShadowMediaPlayer.setCreateListener(null);
    }

    @Test
    public void playsThenReplaysFromTheStartAfterCompletion() {
        RBWPlayerView view = RBWPlayerViewBuilder.Builder(activity).build();
        activity.setContentView(view);
        // Single-element arrays let the anonymous listener update counts that the test reads
        // afterwards.
        final int[] starts = {0};
        final int[] percent = {-1};
        view.setOnPlayerListener(new RBWPlayerView.OnRBWPlayerListener() {
            @Override
            protected void onMovieStart() {
                starts[0]++;
            }

            @Override
            protected void onProgress(int p) {
                percent[0] = p;
            }
        });
        PlayerParams params = new PlayerParams();
        params.setPlayAddr(VIDEO);
        // The play time is the start position in ms; after completion the view resets it to 0.
        params.setPlayTime(1000);
        view.setPlayParams(params);

        view.start();
        // Preparation takes 200 ms of virtual time, so right after start the clip is not yet
        // playing.
        assertFalse(view.isPlaying());

        // 300 ms covers the 200 ms preparation, so the first onMovieStart has fired by now.
        idle(300);
        assertTrue(view.isPlaying());
        assertEquals(1, starts[0]);
        // The 10,000 ms duration is shown in minutes and seconds as "00:10".
        assertEquals("00:10", ((TextView) view.findViewById(R.id.durationTime)).getText().toString());

        idle(3000);
        SeekBar seekBar = view.findViewById(R.id.play_progress);
        // The seek bar's progress is in ms. With a 1,000 ms start and over 3,000 ms played, the
        // progress is at least 3,000 and the percentage at least 30 of 10,000.
        assertTrue("progress " + seekBar.getProgress(), seekBar.getProgress() >= 3000);
        assertTrue("percent " + percent[0], percent[0] >= 30);

        // The same button toggles between play and pause.
        view.findViewById(R.id.btn_seekbar_play).performClick();
        assertTrue(view.isPaused());
        long pausedAt = view.getQYVideoView().getCurrentPosition();
        idle(2000);
        // While paused, two more seconds of virtual time leave the position where it stopped.
        assertEquals(pausedAt, view.getQYVideoView().getCurrentPosition());

        view.findViewById(R.id.btn_seekbar_play).performClick();
        assertTrue(view.isPlaying());

        // Completion resets the start position and plays the clip again from its beginning.
        idle(10_000);
        // Ten seconds is more than the remaining playback, so the clip completes, the start
        // position returns to 0 and onMovieStart fires a second time.
        assertEquals(0, params.getPlayTime());
        assertEquals(2, starts[0]);
        assertTrue(view.isPlaying());
        // The replay began from 0 and less than 5 s of the idle is left after completion, so the
        // position stays below 5,000 ms.
        assertTrue(view.getQYVideoView().getCurrentPosition() < 5000);
        assertEquals(View.VISIBLE, view.getRBWPlayerController().getSeekbarView().getVisibility());
    }

    @Test
    public void brokenAddressShowsTheErrorView() {
        String broken = "http://127.0.0.1:18080/video/missing.mp4";
        // Registering an IOException for this address makes the shadow player throw when the view
        // sets it as the data source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse(broken)), new java.io.IOException("404"));
        RBWPlayerView view = RBWPlayerViewBuilder.Builder(activity).build();
        activity.setContentView(view);
        PlayerParams params = new PlayerParams();
        params.setPlayAddr(broken);
        view.setPlayParams(params);

        view.start();
        idle(300);

        assertFalse(view.isPlaying());
        TextView retry = view.findViewById(R.id.tv_error_retry);
        // The retry text sits inside the error view, so the error view is found as its parent.
        assertEquals(View.VISIBLE, ((View) retry.getParent()).getVisibility());
    }

    @Test
    public void anErrorWhilePlayingShowsTheErrorViewAndRetryPlaysAgain() {
        String flaky = "http://127.0.0.1:18080/video/flaky.mp4";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10_000, 200);
        // The error fires once playback reaches 2,000 ms, which is 2,200 ms after start once the
        // 200 ms preparation is included.
        info.scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(flaky)), info);
        RBWPlayerView view = playInline(flaky);

        // 2,500 ms of virtual time passes the 2,200 ms point where the scheduled error fires.
        idle(2500);
        assertFalse(view.isPlaying());
        TextView retry = view.findViewById(R.id.tv_error_retry);
        View errorView = (View) retry.getParent();
        assertEquals(View.VISIBLE, errorView.getVisibility());

        // Retry prepares the clip again. 300 ms covers the new 200 ms preparation but stays well
        // short of the next 2,000 ms error.
        retry.performClick();
        idle(300);
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void seekBarDragSeeksTheVideo() {
        RBWPlayerView view = playInline(VIDEO);
        idle(1000);

        SeekBar seekBar = view.findViewById(R.id.play_progress);
        // setProgress from code does not call onStopTrackingTouch, so the test calls the listener
        // itself to stand for the end of a drag.
        seekBar.setProgress(6000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle(500);

        long position = view.getQYVideoView().getCurrentPosition();
        // After the seek to 6,000 ms and 500 ms of play, the position must lie between 6,000 and
        // 7,000 and the clock must read "00:06".
        assertTrue("position " + position, position >= 6000 && position < 7000);
        assertEquals("00:06", ((TextView) view.findViewById(R.id.current_time)).getText().toString());
        assertTrue(view.isPlaying());
    }

    @Test
    public void muteIsKeptForTheNextVideo() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener records each new shadow player in creation order, so index 0 is the first
        // view's player and index 1 is the second view's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        RBWPlayerView view = playInline(VIDEO);
        assertEquals(1f, players.get(0).getLeftVolume(), 0f);

        view.findViewById(R.id.iv_mute).performClick();
        assertEquals(0f, players.get(0).getLeftVolume(), 0f);

        // Another page's player starts the next video muted, as the user left it.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        RBWPlayerView nextView = RBWPlayerViewBuilder.Builder(next).build();
        next.setContentView(nextView);
        PlayerParams params = new PlayerParams();
        params.setPlayAddr(VIDEO);
        nextView.setPlayParams(params);
        nextView.start();
        idle(300);
        assertTrue(nextView.isPlaying());
        // The second player starts at volume 0 because the mute choice made on the first view
        // carries over.
        assertEquals(0f, players.get(1).getLeftVolume(), 0f);

        nextView.findViewById(R.id.iv_mute).performClick();
        // Tapping mute again on the second view restores full volume.
        assertEquals(1f, players.get(1).getLeftVolume(), 0f);
    }

    @Test
    public void changeSizeResizesTheVideoSurface() {
        RBWPlayerView view = playInline(VIDEO);
        // The surface is the first child of the video container, and the call sets its layout
        // params to exactly 320 by 180.
        view.getQYVideoView().doChangeVideoSize(320, 180, 1, 0);
        View surface = ((android.view.ViewGroup) view.findViewById(R.id.ll_rbw_video)).getChildAt(0);
        assertEquals(320, surface.getLayoutParams().width);
        assertEquals(180, surface.getLayoutParams().height);
    }

    @Test
    public void loadingShowsWhileTheVideoWaitsAndHidesWhenItPlays() {
        String slow = "http://127.0.0.1:18080/video/slow.mp4";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10_000, 200);
        // The network stalls for a second at 2 s.
        info.scheduleBufferUnderrunAtOffset(2000, 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(slow)), info);
        RBWPlayerView view = RBWPlayerViewBuilder.Builder(activity).build();
        activity.setContentView(view);
        PlayerParams params = new PlayerParams();
        params.setPlayAddr(slow);
        view.setPlayParams(params);
        ImageView playButton = view.findViewById(R.id.btn_seekbar_play);

        view.start();
        idle(50);
        // At 50 ms the clip is still preparing, so the play button shows the loading animation;
        // getCreatedFromResId tells which resource the drawable came from.
        assertEquals(R.drawable.ani_refresh, shadowOf(playButton.getDrawable()).getCreatedFromResId());

        idle(300);
        assertTrue(view.isPlaying());
        assertEquals(R.mipmap.play_portrait_btn_pause_normal, shadowOf(playButton.getDrawable()).getCreatedFromResId());

        idle(2000);
        // At about 2,350 ms after start the playback position is about 2,150 ms, inside the stall,
        // so loading shows again.
        assertEquals(R.drawable.ani_refresh, shadowOf(playButton.getDrawable()).getCreatedFromResId());

        idle(1500);
        // At about 3,850 ms after start the stall has ended and the pause icon is back.
        assertEquals(R.mipmap.play_portrait_btn_pause_normal, shadowOf(playButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hidingTheSeekBarWhileItFadesInShowsTheSmallProgressBar() {
        RBWPlayerView view = playInline(VIDEO);
        // Frames come only as the clock moves in 10 ms steps, so each fade takes its 200 ms.
        ShadowChoreographer.setPaused(true);
        view.hideSeekBar();
        for (int i = 0; i < 30; i++) idle(10);
        // The show runs only 100 ms, halfway through its fade-in, before the second hide
        // interrupts it.
        view.showSeekBar();
        for (int i = 0; i < 10; i++) idle(10);
        view.hideSeekBar();
        for (int i = 0; i < 30; i++) idle(10);

        View progressBar = view.getRBWPlayerController().getSimpleProgressBarLayout();
        // Even after the interrupted fade-in, the final hide must leave the small progress bar
        // shown and fully opaque.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        assertEquals(1f, progressBar.getAlpha(), 0f);
    }

    /**
     * Builds, attaches and starts a player for the address, and returns it only once it plays. 300
     * ms covers the 200 ms preparation of every clip registered here.
     */
    private RBWPlayerView playInline(String address) {
        RBWPlayerView view = RBWPlayerViewBuilder.Builder(activity).build();
        activity.setContentView(view);
        PlayerParams params = new PlayerParams();
        params.setPlayAddr(address);
        view.setPlayParams(params);
        view.start();
        idle(300);
        assertTrue(view.isPlaying());
        return view;
    }

    /**
     * Advances the main looper's virtual clock and runs each task that falls due, which moves both
     * the shadow player's playback and the view's timers.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
