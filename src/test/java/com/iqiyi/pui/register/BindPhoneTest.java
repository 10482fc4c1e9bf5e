/*
 * Logs in through LoginRequestHelper.loginBySns with type 29 and empty callbacks, detecting
 * success by polling PassportApi.isLogin. It then opens PhoneAccountActivity on the
 * BIND_PHONE_NUMBER page. The test types a new phone and submits. It fills the code boxes one
 * character per box with the code the local server recorded, and the page binds and finishes. The
 * cookie captured right after login is used to ask the server which phone that session now holds.
 * The SDK's current user must show the same number. Teardown calls TestWaits.settle before logout.
 */
package com.iqiyi.pui.register;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.passportsdk.listener.AuthCodeCallback;
import com.iqiyi.psdk.base.LoginRequestHelper;
import com.iqiyi.psdk.base.PassportBase;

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
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

/** An account signed in by WeChat binds a phone: code sent, typed on the SMS-code page, bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindPhoneTest {

    @After
    public void logOut() throws InterruptedException {
        TestWaits.settle();
        PassportApi.logout(false);
    }

    @Test
    public void theCodeBindsThePhoneToTheAccount() throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        // Logout first so the SNS login starts with no session.
        PassportApi.logout(false);
        // The callbacks do nothing; success is detected by polling isLogin below.
        LoginRequestHelper.loginBySns(29, "bind-phone-test", new AuthCodeCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String code, String error) {
            }

            @Override
            public void onNetworkError() {
            }
        });
        waitFor(PassportApi::isLogin);
        // Captured before the bind so the server-side check at the end reads the same session.
        String cookie = PassportBase.getCurrentUser().getLoginResponse().cookie_qencry;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        // The page is chosen by the enum constant's ordinal, passed as the actionid extra.
        intent.putExtra("actionid", UiId.BIND_PHONE_NUMBER.ordinal());
        PhoneAccountActivity activity = TestWaits.kept(Robolectric.buildActivity(PhoneAccountActivity.class, intent)).setup().get();

        // No carrier check of the device's own number here: the page asks for one.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.psdk_normal_verify_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000081");
        activity.findViewById(R.id.tv_submit).performClick();
        // The code-box group is not there until the send goes through; polling findViewById waits
        // for the page to switch.
        waitFor(() -> activity.findViewById(R.id.psdk_code_boxes) != null);
        ViewGroup boxes = activity.findViewById(R.id.psdk_code_boxes);
        String code = PassportHandler.sentCode("86", "13900000081");
        // One character per child, in order: a code of n characters fills the first n children, so
        // the group needs at least that many EditText children.
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(String.valueOf(code.charAt(i)));
        }
        // No submit follows the last box: filling the boxes starts the bind, and the page finishes
        // when it succeeds.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // sessionUser reads the server's record for the saved cookie, so this checks that the bind
        // reached the server and not only the local user.
        assertEquals("13900000081", PassportHandler.sessionUser(cookie).get("phone"));
        // The local current user is updated with the same number.
        assertEquals("13900000081", PassportBase.getCurrentUser().getUserPhoneNum());
    }
}
