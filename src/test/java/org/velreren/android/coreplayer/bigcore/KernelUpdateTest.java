package org.velreren.android.coreplayer.bigcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.video.download.filedownload.extern.FileDownloadTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import localserver.KernelHandler;

/**
 * The play core at the app's start: the kernel's native libraries are not there, so the system core
 * is chosen and announced; the server's kernel update is downloaded, and a zip that does not match
 * its md5 is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = KernelUpdateTest.KernelApp.class)
public class KernelUpdateTest {
    private static final String ZIP = "/kernel/zip/libs-5_1.0.zip";

    /** The server offers kernel "5" whose zip is not the one its md5 names; kernels come through the download module, as set by default. */
    public static class KernelApp extends ConsentedApp {
        @Override
        protected void beforeStart() {
            KernelHandler.clear();
            KernelHandler.publish("5", "5", "1.0", "not the kernel".getBytes(), "0123456789abcdef0123456789abcdef");
            FileDownloadTest.provideDownloadService(this);
        }
    }

    @After
    public void tearDown() {
        KernelHandler.clear();
        // A later start in this JVM begins, like a new process, with no kernel update pending.
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(SharedPreferencesFactory.DEFAULT_SP, 0).edit().clear().commit();
        DLController.getInstance().init(app, true, false);
        DLController.getInstance().loadLib();
    }

    @Test
    public void systemCoreAnnouncedAndABadKernelZipRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestWaits.waitFor(() -> KernelHandler.REQUESTS.contains(ZIP) && !DLDownloadManager.getInstance().isDownloading());

        assertTrue(DLController.getInstance().checkIsSystemCore());
        String announced = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("qy.player.core.type".equals(i.getAction())) announced = i.getStringExtra("mCurrentPlayCore");
        }
        assertEquals("4", announced);

        assertEquals("/video/3.0/kernel", KernelHandler.REQUESTS.get(0));
        assertTrue(KernelHandler.REQUESTS.contains(ZIP));
        assertFalse(DLDownloadManager.getInstance().isDownloading());
        assertFalse(DLController.getInstance().hasDownloadFinish());
    }
}
