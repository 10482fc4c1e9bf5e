/*
 * Drives RBWMainActivity in Robolectric with consent given, while FourtryAppHandler's per-cookie
 * state is read and set by the tests. Each test either signs a user in through UserInfoGetter or
 * stays signed out, then starts the screen with start. start keeps the controller, so
 * TestWaits.settle closes it later. Fragments are found by their tab index used as a tag, 0 to 4.
 * The tests tap tabs and then poll the main looper for dialogs, started activities or handler
 * state. tearDown lets pending answers land on the still-open screen before the user is cleared.
 */
package com.iqiyi.mall.rainbow.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.h5.H5TabFragment;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.net.RBWNetConfig;
import com.iqiyi.mall.rainbow.ui.custumview.BottomTabLayout;
import com.iqiyi.mall.rainbow.ui.dialog.FtNewUserGiftBagDialog;
import com.iqiyi.mall.rainbow.ui.dialog.FtVipRightDlg;
import com.iqiyi.mall.rainbow.ui.flutter.FtFlutterFragment;
import com.iqiyi.mall.rainbow.ui.ftminepage.FtMinePageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import localserver.FourtryAppHandler;

/**
 * The main screen's five tabs (H5 home, H5 search, community, Flutter cart, mine): they switch and
 * keep their pages, the home page's search icon goes to the search tab, and tapping the community
 * tab again starts a post; on opening it shows the login banner, or offers a signed-in new user the
 * gift bag (dialog and pendant) and tells one who reached a VIP level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class MainTabsTest {

    /**
     * Set by start. Each test starts one main screen.
     */
    private ActivityController<RBWMainActivity> controller;

    @After
    public void tearDown() throws InterruptedException {
        // Answers still on the way (a signed-out one clears the user) land on the open main screen, not in the next
        // test; then it closes, as it marks itself as existing while it lives (AppConfig), which other tests read.
        TestWaits.settle();
        // The user is cleared only after settle, so answers that change the user land before the
        // reset, and no signed-in user carries into the next test.
        UserInfoGetter.getInstance().clear();
    }

    @Test
    public void fiveTabsSwitchAndKeepTheirPages() {
        RBWMainActivity main = start();
        BottomTabLayout tabs = main.findViewById(R.id.mBottomTabLayout);
        // The five tab children have indices 0 to 4, and these indices are also the fragment tags.
        assertEquals(5, tabs.getChildCount());
        // Signed out: the login banner shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_login).getVisibility());
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment home = fm.findFragmentByTag("0");
        // The first two tabs are H5 fragments whose url argument points at the base URL's index
        // and search pages.
        assertTrue(home instanceof H5TabFragment);
        assertEquals(RBWNetConfig.mBaseUrl + "/fourtry/index", home.getArguments().getString("url"));

        tap(tabs.getChildAt(1));
        Fragment search = fm.findFragmentByTag("1");
        assertTrue(search instanceof H5TabFragment);
        assertEquals(RBWNetConfig.mBaseUrl + "/fourtry/search", search.getArguments().getString("url"));
        // Switching hides the previous tab's fragment instead of removing it. The later assertSame
        // relies on this.
        assertTrue(home.isHidden());
        tap(tabs.getChildAt(2));
        assertEquals("com.iqiyi.mall.rainbow.ui.fourtry.community.FourtryHomeFragment",
                fm.findFragmentByTag("2").getClass().getName());
        tap(tabs.getChildAt(3));
        assertTrue(fm.findFragmentByTag("3") instanceof FtFlutterFragment);
        // The cart tab is recognised by the shoppingCart page name inside the Flutter initial
        // route.
        assertEquals("shoppingCart", ((FtFlutterFragment) fm.findFragmentByTag("3")).getArguments() == null ? null
                : flutterPage(fm.findFragmentByTag("3")));
        tap(tabs.getChildAt(4));
        assertTrue(fm.findFragmentByTag("4") instanceof FtMinePageFragment);

        tap(tabs.getChildAt(0));
        // Going back to tab 0 finds the very same fragment instance, shown again, while the search
        // fragment stays hidden. Both the tab layout and the activity then report index 0.
        assertSame(home, fm.findFragmentByTag("0"));
        assertFalse(home.isHidden());
        assertTrue(search.isHidden());
        assertEquals(0, tabs.getCurrentSelectIndex());
        assertEquals(0, main.getCurrentTabIndex());
    }

    @Test
    public void searchIconOnHomeSwitchesToSearchTab() {
        RBWMainActivity main = start();
        View home = main.getSupportFragmentManager().findFragmentByTag("0").getView();
        View searchIcon = home.findViewById(R.id.iv_right);
        assertEquals(View.VISIBLE, searchIcon.getVisibility());
        // A click on the home page's right icon must switch the activity and the tab layout to
        // index 1 and show that fragment.
        searchIcon.performClick();
        idle(Duration.ZERO);
        assertEquals(1, main.getCurrentTabIndex());
        assertEquals(1, ((BottomTabLayout) main.findViewById(R.id.mBottomTabLayout)).getCurrentSelectIndex());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("1").isHidden());
    }

    @Test
    public void communityTabTappedAgainStartsAPost() throws Exception {
        // The test signs in and grants read storage, the state in which the second community tap
        // is expected to start the media picker.
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-main");
        UserInfoGetter.getInstance().setUserId("8");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RBWMainActivity main = start();
        View community = ((BottomTabLayout) main.findViewById(R.id.mBottomTabLayout)).getChildAt(2);
        tap(community);
        assertEquals(2, main.getCurrentTabIndex());
        // Earlier starts are cleared, so the next started activity found is the one the repeat tap
        // causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        tap(community);
        Intent next = null;
        // Waits up to 250 rounds of 20 ms, about five seconds, idling the main looper each round.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals("com.iqiyi.mall.rainbow.ui.publish.activity.LocalMediaSelectActivity", next.getComponent().getClassName());
    }

    @Test
    public void signedInUserIsOfferedTheNewUserGiftBag() throws Exception {
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-gift");
        UserInfoGetter.getInstance().setUserId("11");
        // The first-show record for this gift bag is cleared before the screen starts.
        AppPrefs.getInstance().remove("KEY_FT_GIFT_BAG_FIRST_SHOW_newcomer-1");
        RBWMainActivity main = start();
        // Signed in, the login banner is gone.
        assertEquals(View.GONE, main.findViewById(R.id.fl_login).getVisibility());
        // Waits up to 500 rounds of 20 ms, about ten seconds, for the gift dialog to become the
        // latest dialog.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof FtNewUserGiftBagDialog); i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
        }
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift instanceof FtNewUserGiftBagDialog);
        assertTrue(gift.isShowing());

        // Tapping receive should make the handler record the bag as taken for this cookie.
        gift.findViewById(R.id.btn_receive).performClick();
        for (int i = 0; i < 500 && !FourtryAppHandler.tookGiftBag("cookie-gift"); i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
        }
        assertTrue(FourtryAppHandler.tookGiftBag("cookie-gift"));
        // once the dialog has closed, the pendant on the home tab shows the bag's worth (50 fen)
        for (int i = 0; i < 500 && main.findViewById(R.id.mNewGiftBagView).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            // Each round also advances the main looper by 50 ms, so delayed work toward the
            // pendant can run.
            idle(Duration.ofMillis(50));
        }
        assertFalse(gift.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mNewGiftBagView).getVisibility());
        assertEquals("0.50", ((android.widget.TextView) main.findViewById(R.id.tv_gift_bag_price)).getText().toString());
    }

    @Test
    public void vipLevelUpgradeIsShownAndLeadsToTheLevelPage() throws Exception {
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-vip");
        UserInfoGetter.getInstance().setUserId("12");
        // The handler reports level 2 for this cookie, so the check the screen makes on start
        // finds an upgrade.
        FourtryAppHandler.LEVEL_UPGRADE.put("cookie-vip", "2");
        // The flag is static and shared across tests, so it is set to false before the screen
        // starts.
        FtVipRightDlg.bshowing = false;
        start();
        FtVipRightDlg vip = null;
        for (int i = 0; i < 500 && vip == null; i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
            // Every shown dialog is scanned, because another dialog may be the latest one.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof FtVipRightDlg) vip = (FtVipRightDlg) d;
        }
        assertNotNull(vip);
        assertTrue(vip.isShowing());
        // Cleared so that the next started activity found comes from the detail tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        vip.findViewById(R.id.tv_vip_detail).performClick();
        Intent page = null;
        for (int i = 0; i < 250 && page == null; i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(page);
        assertEquals(H5PageActivity.class.getName(), page.getComponent().getClassName());
        // The level page opens in H5PageActivity, with a url ending in /fourtry/vip inside the
        // param bundle.
        assertTrue(page.getBundleExtra("param").getString("url").endsWith("/fourtry/vip"));
        vip.findViewById(R.id.iv_close).performClick();
        idle(Duration.ofMillis(300));
        assertFalse(vip.isShowing());
    }

    @Test
    public void vipLevelReachedAfterACheckWithoutOneIsStillTold() throws Exception {
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-vip-later");
        UserInfoGetter.getInstance().setUserId("13");
        FtVipRightDlg.bshowing = false;
        // the main screen's check finds no level reached yet
        RBWMainActivity main = start();
        // After the first check found no level, the flag is still false.
        TestWaits.waitFor(() -> !FtVipRightDlg.bshowing);
        // Level 3 is set only now, and the check is called again directly. The dialog must still
        // appear.
        FourtryAppHandler.LEVEL_UPGRADE.put("cookie-vip-later", "3");
        FtVipRightDlg.isVipLevelUpgrade(main);
        TestWaits.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof FtVipRightDlg && d.isShowing()));
        Dialog vip = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof FtVipRightDlg).findFirst().orElse(null);
        assertNotNull(vip);
        vip.findViewById(R.id.iv_close).performClick();
        idle(Duration.ofMillis(300));
        assertFalse(vip.isShowing());
    }

    /**
     * Returns shoppingCart only when the initial route names that page. The caller checks for
     * missing arguments before calling this.
     */
    private static String flutterPage(Fragment flutter) {
        return flutter.getArguments().getString("initial_route").contains("\"pageName\":\"shoppingCart\"") ? "shoppingCart" : null;
    }

    private RBWMainActivity start() {
        controller = TestWaits.kept(Robolectric.buildActivity(RBWMainActivity.class).setup());
        // 100 ms of idling lets the screen's posted start-up work run before the test looks at it.
        idle(Duration.ofMillis(100));
        return controller.get();
    }

    /** A single tap: the tab reports it once the double-tap time has passed. */
    private static void tap(View v) {
        // Down and up are sent 50 ms apart at (5, 5) in the view's own coordinates, straight to
        // the view, so no window hit testing is involved.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The 400 ms idle runs before returning, so each call completes a reported tap before the
        // caller asserts.
        idle(Duration.ofMillis(400));
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }
}
