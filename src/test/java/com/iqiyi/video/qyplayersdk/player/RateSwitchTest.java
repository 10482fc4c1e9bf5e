/*
 * Checks a rate switch on a playing video. It registers films for four rates and opens the page.
 * It verifies the core starts on the 512 address and that four rates are offered. After 3 s it
 * switches to the third offered rate. It then waits for the core's data source to become the
 * rate-16 address with a position above zero. A shadow-creation listener keeps hold of whichever
 * core was created last.
 */
package com.iqiyi.video.qyplayersdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.teldetix.video.mode.PlayerRate;


import localserver.CommunityStore;

/**
 * A video played by its tv id offers the rates its play information gives; another rate chosen
 * plays on from where the film was, from that rate's own address, and is kept as the saved rate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class RateSwitchTest {
    @Test
    public void theChosenRatePlaysOnFromWhereTheFilmWasAndIsKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CommunityStore.Content video = PreviewVideo.create();
        String address = PreviewVideo.address(video);
        // Every rate the play information might offer has a film, so whichever address the player
        // opens is served.
        for (int rate : new int[] {4, 8, 16, 512}) {
            PreviewVideo.servesRate(video, rate);
        }
        // The lambda can only capture an effectively final variable, so the latest shadow goes
        // into a one-slot array. Each new MediaPlayer overwrites it, so core[0] follows a core
        // created for the switch.
        final ShadowMediaPlayer[] core = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> core[0] = shadow);

        RBWPlayerView player = PreviewVideo.open(video);
        QYVideoView view = player.getQYVideoView();
        PreviewVideo.waitUntilPlaying(player);
        assertEquals(DataSource.toDataSource(app, Uri.parse(address + 512)), core[0].getDataSource());
        BitRateInfo rates = view.getBitRateInfo();
        assertEquals(512, rates.getCurrentBitRate().getRate());
        assertEquals(4, rates.getAllBitRates().size());
        // Three seconds of play give a position the switch must keep.
        idle(3000);

        // Index 2 of the offered list is expected to be rate 16, as the later assertions on the
        // address and the current rate show.
        PlayerRate hd = rates.getAllBitRates().get(2);
        view.changeBitRate(hd);
        DataSource hdSource = DataSource.toDataSource(app, Uri.parse(address + 16));
        // Both conditions must hold: the core has moved to the rate-16 address, and it reports a
        // position again. Checking only the address could end the wait before the new film had
        // started.
        for (int i = 0; i < 300 && !(hdSource.equals(core[0].getDataSource()) && view.getCurrentPosition() > 0); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying());

        assertEquals(DataSource.toDataSource(app, Uri.parse(address + 16)), core[0].getDataSource());
        // A position of at least 3000 ms shows play went on from the 3 s already played rather
        // than restarting at zero.
        assertTrue("at " + view.getCurrentPosition(), view.getCurrentPosition() >= 3000);
        assertEquals(16, view.getBitRateInfo().getCurrentBitRate().getRate());
        assertEquals(16, QYPlayerRateUtils.getSavedCodeRate(app, 0));
    }

    /**
     * Delegates to the shared helper, so this test advances the looper the same way the others do.
     */
    private static void idle(long millis) {
        PreviewVideo.idle(millis);
    }
}
