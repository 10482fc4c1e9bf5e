/*
 * Adds skus to the local cart while signed out, then sets an auth cookie and posts the
 * login-success event. It waits until the local cart is empty, then checks that the local server's
 * cart for that cookie holds the summed counts. setUp starts the server and clears the user;
 * tearDown clears again.
 */
package com.iqiyi.mall.rainbow.util.local;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;

import localserver.LocalServer;
import localserver.MallCommonHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Skus put in the cart while signed out go to the server's cart once the user signs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class LocalCartManagerTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        UserInfoGetter.getInstance().clear();
    }

    /** The user signed in here stays in the app's user holder: later tests start signed out. */
    @After
    public void tearDown() {
        UserInfoGetter.getInstance().clear();
    }

    @Test
    public void signedOutCartMergesIntoTheServerCartOnLogin() throws Exception {
        LocalCartManager cart = LocalCartManager.getInstance();
        // The same sku is added twice: 2 + 1 gives 3 for 5002-1, and with 1 of 5003-2 the total is
        // 4.
        cart.addSku("5002-1", "2", "trk");
        cart.addSku("5003-2", "1", "trk");
        cart.addSku("5002-1", "1", "trk");
        assertEquals(4, cart.getTotalNum());

        UserInfoGetter.getInstance().setUserAuthCookie("cookie-cart");
        // Posting this event is what starts the merge; the merge is awaited because it finishes
        // asynchronously.
        NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        waitFor(() -> !cart.hasLocalCarts());

        assertFalse(cart.hasLocalCarts());
        assertEquals(0, cart.getTotalNum());
        // cartOf reads the server's cart for one cookie, keyed by sku, so the counts sent on login
        // are checked where they arrived.
        Map<String, Integer> server = MallCommonHandler.cartOf("cookie-cart");
        assertEquals(Integer.valueOf(3), server.get("5002-1"));
        assertEquals(Integer.valueOf(1), server.get("5003-2"));
    }
}
