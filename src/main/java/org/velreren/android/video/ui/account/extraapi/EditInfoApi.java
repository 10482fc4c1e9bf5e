package org.velreren.android.video.ui.account.extraapi;

import com.iqiyi.passportsdk.request.callback.RequestCallback;
import com.iqiyi.psdk.base.PassportBase;
import com.iqiyi.psdk.base.request.PassportRequester;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the signed-in user's nickname or signature on the passport server; an empty value
 * leaves that field as it is. The answer's JSON text goes to onSuccess.
 */
public class EditInfoApi {

    public static void updateInfo(String nickname, String selfIntro, final RequestCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("authcookie", PassportBase.getCurrentUser().getLoginResponse().cookie_qencry);
        params.put("nickname", nickname);
        params.put("self_intro", selfIntro);
        PassportRequester.getInstance().request("/passport/user/update_info", params, new PassportRequester.Callback() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response.toString());
            }

            @Override
            public void onNetworkError() {
                callback.onFailure(null);
            }
        });
    }
}
