package com.iqiyi.webcontainer.webview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;
import org.velreren.context.QyContext;

/** A page's bridge call reaches its handler and the answer comes back to the page's callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class JsBridgeTest {

    @Test
    public void pageCallsReachHandlersAndAnswersComeBack() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.initAppContext(app);
        String url = System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/ad/landing.html";
        CommonWebViewConfiguration conf = new CommonWebViewConfiguration.Builder().setUrl(url).setWndClassName("QYWebWndClassImpleAll")
                .setAdExtrasInfo("{\"adInfo\":\"a1\"}").build();
        Intent intent = new Intent(app, CommonWebView.class).putExtra("_$$_navigation", conf);
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(page.getWebView().getWebview());
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("__$$$_native_call_");
        assertNotNull(bridge);

        // The ad page asks for its ad extras (the ad bridge).
        bridge.invoke("JSBRIDGE_GET_ADEXTRASINFO", "{}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb1\"") && answer.contains("adInfo") && answer.contains("a1"));

        // The page shows its title bar menu with one entry (the menu bridge).
        bridge.invoke("JSBRIDGE_SHOW_MENU", "{\"share\":false,\"menus\":[{\"text\":\"Help\",\"link\":\"" + url + "#rules\"}]}", "cb2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hasText(page.getWindow().getDecorView(), "Help"));

        // An action nothing handles is answered as unsupported.
        bridge.invoke("JSBRIDGE_NO_SUCH", "{}", "cb3");
        shadowOf(Looper.getMainLooper()).idle();
        answer = web.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"cb3\"") && answer.contains("\"result\":0"));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
