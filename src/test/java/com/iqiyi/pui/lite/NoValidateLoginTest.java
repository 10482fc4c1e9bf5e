/*
 * Drives a full round trip against the local passport server so the no-verify page has an account
 * to offer. A user is created and logged in by SMS. The test then waits until that user shows up
 * in UserDataManager's saved-account list, and logs out with true. The page is opened inside a
 * LiteAccountActivity and found by its fragment tag. A submit before the protocol box is ticked
 * must only raise a toast; a submit after it must log the same uid back in with a server-known
 * session and close the activity.
 */
package com.iqiyi.pui.lite;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.pexui.SmsTestLogin;
import com.iqiyi.psdk.base.UserData;
import com.iqiyi.psdk.base.utils.UserDataManager;

import localserver.LocalServer;
import localserver.PassportHandler;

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

/** The no-verify login offers the account that logged out last and logs it in again with its key, once the protocol is ticked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoValidateLoginTest {

    @After
    public void logOut() {
        PassportApi.logout(false);
    }

    @Test
    public void theAccountThatLoggedOutLogsInAgainWithoutACode() throws Exception {
        // Started first, since every request below, from the SMS login to the key login, goes to
        // this local server.
        LocalServer.ensureStarted();
        // the app starts Fresco in its Application; the page's avatar is a Fresco view
        Fresco.initialize(RuntimeEnvironment.getApplication());
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        // Registers the phone under area code 86 with the display name the page is later expected
        // to show.
        PassportHandler.addUser("86", "13800000095", "免验用户");
        SmsTestLogin.login("13800000095");
        // The SMS login completes asynchronously, so the test polls until the SDK reports a login
        // before reading the uid.
        waitFor(PassportApi::isLogin);
        String uid = UserData.getUserId();
        // The saved-account list can lag behind the login flag; logging out before this uid
        // appears in it could leave the page with no account to offer.
        waitFor(() -> UserDataManager.instance.getDataList().stream().anyMatch(a -> a.getUserId().equals(uid)));
        // Logout with true here, while teardown passes false; the account saved above is what the
        // page offers next.
        PassportApi.logout(true);

        LiteAccountActivity activity = Robolectric.buildActivity(LiteAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiteAccountActivity.class).putExtra("actionid", 10)).setup().get();
        LiteNoValidateLoginFragment.launch(activity);
        // Idling the main looper runs the pending fragment transaction; without it
        // findFragmentByTag below would find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        LiteNoValidateLoginFragment page = (LiteNoValidateLoginFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("LiteNoValidateLoginUI");
        Dialog dialog = page.getDialog();
        // The name comes from the saved account, showing the page picked the user who just logged
        // out.
        assertEquals("免验用户", ((TextView) dialog.findViewById(R.id.tv_user_name)).getText().toString());

        // the protocol is not ticked yet: no login
        dialog.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(PassportApi.isLogin());

        ((CheckBox) dialog.findViewById(R.id.psdk_cb_protocol_info)).setChecked(true);
        // Same button, now with the box ticked, so this click starts the key login.
        dialog.findViewById(R.id.tv_submit).performClick();
        waitFor(PassportApi::isLogin);
        // The uid equals the one captured before logout, so the saved account was logged in again
        // rather than another one.
        assertEquals(uid, UserData.getUserId());
        // The auth cookie must be one the local server issued as a session.
        assertTrue(PassportHandler.isSession(UserData.getAuthcookie()));
        // The activity finishes on success; the success toast is checked only after that.
        waitFor(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
