/*
 * Plays live streams in a LiveVideoView on a plain activity, backed by Robolectric's
 * ShadowMediaPlayer. Each test registers media info or an exception for a live id's stream address
 * before starting play, then advances the main looper with idle so that preparation, masks, tips
 * and completion happen on simulated time. The tests then check the view's state, the controller's
 * current mask and screen mode, the buttons found in each screen container, and the listener
 * callbacks. PlayerApp stands in as the application so the player can reach the network state, and
 * setUp starts every test on Wi-Fi.
 */
package com.velreren.zt.live.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.mall.common.base.MallBaseApplication;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.Networks;
import com.velreren.zt.live.player.bottomtip.item.DefaultTipItem;
import com.velreren.zt.live.player.bottomtip.trysee.DefaultTipPresenter;
import com.velreren.zt.live.player.bottomtip.trysee.TipPresenter;
import com.velreren.zt.live.player.impl.qy.QYLivePlayer;
import com.velreren.zt.live.player.masklayer.model.ErrorMask;
import com.velreren.zt.live.player.masklayer.model.InitMask;
import com.velreren.zt.live.player.masklayer.model.LookBackMask;
import com.velreren.zt.live.player.masklayer.model.NotBeginMask;
import com.velreren.zt.live.player.model.ErrorInfo;
import com.velreren.zt.live.player.ui.playerbtns.BackBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.LockBtn;
import com.velreren.zt.live.player.ui.playerbtns.RefreshBtn;
import com.velreren.zt.live.player.masklayer.model.LoadingMask;
import com.velreren.zt.live.player.masklayer.model.NetworkMask;
import com.velreren.zt.live.player.flags.PlayerFlags;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.player.model.PlayerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A live stream plays in a LiveVideoView: the loading mask while it prepares, the error mask when it
 * fails, the mobile-data prompt; the controller's buttons, bottom tips and landscape switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LiveVideoPlayTest.PlayerApp.class)
public class LiveVideoPlayTest {
    /** The app's base application without its router start; the player reads the network through it. */
    public static class PlayerApp extends MallBaseApplication {
        @Override
        public void onCreate() {
            // super.onCreate() is not called, so the only startup work is setting the static
            // INSTANCE.
            INSTANCE = this;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh, fully set up activity to host the view and receive orientation
        // requests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting on Wi-Fi keeps the mobile-data prompt away until a test switches the network
        // itself.
        Networks.onWifi();
    }

    @Test
    public void streamPlaysAfterTheLoadingMaskAndPauses() {
        // MediaInfo(60_000, 200) gives the stream a 60 s duration and a 200 ms preparation delay,
        // so the 500 ms idle below lets preparation finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(QYLivePlayer.getStreamAddress("1001"))),
                new ShadowMediaPlayer.MediaInfo(60_000, 200));
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);

        // A null config starts the stream with the view's default player settings.
        view.startPlay(new LivePlayData.Builder().setLiveId("1001").build(), null);
        // The loading mask is shown at once, before the looper has run, while the player prepares.
        assertTrue(view.getDefaultController().getCurrentMask().getMask() instanceof LoadingMask);

        idle(500);
        assertTrue(view.getCurrentState().isPlaying());
        // Once playing, the controller shows no mask at all, so getCurrentMask returns null.
        assertNull(view.getDefaultController().getCurrentMask());

