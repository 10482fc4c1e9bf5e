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
import com.velreren.zt.live.room.liveroom.gift.manager.GiftPanelManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A gift that costs more than the viewer's balance: the room asks to recharge and its button opens the app's cashier. */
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
        waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("mReChargeDialog") != null);

        DialogFragment ask = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("mReChargeDialog");
        View dialog = ask.getDialog().getWindow().getDecorView();
        List<String> shown = texts(dialog);
        assertTrue(shown.toString(), shown.contains(room.getString(R.string.ask_to_recharge)));

        dialog.findViewById(R.id.right_btn).performClick();
        assertEquals(1, LiveRoomScreen.payRequests.size());
    }
}
