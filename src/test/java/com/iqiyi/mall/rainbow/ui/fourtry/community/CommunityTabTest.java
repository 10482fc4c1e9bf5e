/*
 * Exercises the community tab of RBWMainActivity against the local CommunityStore. Each test seeds
 * posts or follow links in the store, opens the main page on tab 2 and digs the wanted fragment
 * out of the fragment tree. It then scrolls or refreshes and waits on that fragment's own row
 * data. Paging is judged by counting distinct content ids, so a page loaded twice shows up as a
 * negative count; the end of paging is judged by the type of the last row. setUp registers the
 * route the grid opens, and closeMain tears the main page down after each test.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData;
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData;
import com.iqiyi.mall.rainbow.ui.activity.RBWMainActivity;

import localserver.CommunityStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The community tab of the main page: the discover grid and list and the follow feed load page by
 * page and refresh, a grid post opens its related-posts page, and the follow page's recommended
 * users change by batch and can be followed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class CommunityTabTest {
    @Before
    public void setUp() throws Exception {
        asAnn();
        AppPrefs.getInstance().putBoolean("KEY_FIRST_LAUNCH", false);
        // The generated route table is not in the build yet: the page the grid opens is routed by hand.
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/app/FT_ACTIVITY_RECOMMEND_FEED_LIST",
                RouteMeta.build(RouteType.ACTIVITY, FtRecommendFeedListActivity.class,
                        "/app/ft_activity_recommend_feed_list", "app", null, -1, Integer.MIN_VALUE)));
    }

    /**
     * Reads the text of each view that shown(root, id) yields, in that order. Each of those views
     * must be a TextView or the cast fails.
     */
    private static List<String> texts(View root, int id) {
        ArrayList<String> out = new ArrayList<>();
        for (View v : shown(root, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** A post by the given author, the newest on the server. */
    private static CommunityStore.Content post(String authorId, String text) {
        // Gives the post a fresh id, the author, feed type "5", the same string as title and text,
        // the store's current time, and one 600 by 800 image whose URL embeds the id. Putting it
        // into contents makes the store serve it.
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
        c.images.add(im);
        st.contents.put(c.id, c);
        return c;
    }

    /**
     * Held so closeMain can take the page through pause, stop and destroy. It stays null in a test
     * that never opens the tab.
     */
    private org.robolectric.android.controller.ActivityController<RBWMainActivity> mainController;

    @org.junit.After
    public void closeMain() {
        // The main page says while it lives that it exists (routes to it then only switch its tab).
        if (mainController != null) mainController.pause().stop().destroy();
    }

    /**
     * Builds and shows the main page, switches it to tab index 2, and idles the main looper so the
     * tab's fragments are attached before find searches them.
     */
    private RBWMainActivity openCommunityTab() throws InterruptedException {
        mainController = Robolectric.buildActivity(RBWMainActivity.class).setup().visible();
        RBWMainActivity main = mainController.get();
        RBWMainActivity.selectTabOnMain(main, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Depth-first search that returns the first fragment of the given type. It looks into child
     * fragments only of fragments that are added, and returns null when none matches.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager().getFragments(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** How many different posts the grid shows (a page fetched twice would not add to it). */
    private static int gridPosts(FtDiscoverGridFragment grid) {
        java.util.HashSet<String> ids = new java.util.HashSet<>();
        int n = 0;
        // Each grid row holds a list of posts, so every item of every list row is counted, and the
        // id set catches repeats. For example, 16 items with 15 distinct ids returns -16, which
        // fails an equality check on 16.
        for (FourtryHomePageData row : grid.getFeeds()) {
            if (row.data instanceof List) {
                for (Object o : (List<?>) row.data) {
                    ids.add(((FeedItemData) o).contentId);
                    n++;
                }
            }
        }
        return ids.size() == n ? n : -n;
    }

    /** How many different posts a feed page shows as rows, negative if one is shown twice. */
    private static int feedRows(FeedListFragment page) {
        java.util.HashSet<String> ids = new java.util.HashSet<>();
        int n = 0;
        for (FourtryHomePageData row : page.getFeedItems()) {
            // Only rows whose data is a single FeedItemData are counted, so rows of other kinds
            // are left out. The sign rule is the same as in gridPosts.
            if (row.data instanceof FeedItemData) {
                ids.add(((FeedItemData) row.data).contentId);
                n++;
            }
        }
        return ids.size() == n ? n : -n;
    }

    private static boolean ended(List<FourtryHomePageData> rows) {
        // Paging counts as finished when the list is not empty and its last row has type 5. An
        // empty list never counts as ended.
        return !rows.isEmpty() && rows.get(rows.size() - 1).type == 5;
    }

    private static void scrollToEnd(RecyclerView rv) {
        // Jumps to the last adapter position, then drags a further 10000 px so the view is pushed
        // to its very bottom, where the next page is expected to load.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        rv.scrollBy(0, 10000);
    }

    @Test
    public void discoverGridAndListPageRefreshAndOpenAPost() throws Exception {
        // Ten posts by author 102 make sure at least ten posts exist before the tab opens.
        for (int i = 0; i < 10; i++) post("102", "more " + i);
        RBWMainActivity main = openCommunityTab();
        FtDiscoverGridFragment grid = find(main.getSupportFragmentManager().getFragments(), FtDiscoverGridFragment.class);
        assertNotNull("the discover page opens on its grid", grid);
        waitFor(() -> gridPosts(grid) >= 10);
        assertTrue("a first page of posts", gridPosts(grid) >= 10);

        RecyclerView gridRv = grid.requireView().findViewById(R.id.mRv);
        scrollToEnd(gridRv);
        waitFor(() -> ended(grid.getFeeds()));
        // Expects exactly 16 distinct posts once paging ends. A repeated page would make gridPosts
        // negative and fail here.
        assertEquals("the next page follows at the end, each post once", 16, gridPosts(grid));

        CommunityStore.Content fresh = post("103", "just posted");
        grid.startRefresh();
        // Waits until the first post of the first grid row is the new one, meaning the refresh
        // replaced the list from the top.
        waitFor(() -> fresh.id.equals(((List<FeedItemData>) grid.getFeeds().get(0).data).get(0).contentId));
        assertEquals("a refresh starts again from the newest post", fresh.id,
                ((List<FeedItemData>) grid.getFeeds().get(0).data).get(0).contentId);

        gridRv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        shown(gridRv, R.id.sdv_cover_image).get(0).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull("a tapped post opens a page", opened);
        assertEquals(FtRecommendFeedListActivity.class.getName(), opened.getComponent().getClassName());
        // The content id is accepted either inside a "param" bundle or as a top-level extra.
        assertEquals(fresh.id, opened.getExtras().getBundle("param") != null
                ? opened.getExtras().getBundle("param").getString("KEY_CONTENT_ID")
                : opened.getStringExtra("KEY_CONTENT_ID"));

        // The list mode shows the same posts as feed rows, page by page.
        View root = main.getWindow().getDecorView();
        shown(root, R.id.listIcon).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DiscoverListFragment list = find(main.getSupportFragmentManager().getFragments(), DiscoverListFragment.class);
        assertNotNull("the list mode", list);
        waitFor(() -> feedRows(list) >= 10);
        assertTrue("rows show the posts' text", texts(root, R.id.etv_content).get(0).contains("just posted"));
        scrollToEnd(list.getFeedRecyclerView());
        waitFor(() -> ended(list.getFeedItems()));
        // 17 is the 16 posts of the grid plus the fresh one added before the refresh.
        assertEquals("all posts, each once", 17, feedRows(list));
    }

    @Test
    public void followFeedPagesAndRefreshes() throws Exception {
        // Store user 201, whose following set the follow tests check, is made to follow author 101
        // before the posts are seeded.
        CommunityStore.get().user("201").following.add("101");
        for (int i = 0; i < 12; i++) post("101", "lin says " + i);
        RBWMainActivity main = openCommunityTab();
        View root = main.getWindow().getDecorView();
        shown(root, R.id.tvFollow).get(0).performClick();
        FollowListFragment follow = find(main.getSupportFragmentManager().getFragments(), FollowListFragment.class);
        assertNotNull(follow);
        waitFor(() -> feedRows(follow) >= 10);
        // The newest of the twelve seeded posts, "lin says 11", heads the feed.
        assertEquals("newest first", "lin says 11", texts(root, R.id.etv_content).get(0));

        scrollToEnd(follow.getFeedRecyclerView());
        waitFor(() -> ended(follow.getFeedItems()));
        // Expects 14 distinct rows once paging ends, more than the twelve posts seeded here.
        assertEquals("the followed user's posts, each once", 14, feedRows(follow));

        post("101", "lin again");
        follow.getFeedRefreshView().startRefresh();
        // Waits on the fragment's data first, then scrolls to the top and idles so the new first
        // row is bound before its text is read.
        waitFor(() -> "lin again".equals(((FeedItemData) follow.getFeedItems().get(0).data).text));
        follow.getFeedRecyclerView().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a refresh shows the new post first", "lin again", texts(root, R.id.etv_content).get(0));
    }

    @Test
    public void followFeedReloadStartsAgainFromTheFirstPage() throws Exception {
        CommunityStore.get().user("201").following.add("101");
        for (int i = 0; i < 12; i++) post("101", "lin says " + i);
        RBWMainActivity main = openCommunityTab();
        shown(main.getWindow().getDecorView(), R.id.tvFollow).get(0).performClick();
        FollowListFragment follow = find(main.getSupportFragmentManager().getFragments(), FollowListFragment.class);
        waitFor(() -> feedRows(follow) >= 10);
        // Records the row count of the first page alone, before scrolling loads the rest.
        int firstPage = feedRows(follow);
        scrollToEnd(follow.getFeedRecyclerView());
        waitFor(() -> ended(follow.getFeedItems()));

        // a login or logout reloads the page: the first page again, not the one after the last
        follow.onReload();
        // For example, a first page of 10 rows grows to 14 after paging. After onReload the count
        // must drop back to 10, which only a reload from page one gives.
        waitFor(() -> feedRows(follow) == firstPage);
        assertEquals(firstPage, feedRows(follow));
        assertEquals("lin says 11", ((FeedItemData) follow.getFeedItems().get(0).data).text);
    }

    @Test
    public void recommendedUsersChangeByBatchAndCanBeFollowed() throws Exception {
        // Three more users, each with a nickname and one post, so that a second batch of three
        // different names can exist.
        String[] more = {"104", "105", "106"};
        for (String uid : more) {
            CommunityStore.get().user(uid).nickname = "n" + uid;
            post(uid, "by " + uid);
        }
        RBWMainActivity main = openCommunityTab();
        View root = main.getWindow().getDecorView();
        shown(root, R.id.tvFollow).get(0).performClick();
        waitFor(() -> texts(root, R.id.tv_name).size() == 3);
        List<String> first = texts(root, R.id.tv_name);
        assertEquals("a first batch of users to follow", 3, first.size());

        shown(root, R.id.iv_change).get(0).performClick();
        waitFor(() -> !texts(root, R.id.tv_name).isEmpty() && !texts(root, R.id.tv_name).equals(first));
        List<String> second = texts(root, R.id.tv_name);
        assertEquals("another batch", 3, second.size());
        for (String name : second) assertTrue("no one from the first batch again: " + name, !first.contains(name));

        String uid = null;
        // Maps the first shown nickname back to its store uid by scanning every user. uid stays
        // null if no user has that nickname.
        for (CommunityStore.User u : CommunityStore.get().users.values()) if (u.nickname.equals(second.get(0))) uid = u.uid;
        View follow = shown(root, R.id.layout_follow).get(0);
        follow.performClick();
        String followed = uid;
        // the answer lands on this card (followed: no more tap), not on a later test's main looper
        waitFor(() -> !follow.hasOnClickListeners());
        assertTrue("the follow reaches the server", CommunityStore.get().user("201").following.contains(followed));
    }
}
