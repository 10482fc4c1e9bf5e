/*
 * Sends subscribe actions through LiveRoomRequests and watches for their answers. setUp registers
 * an observer on NID_RESPONSE_SUBSCRIBE_ACTION that appends each answer's args to results, and
 * send waits for exactly one new entry. Counts are read both from LiveRoomManager's stored info
 * and from a fresh blocking fetch through LiveStudioApi. The other two tests open a full room with
 * LiveRoomScreen: one taps the not-started mask's subscribe button, the other sets subscribeInfo
 * to null before an answer arrives. tearDown closes any rooms opened that way.
 */
package com.velreren.zt.live.room.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.velreren.zt.live.base.LiveParams;
import com.velreren.zt.live.room.AccountHandler;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.LiveRoomSdk;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.notification.NotificationCenter;

import com.iqiyi.mall.rainbow.ui.live.LiveRoomScreen;
import com.iqiyi.mall.rainbow.ui.live.RainbowLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.mask.NotStartMaskFragment;

import android.view.View;
import android.widget.TextView;

import localserver.LiveHandler;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Subscribing to a room's coming live counts on the server and in the room; cancelling takes it back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscribeTest {

    /**
     * One entry per subscribe answer; send compares its size before and after to tell that a new
     * answer came.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        LiveRoomSdk.init(RuntimeEnvironment.getApplication(), new LiveParams.LiveParamsBuilder().build(),
                new AccountHandler() {
                    @Override
                    public void login(Context context) {
                    }
                }, null, null);
        NotificationCenter.getInstance().addObserver((id, args) -> results.add(args), R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
    }

    @After
    public void tearDown() {
        LiveRoomScreen.closeRooms();
    }

    /**
     * Blocks on the API observable's first emission, so a real request runs on the test thread and
     * returns a separate object from the one LiveRoomManager holds.
     */
    private static LiveRoomInfo fetch(String roomId, String trackId) {
        return ApiServiceFactory.create(LiveStudioApi.class).getLiveRoomInfo(roomId, trackId).blockingFirst();
    }

    /**
     * The track id goes in as the ActionBean's text and "1" or "0" as its value. The loop idles
     * the main looper, where answers are delivered, for up to 500 rounds of 10 ms (about five
     * seconds). The assertion then demands exactly one new answer, so no answer or two answers
     * both fail.
     */
    private void send(String trackId, String value) throws InterruptedException {
        int before = results.size();
        LiveRoomRequests.sendSubscribeAction(new ActionBean().setText(trackId).setValue(value), null);
        for (int i = 0; i < 500 && results.size() == before; i++) {
            // Robolectric's main looper runs posted tasks only when idled, so without this the
            // answer would never reach the observer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(before + 1, results.size());
    }

    @Test
    public void subscribingCountsOnTheServerAndInTheRoom() throws Exception {
        // The room must be in the manager with subscribe info before sending, because the count
        // checked after send is read from the manager's stored info.
        LiveRoomManager.getInstance().setRoomId(601L);
        LiveRoomManager.getInstance().setRoomCode("601");
        LiveRoomManager.getInstance().updateRoomInfo(601L, fetch("601", "77"));
        assertNotNull(LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo());
        // Starting from zero, value "1" should make the count 1 and value "0" should bring it back
        // to 0.
        assertEquals(0L, LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo().getSubscribeCount());

        send("77", "1");
        assertEquals(1L, LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo().getSubscribeCount());
        // A fresh fetch shows the server counted the subscribe, not just the local room info.
        assertEquals(1L, fetch("601", "77").getSubscribeInfo().getSubscribeCount());

        send("77", "0");
        assertEquals(0L, LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo().getSubscribeCount());
        assertEquals(0L, fetch("601", "77").getSubscribeInfo().getSubscribeCount());
    }

    @Test
    public void theNotStartedMaskSubscribesToTheStudiosLiveAsTheAppEntersTheRoom() throws Exception {
        LiveRoomScreen.setUp();
        List<Object> attaches = new ArrayList<>();
        NotificationCenter.getInstance().addObserver((id, args) -> attaches.add(args), R.id.NID_RESPONSE_INITIAL_ATTACH);
        // Gives room 602 a play status of 0 and a time one hour (3,600,000 ms) ahead, the state in
        // which the test expects the not-started mask to appear.
        LiveHandler.setPlayStatus("602", 0, System.currentTimeMillis() + 3600_000L);
        LiveRoomScreen.logIn("90602", "viewer");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("602").get();
        // Waits for both the mask and at least one initial-attach answer, so the tap happens after
        // the room has been entered.
        LiveRoomScreen.waitFor(() -> NotStartMaskFragment.find(room.getSupportFragmentManager()) != null && !attaches.isEmpty());
        View mask = NotStartMaskFragment.find(room.getSupportFragmentManager()).getView();
        TextView label = mask.findViewById(R.id.zt_ans_subscribe_text);
        String subscribed = room.getString(R.string.zt_avatar_subscribe_already);

        mask.findViewById(R.id.zt_ans_btn_subscribe).performClick();
        // getText returns a CharSequence, hence contentEquals; the label switches to the
        // already-subscribed string only once the answer arrives.
        LiveRoomScreen.waitFor(() -> subscribed.contentEquals(label.getText()));
        assertEquals(subscribed, label.getText().toString());
        // Fetched with a null track id, the server still reports one subscriber for room 602.
        assertEquals(1L, fetch("602", null).getSubscribeInfo().getSubscribeCount());
    }

    @Test
    @Config(application = com.iqiyi.mall.rainbow.RouterOnlyApp.class)
    public void aSubscribeAnswerInAPortraitRoomWithoutSubscribeInfoLeavesTheRoomWorking() throws Exception {
        LiveRoomScreen.setUp();
        LiveHandler.setPortraitFull("603");
        RainbowLiveRoomActivity room = LiveRoomScreen.open("603").get();
        LiveRoomScreen.waitFor(() -> room.findViewById(R.id.notice_btn) != null);
        // a room whose info came without subscribe info
        java.lang.reflect.Field info = LiveRoomInfo.class.getDeclaredField("subscribeInfo");
        info.setAccessible(true);
        info.set(LiveRoomManager.getInstance().getLiveRoomInfo(), null);

        // The test passes if the answer arrives without breaking the room and the server counts
        // the subscribe for room 603.
        send("78", "1");
        assertEquals(1L, fetch("603", "78").getSubscribeInfo().getSubscribeCount());
    }
}
