/*
 * Plays live "1010" at code rate 8 in a LiveVideoView and waits until the player is playing and
 * offers more than one bit rate. It then drives the landscape controller's rate label and its
 * panel. The test checks, in this order, the label's text, the panel's rows, the click on the
 * chosen row, the new rate, the resumed play and the saved preference. Each step relies on the
 * state the step before it left behind.
 */
package com.velreren.zt.live.player.ui.playerbtns.bitstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.TestWaits;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.room.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The landscape controls' bit-stream button: it shows the playing rate, its panel lists the rates
 * the stream offers, a tap switches the stream to one and keeps it for the room's next play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class BitStreamTest {

    @Test
    public void thePanelListsTheStreamsRatesAndTheChosenOneIsPlayedAndKept() throws Exception {
        // Every media source Robolectric's fake player opens reports a 600,000 ms duration and a
        // zero preparation delay, so it can prepare without a real stream.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Networks.onWifi();
        LiveVideoView view = new LiveVideoView(activity);
        activity.setContentView(view);
        view.startPlay(new LivePlayData.Builder().setLiveId("1010").setCodeRate(8).build(), null);
        // Both conditions are needed: the panel below is built from the rate list, and the label
        // is only checked once play has begun.
        TestWaits.waitFor(() -> view.getLivePlayer().getCurrentCodeRates().getAllBitRates().size() > 1
                && view.getCurrentState().isPlaying());

        // The label is looked up inside the landscape container, so the view is switched to that
        // mode and its controls are made visible first.
        view.switchScreenMode(ScreenMode.LANDSCAPE);
        view.getDefaultController().setControlVisible(true);
        ViewGroup land = view.getDefaultController().getScreenContainer(ScreenMode.LANDSCAPE);
        TextView rate = land.findViewById(R.id.tv_play_rate);
        // The starting code rate 8 is expected to show as 480P.
        assertEquals("480P", rate.getText().toString());

        rate.performClick();
        // The tap opens the panel as a Dialog, and ShadowDialog returns the most recent dialog
        // shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ListView list = sheet.findViewById(R.id.rateListView);
        ListAdapter rows = list.getAdapter();
        List<String> names = new ArrayList<>();
        View row720 = null;
        // Each adapter row is inflated directly with getView rather than read from the list's
        // laid-out children, so every row is seen even if the list never laid it out; the 720P row
        // is kept so it can be clicked later.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.rate_item)).getText().toString();
            names.add(name);
            if (name.equals("720P")) {
                row720 = row;
            }
        }
        // The rows come in ascending order, one for each rate the stream offers.
        assertEquals("[270P, 480P, 720P, 1080P]", names.toString());

        assertNotNull(row720);
        row720.performClick();
        // Picking a row closes the panel and switches to code rate 16, which the label then shows
        // as 720P once play resumes.
        assertTrue(!sheet.isShowing());
        assertEquals(16, view.getCurrentRate().getRate());
        TestWaits.waitFor(() -> view.getCurrentState().isPlaying());
        assertTrue(view.getCurrentState().isPlaying());
        // The saved preference below is read with a default of 8, the starting rate, so only a
        // choice that was actually written can make it 16.
        assertEquals("720P", rate.getText().toString());
        // the room starts its next play at the kept rate
        assertEquals(16, PreferenceUtils.getInt(activity, BitStreamPanel.KEY_DEFAULT_ON_LIVE_CODE_RATE_VALUE, 8));
    }
}
