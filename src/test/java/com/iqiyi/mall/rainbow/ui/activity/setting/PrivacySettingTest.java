/*
 * Checks that the privacy settings page shows each permission row's state and picks up a change
 * made in system settings. It grants the camera permission through the application shadow and
 * builds the activity through its full lifecycle. It then reads each row's label, clicks the album
 * row and checks the intent that row starts. Finally it grants storage behind the page's back and
 * runs pause then resume, so the page has to re-read what it holds.
 */
package com.iqiyi.mall.rainbow.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Privacy settings: each row shows whether the app holds the permission, and follows a change made in system settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PrivacySettingTest {

    private static String rowText(PrivacySettingActivity activity, int rowId) {
        // Each permission row is a container whose shared tv_text child holds the label. The cast
        // fails with ClassCastException if that id ever names a view that isn't a TextView.
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void rowsShowPermissionStateAndFollowSystemSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // The grant comes before setup(), so the first resume already sees camera held while
        // storage is still missing. That gives one row of each state to compare.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<PrivacySettingActivity> controller =
                Robolectric.buildActivity(PrivacySettingActivity.class).setup();
        PrivacySettingActivity activity = controller.get();
        assertEquals("已开启", rowText(activity, R.id.mCameraPermissionItem));
        assertEquals("去设置", rowText(activity, R.id.mAlbumPermissionItem));

        // The album row opens the app's page in system settings.
        activity.findViewById(R.id.mAlbumPermissionItem).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        // For a "package:" URI the scheme-specific part is the bare package name, so this pins the
        // details page to this app.
        assertEquals(app.getPackageName(), next.getData().getSchemeSpecificPart());

        // Granted there; back on the page the row says so.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the resume path can refresh the rows here. Without the pause and resume, the album
        // row would keep the label it got before the grant.
        controller.pause().resume();
        assertEquals("已开启", rowText(activity, R.id.mAlbumPermissionItem));
    }
}
