/* Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk), which no Maven registry serves: the sign-in result listener. */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(String accessToken);

    void cancel();

    void onFailure(String message);
}
