/*
 * Opens shopping live rooms through LiveRoomScreen and checks the cart button, the product list
 * dialog, the host app's product row, coupon dialogs and order notices. LiveHandler marks a room
 * as portrait full screen and as shopping before the room opens, and it posts typed room messages
 * whose returned ids name the dialogs they produce. Every check polls with waitFor because views
 * and fragments appear only after server answers reach the main thread. row lifts a matched text
 * view to the list item that owns the click handler; tearDown closes the rooms.
 */
package com.velreren.zt.live.room.liveroom.shop;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.findText;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.texts;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.iqiyi.mall.rainbow.RouterOnlyApp;
import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.room.R;

import io.reactivex.plugins.RxJavaPlugins;

import localserver.LiveHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A shopping live in portrait full screen: the cart button shows, opens the room's product list;
 * the app's product row under the chat opens the product's detail page; the store's coupon notice opens the coupon dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RouterOnlyApp.class)
public class ShoppingTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
    }

    /**
     * Climbs parents until the direct child of a RecyclerView is reached, which is the item view
     * that takes clicks; with no RecyclerView ancestor the climb reaches a non-View parent and the
     * cast throws.
     */
    private static View row(View item) {
        while (!(item.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            item = (View) item.getParent();
        }
        return item;
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void theCartListsTheProductsAndTheProductRowOpensItsDetail() throws Exception {
        // Both flags are set before opening, so the room's first info already carries them.
        LiveHandler.setPortraitFull("460");
        LiveHandler.setShopping("460");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("460").get();
        // The cart view may not be inflated yet, so it is null-checked before its visibility is
        // read.
        waitFor(() -> room.findViewById(R.id.zt_player_port_full_btn_cart) != null
                && room.findViewById(R.id.zt_player_port_full_btn_cart).getVisibility() == View.VISIBLE);
        View cart = room.findViewById(R.id.zt_player_port_full_btn_cart);
        assertEquals(View.VISIBLE, cart.getVisibility());

        cart.performClick();
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("TAG_ITEM_LIST") != null);
        DialogFragment list = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("TAG_ITEM_LIST");
        View listView = list.getDialog().getWindow().getDecorView();
        // Waiting for the second product ensures that both have arrived before the texts are
        // collected.
        waitFor(() -> findText(listView, "Demo mug") != null);
        List<String> shown = texts(listView);
        assertTrue(shown.toString(), shown.contains("Demo scarf") && shown.contains("Demo mug"));
        list.dismiss();

        // the app's product row under the chat
        View products = room.findViewById(com.iqiyi.mall.rainbow.R.id.rv_products);
        waitFor(() -> findText(products, "Demo scarf") != null);
        row(findText(products, "Demo scarf")).performClick();
        // peek leaves the intent queued; getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
        Intent detail = shadowOf(room).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("com.iqiyi.mall.rainbow.ui.product.ProductDetailActivity", detail.getComponent().getClassName());

        // the store's coupon notice opens the coupon dialog
        String id = LiveHandler.postMessage("460", 1107, "{\"title\":\"10 off today\",\"buttonLabel\":\"Take it\"}");
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("COUPON" + id) != null);
        DialogFragment coupon = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("COUPON" + id);
        assertTrue(coupon instanceof com.velreren.zt.live.room.liveroom.dialog.ShoppingCouponDialog);
        List<String> couponTexts = texts(coupon.getDialog().getWindow().getDecorView());
        assertTrue(couponTexts.toString(), couponTexts.contains("10 off today") && couponTexts.contains("Take it"));
    }

    @Test
    public void theProductListClosedBeforeItsProductsArriveTakesThemQuietly() throws Exception {
        LiveHandler.setPortraitFull("462");
        LiveHandler.setShopping("462");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("462").get();
        waitFor(() -> room.findViewById(R.id.zt_player_port_full_btn_cart) != null
                && room.findViewById(R.id.zt_player_port_full_btn_cart).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.zt_player_port_full_btn_cart).performClick();
        // Running the pending transactions creates the dialog now, before the product answer can
        // arrive.
        room.getSupportFragmentManager().executePendingTransactions();
        DialogFragment list = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("TAG_ITEM_LIST");
        // Kept before dismissing, so the adapter can still be watched after the dialog closes.
        androidx.recyclerview.widget.RecyclerView items = list.getDialog().findViewById(R.id.shopping_dialog_item_list);
        list.dismiss();
        room.getSupportFragmentManager().executePendingTransactions();

        // what the answer's handler throws goes to the main thread's uncaught handler, which ends the app
        List<Throwable> thrown = new java.util.ArrayList<>();
        // Errors RxJava cannot deliver go to this list instead of the thread's uncaught handler;
        // resetting to null in finally restores the default for later tests.
        RxJavaPlugins.setErrorHandler(thrown::add);
        try {
            waitFor(() -> items.getAdapter().getItemCount() == 2);
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
        // Two items means the answer was still applied to the closed list.
        assertEquals(2, items.getAdapter().getItemCount());
        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    @Test
    public void aCouponButtonColourWithAHashIsApplied() throws Exception {
        LiveHandler.setShopping("464");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("464").get();
        // Same coupon type, now with a button colour written with a leading hash.
        String id = LiveHandler.postMessage("464", 1107, "{\"title\":\"5 off\",\"buttonLabel\":\"Take it\",\"buttonColor\":\"#3366FF\"}");
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("COUPON" + id) != null);
        DialogFragment coupon = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("COUPON" + id);
        GradientDrawable button = (GradientDrawable) coupon.getDialog().findViewById(R.id.dialog_coupon_action).getBackground();
        // Color.parseColor("#3366FF") gives 0xFF3366FF, the opaque colour the drawable must hold.
        assertEquals(Color.parseColor("#3366FF"), button.getColor().getDefaultColor());
    }

    @Test
    public void twoOrderNoticesArrivingTogetherAreShownOneAfterTheOther() throws Exception {
        LiveHandler.setPortraitFull("465");
        LiveHandler.setShopping("465");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("465").get();
        View decor = room.getWindow().getDecorView();
        waitFor(() -> room.findViewById(R.id.zt_player_port_full_btn_cart) != null);
        // Two 1100 messages are posted back to back, so they arrive while the first notice is
        // still due.
        LiveHandler.postMessage("465", 1100, "First order");
        LiveHandler.postMessage("465", 1100, "Second order");
        waitFor(() -> LiveRoomScreen.find(decor, IndentView.class) != null);
        TextView hint = LiveRoomScreen.find(decor, IndentView.class).findViewById(R.id.tv_hint);
        // The first notice is shown first, and the wait below requires the second to replace it.
        assertEquals("First order", hint.getText().toString());
        // contentEquals compares against the CharSequence without converting it first.
        waitFor(() -> "Second order".contentEquals(hint.getText()));
        assertEquals("Second order", hint.getText().toString());
    }
}
