/*
 * Tests the switch-account screen against the local passport handler. signInBoth logs two users in
 * by SMS in order and waits until UserDataManager holds both, so the second one is current. open
 * builds PsdkNewAccountActivity and waits for two laid-out rows, which row and isCurrent read by
 * child position. One test switches to the first account, then deletes the second from the list in
 * manage mode. The other first drops the first account's opt key on the server, so choosing that
 * account starts a login page instead of a switch.
 */
package com.iqiyi.pui.account;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.pexui.SmsTestLogin;
import com.iqiyi.psdk.base.UserData;
import com.iqiyi.psdk.base.request.PassportRequester;
import com.iqiyi.psdk.base.utils.UserDataManager;

import localserver.LocalServer;
import localserver.PassportHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import java.util.Collections;

/** The switch-account screen lists the accounts this device signed in with, logs in as the one chosen and deletes the ones picked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchAccountTest {

    @After
    public void logOut() {
        PassportApi.logout(true);
    }

    private static String row(RecyclerView list, int i) {
        // Reads the laid-out child view at position i, so i must be a row currently on screen.
        return ((TextView) list.getChildAt(i).findViewById(R.id.psdk_switch_item_name)).getText().toString();
    }

    private static boolean isCurrent(RecyclerView list, int i) {
        return list.getChildAt(i).findViewById(R.id.psdk_switch_item_current).getVisibility() == View.VISIBLE;
    }

    /** Two accounts sign in on this device, the second one last. */
    private static void signInBoth(String first, String second, String phone1, String phone2) throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        PassportHandler.addUser("86", phone1, first);
        PassportHandler.addUser("86", phone2, second);
        SmsTestLogin.login(phone1);
        SmsTestLogin.login(phone2);
        // Each login adds an entry to the device's account list; two entries mean both logins were
        // stored.
        waitFor(() -> UserDataManager.instance.getDataList().size() == 2);
    }

    /** Opens the screen by its manifest entry and waits for its two rows. */
    private static PsdkNewAccountActivity open() throws Exception {
        PsdkNewAccountActivity activity = Robolectric.buildActivity(PsdkNewAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PsdkNewAccountActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.psdk_switch_recycle);
        waitFor(() -> list.getChildCount() == 2);
        return activity;
    }

    @Test
    public void choosingTheOtherAccountLogsInAsIt() throws Exception {
        signInBoth("甲账号", "乙账号", "13800000091", "13800000092");
        // Captured while the second account is current, so the test can later check that switching
        // away ends its server session.
        String cookieB = UserData.getAuthcookie();
        PsdkNewAccountActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.psdk_switch_recycle);
        assertEquals("甲账号", row(list, 0));
        assertEquals("乙账号", row(list, 1));
        assertFalse(isCurrent(list, 0));
        assertTrue(isCurrent(list, 1));

        list.getChildAt(0).performClick();
        // The switch is asynchronous, so this waits for both the new user name and the moved
        // current marker.
        waitFor(() -> "甲账号".equals(UserData.getUserName()) && isCurrent(list, 0));
        assertTrue(PassportApi.isLogin());
        assertEquals("甲账号", PassportApi.getCurrentUser().getLoginResponse().uname);
        assertTrue(PassportHandler.isSession(UserData.getAuthcookie()));
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(isCurrent(list, 0));
        assertFalse(isCurrent(list, 1));
        // The old session is ended on the server after the switch, so it is awaited separately.
        waitFor(() -> !PassportHandler.isSession(cookieB));
        assertFalse(PassportHandler.isSession(cookieB));

        // manage: the account picked is deleted from the list
        activity.getTopRightTv().performClick();
        // The top-right button enters manage mode, where tapping a row picks it for deletion; row
        // 1 is the second account.
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.psdk_bm_delete).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("甲账号", row(list, 0));
        // Deleting removes the account from the device's stored list as well, not only from the
        // screen.
        assertEquals(1, UserDataManager.instance.getDataList().size());
    }

    @Test
    public void anAccountWhoseKeyTheServerRefusesSignsInOnTheLoginPage() throws Exception {
        signInBoth("丙账号", "丁账号", "13800000093", "13800000094");
        // the first account's key is dropped on the server (as when another device deleted it)
        boolean[] dropped = {false};
        // The opt key of the first stored entry, the account shown in row 0, is deleted on the
        // server; the one-element array lets the callback report completion to the wait below.
        PassportRequester.getInstance().request("/passport/optkey/delete",
                Collections.singletonMap("opt_key", UserDataManager.instance.getDataList().get(0).getOptKey()),
                new PassportRequester.Callback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dropped[0] = true;
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
        // The screen is opened only after the server has dropped the key.
        waitFor(() -> dropped[0]);
        PsdkNewAccountActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.psdk_switch_recycle);

        list.getChildAt(0).performClick();
        // Choosing the refused account starts another activity instead of switching; the wait
        // peeks without consuming it, so the next line can take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiteAccountActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(60, login.getIntExtra("actionid", 0));
        // The current user stays the second account, since no switch took place.
        assertEquals("丁账号", UserData.getUserName());
    }
}
