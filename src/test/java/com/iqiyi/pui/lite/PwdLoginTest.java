/*
 * Registers a user with a password on the local server and opens the password page the way a
 * caller does. LiteAccountActivity is started from a plain host activity, and the intent it
 * recorded is replayed into a real activity. Two submits then go through the same dialog. A
 * password one character short must bring the error toast, clear the password field and leave the
 * user logged out. The right password must log in as that user and finish the activity.
 */
package com.iqiyi.pui.lite;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.psdk.base.UserData;

import localserver.LocalServer;
import localserver.PassportHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/** The password page the QR page links to: a wrong password is refused, the right one logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PwdLoginTest {

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneLogsIn() throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        // Logout first so a session left by an earlier test cannot make isLogin true before any
        // submit.
        PassportApi.logout(false);
        PassportHandler.addUser("86", "13800000051", "密码用户");
        PassportHandler.setPassword("86", "13800000051", "secret51");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric only records the intent show starts on the host; the test picks it up next
        // and builds LiteAccountActivity from it, keeping its extras.
        LiteAccountActivity.show(host, 10);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<LiteAccountActivity> c = Robolectric.buildActivity(LiteAccountActivity.class, started).setup();
        LitePhonePwdLoginUI.show(c.get());
        // Runs the pending fragment transaction so the page can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        LitePhonePwdLoginUI page = (LitePhonePwdLoginUI) c.get().getSupportFragmentManager().findFragmentByTag("LitePhonePwdLoginUI");
        EditText pwd = page.getDialog().findViewById(R.id.et_pwd);

        ((EditText) page.getDialog().findViewById(R.id.et_account)).setText("13800000051");
        // secret5 is the stored secret51 minus its last character.
        pwd.setText("secret5");
        page.getDialog().findViewById(R.id.tv_submit).performClick();
        // The refusal comes back asynchronously from the server, so the test waits for the toast
        // text before asserting.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // After a refusal the password field is emptied, so the next setText starts from an empty
        // box.
        assertEquals("", pwd.getText().toString());
        assertFalse(PassportApi.isLogin());

        pwd.setText("secret51");
        page.getDialog().findViewById(R.id.tv_submit).performClick();
        // Finishing the activity comes after a successful login, so waiting on it also covers the
        // login state checked below.
        waitFor(() -> c.get().isFinishing());
        assertTrue(PassportApi.isLogin());
        assertEquals("密码用户", UserData.getUserName());
        assertTrue(PassportHandler.isSession(UserData.getAuthcookie()));
        assertTrue(c.get().isFinishing());
    }
}
