/*
 * Tests a user's homepage for uid 101 with RouterOnlyApp as the application, signed in with asAnn.
 * The post helper adds posts by an author to the store, each with one 600x800 image. Tests open
 * FtUserHomepageActivity with key_rainbower_id and read the fragment's feedList and userBean
 * directly alongside its views; follow state on the server side is read through follows(), which
 * checks user 201's following set. Two tests take the intent produced by a cover tap or a target
 * dispatch, build FtUserPublishedContentActivity from it, and check which post text is shown
 * first.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData;
import com.iqiyi.mall.rainbow.RouterOnlyApp;

import localserver.CommunityStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** A user's homepage: profile and published posts page by page; following and unfollowing reach the server; a post's cover or a published-content target opens her feed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RouterOnlyApp.class)
public class UserHomepageTest {
    @After
    public void tearDown() throws InterruptedException {
        com.iqiyi.mall.rainbow.TestWaits.settle();
    }

    @Before
    public void setUp() throws Exception {
        asAnn();
    }

    /**
     * Title and text are the same string so either view can be matched; the time comes from the
     * store's clock, so later calls make newer posts.
     */
    private static void post(String authorId, String text) {
        CommunityStore st = CommunityStore.get();
        CommunityStore.Content c = new CommunityStore.Content();
        c.id = st.nextId();
        c.authorId = authorId;
        c.feedType = "5";
        c.title = text;
        c.text = text;
        c.time = st.now();
        CommunityStore.Image im = new CommunityStore.Image();
        im.url = "http://127.0.0.1/seed/" + c.id + ".jpg";
        im.width = 600;
        im.height = 800;
        // One image per post, 600 wide by 800 high.
        c.images.add(im);
        st.contents.put(c.id, c);
    }

    /**
     * True when user 201 follows 101; this reads the store, not the screen.
     */
    private static boolean follows() {
        return CommunityStore.get().user("201").following.contains("101");
    }

    @Test
    public void profilePostsFollowAndUnfollow() throws Exception {
        // Twenty new posts plus her two seeded ones make the 22 checked after loading more.
        for (int i = 0; i < 20; i++) post("101", "lin " + i);
        Bundle param = new Bundle();
        param.putString("key_rainbower_id", "101");
        FtUserHomepageActivity activity = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(FtUserHomepageActivity.class,
                new Intent().putExtra("param", param)).setup().visible()).get();
        View root = activity.getWindow().getDecorView();
        FtUserHomepageFragment page = activity.fragment;
        // The first page is waited on as at least 18 items, not an exact count.
        waitFor(() -> shows(root, R.id.tv_name, "Lin") && page.feedList.size() >= 18);
        assertTrue("the user's name", shows(root, R.id.tv_name, "Lin"));
        // The test expects exactly one existing follower of 101.
        assertTrue("who follows her", shows(root, R.id.tv_fans_num, "1"));

        // What pulling the list up at its end asks for (the list's footer refresh).
        page.loadMore();
        // 22 means the second page added the rest without repeating any from the first.
        waitFor(() -> page.feedList.size() == 22);
        assertEquals("all her posts, the second page after the first", 22, page.feedList.size());

        // The first shown ll_publish view acts as the follow button for another user's page.
        shown(root, R.id.ll_publish).get(0).performClick();
        // Both the store and the fragment's own userBean must agree before moving on.
        waitFor(() -> follows() && page.userBean.isFollowing());
        assertTrue("the follow reaches the server", follows());

        activity.findViewById(R.id.iv_more).performClick();
        // Idling shows the sheet so getLatestDialog returns it and not an earlier dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Only the item whose text is the unfollow label is clicked; the others are left alone.
        for (View v : shown(sheet.getWindow().getDecorView(), R.id.tv_item)) {
            if ("取消关注".equals(((TextView) v).getText().toString())) v.performClick();
        }
        // The click opens a confirmation dialog, which becomes the latest one after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right_btn).performClick();
        // The unfollow must clear both the store's follow and the fragment's state.
        waitFor(() -> !follows() && !page.userBean.isFollowing());
        assertFalse("the unfollow reaches the server", follows());
    }

    @Test
    public void followButtonFollowsWhilePostingIsSwitchedOff() throws Exception {
        // Both posting inputs are switched off to show the follow button works without them.
        AppConfig.getInstance().setArticleInputBoxEnable(false);
        AppConfig.getInstance().setVideoInputBoxEnable(false);
        try {
            Bundle param = new Bundle();
            param.putString("key_rainbower_id", "101");
            FtUserHomepageActivity activity = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(FtUserHomepageActivity.class,
                    new Intent().putExtra("param", param)).setup().visible()).get();
            View root = activity.getWindow().getDecorView();
            waitFor(() -> shows(root, R.id.tv_publish, "关注") && !shown(root, R.id.ll_publish).isEmpty());
            shown(root, R.id.ll_publish).get(0).performClick();
            waitFor(() -> follows());
            assertTrue("following her needs no posting", follows());
        } finally {
            AppConfig.getInstance().setArticleInputBoxEnable(true);
            AppConfig.getInstance().setVideoInputBoxEnable(true);
        }
    }

    @Test
    public void tappedPostOpensHerFeedAtIt() throws Exception {
        Bundle param = new Bundle();
        param.putString("key_rainbower_id", "101");
        FtUserHomepageActivity activity = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(FtUserHomepageActivity.class,
                new Intent().putExtra("param", param)).setup().visible()).get();
        View root = activity.getWindow().getDecorView();
        // The live list is kept, so its size follows each load while waiting.
        List<FeedItemData> posts = activity.fragment.feedList;
        // User 101 is expected to start with two posts.
        waitFor(() -> posts.size() == 2); // her two seeded posts
        // she scrolls down to her oldest post and taps its cover
        androidx.recyclerview.widget.RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Scrolling to the last adapter position brings the oldest post's cover on screen.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // Waiting until every cover is shown means the last one in the list is the tapped post.
        waitFor(() -> shown(root, R.id.rl_cover).size() == posts.size());
        List<View> covers = shown(root, R.id.rl_cover);
        covers.get(covers.size() - 1).performClick();
        Intent[] opened = new Intent[1];
        // The tap starts an activity instead of showing a page in place, so its intent is taken
        // from the shadow.
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);

        // The published-content screen is built from that very intent, so it gets the tap's
        // parameters.
        FtUserPublishedContentActivity published = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(FtUserPublishedContentActivity.class,
                opened[0]).setup().visible()).get();
        View page = published.getWindow().getDecorView();
        // The expected text is the last feed item's, matching the cover that was tapped.
        String tapped = posts.get(posts.size() - 1).text;
        waitFor(() -> shows(page, R.id.etv_content, tapped));
        // The first etv_content shown must hold the tapped post, so the feed opens at it and not
        // at the top.
        assertTrue("her feed opens at the tapped post", shows(shown(page, R.id.etv_content).get(0), R.id.etv_content, tapped));
    }

    @Test
    public void publishedTargetOpensHerFeed() throws Exception {
        // Created with the store's current time, so it is her newest post.
        post("101", "lin today");
        // A plain activity is only needed as the context the router starts from.
        androidx.fragment.app.FragmentActivity from = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup()).get();
        // The target's bizParams carry uid 101, naming whose feed to open.
        com.iqiyi.mall.rainbow.beans.Target target = new com.google.gson.Gson().fromJson(
                "{\"bizId\":\"1011\",\"bizParams\":{\"uid\":\"101\"}}", com.iqiyi.mall.rainbow.beans.Target.class);
        com.iqiyi.mall.rainbow.util.TargetRouter.getInstance().dispatchTargetWithoutCallback(from, target);
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(from).getNextStartedActivity()) != null);

        FtUserPublishedContentActivity published = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(FtUserPublishedContentActivity.class,
                opened[0]).setup().visible()).get();
        View page = published.getWindow().getDecorView();
        waitFor(() -> shows(page, R.id.etv_content, "lin today"));
        // The first shown post must be the one just added, so her feed starts with the newest.
        assertTrue("her newest post first", shows(shown(page, R.id.etv_content).get(0), R.id.etv_content, "lin today"));
    }
}
