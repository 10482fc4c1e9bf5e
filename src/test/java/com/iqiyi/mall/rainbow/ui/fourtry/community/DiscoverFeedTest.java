/*
 * Opens FtRecommendFeedListActivity against the local CommunityStore with a content id in its
 * start bundle. It checks the first row, following an author, a commenter's role icon and the
 * share sheet. Rows are found by view id through the SignedIn helpers, and each check waits for
 * the store or the views to reach the expected state before asserting. Every test uses the last
 * post the store's contents map yields.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.iqiyi.mall.rainbow.ui.userhomepage.views.CenteredImageSpan;

import localserver.CommunityStore;

import org.junit.Before;
import com.iqiyi.mall.rainbow.ConsentedApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Discover: the related-posts list opens with the tapped post first; following its author from the row reaches the server; a row's share offers the channels and copies the post's link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class DiscoverFeedTest {
    @Before
    public void setUp() throws Exception {
        asAnn();
    }

    /** The first feed row's content text, or null while none is shown. */
    private static TextView firstText(View root) {
        // Returns null rather than throwing while no content row is bound, so it can serve as a
        // wait condition.
        List<View> texts = views(root, R.id.etv_content);
        return texts.isEmpty() ? null : (TextView) texts.get(0);
    }

    /** Opens the related-posts list on the last post, and returns its root view once the first row shows. */
    private static View openFeedOn(CommunityStore.Content tapped) throws InterruptedException {
        // The id travels under KEY_CONTENT_ID inside the "param" extra bundle.
        Bundle param = new Bundle();
        param.putString("KEY_CONTENT_ID", tapped.id);
        FtRecommendFeedListActivity activity = Robolectric.buildActivity(FtRecommendFeedListActivity.class,
                new Intent().putExtra("param", param)).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> firstText(root) != null);
        return root;
    }

    private static CommunityStore.Content lastPost() {
        // Copies the contents map's values and takes the last one in its iteration order, so which
        // post that is depends on the map type. The store must hold at least one post, or get(-1)
        // throws.
        ArrayList<CommunityStore.Content> posts = new ArrayList<>(CommunityStore.get().contents.values());
        return posts.get(posts.size() - 1);
    }

    @Test
    public void tappedPostComesFirstAndAuthorCanBeFollowed() throws Exception {
        CommunityStore.Content tapped = lastPost();
        View root = openFeedOn(tapped);
        assertNotNull("a feed row", firstText(root));
        assertTrue("the tapped post first", firstText(root).getText().toString().contains(tapped.text));

        List<View> follows = views(root, R.id.ll_follow);
        follows.get(0).performClick();
        // Waits for both effects of the tap: the author is followed in the store, and the row's
        // follow button is no longer visible.
        waitFor(() -> CommunityStore.get().user("201").following.contains(tapped.authorId)
                && follows.get(0).getVisibility() != View.VISIBLE);
        assertTrue("the author followed on the server", CommunityStore.get().user("201").following.contains(tapped.authorId));
        assertTrue("the follow button hides", follows.get(0).getVisibility() != View.VISIBLE);
    }

    @Test
    public void commentersRoleIconFollowsTheWholeName() throws Exception {
        CommunityStore.Content post = lastPost();
        // Seeds a comment by user 101 on the post directly in the store, so the page shows it when
        // it loads.
        CommunityStore.Comment c = new CommunityStore.Comment();
        c.id = CommunityStore.get().nextId();
        c.contentId = post.id;
        c.uid = "101"; // Lin, a user with a role icon
        c.content = "Nice";
        c.time = CommunityStore.get().now();
        CommunityStore.get().comments.put(c.id, c);
        Bundle param = new Bundle();
        param.putString("KEY_CONTENT_ID", post.id);
        View root = TestWaits.kept(Robolectric.buildActivity(FtRecommendFeedListActivity.class,
                new Intent().putExtra("param", param)).setup().visible()).get().getWindow().getDecorView();
        waitFor(() -> !views(root, R.id.tv_comment).isEmpty());

        // The comment text is read as a Spanned because the role icon is an inline
        // CenteredImageSpan, not a separate view.
        Spanned comment = (Spanned) ((TextView) views(root, R.id.tv_comment).get(0)).getText();
        CenteredImageSpan[] icons = comment.getSpans(0, comment.length(), CenteredImageSpan.class);
        assertEquals("one role icon", 1, icons.length);
        // The span must start right after the full name, so the text before it is exactly "Lin". A
        // name cut short or an icon placed inside the name fails here.
        assertEquals("the name stays whole before the icon", "Lin", comment.subSequence(0, comment.getSpanStart(icons[0])).toString());
        // This test opens its activity through TestWaits.kept rather than openFeedOn, and settles
        // pending work before returning.
        TestWaits.settle();
    }

    @Test
    public void shareOffersTheChannelsAndCopiesThePostsLink() throws Exception {
        CommunityStore.Content post = lastPost();
        View root = openFeedOn(post);
        views(root, R.id.btn_share).get(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);

        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // isShown needs the view and all its ancestors to be visible, so each channel must really
        // be on screen.
        for (int channel : new int[]{R.id.tv_wechat, R.id.tv_friends, R.id.tv_qq, R.id.tv_qqzone, R.id.tv_copy_url}) {
            assertTrue(sheet.findViewById(channel).isShown());
        }
        // the sheet keeps Weibo out, and shows share items only (no report row)
        assertFalse(sheet.findViewById(R.id.tv_wb).isShown());
        assertFalse(sheet.findViewById(R.id.tv_report).isShown());

        sheet.findViewById(R.id.tv_copy_url).performClick();
        // The copy is read back from the system clipboard. The link must end with the post's path
        // segment built from its id.
        ClipboardManager clipboard = (ClipboardManager) root.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
        assertTrue(copied, copied.endsWith("/fourtry/content/" + post.id));
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        // Copying also closes the sheet.
        assertFalse(sheet.isShowing());
    }
}