        // btn_pause toggles: a first click pauses and a second resumes, each applied after a short
        // idle.
        view.findViewById(R.id.btn_pause).performClick();
        idle(100);
        assertTrue(view.getCurrentState().isPaused());
        view.findViewById(R.id.btn_pause).performClick();
        idle(100);
        assertTrue(view.getCurrentState().isPlaying());
    }

    @Test
    public void mobileNetworkAsksBeforePlayingOn() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(QYLivePlayer.getStreamAddress("1003"))),
                new ShadowMediaPlayer.MediaInfo(60_000, 200));
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);
        view.startPlay(new LivePlayData.Builder().setLiveId("1003").build(), null);
        idle(500);

        // Switching the shadow network to mobile and sending the connectivity broadcast lets the
        // view's network receiver notice the change mid-play.
        Networks.on(ConnectivityManager.TYPE_MOBILE);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(100);
        assertTrue(view.getDefaultController().getCurrentMask().getMask() instanceof NetworkMask);
        assertEquals(View.VISIBLE, view.findViewById(R.id.container_4g).getVisibility());

        // tv_user_4g is the prompt's "continue on mobile data" action; the player resumes, and the
        // mask is cleared within 1.5 s.
        view.findViewById(R.id.tv_user_4g).performClick();
        idle(1500);
        assertTrue(view.getCurrentState().isPlaying());
        assertNull(view.getDefaultController().getCurrentMask());
    }

    @Test
    public void brokenStreamShowsTheErrorMaskAndRetryPlaysIt() {
        // addException makes the shadow player fail with this IOException when the address is set
        // as its source, so the load fails without ever preparing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse(QYLivePlayer.getStreamAddress("404"))),
                new java.io.IOException("404"));
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);
        List<ErrorInfo> errors = new ArrayList<>();
        view.addPlayerListener(new BitRateListener.BitRateListenerAdapter() {
            @Override
            public void onLoadError(ErrorInfo errorInfo) {
                errors.add(errorInfo);
            }
        });

        view.startPlay(new LivePlayData.Builder().setLiveId("404").build(), null);
        idle(500);
        // The failure is reported once to the added listener's onLoadError, and not repeated
        // during the idle.
        assertEquals(1, errors.size());

        assertNotNull(view.getDefaultController().getCurrentMask());
        assertTrue(view.getDefaultController().getCurrentMask().getMask() instanceof ErrorMask);

        // The stream comes back; retry plays it.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(QYLivePlayer.getStreamAddress("404"))),
                new ShadowMediaPlayer.MediaInfo(60_000, 200));
        view.findViewById(R.id.tv_retry).performClick();
        // Retry shows the loading mask synchronously, before the looper runs the new preparation.
        assertTrue(view.getDefaultController().getCurrentMask().getMask() instanceof LoadingMask);
        idle(1500);
        assertTrue(view.getCurrentState().isPlaying());
        assertNull(view.getDefaultController().getCurrentMask());
    }

    @Test
    public void landscapeTurnsTheActivity() {
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);

        // Landscape mode asks the hosting activity for landscape orientation and records the mode
        // on the controller.
        view.switchScreenMode(ScreenMode.LANDSCAPE);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(ScreenMode.LANDSCAPE, view.getDefaultController().getScreenMode());
    }

    @Test
    public void backFromLandscapeThePlayerTakesItsPortraitHeightAgain() {
        LiveVideoView view = new LiveVideoView(activity);
        // The view starts 600 px tall in portrait, the height that must come back after the
        // landscape round trip.
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));

        view.switchScreenMode(ScreenMode.LANDSCAPE);
        // Landscape stretches the view to MATCH_PARENT, so the view has to keep its portrait
        // height in order to restore it afterwards.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        view.switchScreenMode(ScreenMode.PORTRAIT);

        assertEquals(600, view.getLayoutParams().height);
    }

    @Test
    public void draggingThePortraitSeekBarSeeksTheStreamWhereTheRoomAllowsTimeShift() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(QYLivePlayer.getStreamAddress("1002"))),
                new ShadowMediaPlayer.MediaInfo(60_000, 200));
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);
        // the room's play flags: full play, time shift while the program can be replayed
        PlayerFlags flags = new PlayerFlags().presetFullPlay();
        flags.setTimeShift(true);
        view.startPlay(new LivePlayData.Builder().setLiveId("1002").build(),
                new PlayerConfig.Builder().setPlayFlags(flags.build()).build());
        idle(500);

        SeekBar bar = view.findViewById(R.id.play_progress);
        // The seek bar's maximum is the stream's duration in milliseconds, taken from the
        // registered 60,000 ms media info.
        assertEquals(60_000, bar.getMax());
        // setProgress alone does not count as a user drag, so the shadow's listener is called
        // around it to mimic touch start and release.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(20_000);
        listener.onStopTrackingTouch(bar);
        idle(100);
        // At least, not exactly, 20,000 ms, because playback keeps moving during the 100 ms idle
        // after the seek.
        assertTrue("position " + view.getCurrentPosition(), view.getCurrentPosition() >= 20_000);

        // without time shift the stream stays live: a drag back does not seek
        flags.setTimeShift(false);
        // The config is replaced on the running view, so the seek bar now sees the flags without
        // time shift.
        view.setPlayerConfig(new PlayerConfig.Builder().setPlayFlags(flags.build()).build());
        long before = view.getCurrentPosition();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(1_000);
        listener.onStopTrackingTouch(bar);
        idle(100);
        // A drag back to 1,000 ms is ignored, so the position never falls below the value read
        // before the drag.
        assertTrue("position " + view.getCurrentPosition(), view.getCurrentPosition() >= before);
    }

    @Test
    public void bottomTipShowsItsMessageForItsDuration() {
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);

        // The tip item supplies its own presenter, no icon, a message and a 3,000 ms display time.
        view.getDefaultController().showTip(new DefaultTipItem() {
            @Override
            public TipPresenter createPresenter() {
                return new DefaultTipPresenter(activity);
            }

            @Override
            public boolean isIconVisible() {
                return false;
            }

            @Override
            public String getMessage() {
                return "switched to 720P";
            }

            @Override
            public long getDuration() {
                return 3000L;
            }
        });
        TextView content = view.findViewById(R.id.tv_content);
        assertEquals("switched to 720P", content.getText().toString());

        // 3,100 ms is just past the tip's duration; the tip's view is removed from the hierarchy,
        // not merely hidden, so the lookup returns null.
        idle(3100);
        assertNull(view.findViewById(R.id.tv_content));
    }

    @Test
    public void listenersHearThePlayAndTheStreamStopsRestartsAndMutes() {
        List<android.media.MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the view creates is collected, so the newest one can be inspected as
        // the kernel behind the view.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(QYLivePlayer.getStreamAddress("1004"))),
                new ShadowMediaPlayer.MediaInfo(60_000, 200));
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);
        List<String> heard = new ArrayList<>();
        view.addPlayerListener(new BitRateListener.BitRateListenerAdapter() {
            @Override
            public void onPrepared() {
                heard.add("prepared");
            }

            @Override
            public void onPlaying() {
                heard.add("playing");
            }

            @Override
            public void onStopped() {
                heard.add("stopped");
            }

            @Override
            public void onCompletion() {
                heard.add("completed");
            }
        });

        view.startPlay(new LivePlayData.Builder().setLiveId("1004").build(), null);
        idle(500);
        assertTrue(heard.toString(), heard.contains("prepared") && heard.contains("playing"));

        ShadowMediaPlayer kernel = shadowOf(players.get(players.size() - 1));
        view.setMute(true);
        // Mute sets the shadow player's volume to 0, and unmuting puts it back to 1.
        assertEquals(0f, kernel.getLeftVolume(), 0f);
        view.setMute(false);
        assertEquals(1f, kernel.getLeftVolume(), 0f);

        // stopPlay takes effect without idling: the state is stopped and onStopped has already
        // been heard.
        view.stopPlay();
        assertTrue(view.getCurrentState().isStopped());
        assertTrue(heard.contains("stopped"));
        heard.clear();
        // heard was cleared first, so "playing" here can only come from the restart.
        view.restart();
        idle(500);
        assertTrue(view.getCurrentState().isPlaying());
        assertTrue(heard.contains("playing"));

        // the stream ends: the listeners hear it and the view plays it again
        heard.clear();
        // 61,000 ms passes the 60,000 ms duration, so the shadow completes the stream; the
        // listeners hear onCompletion and the view starts playing again.
        idle(61_000);
        assertTrue(heard.toString(), heard.contains("completed"));
        assertTrue(view.getCurrentState().isPlaying());
    }

    @Test
    public void controlsRefreshLockGoBackAndSwitchScreens() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(QYLivePlayer.getStreamAddress("1005"))),
                new ShadowMediaPlayer.MediaInfo(60_000, 200));
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);
        view.startPlay(new LivePlayData.Builder().setLiveId("1005").build(), null);
        idle(500);
        com.velreren.zt.live.player.ui.DefaultControllerView controller = view.getDefaultController();

        // the room's refresh button plays a paused stream again
        controller.addPlayerBtn(1, IPlayerBtn.Gravity.TOP, new RefreshBtn(activity.getApplicationContext(), 1, 20));
        view.pause();
        idle(100);
        assertTrue(view.getCurrentState().isPaused());
        // On a paused stream the refresh button starts playback again.
        controller.getScreenContainer(ScreenMode.PORTRAIT).findViewById(R.id.btn_refresh).performClick();
        idle(100);
        assertTrue(view.getCurrentState().isPlaying());

        // landscape shows the clock; locked, back keeps landscape; unlocked, back goes to portrait
        view.switchScreenMode(ScreenMode.LANDSCAPE);
        ViewGroup land = controller.getScreenContainer(ScreenMode.LANDSCAPE);
        assertEquals(View.VISIBLE, land.getVisibility());
        TextView time = land.findViewById(R.id.tv_time);
        // The landscape clock must read as two digits, a colon and two digits.
        assertTrue(time.getText().toString(), time.getText().toString().matches("\\d\\d:\\d\\d"));
        // findButton returns the LockBtn's view group; its first child is the view that takes the
        // click.
        ViewGroup lock = findButton(land, LockBtn.class);
        lock.getChildAt(0).performClick();
        // Back is consumed both times. While locked it leaves landscape in place; once unlocked it
        // returns to portrait and requests portrait orientation.
        assertTrue(view.handleBackPressed());
        assertEquals(ScreenMode.LANDSCAPE, controller.getScreenMode());
        lock.getChildAt(0).performClick();
        assertTrue(view.handleBackPressed());
        assertEquals(ScreenMode.PORTRAIT, controller.getScreenMode());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // portrait full: its back button returns to portrait
        view.switchScreenMode(ScreenMode.PORTRAIT_FULL);
        assertEquals(ScreenMode.PORTRAIT_FULL, controller.getScreenMode());
        ViewGroup portFull = controller.getScreenContainer(ScreenMode.PORTRAIT_FULL);
        assertEquals(View.VISIBLE, portFull.getVisibility());
        // The portrait-full container's back button returns the controller to plain portrait.
        findButton(portFull, BackBtn.class).getChildAt(0).performClick();
        assertEquals(ScreenMode.PORTRAIT, controller.getScreenMode());
    }

    @Test
    public void lockedLandscapeShowsOnlyTheLockAndATapKeepsItSo() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(QYLivePlayer.getStreamAddress("1011"))),
                new ShadowMediaPlayer.MediaInfo(60_000, 200));
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);
        view.startPlay(new LivePlayData.Builder().setLiveId("1011").build(), null);
        idle(500);
        com.velreren.zt.live.player.ui.DefaultControllerView controller = view.getDefaultController();
        view.switchScreenMode(ScreenMode.LANDSCAPE);
        ViewGroup land = controller.getScreenContainer(ScreenMode.LANDSCAPE);
        View pause = land.findViewById(R.id.btn_pause);
        ViewGroup lock = findButton(land, LockBtn.class);

        // Locking hides the other landscape controls, leaving the lock button as the only one
        // shown.
        lock.getChildAt(0).performClick();
        assertTrue(lock.isShown());
        assertFalse(pause.isShown());
        // a tap on the player while locked leaves the lock up and the other controls away
        shadowOf(controller).getOnTouchListener().onTouch(controller, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(lock.isShown());
        assertFalse(pause.isShown());
        // unlocked, the controls are back
        lock.getChildAt(0).performClick();
        // Unlocking brings the hidden controls back, so the pause button is shown again.
        assertTrue(pause.isShown());
    }

    @Test
    public void statusMasksShowForTheRoomsStatesAndLookBackPlaysAgain() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(QYLivePlayer.getStreamAddress("1006"))),
                new ShadowMediaPlayer.MediaInfo(60_000, 200));
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);
        // Before any play the controller shows the initial mask.
        assertTrue(view.getDefaultController().getCurrentMask().getMask() instanceof InitMask);

        // showMask replaces the current mask directly, without any change in player state.
        view.getDefaultController().showMask(new NotBeginMask());
        assertTrue(view.getDefaultController().getCurrentMask().getMask() instanceof NotBeginMask);
        assertEquals(View.VISIBLE, view.getDefaultController().getCurrentMask().getView().getVisibility());

        view.startPlay(new LivePlayData.Builder().setLiveId("1006").build(), null);
        idle(500);
        view.stopPlay();
        // A look-back mask is shown over a stopped stream, and its text comes from the
        // zt_click_replay string.
        view.getDefaultController().showMask(new LookBackMask());
        TextView lookBack = view.findViewById(R.id.tv_look_back);
        assertEquals(activity.getString(R.string.zt_click_replay), lookBack.getText().toString());
        // Clicking replay restarts the same stream, showing the loading mask synchronously until
        // playing resumes.
        lookBack.performClick();
        assertTrue(view.getDefaultController().getCurrentMask().getMask() instanceof LoadingMask);
        idle(1500);
        assertTrue(view.getCurrentState().isPlaying());
    }

    /**
     * Searches depth first, checking root before its children, and returns the first view of the
     * given type or null. The match is cast to ViewGroup, so only types that are ViewGroups can be
     * searched for.
     */
    private static ViewGroup findButton(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return (ViewGroup) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ViewGroup found = findButton(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Advances the main looper's simulated clock by millis and runs every task that falls due, so
     * delays and timeouts pass without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
