/*
 * Starts FtFlutterActivity under Robolectric and inspects the FtFlutterFragment it places in
 * fl_flutter_container. The first test reads the JSON initial route from the fragment's arguments.
 * It then plays Dart's part by sending an alert call on the app's method channel, taps a dialog
 * button and checks the answer sent back. The second test starts the activity with no extras at
 * all.
 */
package com.iqiyi.mall.rainbow.ui.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ConsentedApp;
import com.iqiyi.mall.rainbow.TestWaits;
import com.iqiyi.mall.rainbow.net.RBWNetConfig;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/** Flutter pages: the page gets its start data in the initial route, and Dart's alert call is answered with the button tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentedApp.class)
public class FtFlutterTest {

    @Test
    public void pageStartsWithServerAndAnswersAlert() throws Exception {
        // The user is signed out, so the route's login parameter is expected to be "0".
        UserInfoGetter.getInstance().clear();
        Bundle param = new Bundle();
        param.putString("pageName", "shoppingCart");
        // The start data travels as a Bundle under the "param" extra, with pageName inside it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FtFlutterActivity.class).putExtra("param", param);
        FtFlutterActivity activity = Robolectric.buildActivity(FtFlutterActivity.class, intent).setup().get();
        // Running the main looper commits the fragment transaction so the lookup below finds the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();

        FtFlutterFragment fragment = (FtFlutterFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_flutter_container);
        // initial_route is a JSON string with pageName at the top level and a params object
        // holding the base URL and the login flag.
        JSONObject route = new JSONObject(fragment.getArguments().getString("initial_route"));
        assertEquals("shoppingCart", route.getString("pageName"));
        assertEquals(RBWNetConfig.mBaseUrl, route.getJSONObject("params").getString("flutterBaseURL"));
        assertEquals("0", route.getJSONObject("params").getString("login"));

        // Dart asks for a two-button alert on the app's method channel.
        HashMap<String, Object> args = new HashMap<>();
        args.put("title", "删除这件商品？");
        args.put("buttons", Arrays.asList("取消", "删除"));
        AtomicReference<Object> answer = new AtomicReference<>();
        // The channel is bound to the fragment engine's binary messenger under the name the app
        // answers on, so the call reaches the app's handler.
        MethodChannel channel = new MethodChannel(
                fragment.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "com.iqiyi.rainbow.baseMethodChannel");
        // Only success records the answer. An error or notImplemented leaves it null, which fails
        // the final check.
        assertTrue(channel.deliver(new MethodCall("alert", args), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer.set(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        }));
        // Idling lets the alert dialog be shown before it is read back.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("删除这件商品？", ((TextView) alert.findViewById(R.id.common_dialog_content)).getText().toString());
        TextView right = alert.findViewById(R.id.common_dialog_right_btn);
        assertEquals("删除", right.getText().toString());
        right.performClick();
        // The right button carries the second label in buttons, and the expected answer 1 is that
        // label's zero-based position.
        assertEquals(1, answer.get());
    }

    @Test
    public void pageOpensWithoutStartBundle() throws Exception {
        // A route opened with no "param" bundle still gets its Flutter page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FtFlutterActivity.class);
        FtFlutterActivity activity = TestWaits.kept(Robolectric.buildActivity(FtFlutterActivity.class, intent)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_flutter_container) instanceof FtFlutterFragment);
        TestWaits.settle();
    }
}
