/*
 * Runs the gift panel's presenter against the local test server and checks results through room
 * notifications rather than return values. setUp starts the server, initialises the SDK with a
 * login handler that does nothing, and loads room 701's info so the presenter has a room. It also
 * registers one observer for four notification ids. That observer appends each id and its
 * single-parameter payload to two parallel lists. await scans those lists for a new entry, and
 * balance reopens the panel and waits for a fresh balance notification, so every balance check
 * reads the server's current value.
 */
package com.velreren.zt.live.room.liveroom.gift.panel;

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
import com.velreren.zt.live.room.bean.liveroom.gift.Balance;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftPresentResult;
import com.velreren.zt.live.room.LiveRoomSdk;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomRequests;
import com.velreren.zt.live.room.notification.NotificationCenter;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Gifts sent from the panel cost balance on the server; a limited gift counts down; failures reach the room. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendGiftTest {

    /**
     * Ids in arrival order; entry k pairs with entry k of payloads.
     */
    private final List<Integer> seen = new ArrayList<>();
    /**
     * Holds null wherever a notification came without arguments, so both lists keep the same
     * length.
     */
    private final List<Object> payloads = new ArrayList<>();
    private final GiftPanelPresenter presenter = new GiftPanelPresenter();

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        LiveRoomSdk.init(RuntimeEnvironment.getApplication(), new LiveParams.LiveParamsBuilder().build(),
                new AccountHandler() {
                    @Override
                    public void login(Context context) {
                    }
                }, null, null);
        // The observer adds to both lists in the same call, which keeps their indices aligned for
        // await.
        NotificationCenter.NotificationObserver observer = (id, args) -> {
            seen.add(id);
            payloads.add(args == null ? null : args.get(NotificationCenter.KEY_ARGS_SINGLE_PARAMETER));
        };
        for (int id : new int[]{R.id.NID_RESPONSE_GIFT_LIST, R.id.NID_RESPONSE_GIFT_BALANCE,
                R.id.NID_RESPONSE_GIFT_PRESENT_SUCCESS, R.id.NID_RESPONSE_BALANCE_NOT_ENOUGH}) {
            NotificationCenter.getInstance().addObserver(observer, id);
        }
        LiveRoomManager.getInstance().setRoomId(701L);
        LiveRoomManager.getInstance().setRoomCode("701");
        LiveRoomManager.getInstance().updateRoomInfo(701L, ApiServiceFactory.create(LiveStudioApi.class)
                .getLiveRoomInfo("701", "71").blockingFirst());
    }

    /** Waits for the next notification with this id and returns its payload. */
    private Object await(int id) throws InterruptedException {
        // Only entries after this index count, so an earlier notification with the same id cannot
        // satisfy a later wait; the gift-list wait near the end therefore needs a new list
        // notification.
        int from = seen.size();
        // Up to 500 rounds with a 10 ms sleep each, about five seconds plus looper work, before
        // the wait fails.
        for (int i = 0; i < 500; i++) {
            for (int k = from; k < seen.size(); k++) {
                if (seen.get(k) == id) return payloads.get(k);
            }
            // Idling the main looper runs posted callbacks, which is where server answers reach
            // the observer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        throw new AssertionError("no notification " + id);
    }

    private long balance() throws InterruptedException {
        // Relies on opening the panel producing a balance notification; each call reads a new
        // value instead of a cached one.
        presenter.openPanel();
        return ((Balance) await(R.id.NID_RESPONSE_GIFT_BALANCE)).getBalance();
    }

    @Test
    public void sendingGiftsCostsBalanceAndCountsDownLimitedGifts() throws Exception {
        LiveRoomRequests.loadGiftStarList();
        await(R.id.NID_RESPONSE_GIFT_LIST);
        assertNotNull(presenter.getGiftData());
        // Baseline for the later checks; the expected values are all derived from it.
        long before = balance();

        presenter.presentGift("701", "101", "8001", 3, null);
        GiftPresentResult sent = (GiftPresentResult) await(R.id.NID_RESPONSE_GIFT_PRESENT_SUCCESS);
        assertEquals("101", sent.getGiftId());
        // A present of count 3 must lower the balance by exactly 3, so a start of 10 must read 7
        // afterwards.
        assertEquals(before - 3, balance());

        // More than the balance holds: the room hears "not enough" and nothing is taken.
        presenter.presentGift("701", "102", "8001", 1, null);
        // A refused present raises this notification, and the next line confirms that the balance
        // still equals the value after the first present.
        await(R.id.NID_RESPONSE_BALANCE_NOT_ENOUGH);
        assertEquals(before - 3, balance());

        // The limited gift's last ones: its cached count drops to 0 and the gift list is told.
        presenter.presentGift("701", "103", "8001", 3, null);
        // A list notification sent after the present, not the one awaited at the start, shows that
        // the cached gift list changed.
        await(R.id.NID_RESPONSE_GIFT_LIST);
        assertEquals(0, LiveRoomManager.getInstance().findGiftById("103").getGiftLeftNumber());
    }
}
