/*
 * Opens PhoneAccountActivity with actionid 6105 and checks which verify ways it shows. It then
 * follows the other-login link: the account activity must finish and start LiteAccountActivity,
 * which the test builds from that intent. The LiteSmsLoginUI found there is driven as a user
 * would: type the phone, submit, wait for the local server to record the code, type the code and
 * wait for the login. The last check reads the phone from the SDK's current user.
 */
package com.iqiyi.pui.login;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.baseui.R;

import localserver.LocalServer;
import localserver.PassportHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/** The second verify page of the account screen offers its ways; another login logs in by SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecondVerifyTest {

    @After
    public void logOut() {
        PassportApi.logout(false);
    }

    @Test
    public void otherLoginLogsInBySmsCode() throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        PassportHandler.addUser("86", "13800000081", "验证用户");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        intent.putExtra("actionid", 6105);
        PhoneAccountActivity account = Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
        // Lets posts made during setup run before visibilities are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The up-SMS way is offered.
        assertEquals(View.VISIBLE, account.findViewById(R.id.psdk_tv_send_up_sms).getVisibility());
        // no WeChat or QQ app on the device: those ways are not offered
        assertEquals(View.GONE, account.findViewById(R.id.psdk_iv_login_wechat).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.psdk_iv_login_qq).getVisibility());

        account.findViewById(R.id.psdk_tv_change_other_login).performClick();
        // Checked right after the click without any wait, so the finish happens inside the click
        // handling itself.
        assertTrue(account.isFinishing());
        Intent started = shadowOf(account).getNextStartedActivity();
        // Only the target class is compared; the intent's extras still go into buildActivity
        // below.
        assertEquals(LiteAccountActivity.class.getName(), started.getComponent().getClassName());
        LiteAccountActivity lite = Robolectric.buildActivity(LiteAccountActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The lite activity opens straight on the SMS page, found by its tag once the looper has
        // idled.
        LiteSmsLoginUI sms = (LiteSmsLoginUI) lite.getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");
        ((EditText) sms.getDialog().findViewById(R.id.et_phone)).setText("13800000081");
        sms.getDialog().findViewById(R.id.tv_submit).performClick();
        // The code is sent asynchronously; the server's record of it is polled before it is typed.
        waitFor(() -> PassportHandler.sentCode("86", "13800000081") != null);
        ((EditText) sms.getDialog().findViewById(R.id.et_areacode)).setText(PassportHandler.sentCode("86", "13800000081"));
        // Typing the code is enough to start the login; there is no second submit.
        waitFor(PassportApi::isLogin);
        // The phone is read from the login response of the current user, so it must be the number
        // typed on the SMS page.
        assertEquals("13800000081", PassportApi.getCurrentUser().getLoginResponse().phone);
    }
}
