/*
 * Checks that the player's ad adapter opens an ad's landing page in the web container. The test
 * initialises the app context, the module registry and the ad adapter. It builds CupidTransmitData
 * for a landing page on the local server and calls openAdWebview from a plain activity. It then
 * checks that the started intent resolves to QYIndependentWebContainer and carries the URL in its
 * configuration extra. Finally it starts that activity with the intent and checks that its web
 * view loaded the URL.
 */
package org.teldetix.video.adapter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.video.qyplayersdk.adapter.AudioDownloader;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.webcontainer.commonwebview.QYIndependentWebContainer;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.velreren.context.QyContext;

/** The player's ad click opens the ad's landing page in the web container. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class AdLandingPageTest {

    @Test
    public void adClickOpensLandingPageInWebContainer() {
        // As RBWApplication starts the context, the module bus (LoginInit) and the player SDK's ad
        // slot (SdkAdapterInitor.initAll).
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        org.velreren.video.module.ModuleRegistrar.registerModules(app, app.getPackageName());
        SdkAdapterInitor.initAd(new PlayerAdAdapter());
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        // Without the rbw.server.url property a local default is used; the apk address replaces
        // the page name, so ".../ad/landing.html" becomes ".../ad/game.apk".
        String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/ad/landing.html";
        CupidTransmitData data = new CupidTransmitData();
        data.setUrl(url);
        data.setTitle("Ad");
        data.setAppName("Game");
        data.setPackageName("com.example.game");
        data.setApkDownloadUrl(url.replace("landing.html", "game.apk"));
        data.setShowDownloadButton(true);

        // The third argument is null.
        AudioDownloader.getAdapter().openAdWebview(player, data, null);

        // Robolectric records the activity start instead of performing it, and the started intent
        // is read back from the shadow.
        Intent started = shadowOf(player).getNextStartedActivity();
        assertNotNull(started);
        // The route is resolved by the page's intent filter, as Android resolves it.
        assertEquals(QYIndependentWebContainer.class.getName(),
                player.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // The configuration travels as a Serializable extra under the key "_$$_navigation".
        CommonWebViewConfiguration conf = (CommonWebViewConfiguration) started.getSerializableExtra("_$$_navigation");
        assertEquals(url, conf.loadUrl);

        // The container is built from the same intent so that it reads the same configuration; the
        // loaded URL is checked with startsWith, which also accepts extra text after the address.
        QYIndependentWebContainer page = Robolectric.buildActivity(QYIndependentWebContainer.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String loaded = shadowOf(page.getWebView().getWebview()).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.startsWith(url));
    }
}
