package com.iqiyi.pui.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportInit;
import com.iqiyi.psdk.base.UserData;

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
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import psdk.v.PDV;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** QR login on the lite login: the code is shown and polled, and the page logs in once another device confirms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrLoginTest {
    /** The signed-in user would otherwise stay for the next test class. */
    @After
    public void tearDown() {
        PassportApi.logout(false);
    }

    /** Lets the page's timers run (the poll every two seconds) until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    @Test
    public void confirmedCodeLogsInAndClosesThePage() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        PassportInit.init(app, "com.iqiyi.rainbow", null);
        PassportApi.logout(false);
        // The app starts Fresco in its Application. This host has none of Fresco's native code, and its
        // BitmapFactory fills no reused bitmap, so images are held in Java memory and decoded plainly.
        Fresco.initialize(app, ImagePipelineConfig.newBuilder(app).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageDecoder((image, length, quality, options) -> new CloseableStaticBitmap(
                        BitmapFactory.decodeStream(image.getInputStream()), SimpleBitmapReleaser.getInstance(), quality, 0))
                .experiment().setNativeCodeDisabled(true).build(), null, false);
        PassportHandler.addUser("86", "13800000041", "扫码用户");

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiteAccountActivity.show(host, 10);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<LiteAccountActivity> c = Robolectric.buildActivity(LiteAccountActivity.class, started).setup();
        LiteQrLoginUI.show(c.get());
        shadowOf(Looper.getMainLooper()).idle();
        LiteQrLoginUI page = (LiteQrLoginUI) c.get().getSupportFragmentManager().findFragmentByTag("LoginByQRCodeUI");
        View tip = page.getDialog().findViewById(R.id.tv_qrlogin_tip);
        PDV code = page.getDialog().findViewById(R.id.iv_qrlogin);
        runUntil(() -> code.getController() != null);
        // Robolectric never tells a window that it is on screen: the image view hears it here, and loads
        code.onVisibilityAggregated(true);
        runUntil(() -> tip.getVisibility() == View.VISIBLE);

        // the code is shown and polled: scanned on a phone, the page waits for the confirmation
        assertEquals(View.VISIBLE, tip.getVisibility());
        String token = PassportHandler.latestQrToken();
        assertNotNull(token);
        PassportHandler.scanQr(token);
        View scanned = page.getDialog().findViewById(R.id.pl_qr_scan_success);
        runUntil(() -> scanned.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, scanned.getVisibility());
        assertFalse(PassportApi.isLogin());
        assertFalse(c.get().isFinishing());

        PassportHandler.confirmQr(token, "86", "13800000041");
        runUntil(() -> c.get().isFinishing());

        assertTrue(PassportApi.isLogin());
        assertEquals("扫码用户", UserData.getUserName());
        assertTrue(PassportHandler.isSession(UserData.getAuthcookie()));
        assertTrue(c.get().isFinishing());
    }
}
