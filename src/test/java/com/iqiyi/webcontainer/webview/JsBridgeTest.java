/*
 * Tests the web container's script bridge end to end by building a CommonWebView activity under
 * Robolectric and taking the JsBridge object registered on its WebView under "__$$$_native_call_".
 * Each test calls invoke(action, json, callbackId) as a page script would. It then drains the main
 * looper, or polls with TestWaits when work runs on another thread, and reads the last script the
 * shadow web view evaluated to check the callback id and result fields. The download tests publish
 * a clip on the local test server and check the media store, one of them after swapping in a
 * provider that refuses inserts; findText searches the window's views for a shown menu entry.
 */
package com.iqiyi.webcontainer.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.video.download.filedownload.extern.FileDownloadTest;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import localserver.DownloadHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.velreren.context.QyContext;

/** A page's bridge call reaches its handler and the answer comes back to the page's callback; the menu it shows opens its link and hides on request; a video it asks for lands in the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class JsBridgeTest {

    @Test
    public void pageCallsReachHandlersAndAnswersComeBack() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/ad/landing.html";
        // The ad extras JSON given here is what the first bridge call must hand back, so its
        // "adInfo" and "a1" reappear in the answer checked below.
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setUrl(url).setWndClassName("QYWebWndClassImpleAll")
                .setAdExtrasInfo("{\"adInfo\":\"a1\"}").build();
        // The activity receives its configuration through the intent extra "_$$_navigation".
        Intent intent = new Intent(app, CommonWebView.class).putExtra("_$$_navigation", conf);
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
        // Runs the tasks posted during setup so the web view and its bridge exist before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(page.getWebView().getWebview());
        // The lookup name must match the one the container registers; any other name yields null
        // and fails the assertion below.
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("__$$$_native_call_");
        assertNotNull(bridge);

        // The ad page asks for its ad extras (the ad bridge).
        bridge.invoke("JSBRIDGE_GET_ADEXTRASINFO", "{}", "cb1");
        // Bridge answers are posted to the main looper, so the looper has to run before the last
        // evaluated script can be read.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = web.getLastEvaluatedJavascript();
        // The script is passed as the failure message so a wrong answer shows up in full.
        assertTrue(answer, answer.contains("\"cb1\"") && answer.contains("adInfo") && answer.contains("a1"));

        // The page shows its title bar menu with one entry (the menu bridge).
        bridge.invoke("JSBRIDGE_SHOW_MENU", "{\"share\":false,\"menus\":[{\"text\":\"Help\",\"link\":\"" + url + "#rules\"}]}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        View help = findText(page.getWindow().getDecorView(), "Help");
        assertNotNull(help);
        // Tapping the entry opens its link in the page.
        help.performClick();
        // No looper run comes between the click and this check, so the link must be loaded while
        // the click is handled.
        assertEquals(url + "#rules", web.getLastLoadedUrl());
        // The page hides its menu again.
        bridge.invoke("JSBRIDGE_HIDE_MENU", "{}", "cb2h");
        shadowOf(Looper.getMainLooper()).idle();
        // findText requires isShown, so an entry that is still in the tree but hidden also counts
        // as gone.
        assertNull(findText(page.getWindow().getDecorView(), "Help"));

        // An action nothing handles is answered as unsupported.
        bridge.invoke("JSBRIDGE_NO_SUCH", "{}", "cb3");
        shadowOf(Looper.getMainLooper()).idle();
        answer = web.getLastEvaluatedJavascript();
        // An unknown action still answers its own callback id, with "result":0.
        assertTrue(answer, answer.contains("\"cb3\"") && answer.contains("\"result\":0"));
    }

    @Test
    public void pageDownloadsAVideoIntoTheGallery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        FileDownloadTest.provideDownloadService(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's MimeTypeMap starts empty, so the mp4 extension is mapped here so the saved
        // file can be typed as video/mp4.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        // The 20,000 bytes are filled with a non-zero value, so the clip is not all zeros.
        byte[] clip = new byte[20_000];
        java.util.Arrays.fill(clip, (byte) 7);
        DownloadHandler.publish("clip.mp4", clip);
        String base = System.getProperty("rbw.server.url", "http://127.0.0.1:18080");
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, new Intent(app, CommonWebView.class)
                .putExtra("_$$_navigation", new CommonWebViewConfiguration.Builder().setUrl(base + "/h5/help.html").build()))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(page.getWebView().getWebview());
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("__$$$_native_call_");

        // The page asks for a video (the video download bridge): it is downloaded, put in the gallery, and the page told.
        bridge.invoke("JSBRIDGE_DOWNLOAD_VIDEO", "{\"url\":\"" + base + "/download/clip.mp4\"}", "cb4");
        // The download runs off the main thread, so this polls; String.valueOf turns a null script
        // into "null", so the contains check never throws before any answer arrives.
        TestWaits.waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("\"state\":1"));
        String answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb4\"") && answer.contains("\"state\":1"));
        // The whole video table is queried, and exactly one row is expected: the downloaded clip.
        try (Cursor saved = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, saved.getCount());
            saved.moveToFirst();
            assertTrue(saved.getString(saved.getColumnIndexOrThrow("_display_name")).endsWith(".mp4"));
        }
    }

    /** A media store that takes no new row: its insert answers null. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aVideoTheGalleryRefusesIsReportedAsNotSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        FileDownloadTest.provideDownloadService(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering this provider under MediaStore.AUTHORITY makes the gallery's insert return
        // null for this test.
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        DownloadHandler.publish("clip.mp4", new byte[20_000]);
        String base = System.getProperty("rbw.server.url", "http://127.0.0.1:18080");
        ActivityController<CommonWebView> controller = Robolectric.buildActivity(CommonWebView.class, new Intent(app, CommonWebView.class)
                .putExtra("_$$_navigation", new CommonWebViewConfiguration.Builder().setUrl(base + "/h5/help.html").build())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(controller.get().getWebView().getWebview());
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("__$$$_native_call_");

        // The video is downloaded but the gallery takes no row for it: the page is told it was not saved.
        bridge.invoke("JSBRIDGE_DOWNLOAD_VIDEO", "{\"url\":\"" + base + "/download/clip.mp4\"}", "cb5");
        // (?s) lets the dot match line breaks; waiting for state 1 or 3 ends the wait on either
        // outcome, so a wrongly reported save fails the assertion below instead of timing out.
        TestWaits.waitFor(() -> String.valueOf(web.getLastEvaluatedJavascript()).matches("(?s).*\"state\":[13].*"));
        String answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb5\"") && answer.contains("\"state\":3"));
        // The activity built through the controller is destroyed here so it does not outlive the
        // test.
        controller.destroy();
    }

    /**
     * Searches depth first in child order and returns the first shown TextView whose text equals
     * the given string, or null; contentEquals also compares styled CharSequence text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
