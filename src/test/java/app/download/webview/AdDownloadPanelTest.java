/*
 * Robolectric tests of the ad landing web container, which reads its CommonWebViewConfiguration
 * from the intent extra "_$$_navigation", and of AdAppDownloadModule's callback registration. The
 * download test starts the local server and reports Wi-Fi before the page opens. It then makes the
 * shadow web view's download listener fire, taps the confirm dialog, and idles the main looper
 * until the bottom bar's button settles. Finally it compares the file on disk with the bytes the
 * server serves. The other tests read the bottom bar's views after idling the main looper. The
 * helpers findPage and click search a dialog's view tree depth-first.
 */
package app.download.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.Networks;
import com.iqiyi.webview.biz.ad.view.AdBottomLayout;
import com.iqiyi.video.adview.view.download.DownloadButtonView;
import com.iqiyi.webcontainer.commonwebview.QYIndependentWebContainer;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.WebContainerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import localserver.LocalServer;
import localserver.WebHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.context.QyContext;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.icommunication.Callback;

/** The ad landing page: its bottom bar shows the app's info; the user taps the app link, confirms, and the app file comes from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class AdDownloadPanelTest {

    @Test
    public void tappedAppLinkDownloadsTheAppFileAndTheButtonOffersInstall() throws Exception {
        // The APK is fetched from this local server, so the server must be running before the page
        // can start a download.
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // The global app context and the module registry are set up before the activity is built.
        QyContext.initAppContext(app);
        org.velreren.video.module.ModuleRegistrar.registerModules(app, app.getPackageName());
        // On Wi-Fi (on mobile data the download waits for the user's consent).
        Networks.onWifi();
        // The server base comes from the system property rbw.server.url, with a local fallback
        // when the property is unset.
        String base = System.getProperty("rbw.server.url", "http://127.0.0.1:18080");
        String apkUrl = base + "/ad/game.apk";
        // The app name, package and download URL in the configuration are what the bottom bar and
        // its download button work from.
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setUrl(base + "/ad/landing.html")
                .setAppName("Game").setPackageName("com.example.game").setDownloadUrl(apkUrl).build();
        Intent intent = new Intent(app, QYIndependentWebContainer.class).putExtra("_$$_navigation", conf);
        // setup() takes the activity through create, start and resume. The idle then runs whatever
        // the page posted to the main thread.
        QYIndependentWebContainer page = Robolectric.buildActivity(QYIndependentWebContainer.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebContainerView container = page.getWebView();
        DownloadButtonView button = container.getBottomLayout().downloadButton;
        assertEquals(View.VISIBLE, container.getBottomLayout().getVisibility());
        // The button must be in state -2 before anything is downloaded.
        assertEquals(-2, button.getState());

        // The user taps the page's app link; the page asks the web view to download the file.
        WebView webView = container.getWebview();
        // A down/up pair at (10, 10) stands for the user's tap on the link, which comes before the
        // page's download request.
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The shadow hands back the listener the container registered on the web view. Calling it
        // mimics the web view's request, with the APK MIME type and the server APK's length as the
        // content length.
        shadowOf(webView).getDownloadListener().onDownloadStart(apkUrl, "ua", "", "application/vnd.android.package-archive", WebHandler.APK.length);
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation is taken as the most recent dialog shown, so no other dialog may open
        // between the request and this lookup.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The confirm button is found by its text 确定 rather than by id, anywhere in the dialog's
        // decor view.
        click(confirm.getWindow().getDecorView(), "确定");

        // The file downloads in the background; its progress reaches the button on the main thread.
        long end = System.currentTimeMillis() + 10_000;
        // Progress is posted to the main looper, so each turn sleeps 50 ms and then idles it. The
        // loop ends at state 2 or -1, or after 10 000 ms, which is at most about 200 turns.
        while (button.getState() != 2 && button.getState() != -1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // State -1 also ends the loop, so this assertion is what tells a finished download from a
        // failed one.
        assertEquals(2, button.getState());
        assertEquals("立即安装", button.getText().toString());
        // apkFile derives the on-disk location from the app and the URL. A byte-for-byte match
        // with WebHandler.APK shows the whole file was written.
        File apk = AdAppDownloadModule.apkFile(app, apkUrl);
        assertArrayEquals(WebHandler.APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void bottomBarShowsTheAppInfoAndItsPrivacyLinkOpensInAPopup() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        String base = System.getProperty("rbw.server.url", "http://127.0.0.1:18080");
        String privacy = base + "/h5/help.html#privacy";
        // Each appInfo entry carries a title, and the privacy and permission entries also carry a
        // url. The bar builds its texts and links from these.
        String extras = "{\"appInfo\":{\"appName\":{\"title\":\"Game\"},\"version\":{\"title\":\"1.2\"},"
                + "\"developer\":{\"title\":\"Game Studio\"},\"privacy\":{\"title\":\"Privacy\",\"url\":\"" + privacy + "\"},"
                + "\"permission\":{\"title\":\"Permissions\",\"url\":\"" + base + "/h5/help.html#permissions\"}}}";
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setUrl(base + "/ad/landing.html")
                .setAppName("Game").setPackageName("com.example.game").setDownloadUrl(base + "/ad/game.apk")
                .setAdExtrasInfo(extras).build();
        QYIndependentWebContainer page = Robolectric.buildActivity(QYIndependentWebContainer.class,
                new Intent(app, QYIndependentWebContainer.class).putExtra("_$$_navigation", conf)).setup().get();
        // idleFor runs main-looper tasks due within the next 10 ms, including ones posted with a
        // short delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

        AdBottomLayout bar = page.getWebView().getBottomLayout();
        // The title joins the app name and the version with one space: "Game" and "1.2" give "Game
        // 1.2". The developer text keeps a trailing space.
        assertEquals("Game 1.2", bar.titleView.getText().toString());
        assertEquals("Game Studio ", bar.developerView.getText().toString());
        assertEquals("Permissions", bar.leftLinkView.getText().toString());
        assertEquals("Privacy", bar.rightLinkView.getText().toString());

        // Clicking the privacy link opens a popup dialog that holds its own web container. The
        // container is located through the dialog's view tree.
        bar.rightLinkView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        WebContainerView popupPage = findPage(popup.getWindow().getDecorView());
        assertNotNull(popupPage);
        // The check uses startsWith, so the loaded URL may carry more after the privacy URL.
        assertTrue(shadowOf(popupPage.getWebview()).getLastLoadedUrl().startsWith(privacy));
    }

    /**
     * A bean with only a package name must still register: the old API returns null, and the new
     * lambda-based API must not throw.
     */
    @Test
    public void anAdWithOnlyAPackageNameRegistersItsCallbacks() {
        // A pause ad without a click-through url has no download url, only its package name.
        AdAppDownloadExBean byPackage = new AdAppDownloadExBean();
        byPackage.setPackageName("com.example.nourl");
        AdAppDownloadModule module = new AdAppDownloadModule();
        assertNull(module.registerCallback(byPackage, new Callback<AdAppDownloadBean>() {
            @Override
            public void onSuccess(AdAppDownloadBean result) {
            }
        }));
        module.registerCallbackNew(byPackage, bean -> { });
    }

    /**
     * The page is first opened with no download URL. Setting a configuration that has one on the
     * live container must reveal both the bar and its button row.
     */
    @Test
    public void buttonsShowWhenTheBarIsBoundAgainWithADownloadUrl() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        String base = System.getProperty("rbw.server.url", "http://127.0.0.1:18080");
        // The page first comes without a download or try-play url, then is configured again with one.
        CommonWebViewConfiguration first = new CommonWebViewConfiguration.Builder().setUrl(base + "/ad/landing.html").build();
        ActivityController<QYIndependentWebContainer> controller = Robolectric.buildActivity(QYIndependentWebContainer.class,
                new Intent(app, QYIndependentWebContainer.class).putExtra("_$$_navigation", first)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebContainerView container = controller.get().getWebView();
        container.setWebViewConfiguration(new CommonWebViewConfiguration.Builder().setUrl(base + "/ad/landing.html")
                .setAppName("Game").setPackageName("com.example.game").setDownloadUrl(base + "/ad/game.apk").build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getBottomLayout().getVisibility());
        assertEquals(View.VISIBLE, container.getBottomLayout().buttonContainer.getVisibility());
        // The activity is taken through pause, stop and destroy so the page is torn down after the
        // test.
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search in child order. It returns the first WebContainerView found, or null when
     * the tree has none.
     */
    private static WebContainerView findPage(View view) {
        if (view instanceof WebContainerView) {
            return (WebContainerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebContainerView found = findPage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. A match whose
     * performClick returns false does not stop the search, so its siblings are still tried. The
     * method returns false when nothing was clicked.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
