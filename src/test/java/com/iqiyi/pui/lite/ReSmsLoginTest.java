/*
 * Puts a hand-made earlier user into PassportBase and logs it out, leaving its phone as the last
 * login. It then opens LiteReSmsLoginUI inside a LiteAccountActivity started with 1. One test
 * keeps the saved phone, which the page shows masked, and completes the SMS login with the code
 * the local server recorded. The other test types a different number over it and checks that the
 * code goes only to the typed number. Each test adds its server user before calling
 * openReLoginAfterLogout. Teardown logs out so no session carries over.
 */
package com.iqiyi.pui.lite;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.UserData;
import com.iqiyi.psdk.baseui.R;

import localserver.LocalServer;
import localserver.PassportHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

/** The re-login page offers the phone of the last login, masked, and logs it in by SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReSmsLoginTest {
    /** The signed-in user would otherwise stay for the next test class. */
    @After
    public void tearDown() {
        PassportApi.logout(false);
    }

    /** A user who logged in on this device before, then logged out, opens the re-login page. */
    private LiteReSmsLoginUI openReLoginAfterLogout(String savedPhone) throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        // Only the phone and area code are checked by the tests below; the uid and cookie values
        // are never asserted.
        UserInfo.LoginResponse before = new UserInfo.LoginResponse();
        before.uid = "old";
        before.phone = savedPhone;
        before.area_code = "86";
        before.cookie_qencry = "expired";
        UserInfo user = new UserInfo();
        user.setLoginResponse(before);
        // Marked as logged in so the logout below has a current user to end, which is what leaves
        // this phone as the last login.
        user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        PassportBase.setCurrentUser(user);
        PassportApi.logout(false);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened with 1 here, where the other lite tests pass 10.
        LiteAccountActivity.show(host, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<LiteAccountActivity> c = Robolectric.buildActivity(LiteAccountActivity.class, started).setup();
        LiteReSmsLoginUI.show(c.get());
        shadowOf(Looper.getMainLooper()).idle();
        // The page is found by type, walking every fragment; if none matches, null is returned and
        // the caller fails on getDialog.
        LiteReSmsLoginUI page = null;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof LiteReSmsLoginUI) {
                page = (LiteReSmsLoginUI) f;
            }
        }
        return page;
    }

    @Test
    public void reLoginSendsTheCodeToTheSavedPhone() throws Exception {
        PassportHandler.addUser("86", "13800000031", "回来的用户");
        LiteReSmsLoginUI page = openReLoginAfterLogout("13800000031");

        EditText phone = page.getDialog().findViewById(R.id.et_phone);
        // The mask keeps the first three and last four digits: 13800000031 shows as 138****0031.
        assertEquals("138****0031", phone.getText().toString());
        TextView submit = page.getDialog().findViewById(R.id.tv_submit);
        // Submit is enabled with nothing typed, because the field already holds the saved number.
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The server records the code it sends; polling for it waits out the asynchronous send.
        waitFor(() -> PassportHandler.sentCode("86", "13800000031") != null);
        ((EditText) page.getDialog().findViewById(R.id.et_areacode)).setText(PassportHandler.sentCode("86", "13800000031"));
        // No second click is made after typing the code into the et_areacode field; the login is
        // only awaited.
        waitFor(PassportApi::isLogin);

        assertTrue(PassportApi.isLogin());
        assertEquals("回来的用户", UserData.getUserName());
        assertTrue(PassportHandler.isSession(UserData.getAuthcookie()));
    }

    @Test
    public void anotherNumberTypedOverTheSavedOneGetsTheCode() throws Exception {
        PassportHandler.addUser("86", "13800000033", "另一个用户");
        // The saved phone ending 32 differs from the registered one ending 33, so a send to the
        // wrong number would show up under 32.
        LiteReSmsLoginUI page = openReLoginAfterLogout("13800000032");
        EditText phone = page.getDialog().findViewById(R.id.et_phone);
        // setText replaces the masked saved number entirely, so the page must send to the typed
        // digits rather than to the saved ones.
        phone.setText("13800000033");
        page.getDialog().findViewById(R.id.tv_submit).performClick();
        waitFor(() -> PassportHandler.sentCode("86", "13800000033") != null);
        // Both the server record and the page's toast are awaited, so the assertions run after the
        // page has finished its side of the send.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        assertNotNull(PassportHandler.sentCode("86", "13800000033"));
        // No code went to the saved number: the typed number replaced it.
        assertNull(PassportHandler.sentCode("86", "13800000032"));
    }
}
