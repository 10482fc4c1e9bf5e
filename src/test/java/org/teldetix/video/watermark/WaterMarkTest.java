/*
 * Builds a preview video served with rate 512, opens it in the player view and finds the portrait
 * watermark view in the player's parent view. The watermark must be hidden before playback and
 * visible once playing has begun.
 */
package org.teldetix.video.watermark;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView;

import com.iqiyi.video.qyplayersdk.player.PreviewVideo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import localserver.CommunityStore;

/** The logo watermark shows over a video whose play information asks for it, once the film plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class WaterMarkTest {
    @Test
    public void theWatermarkShowsOverThePlayingVideo() throws Exception {
        CommunityStore.Content video = PreviewVideo.create();
        PreviewVideo.servesRate(video, 512);
        RBWPlayerView player = PreviewVideo.open(video);
        // The id comes from the player SDK's own R class, not the app's, because the watermark
        // view is in the SDK's layout.
        View waterMark = player.getQYVideoView().getParentView()
                .findViewById(com.iqiyi.video.qyplayersdk.R.id.play_watermark_portrait);
        assertEquals(View.GONE, waterMark.getVisibility());
        PreviewVideo.waitUntilPlaying(player);
        // The 500 ms idle lets work scheduled after playback starts run before visibility is
        // checked.
        PreviewVideo.idle(500);

        assertEquals(View.VISIBLE, waterMark.getVisibility());
    }
}
