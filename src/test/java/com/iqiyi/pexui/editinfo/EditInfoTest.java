/*
 * Drives the account screen's nickname editor under Robolectric against the local passport server.
 * Each test adds a user to the handler, logs it in by SMS and opens PhoneAccountActivity on the
 * edit-info action. The session cookie read after login is then used to look that user up on the
 * server side. A save is therefore checked where it lands as well as in the SDK's current user.
 */
package com.iqiyi.pexui.editinfo;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.psdk.base.PassportBase;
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
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.UiId;

/** The nickname editor of the account screen saves the new name on the passport server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditInfoTest {

    @After
    public void logOut() throws InterruptedException {
        // Pending work finishes before logout, so late replies do not act on the next test's user.
        TestWaits.settle();
        PassportApi.logout(false);
    }

    /** Logs the phone's user in by SMS code and opens the account screen on the edit-info page. */
    private PhoneAccountActivity openNicknameEditor(final String phone) throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        SmsTestLogin.login(phone);
        assertTrue(PassportApi.isLogin());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        // The page is chosen by the UiId ordinal passed as the actionid extra.
        intent.putExtra("actionid", UiId.EDIT_PERSONAL_INFO.ordinal());
        return TestWaits.kept(Robolectric.buildActivity(PhoneAccountActivity.class, intent)).setup().get();
    }

    @Test
    public void newNicknameIsSavedOnTheServer() throws Exception {
        PassportHandler.addUser("86", "13800000051", "旧的昵称");
        PhoneAccountActivity activity = openNicknameEditor("13800000051");
        // Read before saving, so the server-side user can be looked up by its session afterwards.
        String cookie = PassportBase.getCurrentUser().getLoginResponse().cookie_qencry;

        EditText nickname = activity.findViewById(R.id.psdk_et_nickname);
        TextView save = activity.getTopRightView();
        assertEquals("旧的昵称", nickname.getText().toString());
        // Save stays disabled while the field still holds the unchanged name.
        assertFalse(save.isEnabled());
        nickname.setText("新昵称abc");
        // The counter weighs each Chinese character as two, as the length rule in the other test
        // says: three characters give 6, plus three letters makes 9, against a maximum of 30.
        assertEquals("9/30", ((TextView) activity.findViewById(R.id.psdk_tv_nickname_num_tips)).getText().toString());
        assertTrue(save.isEnabled());
        save.performClick();
        // Waiting for the editor to finish lets the save round trip complete before the asserts
        // run.
        waitFor(activity::isFinishing);

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("新昵称abc", PassportHandler.sessionUser(cookie).get("uname"));
        // Both the server record and the SDK's cached login response must carry the new name.
        assertEquals("新昵称abc", PassportBase.getCurrentUser().getLoginResponse().uname);
    }

    @Test
    public void tooShortNicknameIsNotSent() throws Exception {
        PassportHandler.addUser("86", "13800000052", "原来的昵称");
        PhoneAccountActivity activity = openNicknameEditor("13800000052");
        String cookie = PassportBase.getCurrentUser().getLoginResponse().cookie_qencry;

        ((EditText) activity.findViewById(R.id.psdk_et_nickname)).setText("ab");
        // Two letters weigh 2, below the minimum of 4, so the click shows the rule as a toast and
        // no request reaches the server.
        activity.getTopRightView().performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("昵称需为4-30个字符（一个汉字算两个）", ShadowToast.getTextOfLatestToast());
        assertEquals("原来的昵称", PassportHandler.sessionUser(cookie).get("uname"));
        // The editor stays open for another try.
        assertFalse(activity.isFinishing());
    }

    /** A recreated screen (a rotation) keeps the page it shows: still the nickname editor, with the name. */
    @Test
    public void nicknameEditorStaysWhenTheScreenIsRecreated() throws Exception {
        PassportHandler.addUser("86", "13800000053", "转屏前的昵称");
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", null);
        SmsTestLogin.login("13800000053");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneAccountActivity.class);
        intent.putExtra("actionid", UiId.EDIT_PERSONAL_INFO.ordinal());
        // recreate() tears the activity down and rebuilds it from its saved state, as a rotation
        // would.
        PhoneAccountActivity activity = TestWaits.kept(Robolectric.buildActivity(PhoneAccountActivity.class, intent))
                .setup().recreate().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nickname).getVisibility());
        assertEquals("转屏前的昵称", ((EditText) activity.findViewById(R.id.psdk_et_nickname)).getText().toString());
    }
}
