package org.velreren.android.gps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.teldetix.video.adapter.sdk.PlayerLocationAdapter;
import org.velreren.context.QyContext;

import java.util.concurrent.atomic.AtomicReference;

/** A one-shot location request stores the device's fix where the player adapter and the live room's JS bridge read it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationTest {
    @Test
    public void oneShotRequestStoresTheFixForTheReaders() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        // the provider is a process-wide singleton: made on an earlier test's app it reads that app's prefs and device
        org.robolectric.util.ReflectionHelpers.setStaticField(LocationProvider.class, "instance", null);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AtomicReference<Object[]> answer = new AtomicReference<>();

        // Without the location permission the request answers with nothing and stores nothing.
        LocationHelper.requestLocationOnce(app, answer::set);
        assertEquals(0, answer.get().length);
        assertEquals("", LocationHelper.getLatitude(app));
        assertArrayEquals(new String[]{"", ""}, new PlayerLocationAdapter().getLocation());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHelper.requestLocationOnce(app, answer::set);
        assertEquals(31.25, ((com.baidu.location.BDLocation) answer.get()[0]).getLatitude(), 0);
        assertEquals(121.5, ((com.baidu.location.BDLocation) answer.get()[0]).getLongitude(), 0);
        assertEquals("31.25", LocationHelper.getLatitude(app));
        assertEquals("121.5", LocationHelper.getLongitude(app));
        assertArrayEquals(new String[]{"31.25", "121.5"}, new PlayerLocationAdapter().getLocation());
    }
}
