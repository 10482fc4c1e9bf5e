package com.iqiyi.mall.rainbow.pay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.net.RBWNetConfig;
import com.iqiyi.mall.rainbow.ui.activity.H5PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;

/**
 * Pay: the order submit page's pay link (target bizId 10004) hands the order to the pay SDK through
 * PayBootstrap; the pay stand-in answers it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class PayTest {

    @Test
    public void submitPagePayLinkReachesThePaySdkUnpaid() throws Exception {
        UserInfoGetter.getInstance().setUserAuthCookie("cookie-pay");
        String url = RBWNetConfig.PRODUCT_SUBMIT_URL + "?items=5002:1&source=2&odtrk=&mallType=8";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PageActivity.class).putExtra("param", url);
        H5PageActivity activity = Robolectric.buildActivity(H5PageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.container_wv);
        String target = "{\"bizId\":\"10004\",\"bizParams\":{\"orderId\":\"O-7001\",\"partner\":\"zhanyan\","
                + "\"refreshUrl\":\"" + RBWNetConfig.mBaseUrl + "/order/detail?id=O-7001\"}}";
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "imall://com.iqiyi.imall/fourtry?target=" + URLEncoder.encode(target, "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue("the app takes the pay link", handled);
        boolean unpaid = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("basepay")) {
            if (item.msg.equals("order O-7001: unpaid")) unpaid = true;
        }
        assertTrue("the order reached the pay SDK and stays unpaid", unpaid);
    }
}
