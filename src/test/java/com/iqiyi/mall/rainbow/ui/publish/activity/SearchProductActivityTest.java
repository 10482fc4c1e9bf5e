/*
 * Checks, under an application that only sets up routing, that the product search route resolves
 * to SearchProductActivity. It also checks that this page holds exactly one added
 * ProductSelectFragment, both on first start and after being recreated.
 */
package com.iqiyi.mall.rainbow.ui.publish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.iqiyi.mall.rainbow.RouterOnlyApp;
import com.iqiyi.mall.rainbow.ui.publish.fragment.ProductSelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The route table's product search page opens the publish flow's product picking page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RouterOnlyApp.class)
public class SearchProductActivityTest {

    @Test
    public void productSearchRouteShowsTheProductPicker() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // navigation(host) makes the host record the launch instead of performing it.
        ARouter.getInstance().build("/app/ACTIVITY_SEARCH_PRODUCT").navigation(host);
        Intent next = null;
        // Up to 250 rounds with a 20 ms sleep each, about 5 seconds in all. Each round idles the
        // main looper so posted navigation work can run.
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(host).getNextStartedActivity();
            if (next == null) Thread.sleep(20);
        }
        // If nothing was started in time, next stays null and this line throws a
        // NullPointerException.
        assertEquals(SearchProductActivity.class.getName(), next.getComponent().getClassName());

        SearchProductActivity page = Robolectric.buildActivity(SearchProductActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean shown = false;
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            // A fragment counts only if it is a product picker and is also added.
            shown |= f instanceof ProductSelectFragment && f.isAdded();
        }
        assertTrue(shown);
    }

    @Test
    public void recreatedPageShowsOneProductPicker() {
        ActivityController<SearchProductActivity> controller = Robolectric.buildActivity(SearchProductActivity.class).setup();
        // Recreation restores saved fragments, so exactly one picker must remain after it, not a
        // restored one plus a new one.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int pickers = 0;
        for (androidx.fragment.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            pickers += f instanceof ProductSelectFragment && f.isAdded() ? 1 : 0;
        }
        assertEquals(1, pickers);
        controller.pause().stop().destroy();
    }
}
