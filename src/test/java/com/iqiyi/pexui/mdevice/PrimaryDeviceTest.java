/*
 * Checks the primary-device page of the account screen against the local passport handler. The
 * handler marks this device's auth cookie as primary and the page shows it. Confirming removal
 * starts an unbinding that the handler records, and the cancel button restores the bound state.
 * Dialogs are found through ShadowAlertDialog, which is reset before each expected question so
 * that an older dialog is not taken for it.
 */
package com.iqiyi.pexui.mdevice;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.pexui.SmsTestLogin;
import com.iqiyi.psdk.base.UserData;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;

/** The primary-device page shows this device as the account's primary device, unbinds it on the server and cancels that. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrimaryDeviceTest {

    @After
    public void logOut() {
        PassportApi.logout(false);
    }

    /**
     * ProgressDialog is a subclass of AlertDialog, so the wait skips a loading spinner and returns
     * only a question dialog.
     */
    private static AlertDialog latestQuestion() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void primaryDeviceIsUnboundAndTheUnbindingCancelled() throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        PassportHandler.addUser("86", "13800000091", "主设备用户");
        SmsTestLogin.login("13800000091");
        // Needs the auth cookie that the login just set.
        PassportHandler.setPrimaryDevice(UserData.getAuthcookie());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        intent.putExtra("actionid", UiId.PRIMARYDEVICE.ordinal());
        intent.putExtra("page_action_primary", 14);
        PhoneAccountActivity activity = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        TextView state = activity.findViewById(R.id.tv_primarydevice_text1);
        waitFor(() -> "本设备是你的主设备".contentEquals(state.getText()));
        // The number is shown with its country code and the middle four digits masked.
        assertEquals("+86 138****0091", ((TextView) activity.findViewById(R.id.tv_primarydevice_text2)).getText().toString());

        ShadowAlertDialog.reset();
        activity.findViewById(R.id.tv_primarydevice_remove).performClick();
        // Confirms the removal question.
        latestQuestion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();
        // A second question follows the confirmation; it is closed without choosing a button.
        latestQuestion().dismiss();
        // The handler's operation value for the phone changes once unbinding is confirmed, and
        // goes back to 0 when it is cancelled.
        assertEquals(3, PassportHandler.primaryDeviceOperation("86", "13800000091"));
        waitFor(() -> "本设备正在解除主设备绑定".contentEquals(state.getText()));

        TextView submit = activity.findViewById(R.id.tv_submit);
        // While unbinding is pending, the submit button offers to cancel it.
        assertEquals("取消操作", submit.getText().toString());
        submit.performClick();
        waitFor(() -> "本设备是你的主设备".contentEquals(state.getText()));
        assertEquals(0, PassportHandler.primaryDeviceOperation("86", "13800000091"));
    }
}
