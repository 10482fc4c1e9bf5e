/*
 * Opens UserHomepageActivity with a user id in its "param" bundle against the local server. It
 * checks the header, posts, favourite-tags tab and the panel of activities run by a followed user,
 * including its countdown threads. setUp resets the store and seeds user 301 with a nickname, a
 * follower 302 and one post. The signed-in tests add their own seed. tearDown settles work, signs
 * out and empties the static ZhanyanHandler.ACTIVITIES, so a seeded activity does not carry over
 * to a later test.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.SignedIn;

import localserver.CommunityStore;
import localserver.LocalServer;
import localserver.ZhanyanHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The older user homepage (route /app/ACTIVITY_USER_HOMEPAGE, "param" bundle) shows the user's name, fans count and posts, and a followed user's running activities. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class UserHomepageTest {

    @After
    public void tearDown() throws InterruptedException {
        com.iqiyi.mall.rainbow.TestWaits.settle();
        UserInfoGetter.getInstance().clear();
        // ACTIVITIES is static and shared, so it is cleared under the class lock that the tests
        // also take when filling it.
        synchronized (ZhanyanHandler.class) {
            ZhanyanHandler.ACTIVITIES.clear();
        }
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        CommunityStore.reset();
        CommunityStore store = CommunityStore.get();
        synchronized (store) {
            store.user("301").nickname = "Lily";
            store.user("302").following.add("301");
            CommunityStore.Content c = new CommunityStore.Content();
            c.id = store.nextId();
            c.authorId = "301";
            c.feedType = "1";
            c.title = "夏日清单";
            c.time = store.now();
            store.contents.put(c.id, c);
        }
    }


    private static boolean shows(View v, String text) {
        return shown(v, text) != null;
    }

    /**
     * Returns the first shown TextView, depth first, whose trimmed text equals the given one, so a
     * test can both check it and click it. Returns null when none matches.
     */
    private static View shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void infoAndPostsAreShown() throws Exception {
        Bundle param = new Bundle();
        param.putString("key_rainbower_id", "301");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomepageActivity.class).putExtra("param", param);
        UserHomepageActivity activity = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(UserHomepageActivity.class, intent).setup().visible()).get();
        View root = activity.getWindow().getDecorView();
        // Nickname and post come from separate seeds in setUp and are awaited together.
        waitFor(() -> shows(root, "Lily") && shows(root, "夏日清单"));
        assertTrue("the name", shows(root, "Lily"));
        assertTrue("the post", shows(root, "夏日清单"));
    }

    /**
     * The h2000dp qualifier makes the window 2000dp tall, so the tabs below the header get real
     * height to lay out.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void favouredTagsTabShowsItsRows() throws Exception {
        SignedIn.asAnn();
        synchronized (CommunityStore.get()) {
            // Seeds a tag in category 2 favoured by 201, the user whose page is opened.
            CommunityStore.get().tagFavors.put((String) CommunityStore.get().addTag("2", "帆布鞋").get("id"), new java.util.HashSet<>(java.util.Collections.singleton("201")));
        }
        Bundle param = new Bundle();
        param.putString("key_rainbower_id", "201");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomepageActivity.class).putExtra("param", param);
        View root = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(UserHomepageActivity.class, intent).setup().visible()).get().getWindow().getDecorView();
        // The click lands on the favourites label's grandparent, the view two levels up from the
        // text.
        waitFor(() -> shows(root, "收藏"));
        ((View) shown(root, "收藏").getParent().getParent()).performClick();
        waitFor(() -> shows(root, "标签"));
        // The tags sub-tab is clicked on its own text view.
        shown(root, "标签").performClick();
        // the tag's row, and the tags list it sits in, have room: not pagers squeezed to nothing at the window's bottom
        waitFor(() -> shows(root, "帆布鞋") && ((View) shown(root, "帆布鞋").getParent().getParent()).getHeight() > 0);
        // The text's parent is the row and the row's parent is the list, and both must have
        // nonzero height.
        View row = (View) shown(root, "帆布鞋").getParent();
        assertTrue("a row of the tags list with room", row.getHeight() > 0 && ((View) row.getParent()).getHeight() > 0);
    }

    @Test
    public void followedUsersActivitiesAreShown() throws Exception {
        SignedIn.asAnn();
        CommunityStore.get().user("301").nickname = "Lily";
        CommunityStore.get().user("201").following.add("301");
        java.util.Map<String, Object> sale = new java.util.HashMap<>();
        sale.put("activityId", "a1");
        sale.put("activityName", "夏日特卖");
        sale.put("imageUrl", "http://127.0.0.1/a1.jpg");
        // endTime is epoch milliseconds written as a string, one minute ahead. With about 60 s
        // left the countdown reads 00:00:59 or 00:01:00, and both start with "00:0".
        sale.put("endTime", String.valueOf(System.currentTimeMillis() + 60_000));
        synchronized (ZhanyanHandler.class) {
            ZhanyanHandler.ACTIVITIES.put("301", java.util.Collections.singletonList(sale));
        }
        Bundle param = new Bundle();
        param.putString("key_rainbower_id", "301");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomepageActivity.class).putExtra("param", param);
        UserHomepageActivity activity = com.iqiyi.mall.rainbow.TestWaits.kept(Robolectric.buildActivity(UserHomepageActivity.class, intent).setup().visible()).get();
        View panel = activity.findViewById(R.id.rl_uhp_activity);
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rv_activity);
        // One item means the single seeded activity for 301 has arrived.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // the panel opens 50 ms after the list arrives
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Once the delay has passed, the panel's height must equal 157dp converted to pixels for
        // the test display.
        assertEquals("the activity panel opened", DeviceUtil.dip2px(157), panel.getHeight());
        // The list's first child is the seeded activity's row.
        TextView time = list.getChildAt(0).findViewById(R.id.tv_time);
        assertTrue("the running activity's countdown", time.isShown() && time.getText().toString().startsWith("距结束还剩 00:0"));
    }

    @Test
    public void leavingThePageEndsTheActivityCountdowns() throws Exception {
        SignedIn.asAnn();
        CommunityStore.get().user("301").nickname = "Lily";
        CommunityStore.get().user("201").following.add("301");
        java.util.Map<String, Object> sale = new java.util.HashMap<>();
        sale.put("activityId", "a2");
        sale.put("activityName", "秋季特卖");
        sale.put("imageUrl", "http://127.0.0.1/a2.jpg");
        // An hour ahead, so the countdown is sure to still be running when it is checked.
        sale.put("endTime", String.valueOf(System.currentTimeMillis() + 3_600_000));
        synchronized (ZhanyanHandler.class) {
            ZhanyanHandler.ACTIVITIES.put("301", java.util.Collections.singletonList(sale));
        }
        Bundle param = new Bundle();
        param.putString("key_rainbower_id", "301");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomepageActivity.class).putExtra("param", param);
        // The controller is held so the test can drive pause, stop and destroy itself.
        org.robolectric.android.controller.ActivityController<UserHomepageActivity> controller = Robolectric.buildActivity(UserHomepageActivity.class, intent).setup().visible();
        androidx.recyclerview.widget.RecyclerView list = controller.get().findViewById(R.id.rv_activity);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // the panel opens 50 ms after the list arrives
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The private timerThread field is read by reflection from the first row's view holder.
        // The field name must match the one declared in ActivityAdapter.ActivityViewHolder.
        java.lang.reflect.Field timer = com.iqiyi.mall.rainbow.ui.userhomepage.fans.ActivityAdapter.ActivityViewHolder.class.getDeclaredField("timerThread");
        timer.setAccessible(true);
        Thread countdown = (Thread) timer.get(list.getChildViewHolder(list.getChildAt(0)));
        assertTrue("the countdown runs", countdown.isAlive());

        // Destroying the page must end the thread. join waits up to 3 seconds for it to exit
        // before the check.
        controller.pause().stop().destroy();
        countdown.join(3000);
        assertFalse("the countdown ended with the page", countdown.isAlive());
    }
}
