/*
 * Drives the player's subscription controller against the local subscription server. A fake login
 * carries a cookie, and the server keys each user's subscriptions and watch-later list by that
 * cookie. The callback turns each reply into a string such as "subscribed 2". Each check sends one
 * request, waits for that string, and may then read the server's sets for the cookie. The second
 * test sends two requests at once to check that each reply is matched to its own request type.
 */
package com.iqiyi.video.qyplayersdk.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.SubscriptionHandler;

/**
 * The player's subscribe and watch-later requests reach the subscription server for the logged-in
 * user and report its answers; without a login they are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class SubscribeRequestTest {
    /**
     * The server files this user's subscriptions and watch-later entries under this cookie, and
     * the assertions look them up by it.
     */
    private static final String COOKIE = "cookie-subscriber";

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh controller and
     * callback.
     */
    private final SubscribeRequestController controller = new SubscribeRequestController();
    /**
     * Written by the callback, which may run on another thread, and read by the wait on the test
     * thread, so it is volatile.
     */
    private volatile String result;

    /**
     * Resets to an empty user after each test, so later tests do not start logged in.
     */
    @After
    public void tearDown() {
        PassportBase.setCurrentUser(new UserInfo());
    }

    @Test
    public void subscribesAndKeepsAWatchLaterListForTheUser() throws Exception {
        login();
        controller.setCallback(new SubscribeCallback() {
            @Override
            public void onRequestFailed(int requestType) {
                result = "failed " + requestType;
            }

            @Override
            public void onStateResult(int requestType, int state) {
                result = "state " + requestType + " " + state;
            }

            @Override
            public void onSubscribeSuccess(int requestType) {
                result = "subscribed " + requestType;
            }

            @Override
            public void onUnsubscribeSuccess(int requestType) {
                result = "unsubscribed " + requestType;
            }
        });

        // The assertions expect type 2 to subscribe, 1 to query the state, and 3 to unsubscribe.
        // The state is 1 after subscribing and 0 after unsubscribing.
        assertEquals("subscribed 2", send(() -> controller.sendRequest(2, "2001")));
        assertEquals(new HashSet<>(Arrays.asList("2001")), SubscriptionHandler.subscriptions(COOKIE));
        assertEquals("state 1 1", send(() -> controller.sendRequest(1, "2001")));
        assertEquals("unsubscribed 3", send(() -> controller.sendRequest(3, "2001")));
        assertEquals("state 1 0", send(() -> controller.sendRequest(1, "2001")));

        // Batch ids are comma-separated. The assertions expect type 5 to add to watch later, 4 to
        // query it, and 6 to remove from it. After removing "7", "7,8" reports state 0.
        assertEquals("subscribed 5", send(() -> controller.sendBatchRequest(5, "7,8", "1", "0")));
        assertEquals(new HashSet<>(Arrays.asList("7", "8")), SubscriptionHandler.watchLater(COOKIE));
        assertEquals("state 4 1", send(() -> controller.sendBatchRequest(4, "7,8", "0", null)));
        assertEquals("unsubscribed 6", send(() -> controller.sendBatchRequest(6, "7", "1", "0")));
        assertEquals("state 4 0", send(() -> controller.sendBatchRequest(4, "7,8", "0", null)));

        // Logging out makes the next request fail. The server set stays empty: "2001" was
        // unsubscribed above and "2002" never arrives.
        PassportBase.setCurrentUser(new UserInfo());
        assertEquals("failed 2", send(() -> controller.sendRequest(2, "2002")));
        assertTrue(SubscriptionHandler.subscriptions(COOKIE).isEmpty());
    }

    @Test
    public void eachReplyIsReadAsTheKindOfRequestItAnswers() throws Exception {
        login();
        // The callbacks may add from other threads while the test reads the list's size, so it is
        // a concurrent list.
        List<String> results = new CopyOnWriteArrayList<>();
        controller.setCallback(new SubscribeCallback() {
            @Override
            public void onRequestFailed(int requestType) {
                results.add("failed " + requestType);
            }

            @Override
            public void onStateResult(int requestType, int state) {
                results.add("state " + requestType + " " + state);
            }

            @Override
            public void onSubscribeSuccess(int requestType) {
                results.add("subscribed " + requestType);
            }

            @Override
            public void onUnsubscribeSuccess(int requestType) {
                results.add("unsubscribed " + requestType);
            }
        });

        // The second request goes out before the reply to the first has come.
        controller.sendRequest(1, "2101");
        // Sent before the first reply has been received, so both replies are outstanding at once.
        controller.sendRequest(3, "2101");
        TestWaits.waitFor(() -> results.size() == 2);
        // Compared as sets because the replies may arrive in either order. "2101" was never
        // subscribed, so the query reports 0 and the unsubscribe still succeeds.
        assertEquals(new HashSet<>(Arrays.asList("state 1 0", "unsubscribed 3")), new HashSet<>(results));
    }

    /**
     * Clearing result before sending means a value left from the previous request cannot end this
     * wait early.
     */
    private String send(Runnable request) throws InterruptedException {
        result = null;
        request.run();
        TestWaits.waitFor(() -> result != null);
        return result;
    }

    /**
     * A UserInfo with a login response that carries the cookie and LOGIN status becomes the
     * current user, the one whose requests the server accepts.
     */
    private static void login() {
        UserInfo user = new UserInfo();
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        response.uid = "30001";
        response.uname = "subscriber";
        response.cookie_qencry = COOKIE;
        user.setLoginResponse(response);
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        PassportBase.setCurrentUser(user);
    }
}
