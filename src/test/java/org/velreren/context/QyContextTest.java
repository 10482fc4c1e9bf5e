/*
 * Registers the Robolectric application with QyContext, then checks the stored app context, the id
 * readers get, the client version, the main-process test and the platform values the utilities
 * return.
 */
package org.velreren.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.utils.PlatformUtil;

/** The client identity as the app sets it (RBWApplication.initQyContext) and the player and passport read it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QyContextTest {
    @Test
    public void appContextIdentityAndProcess() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        assertSame(app, QyContext.getAppContext());

        String qyid = QyContext.getQiyiId(app);
        assertEquals(32, qyid.length());
        // The same id for every reader, and kept for the next start.
        assertEquals(qyid, QyContext.getQiyiId(null));
        assertEquals(qyid, QyContext.getDeviceId(app));
        assertEquals(qyid, app.getSharedPreferences("qy_context", Context.MODE_PRIVATE).getString("qyid", ""));

        assertEquals("2.0.7", QyContext.getClientVersion(app));
        assertTrue(QyContext.isMainProcess(app));
        // The two-argument form compares a process name with the package name, and a name with a
        // :push suffix is not the main process.
        assertFalse(QyContext.isMainProcess(app.getPackageName() + ":push", app.getPackageName()));

        // The phone app's platform ids.
        assertTrue(PlatformUtil.isGPhone());
        assertEquals("GPhone", PlatformUtil.getDeviceName(app));
        assertEquals("02022001010000000000", PlatformUtil.getPlatformCode(app));
        assertEquals("0", PlatformUtil.getPlatformMode(app));
    }
}
