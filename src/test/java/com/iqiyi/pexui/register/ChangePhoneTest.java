/*
 * Tests the change-phone page of the account screen against the local passport handler.
 * openChangePhone only starts the server, initialises the SDK and opens PhoneAccountActivity with
 * the change-phone action, so tests that use it alone run with no user logged in. enterCode first
 * adds and logs in the old phone's user, then submits the new number. It types into the code boxes
 * either the code the handler recorded or one sure to differ. Results are checked as toasts, on
 * the handler's session user and on the SDK's current user.
 */
package com.iqiyi.pexui.register;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.passportsdk.multiaccount.MultiAccountResult;
import com.iqiyi.pexui.SmsTestLogin;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.pui.dialog.MultiAccountDialog;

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
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

/**
 * The change-phone page of the account screen gets an SMS code sent to the new number; the code
 * typed on the SMS-code page makes it the account's phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangePhoneTest {

    @After
    public void logOut() throws InterruptedException {
        // Lets pending replies finish before logout, so they cannot act on the next test's user.
        TestWaits.settle();
        PassportApi.logout(false);
    }

    private PhoneAccountActivity openChangePhone() throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        intent.putExtra("actionid", UiId.CHANGE_PHONE.ordinal());
        return TestWaits.kept(Robolectric.buildActivity(PhoneAccountActivity.class, intent)).setup().get();
    }

    /** Logs the old phone's user in, asks a code for the new phone and types it (or a wrong one). */
    private PhoneAccountActivity enterCode(String oldPhone, String newPhone, boolean rightCode) throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        PassportHandler.addUser("86", oldPhone, "换号用户");
        SmsTestLogin.login(oldPhone);
        PhoneAccountActivity activity = openChangePhone();
        ((EditText) activity.findViewById(R.id.et_phone)).setText(newPhone);
        activity.findViewById(R.id.tv_submit).performClick();
        // The code boxes exist only once the page has moved on to code entry.
        waitFor(() -> activity.findViewById(R.id.psdk_code_boxes) != null);
        assertEquals("+86 " + newPhone, ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        ViewGroup boxes = activity.findViewById(R.id.psdk_code_boxes);
        String sent = PassportHandler.sentCode("86", newPhone);
        // The wrong code is picked to differ from the sent one: "000000", unless that was the code
        // sent, in which case "111111".
        String typed = rightCode ? sent : "000000".equals(sent) ? "111111" : "000000";
        // Box i gets the i-th digit, one character per box; filling the boxes is what submits the
        // code, with no button press.
        for (int i = 0; i < typed.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(String.valueOf(typed.charAt(i)));
        }
        return activity;
    }

    @Test
    public void codeIsSentToTheNewNumber() throws Exception {
        PhoneAccountActivity activity = openChangePhone();
        // No carrier one-key check on this device: the page asks for the number.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.psdk_normal_verify_layout).getVisibility());
        assertEquals("中国大陆", ((TextView) activity.findViewById(R.id.phone_my_account_region_choice)).getText().toString());
        TextView submit = activity.findViewById(R.id.tv_submit);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000061");
        // An eleven-digit mainland number enables submit.
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The toast comes with the send reply, so it is awaited before the handler is asked for
        // the code.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertNotNull(PassportHandler.sentCode("86", "13900000061"));
    }

    @Test
    public void mainlandNumberNeedsElevenDigits() throws Exception {
        PhoneAccountActivity activity = openChangePhone();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("1390000006");
        // Ten digits are one short of a mainland number, so submit stays disabled.
        assertFalse(activity.findViewById(R.id.tv_submit).isEnabled());
    }

    @Test
    public void theCodeMakesTheNewNumberTheAccountsPhone() throws Exception {
        enterCode("13900000071", "13900000072", true);
        // The cookie is read right after the code is typed; the session outlives the change, so it
        // still finds the user afterwards.
        String cookie = PassportBase.getCurrentUser().getLoginResponse().cookie_qencry;
        waitFor(() -> "更换手机号成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("更换手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000072", PassportHandler.sessionUser(cookie).get("phone"));
        // Both the server record and the SDK's cached user must carry the new number.
        assertEquals("13900000072", PassportBase.getCurrentUser().getUserPhoneNum());
    }

    @Test
    public void aWrongCodeIsRefusedAndTheBoxesEmptied() throws Exception {
        PhoneAccountActivity activity = enterCode("13900000073", "13900000074", false);
        String cookie = PassportBase.getCurrentUser().getLoginResponse().cookie_qencry;
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the server's phone unchanged.
        assertEquals("13900000073", PassportHandler.sessionUser(cookie).get("phone"));
        ViewGroup boxes = activity.findViewById(R.id.psdk_code_boxes);
        // Index 5 is the sixth box, and it is empty after the refusal.
        assertEquals("", ((EditText) boxes.getChildAt(5)).getText().toString());
    }

    @Test
    public void theMultiAccountDialogClosesWhenTheScreenIsRecreated() throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        intent.putExtra("actionid", UiId.CHANGE_PHONE.ordinal());
        ActivityController<PhoneAccountActivity> controller =
                TestWaits.kept(Robolectric.buildActivity(PhoneAccountActivity.class, intent)).setup();
        MultiAccountResult result = new MultiAccountResult();
        result.isMultiAccount = true;
        MultiAccountDialog dialog = new MultiAccountDialog();
        dialog.setData(null, result, controller.get());
        dialog.show(controller.get().getSupportFragmentManager(), "multiAccount");
        // getDialog stays null until the fragment has created its dialog, so this waits for the
        // show to take effect.
        waitFor(() -> dialog.getDialog() != null);

        // A rotation: the system makes the dialog again without its data.
        controller.recreate();
        // After recreation the restored dialog, which lacks its data, must remove itself; the test
        // passes when no fragment holds the tag.
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("multiAccount") == null);

        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("multiAccount"));
    }
}
