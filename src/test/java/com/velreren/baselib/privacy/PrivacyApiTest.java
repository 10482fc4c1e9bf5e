package com.velreren.baselib.privacy;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.privacyinit.PrivacyInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

/** Guarded reads through the strategy the app's PrivacyInit installs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivacyApiTest {
    private static String clip(Context context) {
        ClipData data = PrivacyApi.getPrimaryClip2(context);
        return data == null ? null : String.valueOf(data.getItemAt(0).getText());
    }

    @Test
    public void readsFollowTheInstalledStrategy() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "before consent"));

        // Without the user's consent nothing is read.
        b_2.a(new PrivacyStrategy() {
            public long getIntervalTime(int level) { return b_2.a(level); }
            public Context getContext() { return app; }
            public boolean isAllowed(Context context) { return true; }
            public boolean isLicensed() { return false; }
        });
        String unlicensed = clip(app);
        assertEquals(null, unlicensed);

        PrivacyInit.initPrivacy(app);
        assertEquals("before consent", clip(app));
        // The clipboard is read afresh once time has moved on.
        clipboard.setPrimaryClip(ClipData.newPlainText("t", "copied"));
        Thread.sleep(10);
        assertEquals("copied", clip(app));
        // A phone-state read without its permission stays empty.
        assertEquals("", PrivacyApi.getDeviceId(app));
        // The qyid PrivacyInit ends with is the app's device id.
        assertEquals(QyContext.getQiyiId(app), DeviceUtil.getDeviceID());
    }
}
