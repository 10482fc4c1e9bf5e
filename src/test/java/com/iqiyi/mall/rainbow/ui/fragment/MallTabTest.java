/*
 * Hosts MallTabFragment in a plain FragmentActivity after starting the local server, waits for the
 * recommended-goods title, then checks a module title, the first product's name and its price by
 * exact text. The view search compares whole strings, so every expected value must be a TextView's
 * entire text.
 */
package com.iqiyi.mall.rainbow.ui.fragment;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.rainbow.ConsentedApp;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The old native mall tab: its modules and the first page of recommended goods come from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class MallTabTest {

    /**
     * Exact equality, unlike a substring match: "¥9900" would not match a view reading "¥9900.00".
     * Depth-first over attached views only.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void tabShowsModulesAndRecommendedGoods() throws Exception {
        // The tab loads its modules and goods from this local server, so it must be running before
        // the fragment is added.
        LocalServer.ensureStarted();
        // The main page hosted it as a tab; here a plain activity hosts it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MallTabFragment.Factory.newInstance()).commitNow();
        View root = activity.getWindow().getDecorView();
        // Only the title is waited on; the other assertions rely on their views having rendered by
        // the time it shows.
        waitFor(() -> shows(root, "为你推荐"));
        assertTrue("the brand hall module", shows(root, "品牌馆"));
        assertTrue("the recommended-goods title", shows(root, "为你推荐"));
        assertTrue("the first recommended product", shows(root, "口红 1号"));
        assertTrue("its price", shows(root, "¥9900"));
    }
}
