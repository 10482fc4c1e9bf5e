/*
 * Exercises the video room against the local server's in-memory community store. setUp resets the
 * store and adds two videos by author 301, named Ann, each with a fake media entry at the address
 * the player is expected to request. The tests open the room on a video, wait for its first card,
 * and check the card's text and playback. Likes, favorites and follows are checked as changes in
 * the store, and comments as text shown in the window. The local waitFor interleaves main-looper
 * time with short real sleeps, so server threads and main-thread callbacks both make progress.
 */
package com.iqiyi.mall.rainbow.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.recyclerview.RvResolver;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.video.holder.VideoCardViewHolder;

import localserver.CommunityStore;
import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.teldetix.video.adapter.sdk.request.OkHttpRequestAdapter;
import org.teldetix.video.facade.IQPlayerInitConfig;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The video room pages through the server's videos from the opened one, and on Wi-Fi its card plays
 * that video by its tv id; a signed-in user's like is saved on the server and counted on the card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VideoRoomTest.App.class)
public class VideoRoomTest {
    /**
     * As VideoPreviewTest.App (the base application without the router, the player SDK set up as PlayerSdkInit does), with Fresco
     * started for the cards' images and the list views' registry for the comment sheet, as RBWApplication starts them.
     */
    public static class App extends MallBaseApplication {
        /**
         * Sets up only what the room's cards need, as the class comment lists; the app's router is
         * not started.
         */
        @Override
        public void onCreate() {
            // INSTANCE is set first so the later setup calls can reach the application through it.
            INSTANCE = this;
            FrescoUtil.initialize(this);
            RvResolver.init(this);
            QYAppFacede.getInstance().initAppForQiyi(this, this, new IQPlayerInitConfig.Builder().build());
            // Player requests go through this OkHttp adapter and reach the local server.
            PlayerRequestManager.bindRequestAdapter(new OkHttpRequestAdapter());
            // No passport adapter (an app of an earlier test in this JVM may have installed the app's,
            // whose passport module is not in the build).
            org.velreren.android.coreplayer.passport.PassportManager.setAdapter(null);
        }
    }

