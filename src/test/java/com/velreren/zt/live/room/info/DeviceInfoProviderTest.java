/*
 * Initialises the app context, registers the app's modules and reads the device fingerprint
 * through FingerprintHelper. It then checks that the live room's device-info JSON and the player's
 * common parameter adapter both carry that same value.
 */
package com.velreren.zt.live.room.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.velreren.security.fp.util.FingerprintHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.teldetix.video.adapter.sdk.CommonParameterAdapter;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.context.QyContext;

/** The device fingerprint from the "fingerprint" module on both buses: the live room's device info and the player's parameters carry it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoProviderTest {

    @Test
    public void deviceInfoCarriesTheFingerprintAndTheFieldsAfterIt() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        org.velreren.video.module.ModuleRegistrar.registerModules(app, "com.iqiyi.rainbow");
        String dfp = FingerprintHelper.getDfp(app);
        // An empty fingerprint would match optString's "" default for a missing key, so it is
        // ruled out first.
        assertFalse(dfp.isEmpty());

        JSONObject device = new DeviceInfoProviderImpl().getDeviceInfoJson(app);
        assertEquals(dfp, device.optString("dfp"));
        assertEquals("GPhone", device.optString("deviceType"));
        assertEquals(QyContext.getAppKey(), device.optString("key"));

        // The player side reads the fingerprint using its global context, which must be set before
        // the adapter is asked.
        PlayerGlobalStatus.playerGlobalContext = app;
        assertEquals(dfp, new CommonParameterAdapter().getDfp());
    }
}
