/*
 * Logs viewer 90500 in, opens a room through LiveRoomScreen and sends gift orders through
 * GiftPanelManager against the local server. The first test waits for the recharge dialog fragment
 * and taps its right button, which must add one request to LiveRoomScreen's payRequests. The
 * second reads the balance through GiftApi before, during and after a held order. This proves
 * nothing is charged until the viewer confirms, and that exactly the quoted price is charged
 * afterwards.
 */
package com.velreren.zt.live.room.liveroom;

import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.texts;
import static com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.GiftApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.liveroom.gift.manager.GiftPanelManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A gift that costs more than the viewer's balance: the room asks to recharge and its button opens the app's cashier.
 * A dear gift the server holds for confirmation (A00007): the room asks with the server's words, and confirming sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeTest {

    @Before
    public void setUp() throws Exception {
        LiveRoomScreen.setUp();
        LiveRoomScreen.logIn("90500", "viewer");
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    @Test
    public void aGiftOverTheBalanceAsksToRecharge() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("500").get();
        // the rocket (102) costs more than the viewer's balance
        GiftPanelManager.getInstance().sendGift("500", "102", "8001", 1);
        // The dialog is found by its fragment tag, "mReChargeDialog".
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("mReChargeDialog") != null);

        DialogFragment ask = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("mReChargeDialog");
        // Texts are read from the dialog window's decor view, because a dialog draws in its own
        // window, outside the activity's view tree.
        View dialog = ask.getDialog().getWindow().getDecorView();
        List<String> shown = texts(dialog);
        assertTrue(shown.toString(), shown.contains(room.getString(R.string.ask_to_recharge)));

        // The right button is the recharge action, and tapping it must record exactly one pay
        // request.
        dialog.findViewById(R.id.right_btn).performClick();
        assertEquals(1, LiveRoomScreen.payRequests.size());
    }

    @Test
    public void aGiftHeldForConfirmationIsSentOnceConfirmed() throws Exception {
        RainbowLiveRoomActivity room = LiveRoomScreen.open("505").get();
        GiftApi gifts = ApiServiceFactory.create(GiftApi.class);
        // The balance is read straight from the server, not from the room's UI, before the order
        // is sent.
        long before = gifts.getBalance("505").blockingFirst().getBalance();
        // the crown (104) is dear: the server holds the order and asks the viewer to confirm
        GiftPanelManager.getInstance().sendGift("505", "104", "8001", 1);
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("mBalanceConfirm") != null);

        DialogFragment ask = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("mBalanceConfirm");
        View dialog = ask.getDialog().getWindow().getDecorView();
        List<String> shown = texts(dialog);
        assertTrue(shown.toString(), shown.contains("Spend 20 coins on Crown?"));
        // While the order is held, the balance is unchanged.
        assertEquals(before, gifts.getBalance("505").blockingFirst().getBalance());

        dialog.findViewById(R.id.right_btn).performClick();
        // Confirming sends the order; the test polls the server until the balance moves, then
        // expects it to be 20 lower, the price named in the prompt.
        waitFor(() -> gifts.getBalance("505").blockingFirst().getBalance() != before);
        assertEquals(before - 20, gifts.getBalance("505").blockingFirst().getBalance());
    }
}
