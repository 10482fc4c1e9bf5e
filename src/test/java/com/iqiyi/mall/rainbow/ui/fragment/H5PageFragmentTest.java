/*
 * Tests H5PageFragment hosted in a bare FragmentActivity that implements the fragment's listener
 * with empty methods. The first test checks the WebView's last loaded URL, then feeds a link built
 * by H5PageHandler to the WebViewClient so the share sheet shows, taps report and expects
 * ReportActivity with the content id and type from the link's JSON. The second detaches and
 * reattaches the fragment and checks that the WebView still holds the page it was sent to
 * afterwards. The third sets the fragment's file callback and photo path directly and calls
 * onActivityResult as a camera would answer.
 */
package com.iqiyi.mall.rainbow.ui.fragment;

import static com.iqiyi.mall.rainbow.TestWaits.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.net.RBWNetConfig;
import com.iqiyi.mall.rainbow.ui.activity.ReportActivity;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import localserver.H5PageHandler;

/** The older H5 page: it loads its URL, and its page's share link offers the report, which opens for the post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class H5PageFragmentTest {

    /** Nothing in the app hosts the page; a plain activity with the listener it asks for does. */
    public static class Host extends FragmentActivity implements H5PageFragment.OnFragmentInteractionListener {
        /**
         * Left empty; no test reads the title the page reports.
         */
        @Override
        public void setTitle(String title) {
        }

        /**
         * Left empty; no test saves an image.
         */
        @Override
        public void saveImage(String url) {
        }
    }

    @Test
    public void pageLoadsItsUrlAndItsShareLinkOpensTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The page URL is built from the app's configured base URL, so it points wherever
        // RBWNetConfig points.
        String url = RBWNetConfig.mBaseUrl + "/fourtry/index";
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, H5PageFragment.newInstance(url)).commitNow();
        WebView web = host.findViewById(R.id.container_wv);
        // Robolectric's WebView shadow records URLs instead of loading them, so this checks what
        // the fragment asked for.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true return means the client handled the link itself; the JSON carries contentId c7
        // and tipOffType 2, which the report intent must carry as KEY_ID and KEY_TYPE.
        assertTrue(client.shouldOverrideUrlLoading(web, H5PageHandler.link(
                "{\"bizId\":\"10014\",\"bizParams\":{\"contentId\":\"c7\",\"showTipOff\":\"1\",\"tipOffType\":\"2\"}}")));
        // The cast throws ClassCastException if some other dialog was the last one shown.
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_report).performClick();

        Intent[] next = new Intent[1];
        // A one-slot array lets the lambda store the intent; each poll takes the next started
        // activity off the shadow's queue.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(ReportActivity.class.getName(), next[0].getComponent().getClassName());
        Bundle param = next[0].getBundleExtra("param");
        assertEquals("c7", param.getString(ReportActivity.KEY_ID));
        assertEquals("2", param.getString(ReportActivity.KEY_TYPE));
    }

    @Test
    public void pageComingBackFromTheBackStackKeepsThePageTheUserOpened() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        H5PageFragment page = H5PageFragment.newInstance(RBWNetConfig.mBaseUrl + "/fourtry/index");
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        WebView web = controller.get().findViewById(R.id.container_wv);
        // The WebView is moved to another page directly, so only the fragment's own reload could
        // bring back the index URL.
        web.loadUrl(RBWNetConfig.mBaseUrl + "/fourtry/detail");

        // Detaching tears down the fragment's view and attaching builds it again, as returning
        // from the back stack does; web is the reference taken before, so the check reads what
        // that WebView last loaded.
        controller.get().getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        controller.get().getSupportFragmentManager().beginTransaction().attach(page).commitNow();

        assertEquals(RBWNetConfig.mBaseUrl + "/fourtry/detail", shadowOf(web).getLastLoadedUrl());
        // The activity is run through to destroy so the fragment's WebView does not outlive the
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void cameraAnsweringWithAnEmptyIntentGivesThePageTheTakenPhoto() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        H5PageFragment page = H5PageFragment.newInstance(RBWNetConfig.mBaseUrl + "/fourtry/index");
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        Uri[][] chosen = new Uri[1][];
        // The callback records the Uri array the fragment delivers, so the assertion can inspect
        // it.
        page.filePathCallback = value -> chosen[0] = value;
        page.cameraPhotoPath = "file:/sdcard/Pictures/JPEG_20260101_120000_1.jpg";

        // many camera apps answer RESULT_OK with an intent that carries no data
        page.onActivityResult(2, Activity.RESULT_OK, new Intent());

        // The fragment is expected to fall back on cameraPhotoPath, giving a one-element array
        // with that path parsed as a Uri.
        assertArrayEquals(new Uri[]{Uri.parse("file:/sdcard/Pictures/JPEG_20260101_120000_1.jpg")}, chosen[0]);
        controller.pause().stop().destroy();
    }
}
