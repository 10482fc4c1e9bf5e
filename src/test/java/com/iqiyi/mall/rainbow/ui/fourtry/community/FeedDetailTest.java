/*
 * Drives the feed-detail screen under Robolectric against the in-process CommunityStore, opening
 * it for the store's first post through a "param" bundle that holds KEY_CONTENT_ID. Each test
 * waits on the window's decor view until the post text appears, then acts through the views and
 * checks both the store (the server side) and the screen. Two recursive helpers search the view
 * tree: one for a TextView containing some text, one for the first RecyclerView. The comment test
 * seeds extra comments before launch so that scrolling the list brings up the bottom input bar.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.recyclerview.RvResolver;
import com.iqiyi.mall.rainbow.R;

import localserver.CommunityStore;

import org.junit.Before;
import com.iqiyi.mall.rainbow.ConsentedApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Feed detail: a post opens with its text; the signed-in user's like reaches the server and shows on the post;
 * a comment typed in the bottom bar and sent reaches the server and shows in the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class FeedDetailTest {
    @Before
    public void setUp() throws Exception {
        // The later checks expect this user's like and comment to be stored under uid 201.
        asAnn();
        UserInfoGetter.getInstance().setNickName("Ann");
    }

    /**
     * Depth-first, parent before children, returning the first TextView whose text contains the
     * given string, so "Nice post" would also match "Nice post!". It returns null when nothing
     * matches, and it sees only views currently attached, not list rows scrolled out.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Returns the first RecyclerView met depth-first and does not look inside it, so the outermost
     * list wins over any nested one.
     */
    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void postShowsAndLikeIsSaved() throws Exception {
        // Whichever post the contents map yields first is used; next() throws if the store holds
        // no posts.
        CommunityStore.Content post = CommunityStore.get().contents.values().iterator().next();
        Bundle param = new Bundle();
        param.putString("KEY_CONTENT_ID", post.id);
        // setup() runs create, start and resume, and visible() attaches the window so layout and
        // clicks take effect.
        FtFeedDetailActivity activity = Robolectric.buildActivity(FtFeedDetailActivity.class,
                new Intent().putExtra("param", param)).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // The wait covers the network round trip; the assert after it gives a readable message if
        // the text never arrived.
        waitFor(() -> findText(root, post.text) != null);
        assertNotNull("the post's text", findText(root, post.text));

        root.findViewById(R.id.btn_like).performClick();
        // The like is checked on the store's post object itself, which the server updates.
        waitFor(() -> post.likes.contains("201"));
        assertTrue("the like on the server", post.likes.contains("201"));
        // Exactly "1" is expected after one like, so the post must start with no likes.
        waitFor(() -> "1".equals(((TextView) root.findViewById(R.id.tv_like_num)).getText().toString()));
        assertEquals("the like count on the post", "1", ((TextView) root.findViewById(R.id.tv_like_num)).getText().toString());
    }

    @Test
    public void sentCommentIsSavedAndShown() throws Exception {
        CommunityStore.Content post = CommunityStore.get().contents.values().iterator().next();
        // Enough earlier comments that the post's own action bar can scroll off the top.
        for (int i = 0; i < 10; i++) {
            // Each seeded comment gets a fresh store id and is attributed to the post's own
            // author, so none of them can be mistaken for the test's comment.
            CommunityStore.Comment c = new CommunityStore.Comment();
            c.id = CommunityStore.get().nextId();
            c.contentId = post.id;
            c.uid = post.authorId;
            c.content = "Earlier comment " + i;
            c.time = CommunityStore.get().now();
            CommunityStore.get().comments.put(c.id, c);
        }
        Bundle param = new Bundle();
        param.putString("KEY_CONTENT_ID", post.id);
        FtFeedDetailActivity activity = Robolectric.buildActivity(FtFeedDetailActivity.class,
                new Intent().putExtra("param", param)).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> findText(root, post.text) != null);

        // The bottom bar shows once the post's own action bar scrolls off the top.
        RecyclerView list = findList(root);
        // At most 20 scrolls of 200px (4000px in all), idling the main looper after each so scroll
        // listeners and layout run; the loop stops as soon as et_input exists.
        for (int i = 0; i < 20 && root.findViewById(R.id.et_input) == null; i++) {
            list.scrollBy(0, 200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> root.findViewById(R.id.et_input) != null);
        EditText input = root.findViewById(R.id.et_input);
        assertNotNull("the bottom comment bar", input);
        input.requestFocus();
        // Focus is asserted because the bar's input must accept it before text is set.
        assertTrue("the input has focus", input.hasFocus());
        input.setText("Nice post");
        // The send button ignores taps within 500ms of the clock's start (its double-tap guard).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.findViewById(R.id.iv_send).performClick();
        // This wait only needs any "Nice post" comment; the assert below narrows it to this post
        // and uid 201.
        waitFor(() -> CommunityStore.get().comments.values().stream().anyMatch(c -> "Nice post".equals(c.content)));
        assertTrue("the comment on the server", CommunityStore.get().comments.values().stream()
                .anyMatch(c -> post.id.equals(c.contentId) && "201".equals(c.uid) && "Nice post".equals(c.content)));
        // Both clearing the input and the new row appear after the send answer, so one wait covers
        // both.
        waitFor(() -> input.getText().length() == 0 && findText(root, "Nice post") != null);
        assertEquals("the input is cleared", "", input.getText().toString());
        assertNotNull("the comment in the list", findText(root, "Nice post"));
    }
}