    /**
     * Both videos are recreated for each test in setUp, and the tests read their like, favorite
     * and follow sets directly to see what the server saved.
     */
    private CommunityStore.Content first;
    private CommunityStore.Content second;
    /**
     * Set by each test or by openAt, so the comment test can search this activity's window.
     */
    private RBWVideoRoomActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        CommunityStore.reset();
        // Creates user 301 with this nickname; the card shows it as "@Ann".
        CommunityStore.get().user("301").nickname = "Ann";
        first = video("first video");
        second = video("second video");
        Context app = RuntimeEnvironment.getApplication();
        // The class comment notes the card plays only on Wi-Fi, so Wi-Fi is switched on before any
        // room opens.
        Networks.onWifi();
    }

    private CommunityStore.Content video(String title) {
        CommunityStore.Content c = new CommunityStore.Content();
        // Ids come from the store's counter, and each tv id is "tv" plus the id, so the two videos
        // never collide.
        c.id = CommunityStore.get().nextId();
        c.tvid = "tv" + c.id;
        c.authorId = "301";
        c.title = title;
        CommunityStore.get().contents.put(c.id, c);
        // Registers the address the player is expected to ask for: the server URL, then
        // "/video/<tvid>.mp4?rate=512". The fake media is 20 000 ms long and prepares after a 200
        // ms delay. A request for any other address finds no media entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(System.getProperty("rbw.server.url") + "/video/" + c.tvid + ".mp4?rate=512")),
                new ShadowMediaPlayer.MediaInfo(20_000, 200));
        return c;
    }

    @Test
    public void opensOnTheGivenVideoAndPlaysIt() throws Exception {
        Bundle params = new Bundle();
        params.putString("KEY_ID", first.id);
        params.putString("KEY_PAGE_TYPE", "-1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RBWVideoRoomActivity.class)
                .putExtra(ActivityRouter.PARAM, params);
        activity = Robolectric.buildActivity(RBWVideoRoomActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.mRV);

        // Waits for both stored videos in the adapter and for a bound card at position 0, the
        // opened video.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(0) != null);
        VideoCardViewHolder card = (VideoCardViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("first video", ((TextView) card.itemView.findViewById(R.id.mTitleTv)).getText().toString());
        assertEquals("@Ann", ((TextView) card.itemView.findViewById(R.id.mNicknameTv)).getText().toString());

        // Playback starts once the card's player view exists and the fake media has prepared, so
        // both are polled.
        waitFor(() -> card.getPlayerView() != null && card.getPlayerView().isPlaying());
        assertNotNull(card.getPlayerView());
        assertTrue(card.getPlayerView().isPlaying());
    }

    @Test
    public void likeIsSavedOnTheServerAndCounted() throws Exception {
        signInAsBob();
        VideoCardViewHolder card = openAt(second);
        assertEquals("second video", ((TextView) card.itemView.findViewById(R.id.mTitleTv)).getText().toString());

        card.itemView.findViewById(R.id.mLikeIv).performClick();
        // The like counts as saved only once user 302 appears in the stored video's likes.
        waitFor(() -> second.likes.contains("302"));
        assertTrue(second.likes.contains("302"));
        TextView likes = card.itemView.findViewById(R.id.mLikeNumTv);
        // The count updates after the server answers, going from 0 to "1".
        waitFor(() -> "1".equals(likes.getText().toString()));
        assertEquals("1", likes.getText().toString());
    }

    @Test
    public void favoriteAndFollowAreSavedOnTheServer() throws Exception {
        signInAsBob();
        VideoCardViewHolder card = openAt(first);

        card.itemView.findViewById(R.id.mFavorIv).performClick();
        waitFor(() -> first.favors.contains("302"));
        assertTrue(first.favors.contains("302"));
        TextView favors = card.itemView.findViewById(R.id.mFavorNumTv);
        waitFor(() -> "1".equals(favors.getText().toString()));
        assertEquals("1", favors.getText().toString());

        View follow = card.itemView.findViewById(R.id.mFollowIv);
        // Visible because user 302 does not yet follow author 301.
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        waitFor(() -> CommunityStore.get().user("302").following.contains("301"));
        assertTrue(CommunityStore.get().user("302").following.contains("301"));
        // The follow icon plays its animation and goes a second later.
        waitFor(() -> follow.getVisibility() != View.VISIBLE);
        // The icon ends INVISIBLE rather than GONE, so the card's layout keeps its place.
        assertEquals(View.INVISIBLE, follow.getVisibility());
    }

    @Test
    public void commentsOpenWithTheVideosCommentsFromTheServer() throws Exception {
        CommunityStore.Comment comment = new CommunityStore.Comment();
        comment.id = CommunityStore.get().nextId();
        comment.contentId = first.id;
        comment.uid = "301";
        comment.content = "What a view";
        // The comment belongs to the first video and is dated by the store's own clock.
        comment.time = CommunityStore.get().now();
        CommunityStore.get().comments.put(comment.id, comment);
        VideoCardViewHolder card = openAt(first);

        card.itemView.findViewById(R.id.mCommentTv).performClick();
        View root = activity.getWindow().getDecorView();
        // The comment sheet may sit anywhere in the window's view tree, so the search starts from
        // the decor view.
        waitFor(() -> shows(root, "What a view"));
        assertTrue(shows(root, "What a view"));
    }

    @Test
    public void shareWithNoVideoLoadedDoesNothing() throws Exception {
        // A removed video: the room loads nothing and shows its error page.
        first.removed = true;
        Bundle params = new Bundle();
        params.putString("KEY_ID", first.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RBWVideoRoomActivity.class)
                .putExtra(ActivityRouter.PARAM, params);
        activity = TestWaits.kept(Robolectric.buildActivity(RBWVideoRoomActivity.class, intent)).setup().visible().get();
        // The retry view exists only once the room has shown its error page for the removed video.
        waitFor(() -> activity.findViewById(R.id.tv_error_retry) != null);

        activity.findViewById(R.id.mShareBtn).performClick();
        // The error page stays in place after the share click.
        assertTrue(activity.findViewById(R.id.tv_error_retry).isShown());
        TestWaits.settle();
    }

    private void signInAsBob() {
        // Binds the cookie to user 302 on the server, so Bob's actions are saved under 302; the
        // client side then holds the same cookie and id.
        CommunityStore.get().bindCookie("cookie-bob", "302");
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-bob");
        UserInfoGetter.getInstance().setUserId("302");
    }

    /** Opens the room on the video, as the feed does, and returns its card once it is shown. */
    private VideoCardViewHolder openAt(CommunityStore.Content video) throws InterruptedException {
        Bundle params = new Bundle();
        params.putString("KEY_ID", video.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RBWVideoRoomActivity.class)
                .putExtra(ActivityRouter.PARAM, params);
        // No page type is passed, unlike the first test, which passes "-1".
        activity = Robolectric.buildActivity(RBWVideoRoomActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.mRV);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return (VideoCardViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    /**
     * Depth-first search for a TextView whose text matches exactly. isShown also requires every
     * ancestor to be visible, so text in a hidden sheet does not count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Runs up to 300 rounds, each advancing main-looper time by 50 ms and sleeping 10 ms of real
     * time for server threads: at most 15 s of looper time. It returns silently when the rounds
     * run out, so the assertion after each wait is the real check.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
