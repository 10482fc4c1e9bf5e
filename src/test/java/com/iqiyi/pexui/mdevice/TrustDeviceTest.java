/*
 * Exercises the login protection page of the account screen against the local passport handler.
 * Each test logs a fresh user in by SMS and opens PhoneAccountActivity with the trust-device
 * action and a refresh flag. It then waits until the content layout shows and its tip text has
 * loaded. One test toggles protection and checks both the handler's flag and the granted-device
 * list. The other opens the page twice to check that the loading dialog ends hidden.
 */
package com.iqiyi.pexui.mdevice;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.pexui.SmsTestLogin;
import com.iqiyi.psdk.exui.R;

import localserver.LocalServer;
import localserver.PassportHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;

/** The login protection page turns protection on and off on the server and lists the granted devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrustDeviceTest {

    @After
    public void logOut() {
        PassportApi.logout(false);
    }

    /** Opens the login protection page as the SMS-code page does, and waits until it shows the protection. */
    private static PhoneAccountActivity openProtection() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        intent.putExtra("actionid", UiId.TRUST_DEVICE.ordinal());
        intent.putExtra("isNeedRefreshData", true);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        // The page counts as loaded only once the layout is visible and the tip text is non-empty.
        waitFor(() -> activity.findViewById(R.id.rl_content_layout).getVisibility() == View.VISIBLE
                && ((TextView) activity.findViewById(R.id.txt_open_tip)).length() > 0);
        return activity;
    }

    @Test
    public void pageOpenedAgainWithProtectionOffLeavesNoLoadingBar() throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        PassportHandler.addUser("86", "13800000072", "再开用户");
        SmsTestLogin.login("13800000072");
        // The first visit is closed, so the next open is a second visit with protection still off.
        openProtection().finish();

        openProtection();
        // The latest dialog must be the progress dialog, and it must end hidden; a bar left
        // showing would fail this wait.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void protectionIsTurnedOnAndOffOnTheServer() throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        PassportHandler.addUser("86", "13800000071", "保护用户");
        SmsTestLogin.login("13800000071");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        intent.putExtra("actionid", UiId.TRUST_DEVICE.ordinal());
        intent.putExtra("isNeedRefreshData", true);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        View deviceList = activity.findViewById(R.id.rcv_online_device);
        waitFor(() -> activity.findViewById(R.id.rl_content_layout).getVisibility() == View.VISIBLE
                && ((TextView) activity.findViewById(R.id.txt_open_tip)).length() > 0);
        // With protection off, the granted-device list is hidden.
        assertEquals(View.GONE, deviceList.getVisibility());

        activity.findViewById(R.id.tv_login_protct).performClick();
        // The list appears once the server has turned protection on.
        waitFor(() -> deviceList.getVisibility() == View.VISIBLE);
        assertTrue(PassportHandler.isProtected("86", "13800000071"));
        // The list widget wraps a RecyclerView, reached through getContentView to get its adapter;
        // exactly one granted device is expected.
        RecyclerView.Adapter<?> adapter = ((com.velreren.zt.live.widgets.ptr.widget.PtrSimpleRecyclerView) deviceList).getContentView().getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals("已授权设备", ((TextView) activity.findViewById(R.id.tv_online_device)).getText().toString());

        activity.findViewById(R.id.tv_login_protct).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Turning protection off goes through a confirmation whose negative button carries out the
        // switch-off, after which the list hides again.
        waitFor(() -> deviceList.getVisibility() == View.GONE);
        // The handler's flag confirms that the change reached the server.
        assertFalse(PassportHandler.isProtected("86", "13800000071"));
    }
}
