package com.iqiyi.pbui.lite;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.passportsdk.z.f_2;
import com.iqiyi.psdk.base.UserData;
import com.iqiyi.psdk.baseui.R;

import localserver.LocalServer;
import localserver.PassportHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.teldetix.video.adapter.sdk.PlayerPassportAdapter;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import org.robolectric.annotation.Config;

/** Phone + SMS code login on the lite login page, against the local passport server, and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmsLoginTest {
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", new f_2() {
            @Override
            public void a() {
                events.add("changed");
            }

            @Override
            public void b() {
                events.add("login");
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        });
        PassportInit.initDB(RuntimeEnvironment.getApplication());
        org.velreren.video.module.a.a(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow");
    }


    /** Opens the lite login as the app's login handler does, and returns its SMS page. */
    private LiteSmsLoginUI openLogin(ActivityController<?>[] out) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiteAccountActivity.show(host, 10);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<LiteAccountActivity> c = Robolectric.buildActivity(LiteAccountActivity.class, started).setup();
        out[0] = c;
        shadowOf(Looper.getMainLooper()).idle();
        return (LiteSmsLoginUI) c.get().getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");
    }

    private String requestCode(LiteSmsLoginUI page, String phone, boolean registered) throws InterruptedException {
        ((EditText) page.getDialog().findViewById(R.id.et_phone)).setText(phone);
        TextView submit = page.getDialog().findViewById(R.id.tv_submit);
        assertTrue(submit.isEnabled());
        submit.performClick();
        if (!registered) {
            // A phone without an account is asked about first; going on sends the code.
            waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> PassportHandler.sentCode("86", phone) != null);
        return PassportHandler.sentCode("86", phone);
    }

    @Test
    public void smsLoginLogsInAndLogoutEndsTheSession() throws Exception {
        PassportHandler.addUser("86", "13800000001", "老用户");
        ActivityController<?>[] c = new ActivityController<?>[1];
        LiteSmsLoginUI page = openLogin(c);
        String code = requestCode(page, "13800000001", true);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.getDialog().findViewById(R.id.et_areacode)).setText(code);
        waitFor(() -> PassportApi.isLogin());
        waitFor(() -> c[0].get().isFinishing());

        assertTrue(PassportApi.isLogin());
        assertEquals("老用户", UserData.getUserName());
        String cookie = UserData.getAuthcookie();
        assertTrue(PassportHandler.isSession(cookie));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(c[0].get().isFinishing());
        assertEquals("[login]", events.toString());
        // the player reads the login through the passport module on the bus
        PlayerPassportAdapter player = new PlayerPassportAdapter();
        assertTrue(player.isLogin());
        assertEquals(cookie, player.getAuthCookie());
        assertEquals(UserData.getUserId(), player.getUserId());

        PassportApi.logout(true);
        waitFor(() -> !PassportHandler.isSession(cookie));
        assertFalse(PassportApi.isLogin());
        assertEquals("", UserData.getAuthcookie());
        assertFalse(PassportHandler.isSession(cookie));
        assertEquals("[login, logout]", events.toString());
        assertFalse(player.isLogin());
        assertEquals("", player.getAuthCookie());
    }

    @Test
    public void wrongCodeKeepsThePageAndDoesNotLogIn() throws Exception {
        ActivityController<?>[] c = new ActivityController<?>[1];
        LiteSmsLoginUI page = openLogin(c);
        String code = requestCode(page, "13800000002", false);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String wrong = code.equals("000000") ? "111111" : "000000";
        EditText codeInput = page.getDialog().findViewById(R.id.et_areacode);
        codeInput.setText(wrong);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", codeInput.getText().toString());
        assertFalse(PassportApi.isLogin());
        assertFalse(c[0].get().isFinishing());
        assertTrue(events.isEmpty());
    }
}
