/*
 * Checks that tapping a product under a video in the video room opens the product page and hands
 * the running video to the floating window. The test seeds one video in the community store and
 * registers a 60-second shadow media clip for the address the player requests. It opens the room
 * and waits for the first card to play, lets two seconds pass, then taps the first product. It
 * then checks the started intent's extras and that the floating player shows and keeps playing.
 * Every wait goes through the local waitFor, which moves the main looper's clock forward.
 */
package com.iqiyi.mall.rainbow.ui.player;

import static org.junit.Assert.assertEquals;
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
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.activity.RBWVideoRoomActivity;
import com.iqiyi.mall.rainbow.ui.product.ProductDetailActivity;
import com.iqiyi.mall.rainbow.video.holder.VideoCardViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.CommunityStore;
import localserver.LocalServer;

/** A product opened from a video in the video room opens its page, and the video plays on from where it was in the floating window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class FloatingPlayerTest {
    @Test
    public void aProductOpenedFromTheVideoRoomLeavesTheVideoPlayingInTheFloatingWindow() throws Exception {
        LocalServer.ensureStarted();
        Context app = RuntimeEnvironment.getApplication();
        Networks.onWifi();
        // The user lets the app draw over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        // The video's tvid and packageId are both built from its new id, so the expected media
        // address and item id can be derived from it below.
        CommunityStore.Content video = new CommunityStore.Content();
        video.id = CommunityStore.get().nextId();
        video.tvid = "tv" + video.id;
        video.packageId = "pk" + video.id;
        CommunityStore.get().contents.put(video.id, video);
        // The address must match the player's request exactly, query string included, or the
        // shadow player has no media registered for it. The clip lasts 60,000 ms and takes 200 ms
        // to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(
                System.getProperty("rbw.server.url") + "/video/" + video.tvid + ".mp4?rate=512")),
                new ShadowMediaPlayer.MediaInfo(60_000, 200));
        Bundle params = new Bundle();
        params.putString("KEY_ID", video.id);
        // The room reads the video's id from the router bundle under KEY_ID.
        RBWVideoRoomActivity room = Robolectric.buildActivity(RBWVideoRoomActivity.class,
                new Intent(app, RBWVideoRoomActivity.class).putExtra(ActivityRouter.PARAM, params)).setup().visible().get();
        RecyclerView list = room.findViewById(R.id.mRV);
        // The first card's holder and player view may not exist yet, so each is null-checked
        // before isPlaying is asked.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && ((VideoCardViewHolder) list.findViewHolderForAdapterPosition(0)).getPlayerView() != null
                && ((VideoCardViewHolder) list.findViewHolderForAdapterPosition(0)).getPlayerView().isPlaying());
        VideoCardViewHolder card = (VideoCardViewHolder) list.findViewHolderForAdapterPosition(0);
        RBWPlayerView player = card.getPlayerView();
        assertTrue(player.isPlaying());
        RecyclerView products = card.itemView.findViewById(R.id.mRVProducts);
        waitFor(() -> products.getChildCount() == 2);
        // Playing two seconds first makes playedTo larger than zero, so the later check that
        // playback did not restart has something to catch.
        idle(2000);
        long playedTo = player.getQYVideoView().getCurrentPosition();

        products.getChildAt(0).performClick();
        // A one-slot array lets the lambda store the intent. getNextStartedActivity removes the
        // intent it returns, so a second call would not return it again.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(room).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertNotNull(next);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The item id is the video's packageId plus "-1": for a video with id 7 it is "pk7-1".
        assertEquals(video.packageId + "-1", next.getBundleExtra(ActivityRouter.PARAM).getString("KEY_ITEM_ID"));
        // The tracking value ties the product page back to the video, as "video_" followed by the
        // video id.
        assertEquals("video_" + video.id, next.getBundleExtra(ActivityRouter.PARAM).getString("KEY_ODTRK"));

        waitFor(() -> FloatingPlayer.get().isShowing());
        assertTrue(FloatingPlayer.get().isShowing());
        waitFor(player::isPlaying);
        assertTrue(player.isPlaying());
        // It plays on from where it was in the room.
        assertTrue("at " + player.getQYVideoView().getCurrentPosition(), player.getQYVideoView().getCurrentPosition() >= playedTo);
    }

    /**
     * Polls at most 300 times, each time advancing the main looper by 50 ms and sleeping 10 ms of
     * real time, so up to 15 s of looper time. It returns quietly if the condition never holds,
     * which is why each wait is followed by an assert.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(10);
        }
    }

    /**
     * Runs all main-looper work that falls due within the given span of virtual time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
