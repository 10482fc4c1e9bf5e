/*
 * Sets up the SDK, a signed-in PassportBase user and room 702's info from the server, then
 * initializes GiftPanelManager on a bare FragmentActivity. Notifications link the steps:
 * NID_RESPONSE_GIFT_LIST sets listed, NID_GIFT_SHOW_PANEL is dispatched to open the panel, and
 * NID_RESPONSE_GIFT_PRESENT_SUCCESS sets sent. The panel is found as the view of a DialogFragment
 * in the activity, and the balance is the number after the last space of its text. tearDown clears
 * the manager and sets a new empty UserInfo as the current user.
 */
package com.velreren.zt.live.room.liveroom.gift.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportBase;
import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.giftpanel.GiftPanelView;
import com.velreren.zt.live.room.AccountHandler;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.LiveRoomSdk;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.notification.NotificationCenter;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The gift button's request opens the panel with the room's gifts and balance; sending one costs its price. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GiftPanelTest {

    private FragmentActivity activity;
    /**
     * volatile so a write by an observer on any thread is seen by idleUntil's polling loop.
     */
    private volatile boolean sent;
    private volatile boolean listed;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // The app starts Fresco in its Application; the panel shows the gifts' pictures through it.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(RuntimeEnvironment.getApplication());
        LiveRoomSdk.init(RuntimeEnvironment.getApplication(), new LiveParams.LiveParamsBuilder().build(),
                new AccountHandler() {
                    @Override
                    public void login(Context context) {
                    }
                }, null, null);
        // Builds a signed-in user with uid 90001 and a cookie, set as current before the panel
        // loads; tearDown replaces it with an empty UserInfo.
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.uid = "90001";
        response.uname = "viewer";
        response.cookie_qencry = "cookie-90001";
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        PassportBase.setCurrentUser(user);
        // Room 702's id, code and info are stored before the panel is initialized, so the gift
        // list and sending use this room.
        LiveRoomManager.getInstance().setRoomId(702L);
        LiveRoomManager.getInstance().setRoomCode("702");
        LiveRoomManager.getInstance().updateRoomInfo(702L, ApiServiceFactory.create(LiveStudioApi.class)
                .getLiveRoomInfo("702", "72").blockingFirst());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NotificationCenter.getInstance().addObserver((id, args) -> sent = true, R.id.NID_RESPONSE_GIFT_PRESENT_SUCCESS);
        NotificationCenter.getInstance().addObserver((id, args) -> listed = true, R.id.NID_RESPONSE_GIFT_LIST);
    }

    @After
    public void tearDown() {
        GiftPanelManager.getInstance().clear();
        PassportBase.setCurrentUser(new UserInfo());
    }

    /**
     * The same polling as SubscribeTest's send, up to 500 rounds of 10 ms, but it returns quietly
     * on timeout and leaves the failure to the assertions that follow.
     */
    private void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns null until some DialogFragment's view is a GiftPanelView, so callers treat null as
     * not open yet.
     */
    private GiftPanelView panel() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() instanceof GiftPanelView) {
                return (GiftPanelView) f.getView();
            }
        }
        return null;
    }

    /**
     * Gives an empty string while no panel exists, so the waits treat a missing panel and an empty
     * balance alike.
     */
    private String balanceText() {
        GiftPanelView panel = panel();
        return panel == null ? "" : ((TextView) panel.findViewById(com.velreren.zt.live.giftpanel.R.id.qidou_num)).getText().toString();
    }

    @Test
    public void giftButtonOpensThePanelAndSendingCostsThePrice() throws Exception {
        // The room loads its gifts when it opens; the viewer taps the gift button after that.
        GiftPanelManager.getInstance().init(activity);
        // Waits for the gift list answer, so the panel opened next already has the room's gifts.
        idleUntil(() -> listed);
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_GIFT_SHOW_PANEL);
        // The panel, its balance and a gift item fill in after it opens, so all three are waited
        // for.
        idleUntil(() -> panel() != null && !balanceText().isEmpty()
                && panel().findViewById(com.velreren.zt.live.giftpanel.R.id.item_gift_panel) != null);
        GiftPanelView panel = panel();
        assertNotNull(panel);
        assertNotNull(panel.findViewById(com.velreren.zt.live.giftpanel.R.id.item_gift_panel));
        assertTrue(GiftPanelManager.getInstance().isShowing());
        String before = balanceText();
        // Takes the number after the last space; a text ending in " 100" gives 100.
        long balanceBefore = Long.parseLong(before.substring(before.lastIndexOf(' ') + 1));

        // The first gift (Flower, price 1) is selected; two of them are sent.
        panel.findViewById(com.velreren.zt.live.giftpanel.R.id.iv_plus).performClick();
        panel.findViewById(com.velreren.zt.live.giftpanel.R.id.send_to_him).performClick();
        idleUntil(() -> sent);
        assertTrue(sent);
        // The panel is asked to show again, and the wait below ends once the balance text differs
        // from before.
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_GIFT_SHOW_PANEL);
        idleUntil(() -> !balanceText().isEmpty() && !balanceText().equals(before));
        String after = balanceText();
        // For example, 100 before must become 98 after two gifts at price 1.
        assertEquals(balanceBefore - 2, Long.parseLong(after.substring(after.lastIndexOf(' ') + 1)));
    }
}
