/*
 * Callback that delivers an integer type with a string payload.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment;

public interface ResultCallback {

    void onResult(int type, String data);
}
