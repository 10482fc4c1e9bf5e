/*
 * Runs the article page against the in-process LocalServer and CommunityStore, which is reset
 * before each test. The reader is signed in by cookie. Each test opens ArticleActivity with the
 * content id inside a "param" bundle and finds text by walking the view tree. Comments reach the
 * store in two ways: written straight in under the store's lock, or posted through the input and
 * send button after the looper clock passes the send guard. Paging is driven by synthetic drag
 * gestures on the list's parent. The 1600dp-tall screen qualifier gives the list room for many
 * rows.
 */
package com.iqiyi.mall.rainbow.ui.article;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.ConsentedApp;

import localserver.CommunityStore;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The article page shows a post from the server; a signed-in reader comments on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class, qualifiers = "w360dp-h1600dp")
public class ArticlePageTest {
    /**
     * Holds the first key the store's contents map yields after reset. Every test opens this post
     * and attaches its comments to it.
     */
    private String contentId;

    @Before
    public void setUp() throws Exception {
        // The server is started before the reset. Auth cookie and user id are set to the same
        // string, which is all the sign-in this page needs.
        LocalServer.ensureStarted();
        CommunityStore.reset();
        contentId = CommunityStore.get().contents.keySet().iterator().next();
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-reader");
        UserInfoGetter.getInstance().setUserId("cookie-reader");
    }


    @After
    public void tearDown() throws InterruptedException {
        // settle() lets this test's pending work end before the next test starts. Even so, the
        // send checks below still guard against late answers.
        TestWaits.settle();
    }

    /**
     * Walks the tree depth-first, adding a view's own text before its children's. EditText counts
     * as a TextView, so typed input is included too.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    @Test
    public void showsThePostAndTakesAComment() throws Exception {
        Bundle param = new Bundle();
        param.putString("KEY_CONTENT_ID", contentId);
        Intent intent = new Intent().putExtra("param", param);
        // setup() runs the lifecycle to resume and visible() attaches the window, so views get
        // measured and laid out.
        ArticleActivity activity = TestWaits.kept(Robolectric.buildActivity(ArticleActivity.class, intent)).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        String text = CommunityStore.get().contents.get(contentId).text;
        // The post body arrives from the server after the page opens, so the test polls until the
        // body text appears anywhere in the decor view.
        waitFor(() -> texts(root).contains(text));
        assertTrue(texts(root).contains(text));

        EditText input = activity.findViewById(R.id.et_input);
        input.setText("nice post");
        // the send button ignores taps within 500 ms of the clock's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_send).performClick();
        // a toast alone may be an earlier test's late answer: the comment must be stored as well
        waitFor(() -> ShadowToast.showedToast("评论成功") && stored());
        assertTrue(ShadowToast.showedToast("评论成功"));
        assertTrue(stored());
    }

    /**
     * Builds the page the same way as the first test, for the tests that seed comments first.
     */
    private ArticleActivity open() {
        Bundle param = new Bundle();
        param.putString("KEY_CONTENT_ID", contentId);
        Intent intent = new Intent().putExtra("param", param);
        return TestWaits.kept(Robolectric.buildActivity(ArticleActivity.class, intent)).setup().visible().get();
    }

    /** A root comment by Mo (user 102) on the post. */
    private void commentByMo(String text) {
        // Takes the store instance's monitor, the same one stored() uses, while adding the
        // comment. The id comes from nextId and the time from the store's own clock.
        CommunityStore store = CommunityStore.get();
        synchronized (store) {
            CommunityStore.Comment c = new CommunityStore.Comment();
            c.id = store.nextId();
            c.contentId = contentId;
            c.uid = "102";
            c.content = text;
            c.time = store.now();
            store.comments.put(c.id, c);
        }
    }

    /** The list row (the recycler view's child) that shows this text. */
    private static View row(RecyclerView list, String text) {
        // Checks only the recycler's attached children, which are the rows currently laid out. A
        // row scrolled off screen is not found and the method returns null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Scrolls the comments to their end and drags the list up past it, as a reader pulls for more. */
    private static void pullUp(RecyclerView list) {
        // Jumps to the last item, then idles 100 ms so the jump is laid out before the drag
        // starts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The gesture goes to the list's parent, the layout that handles pulling past the end.
        View layout = (View) list.getParent();
        float x = layout.getWidth() / 2f;
        // Every event reuses t as its down time, as one gesture requires. Only the event time
        // advances.
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1200, 0));
        // Twenty moves, one every 16 ms, each 40 px higher than the last: y goes from 1200 down to
        // 1200 − 20 × 40 = 400. That is an 800 px upward drag over 320 ms, ending where ACTION_UP
        // lands.
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, 1200 - i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 400, 0));
        // The idle second lets any load-more the drag set off be sent and answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aReplyShowsAtOnceInTheList() throws Exception {
        commentByMo("nice look");
        ArticleActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> row(list, "nice look") != null);
        // Tapping Mo's row makes the next send a reply to that comment rather than a new root
        // comment.
        row(list, "nice look").performClick();
        EditText input = activity.findViewById(R.id.et_input);
        input.setText("thank you");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_send).performClick();
        // The reply is expected in the open list without reopening the page.
        waitFor(() -> row(list, "thank you") != null);
        assertTrue("the reply in the open list", row(list, "thank you") != null);
    }

    @Test
    public void theThirdPageOfCommentsLoads() throws Exception {
        // With 24 comments, "comment 5" first shows with the second page and "comment 1" with the
        // third, as the messages below name them. That lets each pull be checked separately.
        for (int i = 1; i <= 24; i++) commentByMo("comment " + i);
        ArticleActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page must have loaded before the first pull, or the gesture would have nothing
        // to page past.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 10);
        pullUp(list);
        // The scroll is repeated inside the poll because new rows arrive below the old end, and
        // row() sees only attached children.
        waitFor(() -> { list.scrollToPosition(list.getAdapter().getItemCount() - 1); return row(list, "comment 5") != null; });
        assertTrue("the second page", row(list, "comment 5") != null);
        pullUp(list);
        // The second pull needs the same re-scroll for the third page's rows to be attached.
        waitFor(() -> { list.scrollToPosition(list.getAdapter().getItemCount() - 1); return row(list, "comment 1") != null; });
        assertTrue("the third page", row(list, "comment 1") != null);
    }

    /**
     * Scans every comment under the store's lock for one on this post with exactly the text "nice
     * post".
     */
    private boolean stored() {
        CommunityStore store = CommunityStore.get();
        synchronized (store) {
            for (CommunityStore.Comment c : store.comments.values()) {
                if (c.contentId.equals(contentId) && c.content.equals("nice post")) return true;
            }
        }
        return false;
    }
}
