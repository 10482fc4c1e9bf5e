package com.iqiyi.mall.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.ui.activity.H5PageActivity;
import com.iqiyi.mall.rainbow.ui.activity.WelcomeActivity;
import com.iqiyi.mall.rainbow.ui.guide.UserGuideActivity;
import com.iqiyi.mall.rainbow.ui.userprivacy.UserPrivacyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import localserver.FourtryAppHandler;
import localserver.LocalServer;

/**
 * The app's start from its launcher: on first launch the welcome screen leads to the consent page,
 * whose Agree starts the SDKs and leads through the guide to the main screen, and whose Disagree
 * lets the user leave with nothing saved; a later launch starts the SDKs with the Application and
 * goes straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static final String MAIN = "com.iqiyi.mall.rainbow.ui.activity.RBWMainActivity";

    private Application app;

    /** A later launch: the consent was saved before; the server turns the article input box off. */
    public static class LaterLaunchApp extends ConsentedApp {
        @Override
        protected void beforeStart() {
            FourtryAppHandler.INPUT_BOX.put("ARTICLE", "0");
        }
    }

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // The server turns the article input box off; the app's flag starts on.
        FourtryAppHandler.INPUT_BOX.put("ARTICLE", "0");
        AppConfig.getInstance().setArticleInputBoxEnable(true);
        // A new process: no main screen yet (a main screen of an earlier test in this JVM would take the switch).
        AppConfig.getInstance().setMainPageExist(false);
    }

    @After
    public void tearDown() {
        FourtryAppHandler.INPUT_BOX.put("ARTICLE", "1");
        AppConfig.getInstance().setArticleInputBoxEnable(true);
        AppPrefs.getInstance().remove("KEY_FIRST_LAUNCH");
    }

    @Test
    public void firstLaunchAgreeStartsSdksAndLeadsThroughGuideToMain() throws Exception {
        assertTrue(app instanceof RBWApplication);
        AppPrefs.getInstance().remove("KEY_FIRST_LAUNCH");
        Object crashConfigBefore = com.xcrash.crashreporter.CrashReporter.getInstance().getConfig();

        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        Intent next = after(Duration.ofSeconds(3));
        assertEquals(UserPrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        UserPrivacyActivity consent = Robolectric.buildActivity(UserPrivacyActivity.class, next).setup().get();
        // The privacy policy link opens its page in the H5 screen.
        TextView agreement = consent.findViewById(R.id.tv_user_agreement);
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        links[1].onClick(agreement);
        Intent h5 = after(Duration.ZERO);
        assertEquals(H5PageActivity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("param").endsWith("/common/privateh5.html"));

        consent.findViewById(R.id.tv_agree).performClick();
        assertFalse(AppPrefs.getInstance().getBoolean("KEY_FIRST_LAUNCH", true));
        Intent guide = after(Duration.ZERO);
        assertEquals(UserGuideActivity.class.getName(), guide.getComponent().getClassName());
        // initSdks ran to its end: the crash reporter got a new configuration carrying the device id
        // the privacy SDK set first, and the cloud switches it fetched reached AppConfig.
        Object crashConfig = com.xcrash.crashreporter.CrashReporter.getInstance().getConfig();
        assertNotNull(crashConfig);
        assertNotSame(crashConfigBefore, crashConfig);
        assertEquals(DeviceUtil.getDeviceID(), com.xcrash.crashreporter.CrashReporter.getInstance().getConfig().get("h(String)"));
        for (int i = 0; i < 250 && AppConfig.getInstance().isArticleInputBoxEnable(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(AppConfig.getInstance().isArticleInputBoxEnable());

        UserGuideActivity guidePage = Robolectric.buildActivity(UserGuideActivity.class, guide).setup().get();
        guidePage.findViewById(R.id.tvSkip).performClick();
        assertEquals(MAIN, after(Duration.ZERO).getComponent().getClassName());
    }

    @Test
    public void firstLaunchDisagreeThenExitSavesNothingAndStartsNoSdk() throws Exception {
        AppPrefs.getInstance().remove("KEY_FIRST_LAUNCH");
        Object crashConfigBefore = com.xcrash.crashreporter.CrashReporter.getInstance().getConfig();
        launch();
        UserPrivacyActivity consent = Robolectric.buildActivity(UserPrivacyActivity.class, after(Duration.ofSeconds(3))).setup().get();

        consent.findViewById(R.id.tv_disagree).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.disagree_tip),
                ((TextView) dialog.findViewById(R.id.common_dialog_content)).getText().toString());
        dialog.findViewById(R.id.common_dialog_left_btn).performClick();

        assertTrue(consent.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(AppPrefs.getInstance().getBoolean("KEY_FIRST_LAUNCH", true));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(crashConfigBefore, com.xcrash.crashreporter.CrashReporter.getInstance().getConfig());
    }

    @Test
    @Config(application = LaterLaunchApp.class)
    public void laterLaunchStartsSdksWithTheAppAndGoesStraightToMain() throws Exception {
        // The Application's own start ran initSdks: the cloud switches reach AppConfig.
        for (int i = 0; i < 250 && AppConfig.getInstance().isArticleInputBoxEnable(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(AppConfig.getInstance().isArticleInputBoxEnable());
        assertEquals(DeviceUtil.getDeviceID(), com.xcrash.crashreporter.CrashReporter.getInstance().getConfig().get("h(String)"));

        Activity welcome = launch();
        assertEquals(MAIN, after(Duration.ofSeconds(3)).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** Starts the manifest's launcher activity. */
    private Activity launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen started once the main looper has run for the given time (the router's interceptors run on a pool). */
    private Intent after(Duration time) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        Intent next = shadowOf(app).getNextStartedActivity();
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }
}
