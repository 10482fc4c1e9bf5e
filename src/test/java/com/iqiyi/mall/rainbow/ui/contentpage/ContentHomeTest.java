/*
 * Serves content cards from ZhanyanHandler's static HOME_CARDS and SUBJECT_CARDS, edited under the
 * class's monitor. Each test gets the same two home cards from setUp. Pages are hosted in bare
 * FragmentActivity instances through commitNow onto android.R.id.content. Checks walk the decor
 * view for exact texts. Where no-more rows matter, the view type of the list's last item is
 * compared with the type RvViewManager registers for NoMoreItemView. The tests cover listing, the
 * cached list after the home cards are emptied, a tag card, and whether the no-more row survives
 * pause and resume.
 */
package com.iqiyi.mall.rainbow.ui.contentpage;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.view.recyclerview.RvViewManager;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import localserver.LocalServer;
import localserver.ZhanyanHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/**
 * The older content home (its tab page with the recommend list): the server's cards are listed, and
 * when the home service is down a new page shows the cached home list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class ContentHomeTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // Every edit of the static card tables takes ZhanyanHandler.class's monitor. HOME_CARDS is
        // cleared first so each test starts from the same two cards.
        synchronized (ZhanyanHandler.class) {
            ZhanyanHandler.HOME_CARDS.clear();
            // homeCard takes an id, a type number, a title and an author, or null. The messages
            // below call the type-3 card the rich-text one and the type-1 card the product one.
            ZhanyanHandler.HOME_CARDS.add(ZhanyanHandler.homeCard("c1", 3, "春日穿搭笔记", "小彩"));
            ZhanyanHandler.HOME_CARDS.add(ZhanyanHandler.homeCard("c2", 1, "耳机 1号", null));
        }
    }


    @After
    public void tearDown() throws Exception {
        TestWaits.settle();
    }

    /**
     * A depth-first search for a TextView whose text equals the given string exactly.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Whether the list's last row is the no-more row that closes it. */
    private static boolean endsWithNoMore(View root) {
        // Item count is checked first because an empty adapter has no last position. Empty gives
        // false. The view-type comparison uses the registry's number for NoMoreItemView, so no
        // layout is needed.
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(R.id.recyclerView)).getAdapter();
        return adapter.getItemCount() > 0 && adapter.getItemViewType(adapter.getItemCount() - 1)
                == RvViewManager.getInstance().getViewType(NoMoreItemView.class);
    }

    /**
     * Each call builds a new activity, so the second open in a test is a fresh page start.
     */
    private static View open() {
        // The old main page hosted this tab page; here a plain activity hosts it.
        FragmentActivity activity = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class).setup().visible()).get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ContentTabFragment.newInstance()).commitNow();
        return activity.getWindow().getDecorView();
    }

    @Test
    public void subjectPageListsItsCards() throws Exception {
        synchronized (ZhanyanHandler.class) {
            // Subjects are looked up by id, matching the "id" argument given to the fragment
            // below.
            ZhanyanHandler.SUBJECT_CARDS.put("s1", java.util.Collections.singletonList(ZhanyanHandler.homeCard("c9", 3, "露营装备清单", "阿山")));
        }
        HomeSubjectFragment fragment = new HomeSubjectFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("id", "s1");
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> shows(root, "露营装备清单"));
        assertTrue("the subject's card", shows(root, "露营装备清单"));
    }

    @Test
    public void cardsAreListedAndCachedForTheNextStart() throws Exception {
        // A fresh page is opened and both setUp cards must appear before anything is cleared.
        View root = open();
        waitFor(() -> shows(root, "春日穿搭笔记") && shows(root, "耳机 1号"));
        assertTrue("the rich-text card", shows(root, "春日穿搭笔记"));
        assertTrue("the product card", shows(root, "耳机 1号"));

        synchronized (ZhanyanHandler.class) {
            // With HOME_CARDS emptied, the next request gets no cards. Seeing the first title
            // again on a new page means it came from the cache the first page wrote.
            ZhanyanHandler.HOME_CARDS.clear();
        }
        View again = open();
        waitFor(() -> shows(again, "春日穿搭笔记"));
        assertTrue("the cached list", shows(again, "春日穿搭笔记"));
    }

    @Test
    public void recommendedTagCardIsListed() throws Exception {
        synchronized (ZhanyanHandler.class) {
            // Added alongside the two setUp cards, so the server returns three.
            ZhanyanHandler.HOME_CARDS.add(ZhanyanHandler.homeCard("t1", 8, "复古牛仔", null));
        }
        View root = open();
        waitFor(() -> shows(root, "复古牛仔"));
        assertTrue("the recommended tag's card", shows(root, "复古牛仔"));
    }

    @Test
    public void subjectWithNoMorePagesKeepsItsNoMoreRowAfterReturning() throws Exception {
        synchronized (ZhanyanHandler.class) {
            ZhanyanHandler.SUBJECT_CARDS.put("s2", java.util.Collections.singletonList(ZhanyanHandler.homeCard("c8", 3, "山野徒步", "阿山")));
        }
        HomeSubjectFragment fragment = new HomeSubjectFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("id", "s2");
        fragment.setArguments(args);
        ActivityController<FragmentActivity> controller = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class).setup().visible());
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = controller.get().getWindow().getDecorView();
        // A one-card subject should end with a no-more row, and the poll waits for both the card
        // and that row.
        waitFor(() -> shows(root, "山野徒步") && endsWithNoMore(root));
        assertTrue("the no-more row", endsWithNoMore(root));

        // pause then resume, and then idle to run anything resume posted. The assert checks that
        // the no-more row was not dropped by that refresh.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the no-more row after returning", endsWithNoMore(root));
    }

    @Test
    public void lastHomePageKeepsItsNoMoreRowAfterReturning() throws Exception {
        ActivityController<FragmentActivity> controller = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class).setup().visible());
        // ContentFragment is added directly here, instead of the tab page that open() uses.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, ContentFragment.newInstance()).commitNow();
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> shows(root, "春日穿搭笔记"));
        // The next page is the last one.
        ((SmartRefreshLayout) root.findViewById(R.id.pullRefreshLayout)).autoLoadMore();
        waitFor(() -> endsWithNoMore(root));
        assertTrue("the no-more row", endsWithNoMore(root));

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the no-more row after returning", endsWithNoMore(root));
    }
}
