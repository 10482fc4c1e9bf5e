/*
 * Tests the version check against the local server: each test sets the static
 * UpdateHandler.latestVersion and UpdateHandler.constraint, then check() runs
 * AppUpdater.checkVersion and records the callback's events in order. The tests then read the
 * dialog fragment tagged "dialog" and press its buttons. For a forced update, a bound
 * DownloadService and a registered package installer let the download end in an install intent.
 * tearDown puts the server state back, because those static fields stay set for every later test
 * in the same JVM.
 */
package com.iqiyi.appupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import localserver.LocalServer;
import localserver.UpdateHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The version check against the local server: a newer version opens the update dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpdaterTest {
    /**
     * The callbacks append to this list in call order, and the assertions compare its toString,
     * e.g. "[complete, cancelled]". JUnit makes a new test instance for each test, so the list
     * starts empty every time.
     */
    private final List<String> events = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The update dialog is shown in this activity, and a bare FragmentActivity is not given an
        // AppCompat theme, so the theme is set before any check.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    @After
    public void tearDown() {
        // Restores the server's defaults, which sameVersionReportsNoUpdate relies on: version
        // 2.0.7 and no forced update.
        UpdateHandler.latestVersion = "2.0.7";
        UpdateHandler.constraint = false;
    }

    private void check() throws InterruptedException {
        AppUpdater.getInstance().checkVersion(activity, "cookie", "qyid", new AppUpdater.UpdateCallback() {
            @Override
            public void onCheckComplete() {
                events.add("complete");
            }

            @Override
            public void onCheckFailed() {
                events.add("failed");
            }

            @Override
            public void onDialogCancelled() {
                events.add("cancelled");
            }
        }, true, false);
        // Polls up to 200 times at 20 ms, about 4 s. Each pass idles the main looper so that
        // callbacks posted there can run, and the loop stops at the first recorded event. If
        // nothing arrives, the loop just ends and the assertions that follow fail.
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog is added through a fragment transaction, and findFragmentByTag only finds it
        // once pending transactions have run.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        UpdateHandler.latestVersion = "2.1.0";
        check();
        // Exactly one event: the check completed and showed the dialog, and nothing else fired.
        assertEquals("[complete]", events.toString());
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof UpdateDialogFragment);
        // The dialog's version line carries the server's latestVersion, so 2.1.0 is shown as
        // V2.1.0.
        TextView version = dialog.getView().findViewById(R.id.tv_newversion);
        assertEquals("新版上线 V2.1.0", version.getText().toString());

        // Cancel appends "cancelled" after the earlier "complete".
        dialog.getView().findViewById(R.id.btn_cancle).performClick();
        assertEquals("[complete, cancelled]", events.toString());
    }

    @Test
    public void forcedUpdateDownloadsAndOffersTheInstall() throws Exception {
        UpdateHandler.latestVersion = "2.1.0";
        UpdateHandler.constraint = true;
        Application app = activity.getApplication();
        // With storage already granted, pressing the forced button downloads without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric starts no real bound service, so binding to DownloadService returns this
        // service's own binder.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
        // A package installer on the device.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        // Without an activity that takes ACTION_VIEW on a file URI of apk type, the install intent
        // would not resolve.
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addCategory(Intent.CATEGORY_DEFAULT);
        apks.addDataScheme("file");
        apks.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, apks);

        check();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // A forced update offers no cancel.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.ll_cancle_update).getVisibility());
        dialog.getView().findViewById(R.id.btn_constraint).performClick();

        Intent install = null;
        // Waits up to 250 passes of 20 ms, about 5 s, for the download to finish and the install
        // screen to start.
        for (int i = 0; i < 250 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The downloaded bytes are the server's body for the 2.1.0 package, written to the path
        // the install intent points at.
        assertEquals("APK rainbow-2.1.0.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // The forced dialog stays.
        assertTrue(dialog.isAdded());
    }

    @Test
    public void sameVersionReportsNoUpdate() throws Exception {
        check();
        // With the server's default version the check reports failure and shows no dialog.
        assertEquals("[failed]", events.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void updatePressedAfterADenialAsksForStorageAgain() throws Exception {
        UpdateHandler.latestVersion = "2.1.0";
        check();
        // The user denied storage once, so the system asks for a rationale.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getView().findViewById(R.id.btn_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click has to end in a permission request, and its first permission has to be
        // storage.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
