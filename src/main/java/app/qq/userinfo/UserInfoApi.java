/*
 * requestUserInfo sends a GET request to the "user/get_simple_userinfo" path through HttpUtils.a.
 * It uses the Bundle returned by the inherited b() as parameters and wraps the caller's listener
 * in the base class's nested b_2 type.
 */
package app.qq.userinfo;

import android.content.Context;
import android.os.Bundle;

import app.qq.userinfo.core.ApiContext;

import com.tencent.open.utils.HttpUtils;
import com.tencent.open.utils.d_2;

public class UserInfoApi extends com.tencent.connect.common.a {
    public UserInfoApi(Context context, ApiContext apiContext) {
        super(apiContext);
    }

    public void requestUserInfo(com.tencent.tauth.b_2 uiListener) {
        Bundle params = b();
        com.tencent.connect.common.a.b_2 listener = new com.tencent.connect.common.a.b_2(uiListener);
        HttpUtils.a(this.a_4, d_2.a(), "user/get_simple_userinfo", params, "GET", listener);
    }
}
