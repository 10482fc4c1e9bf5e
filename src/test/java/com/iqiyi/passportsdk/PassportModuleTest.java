/*
 * Sets up the passport SDK with empty login callbacks, its database and the module registrar,
 * against the local passport server. The test opens the lite login from the player adapter's login
 * entry and signs in with an SMS code read back from that server. It then checks that the player
 * adapter, PassportUtils, the web delegate and the live room's device info all report the same
 * cookie and uid. Finally it checks that the player's logout ends the server session and every
 * reader sees a signed-out user.
 */
package com.iqiyi.passportsdk;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.iqiyi.passportsdk.z.LoginStateListener;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.baseui.R;

import app.webview.helper.PassportUtils;

import localserver.LocalServer;
import localserver.PassportHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.teldetix.video.adapter.sdk.PlayerPassportAdapter;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.webview.delegate.WebDependentDelegateImpl;

import com.velreren.zt.live.room.info.DeviceInfoProviderImpl;

import java.util.Map;

/** The passport module on both module buses, as the player, the live room and the web pages ask it: login page, login state, user, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportModuleTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        // The callbacks are empty; the test learns the login state by polling PassportUtils and
        // the server, not through these hooks.
        PassportInit.init(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow", new LoginStateListener() {
            @Override
            public void onLoginUserInfoChanged() {
            }

            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
            }
        });
        // The database is set up only after init has been given the application.
        PassportInit.initDB(RuntimeEnvironment.getApplication());
        // Registering the modules is what lets the player adapter and PassportUtils reach the
        // passport module through the bus.
        org.velreren.video.module.ModuleRegistrar.registerModules(RuntimeEnvironment.getApplication(), "com.iqiyi.rainbow");
    }

    @Test
    public void playerAndWebPagesSeeTheSmsLoginThroughTheModuleBus() throws Exception {
        PlayerPassportAdapter player = new PlayerPassportAdapter();
        // Precondition: both readers start signed out, so the later true values come from this
        // login.
        assertFalse(player.isLogin());
        assertFalse(PassportUtils.isLogin());

        // the player's login entry opens the lite login by its route
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        player.toLoginActivity(host, "player", "block", "rseat", false, false);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        // The started intent is resolved through the package manager, so the test also passes when
        // the route names no explicit component.
        assertEquals(LiteAccountActivity.class.getName(),
                started.resolveActivity(host.getPackageManager()).getClassName());
        // The screen is built from the started intent, so the extras the player passed reach the
        // login screen.
        ActivityController<LiteAccountActivity> c = Robolectric.buildActivity(LiteAccountActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        LiteSmsLoginUI page = (LiteSmsLoginUI) c.get().getSupportFragmentManager().findFragmentByTag("LiteSmsLoginUI");

        // The phone is registered on the server before the code is asked for, so no registration
        // prompt appears.
        PassportHandler.addUser("86", "13800000031", "播放器用户");
        ((EditText) page.getDialog().findViewById(R.id.et_phone)).setText("13800000031");
        page.getDialog().findViewById(R.id.tv_submit).performClick();
        // The server records each code it sends, keyed by area code and phone; the test waits for
        // the record and then types that code.
        waitFor(() -> PassportHandler.sentCode("86", "13800000031") != null);
        ((EditText) page.getDialog().findViewById(R.id.et_areacode)).setText(PassportHandler.sentCode("86", "13800000031"));
        // Only the code text is set and no button is pressed before this wait, so filling the code
        // field is what submits the login.
        waitFor(() -> PassportUtils.isLogin());

        assertTrue(player.isLogin());
        assertTrue(PassportUtils.isLogin());
        String cookie = player.getAuthCookie();
        // sessionUser looks up the server's user for the cookie; its uid is what every reader
        // below must report.
        Map<String, Object> user = PassportHandler.sessionUser(cookie);
        assertNotNull(user);
        assertEquals(user.get("uid"), player.getUserId());
        assertEquals(user.get("uid"), player.getUserInfo().getLoginResponse().getUserId());
        assertEquals(cookie, new WebDependentDelegateImpl().getAuthCookie());
        assertEquals(player.getUserId(), PassportUtils.getUserInfo().getLoginResponse().getUserId());
        // the live room's device info carries the user
        org.json.JSONObject device = new DeviceInfoProviderImpl().getDeviceInfoJson(host);
        // P00001 and P00003 in the device JSON carry the cookie and the uid.
        assertEquals(cookie, device.optString("P00001"));
        assertEquals(user.get("uid"), device.optString("P00003"));

        // the player's logout goes through the first bus too
        player.logout();
        // Logout ends the session on the server asynchronously, so the test waits before checking
        // the local readers.
        waitFor(() -> !PassportHandler.isSession(cookie));
        assertFalse(PassportHandler.isSession(cookie));
        assertFalse(PassportUtils.isLogin());
        assertFalse(player.isLogin());
    }
}
