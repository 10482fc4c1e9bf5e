package com.iqiyi.mall.rainbow.ui.fourtry.community;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.rainbow.R;

import localserver.CommunityStore;

import org.junit.Before;
import com.iqiyi.mall.rainbow.ConsentedApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Discover: the related-posts list opens with the tapped post first; following its author from the row reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class DiscoverFeedTest {
    @Before
    public void setUp() throws Exception {
        asAnn();
    }

    /** The first feed row's content text, or null while none is shown. */
    private static TextView firstText(View root) {
        List<View> texts = views(root, R.id.etv_content);
        return texts.isEmpty() ? null : (TextView) texts.get(0);
    }

    @Test
    public void tappedPostComesFirstAndAuthorCanBeFollowed() throws Exception {
        ArrayList<CommunityStore.Content> posts = new ArrayList<>(CommunityStore.get().contents.values());
        CommunityStore.Content tapped = posts.get(posts.size() - 1);
        Bundle param = new Bundle();
        param.putString("KEY_CONTENT_ID", tapped.id);
        FtRecommendFeedListActivity activity = Robolectric.buildActivity(FtRecommendFeedListActivity.class,
                new Intent().putExtra("param", param)).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> firstText(root) != null);
        assertNotNull("a feed row", firstText(root));
        assertTrue("the tapped post first", firstText(root).getText().toString().contains(tapped.text));

        List<View> follows = views(root, R.id.ll_follow);
        follows.get(0).performClick();
        waitFor(() -> CommunityStore.get().user("201").following.contains(tapped.authorId)
                && follows.get(0).getVisibility() != View.VISIBLE);
        assertTrue("the author followed on the server", CommunityStore.get().user("201").following.contains(tapped.authorId));
        assertTrue("the follow button hides", follows.get(0).getVisibility() != View.VISIBLE);
    }
}
