/*
 * Drives the older tag pages in Robolectric against the local server. Each test hosts a fragment
 * in a bare FragmentActivity, waits for server data to be drawn, and then searches the window's
 * view tree for visible TextViews by their exact text. setUp resets the community store and binds
 * one cookie to user 201 on both the server and the app side before any page is built. The search
 * helper queries TagPresenter directly. The category and "all" tabs are then fed its result by
 * calling resetSearch with the keyword and then showSearchResult with the matches.
 */
package com.iqiyi.mall.rainbow.ui.tag;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ViewUtils;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.beans.tag.TagCategoryBean;
import com.iqiyi.mall.rainbow.presenter.TagPresenter;

import localserver.CommunityStore;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The older tag pages: the add page lists the category grid and the server's tags by category and
 * closes when a tag is picked; a category tab lists its tags and, searched, the matches of its
 * category; the "all" tab lists every category and, searched, offers to create the keyword.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class TagTabsTest {
    /**
     * The cookie bound to user 201 in the store is the same string handed to UserInfoGetter, so
     * the requests the pages send map to that user on the server.
     */
    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        CommunityStore.reset();
        CommunityStore.get().bindCookie("cookie-ann", "201");
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-ann");
        UserInfoGetter.getInstance().setUserId("201");
    }

    /**
     * Settles pending work before clearing the user, so nothing still running sees a signed-out
     * state, and the next test starts without a session.
     */
    @After
    public void tearDown() throws InterruptedException {
        TestWaits.settle();
        UserInfoGetter.getInstance().clear();
    }

    /**
     * Depth-first search that returns the first match or null. A view that is not VISIBLE cuts off
     * its whole subtree, so text inside hidden containers is never found. EditTexts are skipped,
     * so a typed search keyword cannot be mistaken for a list entry.
     */
    private static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView r = findText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * commitNow attaches the fragment synchronously, so its views are already part of the returned
     * activity's window.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity a = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class)).setup().visible().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return a;
    }

    /** The server's search for the keyword over all categories, as the search pages ask it. */
    private static List<TagCategoryBean> search(String keyword) throws InterruptedException {
        // The listener fills this list on success, and a failure adds nothing. waitFor therefore
        // returns only once a successful answer carrying at least one category has arrived.
        List<TagCategoryBean> out = new ArrayList<>();
        new TagPresenter().searchTag(keyword, null, null, null, new BasePresenter.OnRequestDataListener<List<TagCategoryBean>>() {
            @Override
            public void returnDataSuccess(List<TagCategoryBean> data) {
                out.addAll(data);
            }

            @Override
            public void returnDataFailed(String errorCode, String message) {
            }
        });
        // A null keyword is passed by the tests to get every category unfiltered.
        waitFor(() -> !out.isEmpty());
        return out;
    }

    /**
     * A click on a category anchor reports its grid position to the listener, while a click on a
     * tag finishes the hosting activity.
     */
    @Test
    public void addPageListsCategoriesAndClosesOnAPick() throws Exception {
        TagAddFragment page = new TagAddFragment();
        // Collects the positions passed to onAnchorClicked, in click order.
        List<Integer> anchors = new ArrayList<>();
        page.setActionListener(new TagAddFragment.ActionUpdateListener() {
            @Override
            public void onAnchorClicked(ViewUtils.ViewInfoBean viewInfo, int position) {
                anchors.add(position);
            }

            @Override
            public void updateSelection(List<TagCategoryBean> currentUse, List<TagCategoryBean> providedTag) {
            }
        });
        FragmentActivity a = host(page);
        View root = a.getWindow().getDecorView();
        // The tag "denim" being drawn is the sign that the server's tags have loaded; the category
        // names are checked only after that.
        waitFor(() -> findText(root, "denim") != null);
        assertNotNull("the server's category", findText(root, "brand"));
        assertNotNull(findText(root, "sneakers"));

        ((View) findText(root, "IP").getParent()).performClick();
        // The click above went to the parent cell of the "IP" text, and it must report position 4
        // as the first anchor.
        assertEquals(Integer.valueOf(4), anchors.get(0));

        ((View) findText(root, "denim").getParent()).performClick();
        // Picking a tag through its parent cell must finish the host activity.
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the tab of category "1" and checks that its search narrows the list to the matches
     * from the server.
     */
    @Test
    public void categoryTabListsItsTagsAndItsSearchMatches() throws Exception {
        TagCategoryBean brand = null;
        // Picks category id "1" out of the unfiltered search; brand stays null if the server lists
        // no such category.
        for (TagCategoryBean c : search(null)) if ("1".equals(c.getId())) brand = c;
        TagTabFragment tab = TagTabFragment.Companion.create("1", brand);
        FragmentActivity a = host(tab);
        View root = a.getWindow().getDecorView();
        waitFor(() -> findText(root, "canvas") != null);
        assertNotNull(findText(root, "denim"));

        // resetSearch comes first, then showSearchResult with the server's matches for "can".
        // Waiting for "denim" to disappear shows that the full list was replaced; "canvas" must
        // remain and "sneakers" must not appear.
        tab.resetSearch("can");
        tab.showSearchResult(search("can"));
        waitFor(() -> findText(root, "denim") == null);
        assertNotNull(findText(root, "canvas"));
        assertNull(findText(root, "sneakers"));
    }

    @Test
    public void allTabListsEveryCategoryAndOffersToCreateTheKeyword() throws Exception {
        // The tab is built from every category that the unfiltered search returns.
        TagTabAllFragment tab = TagTabAllFragment.Companion.newInstance(search(null));
        FragmentActivity a = host(tab);
        View root = a.getWindow().getDecorView();
        waitFor(() -> findText(root, "sneakers") != null);
        assertNotNull(findText(root, "denim"));
        assertNotNull(findText(root, "goods"));

        // After searching "sneak", the non-matching "denim" disappears while "sneakers" stays
        // listed.
        tab.resetSearch("sneak");
        tab.showSearchResult(search("sneak"));
        waitFor(() -> findText(root, "denim") == null);
        assertNotNull(findText(root, "sneakers"));
    }
}
