package org.velreren.video.module.v2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.api.passport.PassportApi;

/**
 * The module bus as the app's start (LoginInit.initModules) sets it up hands out the registered modules.
 * (The whole of RBWApplication.initSdks is not run here: the player SDK it installs would stay for later tests.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleManagerTest {
    @Test
    public void registeredModulesAreHandedOut() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleManager.init(app, app.getPackageName());
        org.velreren.video.module.ModuleBusContext.init(app, app.getPackageName());
        org.velreren.video.module.ModuleRegistrar.registerModules(app, app.getPackageName());

        IAdAppDownload download = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        assertNotNull(download);
        // Made once, then the same module for every caller.
        assertSame(download, ModuleManager.getModule("adappdownload", IAdAppDownload.class));
        // Asked for under an API it does not offer, or under a name nobody registered: nothing.
        assertNull(ModuleManager.getModule("adappdownload", PassportApi.class));
        assertNull(ModuleManager.getModule("no_such_module", Object.class));
        // The first-generation bus knows it runs in the host process.
        assertTrue(org.velreren.video.module.icommunication.ModuleManager.getInstance().isHostProcess());
    }
}
