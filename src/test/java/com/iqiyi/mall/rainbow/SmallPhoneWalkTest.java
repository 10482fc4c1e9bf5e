package com.iqiyi.mall.rainbow;

import static com.iqiyi.mall.rainbow.TestWaits.kept;
import static com.iqiyi.mall.rainbow.TestWaits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.rainbow.ui.activity.RBWMainActivity;
import com.iqiyi.mall.rainbow.ui.custumview.BottomTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import java.time.Duration;

import localserver.CommunityStore;
import localserver.LocalServer;

/**
 * The ways in from the first screen on a phone of 360 by 740 dp, by touch: each control the walk uses is
 * shown, not 0 px, inside its window, and a touch at its centre reaches it (no other view lies over it). Signed
 * out, the login banner, the follow page and the mine tab each lead to the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class SmallPhoneWalkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws InterruptedException {
        settle();
    }

    @Test
    public void firstScreensTabsAndSignInAreReachedByTouch() throws Exception {
        LocalServer.ensureStarted();
        // the seed data: a video an earlier test added has no author, and the feeds cannot list it
        CommunityStore.reset();
        // signed out, whoever an earlier test signed in
        UserInfoGetter.getInstance().setUserAuthCookie("");
        AppPrefs.getInstance().remove("KEY_FIRST_LAUNCH");
        Activity welcome = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // consent: Disagree, then the dialog's second choice goes on
        Activity consent = open(next(Duration.ofSeconds(3)));
        touch(consent, R.id.tv_disagree);
        Dialog dialog = ShadowDialog.getLatestDialog();
        touch(dialog.getWindow().getDecorView(), dialog.findViewById(R.id.common_dialog_right_btn));
        Activity guide = open(next(Duration.ZERO));
        touch(guide, R.id.tvSkip);

        RBWMainActivity main = (RBWMainActivity) open(next(Duration.ZERO));
        TestWaits.waitFor(() -> main.findViewById(R.id.iv_right) != null);
        BottomTabLayout tabs = main.findViewById(R.id.mBottomTabLayout);
        touch(main, R.id.iv_right);
        assertEquals(1, main.getCurrentTabIndex());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            touch(main.getWindow().getDecorView(), tabs.getChildAt(i));
            assertEquals(i, main.getCurrentTabIndex());
            View page = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(i)).getView();
            if (i == 2) {
                // the community tab's two pages; signed out, the follow page offers the login
                ViewPager pages = main.findViewById(R.id.mHomeViewPager);
                touch(main, R.id.tvFollow);
                assertEquals(0, pages.getCurrentItem());
                // the pager slides to the page as frames are drawn
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                TestWaits.waitFor(() -> page.findViewById(R.id.ll_login) != null && page.findViewById(R.id.ll_login).isShown());
                opensLogin(main, page.findViewById(R.id.ll_login));
                touch(main, R.id.tvDiscover);
                assertEquals(1, pages.getCurrentItem());
            }
            if (i == 4) {
                // signed out, the mine tab's first row and its message icon offer the login
                TestWaits.waitFor(() -> page.findViewById(R.id.rl_root) != null);
                opensLogin(main, page.findViewById(R.id.rl_root));
                opensLogin(main, page.findViewById(R.id.iv_msg));
            }
        }

        // sign-in from the login banner
        touch(main.getWindow().getDecorView(), tabs.getChildAt(0));
        opensLogin(main, main.findViewById(R.id.tv_login));
        touch(main, R.id.iv_close);
        assertEquals(View.GONE, main.findViewById(R.id.fl_login).getVisibility());
        welcome.finish();
    }

    private void opensLogin(Activity a, View control) throws InterruptedException {
        shadowOf(app).clearNextStartedActivities();
        touch(a.getWindow().getDecorView(), control);
        assertEquals(LiteAccountActivity.class.getName(), next(Duration.ZERO).getComponent().getClassName());
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = kept(Robolectric.buildActivity(cls, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return a;
    }

    private static void touch(Activity a, int id) {
        touch(a.getWindow().getDecorView(), a.findViewById(id));
    }

    /** A tap at the control's centre, dispatched to its window as a finger's would be. */
    private static void touch(View window, View control) {
        String name = control.getResources().getResourceEntryName(control.getId() == View.NO_ID
                ? ((View) control.getParent()).getId() : control.getId());
        assertTrue(name + " is not shown", control.isShown());
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= window.getWidth() && at[1] + control.getHeight() <= window.getHeight());
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        View target = window;
        for (Object first; target instanceof ViewGroup
                && (first = ReflectionHelpers.getField(target, "mFirstTouchTarget")) != null; ) {
            target = ReflectionHelpers.getField(first, "child");
        }
        boolean reached = false;
        for (View v = target; v != null && !reached; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            reached = v == control;
        }
        assertTrue(name + " is not reached by a touch at its centre: " + target, reached);
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The next screen started (the router's interceptors run on a pool). */
    private Intent next(Duration time) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Intent[] next = {null};
        TestWaits.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }
}
