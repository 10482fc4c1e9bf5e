/*
 * Runs the lite login page against the local passport server, with the app's own Application class
 * so its login hooks run. A test enters a phone, requests a code, reads that code back from the
 * server and types it in. The first test also opens a Flutter page that listens on the app's event
 * channel. It then checks the user holder, web cookies, Flutter events and player adapter after
 * login, and again after logout from the settings screen. The other tests cover registering a new
 * phone and refusing a short phone number and a wrong code. Activities are built through
 * kept(...), and tearDown calls settle().
 */
package com.iqiyi.pbui.lite;

import static com.iqiyi.mall.rainbow.TestWaits.kept;
import static com.iqiyi.mall.rainbow.TestWaits.settle;
import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.ui.activity.setting.SettingActivity;
import com.iqiyi.mall.rainbow.ui.flutter.FtFlutterActivity;
import com.iqiyi.mall.rainbow.ui.flutter.FtFlutterFragment;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.psdk.base.UserData;
import com.iqiyi.psdk.baseui.R;

import io.flutter.plugin.common.EventChannel;

import localserver.LocalServer;
import localserver.PassportHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.teldetix.video.adapter.sdk.PlayerPassportAdapter;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Phone + SMS code login on the lite login page, against the local passport server, in the app
 * (its LoginInit hears the login), and logout from the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class SmsLoginTest {
    /** What a Flutter page's Dart side hears on the app's event channel. */
    private final List<Object> flutterEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // signed out, whoever an earlier test signed in
        UserInfoGetter.getInstance().setUserAuthCookie("");
    }

    /** The pages opened here hear logins and logouts: they must not outlive the test. */
    @After
    public void tearDown() throws Exception {
        settle();
    }

    /** Opens the lite login as the app's login handler does, and returns its SMS page. */
    private LiteSmsLoginUI openLogin(ActivityController<?>[] out) {
        // LiteAccountActivity.show starts the login from a bare host, and the screen is then built
        // from the intent it started.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiteAccountActivity.show(host, 10);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<LiteAccountActivity> c = kept(Robolectric.buildActivity(LiteAccountActivity.class, started)).setup();
        // Java has no out parameters, so the controller goes back through a one-slot array;
        // callers read c[0] to check whether the screen finished.
        out[0] = c;
        shadowOf(Looper.getMainLooper()).idle();
        // The SMS page is a fragment found by its tag; the cast gives null if no fragment carries
        // that tag.
        return (LiteSmsLoginUI) c.get().getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");
    }

    /** A Flutter page whose Dart side listens on the app's event channel. */
    private void openFlutterPage() {
        // The pageName in the param bundle picks the cart page, the same extras shape the router
        // builds for the cart link.
        Bundle param = new Bundle();
        param.putString("pageName", "shoppingCart");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FtFlutterActivity.class).putExtra("param", param);
        FtFlutterActivity page = kept(Robolectric.buildActivity(FtFlutterActivity.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FtFlutterFragment fragment = (FtFlutterFragment) page.getSupportFragmentManager()
                .findFragmentById(com.iqiyi.mall.rainbow.R.id.fl_flutter_container);
        // Events sent on the base event channel of this page's Flutter engine are collected in
        // flutterEvents in arrival order.
        assertTrue(new EventChannel(fragment.getFlutterEngine().getDartExecutor().getBinaryMessenger(),
                "com.iqiyi.rainbow.baseEventChannel").listen(null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                flutterEvents.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void endOfStream() {
            }
        }));
    }

    /** The auth cookie of the last authCookieUpdated event Flutter heard. */
    private String flutterAuthCookie() {
        // Reads only the latest event; if none has arrived, get(-1) throws
        // IndexOutOfBoundsException.
        Map<?, ?> last = (Map<?, ?>) flutterEvents.get(flutterEvents.size() - 1);
        assertEquals("authCookieUpdated", last.get("eventName"));
        return (String) ((Map<?, ?>) last.get("eventParams")).get("authCookie");
    }

    /**
     * Sets the phone, requires the submit button to be enabled, taps it, and returns the code the
     * server records for +86 and that phone.
     */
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
    public void smsLoginLogsInAndLogoutFromSettingsEndsTheSession() throws Exception {
        // An existing account, so requestCode is called with registered true and no prompt
        // appears.
        PassportHandler.addUser("86", "13800000001", "老用户");
        // Opened before login so the Flutter side is already listening when the cookie event is
        // sent.
        openFlutterPage();
        ActivityController<?>[] c = new ActivityController<?>[1];
        LiteSmsLoginUI page = openLogin(c);
        String code = requestCode(page, "13800000001", true);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.getDialog().findViewById(R.id.et_areacode)).setText(code);
        waitFor(() -> PassportApi.isLogin());
        // The login screen finishes on success; c[0] is the controller openLogin returned.
        waitFor(() -> c[0].get().isFinishing());

        assertTrue(PassportApi.isLogin());
        assertEquals("老用户", UserData.getUserName());
        String cookie = UserData.getAuthcookie();
        assertTrue(PassportHandler.isSession(cookie));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(c[0].get().isFinishing());
        // the app's login callbacks: the user, the web pages' cookies, the login event Flutter hears
        assertEquals(cookie, UserInfoGetter.getInstance().getUserAuthCookie());
        assertEquals("老用户", UserInfoGetter.getInstance().getNickName());
        // The web cookie jar for the page domain must carry the passport cookie under the P00001
        // name.
        String webCookies = CookieManager.getInstance().getCookie(".shop.example");
        assertTrue(webCookies, webCookies.contains("P00001=" + cookie));
        assertEquals(cookie, flutterAuthCookie());
        // the player reads the login through the passport module on the bus
        PlayerPassportAdapter player = new PlayerPassportAdapter();
        assertTrue(player.isLogin());
        assertEquals(cookie, player.getAuthCookie());
        assertEquals(UserData.getUserId(), player.getUserId());

        // logout from the settings screen's row
        ActivityController<SettingActivity> settings = kept(Robolectric.buildActivity(SettingActivity.class)).setup();
        View logout = settings.get().findViewById(com.iqiyi.mall.rainbow.R.id.mLogoutBtn);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // The session is first awaited on the server, then the settings screen's finish; every
        // reader below must report signed out.
        waitFor(() -> !PassportHandler.isSession(cookie));
        waitFor(() -> settings.get().isFinishing());
        assertFalse(PassportApi.isLogin());
        assertEquals("", UserData.getAuthcookie());
        assertFalse(PassportHandler.isSession(cookie));
        assertFalse(UserInfoGetter.getInstance().hasLogin());
        assertFalse(CookieManager.getInstance().getCookie(".shop.example").contains("P00001"));
        // The latest Flutter event is again authCookieUpdated, now carrying an empty cookie.
        assertEquals("", flutterAuthCookie());
        assertTrue(settings.get().isFinishing());
        assertFalse(player.isLogin());
        assertEquals("", player.getAuthCookie());
    }

    @Test
    public void smsLoginWithANewPhoneRegistersItAndClosesThePage() throws Exception {
        ActivityController<?>[] c = new ActivityController<?>[1];
        LiteSmsLoginUI page = openLogin(c);
        // A phone unknown to the server, so requestCode confirms the registration prompt.
        String code = requestCode(page, "13800000003", false);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.getDialog().findViewById(R.id.et_areacode)).setText(code);
        waitFor(() -> PassportApi.isLogin());
        waitFor(() -> c[0].get().isFinishing());

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The expected name ends with 0003, the last four digits of this phone number.
        assertEquals("用户0003", UserData.getUserName());
        // The login screen hands RESULT_OK back to its caller before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(c[0].get()).getResultCode());
        assertTrue(c[0].get().isFinishing());
        // Ends the new session here, unlike the first test, which logs out through the settings
        // screen.
        PassportApi.logout(false);
    }

    @Test
    public void malformedPhoneOrWrongCodeIsRefused() throws Exception {
        ActivityController<?>[] c = new ActivityController<?>[1];
        LiteSmsLoginUI page = openLogin(c);
        // a mainland number needs 11 digits: with ten the code can't be asked for
        ((EditText) page.getDialog().findViewById(R.id.et_phone)).setText("1380000000");
        // With ten digits the submit button stays disabled, so no code can be asked for.
        assertFalse(page.getDialog().findViewById(R.id.tv_submit).isEnabled());

        String code = requestCode(page, "13800000002", false);
        // The server holds no code for the ten-digit number, so the disabled button really sent
        // nothing.
        assertNull(PassportHandler.sentCode("86", "1380000000"));
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code always differs from the sent one: 111111 if the server sent 000000,
        // otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";
        EditText codeInput = page.getDialog().findViewById(R.id.et_areacode);
        codeInput.setText(wrong);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After a wrong code the input is emptied, ready for another try.
        assertEquals("", codeInput.getText().toString());
        assertFalse(PassportApi.isLogin());
        assertFalse(UserInfoGetter.getInstance().hasLogin());
        // The login screen stays open after the refusal.
        assertFalse(c[0].get().isFinishing());
    }
}
