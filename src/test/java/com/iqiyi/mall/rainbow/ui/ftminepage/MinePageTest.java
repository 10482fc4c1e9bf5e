package com.iqiyi.mall.rainbow.ui.ftminepage;

import static com.iqiyi.mall.rainbow.SignedIn.*;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.R;

import localserver.CommunityStore;

import org.junit.After;
import org.junit.Before;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.TestWaits;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Mine: the signed-in user's page shows her name, how many follow her and the recommended products, from the server; its links open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class MinePageTest {
    private org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> controller;

    /** The main page's Mine tab hosts the fragment; here a plain activity hosts it. */
    private View openMine() {
        controller = TestWaits.kept(Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().visible());
        androidx.fragment.app.FragmentActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FtMinePageFragment.newInstance()).commitNow();
        return activity.getWindow().getDecorView();
    }

    /** The page's answers and its gift countdown stay within the test: its page is closed (the countdown stops with its view). */
    @After
    public void tearDown() throws Exception {
        TestWaits.settle();
    }

    @Before
    public void setUp() throws Exception {
        asAnn();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void mineShowsNameFansAndRecommendedProducts() throws Exception {
        CommunityStore.get().user("201").nickname = "Ann";
        CommunityStore.get().user("101").following.add("201");
        CommunityStore.get().user("102").following.add("201");

        View root = openMine();
        waitFor(() -> shows(root, R.id.tv_my_name, "Ann") && shows(root, R.id.tv_fans_num, "2")
                && shows(root, com.iqiyi.payment.R.id.tv_title, "product 1"));
        assertTrue("the name", shows(root, R.id.tv_my_name, "Ann"));
        assertTrue("the fans count", shows(root, R.id.tv_fans_num, "2"));
        assertTrue("a recommended product", shows(root, com.iqiyi.payment.R.id.tv_title, "product 1"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void newUserSeesTheGiftBagCountdown() throws Exception {
        View root = openMine();
        waitFor(() -> giftCountdown(root) != null);
        // back on the tab the page is built again, and the status comes after the new list is shown
        CommunityStore.get().user("201").nickname = "Ann";
        controller.pause().resume();
        waitFor(() -> shows(root, R.id.tv_my_name, "Ann") && giftCountdown(root) != null);
        // the server offers the bag for years yet: days, hours, minutes, seconds
        String left = giftCountdown(root);
        assertTrue(left, left != null && left.matches("[1-9]\\d*天\\d+:\\d+:\\d+"));
    }

    /** The countdown a shown gift row holds (a changed row is animated in beside the old one, so every row is looked at). */
    private static String giftCountdown(View root) {
        for (View row : views(root, R.id.ll_newgift)) {
            CharSequence t = ((TextView) row.findViewById(R.id.tv_newgift_countdown_time)).getText();
            if (row.isShown() && t.length() > 0) return t.toString();
        }
        return null;
    }

    /** Taps the one view with this id on the page and returns the screen it started. */
    private static Intent tap(View root, int id) throws InterruptedException {
        List<View> views = views(root, id);
        assertEquals("views with id " + id, 1, views.size());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        views.get(0).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("a screen for id " + id, next[0]);
        return next[0];
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void linksOpenTheirScreens() throws Exception {
        View root = openMine();
        waitFor(() -> root.findViewById(R.id.rl_report) != null && root.findViewById(R.id.rl_vip) != null);
        String pkg = "com.iqiyi.mall.rainbow.ui.";

        assertEquals(pkg + "message.MsgOverviewActivity", screen(tap(root, R.id.iv_msg)));
        Intent home = tap(root, R.id.iv_avatar);
        assertEquals(pkg + "ftuserhomepage.FtUserHomepageActivity", screen(home));
        assertEquals("201", home.getBundleExtra("param").getString("key_rainbower_id"));
        Intent fans = tap(root, R.id.ll_fans_num);
        assertEquals(pkg + "userhomepage.RainbowFansActivity", screen(fans));
        assertEquals("201", fans.getBundleExtra("param").getString("key_rainbower_id"));
        Intent follows = tap(root, R.id.ll_follow_num);
        assertEquals(pkg + "flutter.FtFlutterActivity", screen(follows));
        assertEquals("followList", follows.getBundleExtra("param").getString("pageName"));
        // a user with no VIP level edits her profile from the level card
        assertEquals(pkg + "activity.setting.UserInfoEditActivity", screen(tap(root, R.id.rl_vip)));
        assertEquals(pkg + "ftfavoritepage.FtFavoriteActivity", screen(tap(root, R.id.ll_favor)));
        assertEquals("couponList", tap(root, R.id.ll_coupon).getBundleExtra("param").getString("pageName"));
        assertEquals("orderList", tap(root, R.id.mMoreOrderTv).getBundleExtra("param").getString("pageName"));
        assertEquals(pkg + "activity.setting.SettingActivity", screen(tap(root, R.id.rl_setup)));
        // the server's pages: becoming a creator, customer service, feedback (with the app's version and device)
        for (Object[] row : new Object[][]{{R.id.rl_root, "/fourtry/creator"}, {R.id.rl_online_service, "/fourtry/customerService"},
                {R.id.rl_report, "/fourtry/feedback?productVersion="}}) {
            Intent page = tap(root, (Integer) row[0]);
            assertEquals(pkg + "activity.H5PageActivity", screen(page));
            String url = page.getBundleExtra("param").getString("url");
            assertTrue(url, url.startsWith(com.iqiyi.mall.rainbow.net.RBWNetConfig.mBaseUrl + row[1]));
        }
    }
}
