/*
 * Walks the tag page through one session against the local server. The first page shows the
 * server's categories and tags, and picking one closes it and stores its id in the recent list in
 * PrefSettings. A second page shows that recent section and then clears it. Its search fragment
 * finds an existing tag by prefix and creates a new one from the typed word, which then appears
 * both in CommunityStore and in the recent list. Views are found by their visible text, and
 * fragments through the activity's fragment manager.
 */
package com.iqiyi.mall.rainbow.ui.tag;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.beans.local.PrefSettings;

import localserver.CommunityStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Tags: the tag page lists the server's categories and tags; picking one records it as recent, clearing empties that; search finds tags and creates a new one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class TagAddTest {
    @Before
    public void setUp() throws Exception {
        asAnn();
        // The recent tags stay in the app's prefs after an earlier tag test picked one: this test starts with none used.
        PrefSettings.INSTANCE.setRECENTLY_USED_TAG_IDS("");
    }

    private static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // EditText is skipped, so text typed into the search bar is never returned instead of the
        // result row with the same words, as with "velvet" below.
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView r = findText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Opens the tag page as ActivityNavigator.openTagAdd does: the calling page is captured for the blurred background, then the page opens (its route, /app/ACTIVITY_TAG_ADD, is not in this test's router). */
    private static TagAddActivity openTagAdd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BlurBuilder.captureActivity(host);
        return Robolectric.buildActivity(TagAddActivity.class).setup().visible().get();
    }

    /**
     * Returns the first attached fragment of the given class, or null if there is none.
     */
    private static <T extends Fragment> T fragment(TagAddActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    @Test
    public void pickClearSearchAndCreate() throws Exception {
        TagAddActivity first = openTagAdd();
        View root = first.getWindow().getDecorView();
        // Waits for the server's tags to show; until then the page has no tag rows.
        waitFor(() -> findText(root, "denim") != null);
        assertNotNull("category title from the server", findText(root, "brand"));
        assertNull("nothing used yet", findText(root, "最近使用"));

        ((View) findText(root, "denim").getParent()).performClick();
        // Tapping the tag's row, the label's parent, closes the page and records the tag as
        // recent.
        assertTrue(first.isFinishing());
        assertTrue(PrefSettings.INSTANCE.getRECENTLY_USED_TAG_IDS().contains("denim"));

        TagAddActivity second = openTagAdd();
        View root2 = second.getWindow().getDecorView();
        // The recent section shows on the second page because the first pick was stored.
        waitFor(() -> findText(root2, "最近使用") != null);
        ((View) findText(root2, "最近使用").getParent()).findViewById(R.id.iv_delete).performClick();
        // Idling runs the delete tap's posted work before the stored list and the section are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", PrefSettings.INSTANCE.getRECENTLY_USED_TAG_IDS());
        assertNull(findText(root2, "最近使用"));

        // search: tapping the bar opens the search pages
        TagListFragment list = fragment(second, TagListFragment.class);
        // Tapping the list's search bar brings in the search fragment, which is looked up right
        // after.
        list.requireView().findViewById(R.id.et_searchbar).performClick();
        SearchTagFragment search = fragment(second, SearchTagFragment.class);
        EditText bar = search.requireView().findViewById(R.id.et_searchbar);
        bar.setText("sneak");
        // A prefix is enough to find the existing "sneakers" tag.
        waitFor(() -> findText(search.requireView(), "sneakers") != null);
        assertNotNull(findText(search.requireView(), "sneakers"));

        bar.setText("velvet");
        // For a word no tag has, the results still list it, and tapping that row creates the tag
        // and closes the page.
        waitFor(() -> findText(search.requireView(), "velvet") != null);
        ((View) findText(search.requireView(), "velvet").getParent()).performClick();
        waitFor(second::isFinishing);
        assertTrue(second.isFinishing());
        boolean created = false;
        // Scans every tag on the server for the new title.
        for (Map<String, Object> t : CommunityStore.get().tags.values()) created |= "velvet".equals(t.get("title"));
        assertTrue("created on the server", created);
        assertTrue(PrefSettings.INSTANCE.getRECENTLY_USED_TAG_IDS().contains("velvet"));
    }
}
