/*
 * Signs in before each test, seeds the store so that user 101 follows user 201, then opens
 * RainbowFansActivity in fans mode for 201. Rows are found through their name view, and the follow
 * control inside a row is clicked. The result is checked in the store's following set for 201.
 * tearDown settles pending work and then clears the signed-in user.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.FrescoUtil;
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

/** Fans: the signed-in user's fans list shows who follows her, and following one back reaches the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class RainbowFansTest {
    @After
    public void tearDown() throws InterruptedException {
        com.iqiyi.mall.rainbow.TestWaits.settle();
        // Ann signs out, so that a later test class starts signed out
        com.iqiyi.mall.common.config.UserInfoGetter.getInstance().clear();
    }

    @Before
    public void setUp() throws Exception {
        asAnn();
    }

    /** The list row whose name (tv_star_name) reads the given text. */
    private static View findRow(View v, String name) {
        // Only the view with id tv_star_name is compared, and the cast assumes that id is a
        // TextView in the row layout. The name's parent is returned as the row, which is where the
        // follow control is looked up. Returns null when no row matches.
        if (v.getId() == R.id.tv_star_name && name.equals(((TextView) v).getText().toString())) {
            return (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findRow(((ViewGroup) v).getChildAt(i), name);
                if (r != null) return r;
            }
        }
        return null;
    }

    @Test
    public void fanIsListedAndFollowBackIsSaved() throws Exception {
        // User 101 following 201 is what makes 101 a fan of 201, and the only one seeded.
        CommunityStore.get().user("101").following.add("201");

        Bundle param = new Bundle();
        param.putString("key_rainbower_id", "201");
        // TYPE_FANS under KEY_BROWE_TYPE selects the fans list; the page title travels in the same
        // bundle.
        param.putInt(RainbowFansActivity.KEY_BROWE_TYPE, RainbowFansActivity.TYPE_FANS);
        param.putString(RainbowFansActivity.KEY_BROWE_TITLE, "粉丝");
        RainbowFansActivity activity = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(RainbowFansActivity.class,
                new Intent().putExtra("param", param)).setup().visible()).get();
        View root = activity.getWindow().getDecorView();
        // The seeded fan's row must appear, and a user who follows nobody here must have no row.
        waitFor(() -> findRow(root, "Lin") != null);
        View row = findRow(root, "Lin");
        assertNotNull("the fan in the list", row);
        assertTrue("nobody else is listed", findRow(root, "Mo") == null);

        // The follow control is searched inside the fan's row, so the click follows that
        // particular fan back.
        row.findViewById(R.id.ll_ft_follow_root).performClick();
        // The check reads the server's store, so it passes only once the follow request has
        // reached the server.
        waitFor(() -> CommunityStore.get().user("201").following.contains("101"));
        assertTrue("followed back on the server", CommunityStore.get().user("201").following.contains("101"));
    }
}
