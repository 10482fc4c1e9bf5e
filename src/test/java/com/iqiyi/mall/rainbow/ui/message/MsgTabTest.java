/*
 * Checks that the message tab's like, fan and comment counts match notifications seeded on the
 * local community store. The test signs a user in and adds six notifications across four
 * categories. It then hosts the tab fragment in a bare FragmentActivity and waits for the server's
 * counts to reach the views.
 */
package com.iqiyi.mall.rainbow.ui.message;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.SignedIn;
import com.iqiyi.mall.rainbow.TestWaits;

import localserver.CommunityStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older message tab: its row of unread likes (with favourites), fans and comments comes from the server's overview. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class MsgTabTest {
    /**
     * Lets the shared TestWaits helper settle after each test, before the next test builds its own
     * activity.
     */
    @After
    public void tearDown() throws Exception {
        TestWaits.settle();
    }

    /**
     * Reads a view's text by id. It casts the view to TextView, and it throws if the id is missing
     * because getText is called on null.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabShowsTheOverviewCounts() throws Exception {
        SignedIn.asAnn();
        // Categories 1 and 3 appear twice and 2 and 4 once: six notifications that the tab reports
        // as 3, 1 and 2, so the likes count sums two categories.
        for (String category : new String[]{"1", "1", "2", "3", "3", "4"}) {
            CommunityStore.get().notify("201", category, "0", "101", "hi", null, null);
        }

        // nothing in the app opens it any more; a plain activity hosts it
        FragmentActivity activity = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class).setup().visible()).get();
        // commitNow attaches the fragment before returning, so its views can be looked up from the
        // window's decor view straight after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MsgTabFragment.Companion.create()).commitNow();
        View root = activity.getWindow().getDecorView();
        // The counts arrive after a server round trip, so this waits for them; the null check
        // keeps text() from failing before the fragment's layout is inflated.
        waitFor(() -> root.findViewById(R.id.tv_like_num) != null && "3".equals(text(root, R.id.tv_like_num)));
        assertEquals("3", text(root, R.id.tv_like_num));
        assertEquals("1", text(root, R.id.tv_fan_num));
        assertEquals("2", text(root, R.id.tv_comment_num));
    }
}
