/*
 * Tests CommentFragment hosted by a bare FragmentActivity. A FrameLayout with a generated id
 * serves as the sheet's container, and the sheet is built from the activity, the container, a
 * content id, an author id and null. One test signs in, posts through the input and send button,
 * and polls the container for the posted text. The other closes and reopens the sheet inside the
 * mask's fade-out, then checks the input is still shown a second later.
 */
package com.iqiyi.mall.rainbow.ui.article;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.TestWaits;

import localserver.CommunityStore;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The older comment sheet: a signed-in reader posts a comment through it and sees it listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class, qualifiers = "w360dp-h1600dp")
public class CommentFragmentTest {
    @After
    public void tearDown() throws InterruptedException {
        // Lets work left by the sheet finish before the next test.
        TestWaits.settle();
    }

    /**
     * Matches exact text depth-first and stops at the first hit, so the whole tree is searched
     * only when nothing matches.
     */
    private static boolean shows(View v, String text) {
        // the input field is left out: it holds the typed text before anything is posted
        if (v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void postedCommentIsListed() throws Exception {
        // Starts the server, resets the store and signs the reader in by cookie, since posting
        // needs a signed-in user.
        LocalServer.ensureStarted();
        CommunityStore.reset();
        String contentId = CommunityStore.get().contents.keySet().iterator().next();
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-reader");
        UserInfoGetter.getInstance().setUserId("cookie-reader");

        // Nothing in the app opens the sheet; a plain activity gives it the container it slides into.
        FragmentActivity activity = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class)).setup().visible().get();
        FrameLayout container = new FrameLayout(activity);
        // generateViewId gives the container a non-zero id of its own. That makes it a distinct
        // view the sheet can attach into.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        new CommentFragment(activity, container, contentId, "author-1", null).showPanel();
        // isShown is true only when the input and all its ancestors are visible, so this waits for
        // the sheet to actually slide in.
        waitFor(() -> activity.findViewById(R.id.et_input) != null && activity.findViewById(R.id.et_input).isShown());

        EditText input = activity.findViewById(R.id.et_input);
        assertTrue(input.isShown());
        input.setText("older sheet comment");
        // the send button ignores taps within 500 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_send).performClick();
        // The EditText is skipped, so only the list's copy of the text can satisfy this poll.
        waitFor(() -> shows(container, "older sheet comment"));
        assertTrue(shows(container, "older sheet comment"));
    }

    @Test
    public void sheetReopenedWhileFadingOutShowsAgain() throws Exception {
        // This test never signs in, because it only checks visibility after the sheet is reopened.
        LocalServer.ensureStarted();
        CommunityStore.reset();
        String contentId = CommunityStore.get().contents.keySet().iterator().next();
        FragmentActivity activity = TestWaits.kept(Robolectric.buildActivity(FragmentActivity.class)).setup().visible().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        CommentFragment sheet = new CommentFragment(activity, container, contentId, "author-1", null);
        sheet.showPanel();
        waitFor(() -> activity.findViewById(R.id.et_input) != null && activity.findViewById(R.id.et_input).isShown());

        // Closed and opened again within the mask's 200 ms fade-out.
        sheet.hidePanel();
        sheet.showPanel();
        // One second is well past the 200 ms fade. Any hiding still queued from the close has run
        // before the assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.findViewById(R.id.et_input).isShown());
    }
}
