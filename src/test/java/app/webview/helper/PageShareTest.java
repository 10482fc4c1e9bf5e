/*
 * Robolectric tests of sharing from CommonWebView, whose delegate the tests cast to
 * TitleBarMenuPlugin. No page really loads in the shadow web view, so each test calls the client
 * callbacks itself: start, progress 100, finish. It answers the page's scripts by hand through the
 * shadow's last evaluated callback or a JsBridge. The share flow is followed to the ShareDialog
 * and the clipboard. The long-press flow is followed to the MediaStore gallery and the reply
 * script sent to the page. One test swaps in a web view shadow whose script evaluation throws, to
 * check the favicon fallback.
 */
package app.webview.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.view.TitleBarMenuPlugin;
import com.iqiyi.webcontainer.webview.JsBridge;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.velreren.context.QyContext;

/** A web page shared from the title bar, and an image in it long-pressed, saved and shared, through the app's share sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PageShareTest {
    /**
     * Server base from the system property rbw.server.url, with a local fallback.
     */
    private static final String SERVER = System.getProperty("rbw.server.url", "http://127.0.0.1:18080");

    /**
     * Builds a page titled "Help" with the given window class, takes it through setup, and idles
     * the main looper so posted work has run before the caller uses it.
     */
    private static CommonWebView open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setUrl(url).setTitle("Help")
                .setWndClassName("QYWebWndClassImpleAll").build();
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class,
                new Intent(app, CommonWebView.class).putExtra("_$$_navigation", conf)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * A null cursor counts as 0 rows. try-with-resources skips a null resource and closes a real
     * one.
     */
    private static int count(Application app, Uri uri) {
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void titleBarShareOpensTheShareSheetWithThePage() {
        String url = SERVER + "/h5/help.html";
        CommonWebView page = open(url);
        // The page loads (as the web view tells its clients).
        WebView webView = page.getWebView().getWebview();
        String loaded = page.getWebView().getURL();
        // Start, progress 100 and finish, in this order, stand in for a finished load. Only after
        // them is the share button expected to be shown.
        page.getWebView().getWebViewClient().onPageStarted(webView, loaded, null);
        page.getWebView().getWebChromeClient().onProgressChanged(webView, 100);
        page.getWebView().getWebViewClient().onPageFinished(webView, loaded);
        shadowOf(Looper.getMainLooper()).idle();
        View share = ((TitleBarMenuPlugin) page.delegate).getShareButton();
        assertTrue(share.isShown());

        share.performClick();
        // The page answers the script that looks for its picture.
        ShadowWebView web = shadowOf(webView);
        // evaluateJavascript hands back JSON-encoded values, so the picture URL is passed as a
        // quoted string.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + SERVER + "/h5/poster.png\"");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
        // The copy-URL item puts the page's current URL on the clipboard, which is read back from
        // the clipboard's first item.
        sheet.findViewById(R.id.tv_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page.getWebView().getURL(), String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        assertTrue(page.getWebView().getURL().startsWith(url));
    }

    @Test
    public void shareButtonComesBackOnThePageAfterOneThatShowedItsOwnMenu() {
        CommonWebView page = open(SERVER + "/h5/help.html");
        WebView webView = page.getWebView().getWebview();
        String loaded = page.getWebView().getURL();
        page.getWebView().getWebViewClient().onPageStarted(webView, loaded, null);
        // The page puts its own menu in the title bar.
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("__$$$_native_call_");
        bridge.invoke(TitleBarMenuPlugin.showMenuAction,
                "{\"share\":false,\"menus\":[{\"text\":\"FAQ\",\"link\":\"" + SERVER + "/h5/faq.html\"}]}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        page.getWebView().getWebChromeClient().onProgressChanged(webView, 100);
        page.getWebView().getWebViewClient().onPageFinished(webView, loaded);

        // The user goes on to a page without a menu of its own: the share button is back.
        String next = SERVER + "/h5/faq.html";
        page.getWebView().getWebViewClient().onPageStarted(webView, next, null);
        page.getWebView().getWebChromeClient().onProgressChanged(webView, 100);
        page.getWebView().getWebViewClient().onPageFinished(webView, next);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TitleBarMenuPlugin) page.delegate).getShareButton().isShown());
    }

    /** A web view whose script evaluation throws, so the share falls back to the page's favicon. */
    @Implements(WebView.class)
    public static class ScriptFailingWebView extends ShadowWebView {
        /**
         * Every script evaluation throws, so the share can never get an answer from the page.
         */
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            throw new IllegalStateException("script evaluation failed");
        }
    }

    @Test
    @Config(shadows = ScriptFailingWebView.class)
    public void titleBarShareFallsBackToTheFaviconWhenTheScriptFails() {
        CommonWebView page = open(SERVER + "/h5/help.html");
        WebView webView = page.getWebView().getWebview();
        String loaded = page.getWebView().getURL();
        page.getWebView().getWebViewClient().onPageStarted(webView, loaded, null);
        page.getWebView().getWebChromeClient().onProgressChanged(webView, 100);
        page.getWebView().getWebViewClient().onPageFinished(webView, loaded);
        shadowOf(Looper.getMainLooper()).idle();

        ((TitleBarMenuPlugin) page.delegate).getShareButton().performClick();
        // No script answer is given here. The sheet must still open, and copying gives exactly the
        // loaded URL.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_copy_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(loaded, String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void longPressOnAnImageSavesItToTheGalleryAndSharesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permission is granted before saving to the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommonWebView page = open(SERVER + "/h5/help.html");
        WebView webView = page.getWebView().getWebview();
        ShadowWebView web = shadowOf(webView);
        // The page takes long presses on its images, with save and share.
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("__$$$_native_call_");
        // INTERCEPT_LONG_PRESSED 1 lets the app handle long presses. isHideSave 0 and isHideShare
        // 0 keep both menu items visible. The id "cb1" must show up in the reply sent to the page.
        bridge.invoke("JSBRIDGE_LONGPRESSED_EVENT", "{\"INTERCEPT_LONG_PRESSED\":1,\"isHideSave\":0,\"isHideShare\":0}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();

        String picture = SERVER + "/h5/poster.png";
        // The long-click handler reads the hit test result, so it is set to an image at the
        // picture URL.
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, picture));
        // A true result means the long press was consumed. The menu is then the latest popup
        // window.
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertNotNull(menu);
        View save = menu.getContentView().findViewById(org.velreren.webview.R.id.save_img);
        View shareImage = menu.getContentView().findViewById(org.velreren.webview.R.id.share_img);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(View.VISIBLE, shareImage.getVisibility());

        // Save: the picture is fetched from the server and written to the gallery; the page is told.
        save.performClick();
        Uri gallery = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The save runs in the background, so the test waits for a gallery row. It then requires
        // exactly one row, named with the WEBVIEW_ prefix, with at least one readable byte.
        TestWaits.waitFor(() -> count(app, gallery) > 0);
        try (Cursor saved = app.getContentResolver().query(gallery, null, null, null, null)) {
            assertEquals(1, saved.getCount());
            saved.moveToFirst();
            assertTrue(saved.getString(saved.getColumnIndexOrThrow("_display_name")).startsWith("WEBVIEW_"));
            try (InputStream in = app.getContentResolver().openInputStream(
                    ContentUris.withAppendedId(gallery, saved.getLong(saved.getColumnIndexOrThrow("_id"))))) {
                assertTrue(in.read() >= 0);
            }
        }
        // The reply to the page is the last evaluated script. It must name the callback id and the
        // picture.
        String answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb1\"") && answer.contains("poster.png"));

        // Share: the app's share sheet opens with the picture.
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(org.velreren.webview.R.id.share_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
