/*
 * Sends the user's feedback text to the passport server with the cookie from UserData, through one
 * shared instance, and shows the outcome as a toast: the sent text on A00000, else the server's
 * message, or a network-error text when the server is not reached.
 */
package com.iqiyi.passportsdk.feedback;

import android.content.Context;

import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.psdk.base.UserData;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;

import java.util.HashMap;
import java.util.Map;

/** Sends what the user wrote about a login problem to the passport server, with the signed-in user's cookie if any. */
public class FeedbackManager {
    private static final FeedbackManager INSTANCE = new FeedbackManager();

    public static FeedbackManager getInstance() {
        return INSTANCE;
    }

    public void submit(final Context context, String feedback) {
        Map<String, String> params = new HashMap<>();
        params.put("content", feedback);
        params.put("authcookie", UserData.getAuthcookie());
        PassportRequester.getInstance().request("/passport/feedback", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                // Any code but A00000 shows the server's msg as it stands, which is empty when the
                // response has none.
                ToastUtils2.show(context, "A00000".equals(response.optString("code"))
                        ? context.getString(R.string.psdk_feedback_sent) : response.optString("msg"));
            }

            @Override
            public void onNetworkError() {
                ToastUtils2.show(context, R.string.psdk_net_err);
            }
        });
    }
}
