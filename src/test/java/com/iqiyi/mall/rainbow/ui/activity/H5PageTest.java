/*
 * Tests the web view setup of the H5 page activity with the app treated as consented. setUp
 * removes the consent flag, resets the static cookie-sync flag and all cookies, and signs a user
 * in. Each test therefore starts with no sync done and no consent saved. The tests check the user
 * agent and the sign-in cookies on the shop domain, that the fingerprint cookie is added only once
 * consent is saved, and how the page's file chooser answers refused permissions and an input with
 * no accept types.
 */
package com.iqiyi.mall.rainbow.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.net.RBWNetConfig;
import com.iqiyi.mall.rainbow.util.WebViewHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 pages: the page signs the user in on the shop's domain and marks the app in the user agent;
 * the device fingerprint cookie waits for the user's consent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class H5PageTest {

    @Before
    public void setUp() {
        AppPrefs.getInstance().remove("KEY_FIRST_LAUNCH");
        // The static sync flag and the cookie store are reset, so the cookies read later come from
        // this test's page.
        WebViewHelper.cookieSynced = false;
        CookieManager.getInstance().removeAllCookies(null);
        // These two values are expected back as the P00001 and P00003 cookies on the shop domain.
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-h5");
        UserInfoGetter.getInstance().setUserId("7");
    }

    @After
    public void tearDown() {
        AppPrefs.getInstance().remove("KEY_FIRST_LAUNCH");
    }

    @Test
    public void pageSignsInOnShopDomainAndFingerprintWaitsForConsent() {
        String url = RBWNetConfig.mBaseUrl + "/fourtry/index";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PageActivity.class).putExtra("param", url);
        H5PageActivity activity = Robolectric.buildActivity(H5PageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.container_wv);
        assertNotNull(webView);
        // The app marker and version are appended at the end of the web view's user agent.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" FourtryApp/2.0.7"));
        String cookies = CookieManager.getInstance().getCookie(".shop.example");
        assertTrue(cookies, cookies.contains("P00001=cookie-h5"));
        assertTrue(cookies, cookies.contains("P00003=7"));
        // There is no dfp cookie yet, because setUp removed the consent flag.
        assertFalse(cookies, cookies.contains("dfp="));

        // After consent (as the consent page saves it) the next sign-in sync adds the fingerprint.
        AppPrefs.getInstance().putBoolean("KEY_FIRST_LAUNCH", false);
        // A direct sync after consent is saved, with no new page load, is enough to add the
        // fingerprint cookie.
        WebViewHelper.syncUserCookies(activity);
        assertTrue(CookieManager.getInstance().getCookie(".shop.example").contains("dfp="));
    }

    @Test
    public void fileInputGetsNoFileWhenCameraAndStorageAreRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PageActivity.class)
                .putExtra("param", RBWNetConfig.mBaseUrl + "/fourtry/index");
        try (ActivityController<H5PageActivity> controller = Robolectric.buildActivity(H5PageActivity.class, intent).setup()) {
            H5PageActivity activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = activity.findViewById(R.id.container_wv);
            // The callback's answers are gathered here so the test can count them. A single null
            // answer means the chooser closed without a file.
            List<Uri[]> answers = new ArrayList<>();
            // The params are read only once the permissions are granted.
            assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null));

            // The user refuses (the system will ask again next time).
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            // Each permission the activity asked for is flagged for a rationale, so the result
            // below reads as a refusal the user can still revisit.
            for (String permission : asked) {
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
            // The result is fed back with the activity's own request code, and two denials are
            // passed, one per refused permission.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idle();
            // After a refusal the page must still be answered, exactly once and with null, because
            // an unanswered WebView file callback leaves the input waiting.
            assertEquals(1, answers.size());
            assertNull(answers.get(0));
        }
    }

    @Test
    public void fileInputWithoutAcceptTypesOpensTheChooserForAnyFile() {
        // Both permissions are granted up front, so the chooser can open without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PageActivity.class)
                .putExtra("param", RBWNetConfig.mBaseUrl + "/fourtry/index");
        try (ActivityController<H5PageActivity> controller = Robolectric.buildActivity(H5PageActivity.class, intent).setup()) {
            H5PageActivity activity = controller.get();
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = activity.findViewById(R.id.container_wv);
            // An <input type="file"> with no accept attribute.
            WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
                @Override public int getMode() { return MODE_OPEN; }
                // An empty accept list is the case under test. The other methods return neutral
                // values.
                @Override public String[] getAcceptTypes() { return new String[0]; }
                @Override public boolean isCaptureEnabled() { return false; }
                @Override public CharSequence getTitle() { return null; }
                @Override public String getFilenameHint() { return null; }
                @Override public Intent createIntent() { return null; }
            };

            assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, params));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("*/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        }
    }
}
