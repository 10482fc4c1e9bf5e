/*
 * Checks the favourites screen against the CommunityStore after signing in with asAnn.
 * openWithFavourite marks the store's first post favourited by uid 201 on both sides of the
 * relation, the user's favouriteContents and the post's favors, opens FtFavoriteActivity on tab
 * index 1 for that uid and waits until the post's title is shown. The second test removes both
 * sides again, finds the content-tab fragment by a recursive search over fragment managers and
 * calls its refresh, expecting the title to disappear.
 */
package com.iqiyi.mall.rainbow.ui.ftfavoritepage;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.view.recyclerview.RvResolver;
import com.iqiyi.mall.rainbow.R;

import localserver.CommunityStore;

import org.junit.After;
import org.junit.Before;
import com.iqiyi.mall.rainbow.ConsentedApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Favourites: a post the user favourited is listed on the content tab of her favourites page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class FavoritesTest {
    @After
    public void tearDown() throws InterruptedException {
        com.iqiyi.mall.rainbow.TestWaits.settle();
    }

    @Before
    public void setUp() throws Exception {
        asAnn();
    }

    @Test
    public void favouritedPostIsListed() throws Exception {
        CommunityStore.Content post = CommunityStore.get().contents.values().iterator().next();
        FtFavoriteActivity activity = openWithFavourite(post);
        View root = activity.getWindow().getDecorView();
        // The author check looks up the post author's nickname in the store, so it follows
        // whatever the store seeds.
        assertTrue("the favourited post's title", shows(root, R.id.tv_title, post.title));
        assertTrue("its author", shows(root, R.id.tv_nikename, CommunityStore.get().user(post.authorId).nickname));
    }

    /** User 201 favourites the post, opens her favourites on the posts tab and sees it listed. */
    private static FtFavoriteActivity openWithFavourite(CommunityStore.Content post) throws Exception {
        // Both sides are set so the post shows as favourited whichever side the server reads.
        CommunityStore.get().user("201").favouriteContents.add(post.id);
        post.favors.add("201");

        Bundle param = new Bundle();
        param.putString("key_rainbower_id", "201");
        // Tab index 1 is the content tab this test lists posts on.
        param.putInt("KEY_FT_FAVOR_ACTIVITY_DEFAULT_TAB", 1);
        FtFavoriteActivity activity = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(FtFavoriteActivity.class,
                new Intent().putExtra("param", param)).setup().visible()).get();
        View root = activity.getWindow().getDecorView();
        // Returning only after the title shows means callers start from a loaded list.
        waitFor(() -> shows(root, R.id.tv_title, post.title));
        return activity;
    }

    /**
     * Depth-first over each fragment and its child fragment manager, returning the first
     * FavoriteContentFragment found; it returns null when there is none, and the refresh call
     * below would then throw NullPointerException.
     */
    private static FavoriteContentFragment contentTab(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof FavoriteContentFragment) return (FavoriteContentFragment) f;
            FavoriteContentFragment inner = contentTab(f.getChildFragmentManager());
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void refreshAfterTheLastPostIsUnfavouritedEmptiesTheList() throws Exception {
        CommunityStore.Content post = CommunityStore.get().contents.values().iterator().next();
        FtFavoriteActivity activity = openWithFavourite(post);
        View root = activity.getWindow().getDecorView();

        // she takes it out of her favourites elsewhere, then pulls the list down
        CommunityStore.get().user("201").favouriteContents.remove(post.id);
        // Both sides come out again, mirroring how they were set.
        post.favors.remove("201");
        // Calls the refresh a pull-down would trigger, without a gesture.
        contentTab(activity.getSupportFragmentManager()).refresh();
        // The title must vanish from the list once the server answers with no posts.
        waitFor(() -> !shows(root, R.id.tv_title, post.title));
        assertFalse("the unfavourited post is gone", shows(root, R.id.tv_title, post.title));
    }
}
