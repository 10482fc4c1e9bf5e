package com.iqiyi.video.qyplayersdk.playback.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;
import com.iqiyi.video.qyplayersdk.player.PreviewVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import java.io.IOException;
import java.util.Map;

import localserver.CommunityStore;
import localserver.PingbackHandler;

/**
 * A play that fails on the system core sends its error log to the play-error collector when the
 * host samples every failed play and asks for that error code: the core's code and the whole log,
 * the player's recent log included, arrive as the player wrote them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PlayErrorLogTest {
    @Test
    public void aFailedPlaysErrorLogReachesTheCollector() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The host's settings: sample one in one failed plays, log the system core's error 20001.
        SharedPreferencesFactory.putInt(app, "SP_KEY_PLAY_FAIL_SAMPLE_RATE", 1, true);
        SharedPreferencesFactory.putString(app, "SP_KEY_ERROR_CODES_NEED_SEND_LOG", "20001", true);
        CommunityStore.Content video = PreviewVideo.create();
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(PreviewVideo.address(video) + 512)),
                new IOException("unreachable"));
        RBWPlayerView player = PreviewVideo.open(video);
        View retry = null;
        for (int i = 0; i < 300 && (retry == null || !retry.isShown()); i++) {
            PreviewVideo.idle(50);
            Thread.sleep(10);
            retry = player.findViewById(R.id.tv_error_retry);
        }
        assertTrue(retry.isShown());

        // Trying again starts a new play, which closes the failed one.
        retry.performClick();
        Map<String, String> log = null;
        for (int i = 0; i < 300 && log == null; i++) {
            for (Map<String, String> p : PingbackHandler.received()) {
                if (p.get("_path").endsWith("/g_play_error") && video.tvid.equals(p.get("qpid"))) {
                    log = p;
                }
            }
            PreviewVideo.idle(10);
            Thread.sleep(20);
        }
        assertNotNull("error log", log);
        assertEquals("20001", log.get("ec"));
        String errdt = log.get("errdt");
        assertTrue(errdt, errdt.contains("[errorCode]20001\n"));
        assertTrue(errdt, errdt.contains("{QYSystemCore} PlayerEngine cannot open"));
        assertTrue(errdt, errdt.endsWith("-------------LOG END-------------\n\n"));
    }
}
