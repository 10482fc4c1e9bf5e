package com.iqiyi.pexui.register;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportInit;

import localserver.LocalServer;
import localserver.PassportHandler;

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

/** The change-phone page of the account screen gets an SMS code sent to the new number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChangePhoneTest {

    private PhoneAccountActivity openChangePhone() throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        intent.putExtra("actionid", UiId.CHANGE_PHONE.ordinal());
        return Robolectric.buildActivity(PhoneAccountActivity.class, intent).setup().get();
    }

    @Test
    public void codeIsSentToTheNewNumber() throws Exception {
        PhoneAccountActivity activity = openChangePhone();
        // No carrier one-key check on this device: the page asks for the number.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.psdk_normal_verify_layout).getVisibility());
        assertEquals("中国大陆", ((TextView) activity.findViewById(R.id.phone_my_account_region_choice)).getText().toString());
        TextView submit = activity.findViewById(R.id.tv_submit);
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000061");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertNotNull(PassportHandler.sentCode("86", "13900000061"));
    }

    @Test
    public void mainlandNumberNeedsElevenDigits() throws Exception {
        PhoneAccountActivity activity = openChangePhone();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("1390000006");
        assertFalse(activity.findViewById(R.id.tv_submit).isEnabled());
    }
}
