/*
 * Checks the product search page against the local server. Once the page shows its hot words and
 * default hint, a keyword submitted with the keyboard's search action fills the result list with
 * products whose titles start with it. Going back to the suggestions then shows that keyword in
 * the history. Texts are read by walking the view tree for text views with a given id, and waitFor
 * from TestWaits covers the asynchronous server replies.
 */
package com.iqiyi.mall.rainbow.ui.search;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The search page shows the server's hot words and default hint; a typed keyword lists the matching products and goes into the history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class ProductSearchTest {

    @Before
    public void setUp() throws Exception {
        // Starts the in-process server if needed, before the page asks it for hot words.
        LocalServer.ensureStarted();
    }


    /**
     * Depth-first, appends the text of every TextView with the given id to out in tree order,
     * invisible ones included.
     */
    private static void texts(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        texts(root, R.id.tv_title, out);
        return out;
    }

    @Test
    public void keywordListsMatchingProducts() throws Exception {
        BWSearchActivity activity = Robolectric.buildActivity(BWSearchActivity.class).setup().visible().get();
        EditText input = activity.findViewById(R.id.input_box);
        ViewGroup hot = activity.findViewById(R.id.fl_search_hot);
        // The page is ready once three hot words are shown and the hint is set; the hint is the
        // server's default word.
        waitFor(() -> hot.getChildCount() == 3 && input.getHint() != null);
        assertEquals("口红", input.getHint().toString());

        input.setText("耳机");
        // Submits as pressing search on the keyboard does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = activity.findViewById(R.id.mRV);
        // the result list is shown and laid out while its first page is still on the way
        activity.getSupportFragmentManager().executePendingTransactions();
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        waitFor(() -> !titles(list).isEmpty());
        int products = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows of view type 0 count as products, and five of them are expected for the
            // keyword.
            if (list.getAdapter().getItemViewType(i) == 0) products++;
        }
        assertEquals(5, products);
        List<String> titles = titles(list);
        // Only rows that fit the 1280-pixel height get views, so at least two titles are checked,
        // each starting with the keyword.
        assertTrue(titles.size() >= 2);
        for (String t : titles) assertTrue(t, t.startsWith("耳机"));

        // back to the suggestions: the keyword is in the history
        input.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup history = activity.findViewById(R.id.fl_search_history);
        assertEquals(1, history.getChildCount());
    }
}
