package com.iqiyi.mall.rainbow.ui.launchad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The launch ad (route /app/ACTIVITY_AD) shows the cached in-time ad with its countdown, then opens the
 * main screen once and closes; with no in-time ad it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class LaunchAdTest {

    /** The main screen's route, to a plain activity (the generated route table is not loaded here). */
    public static class MainStandIn extends Activity {
    }

    private static String ad(long start, long end) {
        return "[{\"id\":\"1\",\"img\":\"http://127.0.0.1/ad.png\",\"startTime\":\"" + start + "\",\"endTime\":\"" + end + "\"}]";
    }

    @Test
    public void inTimeAdCountsDownThenOpensMainOnce() throws Exception {
        // the router's interceptor service and the main route, as the generated tables would give them
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/arouter/service/interceptor",
                RouteMeta.build(RouteType.PROVIDER, InterceptorServiceImpl.class, "/arouter/service/interceptor", "arouter", null, -1, Integer.MIN_VALUE)));
        Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
        afterInit.setAccessible(true);
        afterInit.invoke(null);
        ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/app/ACTIVITY_MAIN",
                RouteMeta.build(RouteType.ACTIVITY, MainStandIn.class, "/app/activity_main", "app", null, -1, Integer.MIN_VALUE)));
        // a fresh start: no main page is up yet
        AppConfig.getInstance().setMainPageExist(false);
        long now = System.currentTimeMillis() / 1000;
        AppPrefs.getInstance().putString("KEY_AD_JSON", ad(now - 60, now + 3600));

        LaunchAdActivity activity = Robolectric.buildActivity(LaunchAdActivity.class).setup().visible().get();
        assertFalse(activity.isFinishing());
        TextView count = activity.findViewById(R.id.tv_sec);
        assertEquals("5 跳过", count.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(activity.isFinishing());
        // the router runs its interceptors on its own thread before it starts the page
        Intent main = null;
        for (int i = 0; i < 300 && main == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(MainStandIn.class.getName(), main.getComponent().getClassName());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void firstLaunchWithNoCachedAdClosesWithoutAd() {
        AppPrefs.getInstance().remove("KEY_AD_JSON");
        LaunchAdActivity activity = Robolectric.buildActivity(LaunchAdActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expiredAdClosesWithoutAd() {
        long now = System.currentTimeMillis() / 1000;
        AppPrefs.getInstance().putString("KEY_AD_JSON", ad(now - 7200, now - 3600));
        LaunchAdActivity activity = Robolectric.buildActivity(LaunchAdActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
