package com.velreren.zt.live.player.bottomtip.trysee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.TestWaits;
import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.masklayer.model.BundleMask;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.room.AccountHandler;
import com.velreren.zt.live.room.LiveRoomSdk;

import localserver.LiveStreamHandler;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A paid stream's try-see: the stream server grants a trial, the tip counts it and offers the
 * video; buying it stops the stream and the pay mask shows the cashier's buy info from the server;
 * its purchase goes to the cashier through the room's login helper (nothing is paid) and its login
 * entry to the host's login. A try-see of 10 s or less shows no button; one that runs out stops the
 * stream and shows the pay mask. A stream watched with cloud tickets shows the ticket cloud's tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class TrySeePayTest {

    private final List<QLPayConfig> pays = new ArrayList<>();
    private final List<Context> logins = new ArrayList<>();

    /** Plays a paid stream of the server's, prepared once its master playlist (the play info) has come. */
    private LiveVideoView playPaid(String liveId, int trialMillis, int cloudTickets) throws Exception {
        // a viewer who is not logged in (the login button's case): an earlier test may have left its user logged in
        com.iqiyi.passportsdk.PassportApi.logout(false);
        LiveRoomSdk.init(RuntimeEnvironment.getApplication(), new LiveParams.LiveParamsBuilder().build(), new AccountHandler() {
            @Override
            public void login(Context context) {
                logins.add(context);
            }

            @Override
            public void onConfig(Context appContext, QLPayConfig payConfig) {
                pays.add(payConfig);
            }
        }, null, null);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, -1));
        Activity activity = TestWaits.kept(Robolectric.buildActivity(Activity.class).setup()).get();
        Networks.onWifi();
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);
        // the stream server grants the program, a video sold on its own, a trial of trialMillis
        LocalServer.ensureStarted();
        LiveStreamHandler.sell(liveId, trialMillis, 2, cloudTickets);
        view.startPlay(new LivePlayData.Builder().setLiveId(liveId).build(), null);
        TestWaits.waitFor(() -> view.getLivePlayer().getCurrentCodeRates().getAllBitRates().size() > 1);
        for (ShadowMediaPlayer player : players) {
            player.invokePreparedListener();
        }
        idle(500);
        return view;
    }

    @Test
    public void trySeeOffersTheVideoAndThePayMaskLeadsToTheCashierAndLogin() throws Exception {
        LiveVideoView view = playPaid("1008", 180_000, -1);
        Activity activity = (Activity) view.getContext();
        TextView content = view.findViewById(R.id.tipContent);
        assertEquals(activity.getString(R.string.zt_live_tryseetip_buy_video_content, "3"), content.getText().toString());
        idle(5_500);
        TextView operation = view.findViewById(R.id.operation);
        assertEquals(View.VISIBLE, operation.getVisibility());
        assertEquals(activity.getString(R.string.zt_live_buy_current_video), operation.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.login).getVisibility());

        // buying the video stops the stream and shows the pay mask with the cashier's buy info
        operation.performClick();
        assertTrue(view.getCurrentState().isStopped());
        TestWaits.waitFor(() -> view.getDefaultController().getCurrentMask() != null
                && view.getDefaultController().getCurrentMask().getMask() instanceof BundleMask);
        assertEquals("Program 1008 is for paying viewers", ((TextView) view.findViewById(R.id.tv_viewing_tip)).getText().toString());
        TextView buy = view.findViewById(R.id.tv_right_purchase);
        assertEquals("Buy this program", buy.getText().toString());

        // the purchase reaches the cashier through the login helper; nothing is paid
        buy.performClick();
        assertEquals(1, pays.size());
        assertTrue(view.getCurrentState().isStopped());
        assertTrue(view.getDefaultController().getCurrentMask().getMask() instanceof BundleMask);
        view.findViewById(R.id.container_login).performClick();
        assertEquals(1, logins.size());
    }

    @Test
    public void aStreamWatchedWithCloudTicketsShowsTheTicketCloudsTipWhoseLinkLogsIn() throws Exception {
        LiveVideoView view = playPaid("1009", 180_000, 2);
        TextView content = view.findViewById(R.id.tipContent);
        TestWaits.waitFor(() -> content.getText().toString().startsWith("Program 1009"));
        assertEquals("Program 1009 can be watched with a cloud ticket: log in to use one", content.getText().toString());

        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(content);
        assertEquals(1, logins.size());
    }

    @Test
    public void aTrySeeOfTenSecondsOrLessShowsNoButton() throws Exception {
        LiveVideoView view = playPaid("1010", 8_000, -1);
        idle(5_500);
        assertEquals(View.GONE, view.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.operation).getVisibility());
    }

    @Test
    public void aTrySeeRunningOutStopsTheStreamAndShowsThePayMask() throws Exception {
        LiveVideoView view = playPaid("1011", 8_000, -1);
        idle(8_500);
        assertTrue(view.getCurrentState().isStopped());
        TestWaits.waitFor(() -> view.getDefaultController().getCurrentMask() != null
                && view.getDefaultController().getCurrentMask().getMask() instanceof BundleMask);
        assertEquals("Program 1011 is for paying viewers", ((TextView) view.findViewById(R.id.tv_viewing_tip)).getText().toString());
        assertEquals("Buy this program", ((TextView) view.findViewById(R.id.tv_right_purchase)).getText().toString());
    }

    @After
    public void tearDown() throws Exception {
        TestWaits.settle();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
