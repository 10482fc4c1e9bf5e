/*
 * Hosts each tab fragment of the older user page on its own in a bare FragmentActivity. Before
 * that, the test seeds the local store or ZhanyanHandler's static tables with the data the tab
 * requests, and then polls the view tree for the seeded texts. Each seed write holds the lock of
 * what it changes: the store instance, or the ZhanyanHandler class. setUp signs in, and tearDown
 * settles pending work.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.TestWaits;

import localserver.CommunityStore;
import localserver.ZhanyanHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/** The older user page's tabs (RainbowerBaseFragment and its subclasses), each with the "key_rainbower_id" it reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class RainbowerTabsTest {

    @After
    public void tearDown() throws InterruptedException {
        TestWaits.settle();
    }

    @Before
    public void setUp() throws Exception {
        asAnn();
    }

    /**
     * commitNow attaches the fragment before returning, so the decor view handed back already
     * contains the fragment's views.
     */
    private static View host(Fragment fragment) {
        FragmentActivity activity = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class).setup().visible()).get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity.getWindow().getDecorView();
    }

    /**
     * Compares trimmed text, so spaces around a row's text do not break a match. Only shown
     * TextViews count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void favouredTagsAreListed() throws Exception {
        CommunityStore store = CommunityStore.get();
        synchronized (store) {
            // addTag returns the new tag's map in category 2. Its generated id is the favor key,
            // and a set holding 201 makes the tag one of 201's favourites.
            Map<String, Object> tag = store.addTag("2", "帆布鞋");
            // The value under "intro" is what the tab shows as the tag's description.
            tag.put("intro", "百搭好物");
            store.tagFavors.put((String) tag.get("id"), new HashSet<>(Arrays.asList("201")));
        }
        View root = host(FavorTagFragment.newInstance("201"));
        waitFor(() -> shows(root, "帆布鞋"));
        assertTrue("the tag", shows(root, "帆布鞋"));
        assertTrue("its description", shows(root, "百搭好物"));
    }

    @Test
    public void favouredTopicsAreListed() throws Exception {
        synchronized (CommunityStore.get()) {
            // Favouring topic t2 makes the tab list it under the title the store holds for t2,
            // which is awaited below.
            CommunityStore.get().user("201").favouriteTopics.add("t2");
        }
        View root = host(FavorTopicFragment.newInstance("201"));
        waitFor(() -> shows(root, "daily outfit"));
        assertTrue("the topic", shows(root, "daily outfit"));
    }

    @Test
    public void postsAreListed() throws Exception {
        CommunityStore store = CommunityStore.get();
        synchronized (store) {
            // The post goes straight into the store's contents under a fresh id from nextId. Its
            // author is 301, the user the tab is opened for.
            CommunityStore.Content c = new CommunityStore.Content();
            c.id = store.nextId();
            c.authorId = "301";
            c.feedType = "1";
            c.title = "夏日清单";
            c.time = store.now();
            store.contents.put(c.id, c);
        }
        View root = host(RainbowerContentFragment.newInstance("301"));
        waitFor(() -> shows(root, "夏日清单"));
        assertTrue("the post", shows(root, "夏日清单"));
    }

    @Test
    public void storeProductsAreListed() throws Exception {
        synchronized (ZhanyanHandler.class) {
            // STORES maps a shop owner to product ids. The two ids seeded here are expected to
            // appear under the product names awaited below.
            ZhanyanHandler.STORES.put("301", Arrays.asList("5001", "5003"));
        }
        View root = host(RainbowerShopFragment.newInstance("301"));
        waitFor(() -> shows(root, "运动鞋 1号") && shows(root, "卫衣 1号"));
        assertTrue("the first product", shows(root, "运动鞋 1号"));
        assertTrue("the second product", shows(root, "卫衣 1号"));
    }
}
