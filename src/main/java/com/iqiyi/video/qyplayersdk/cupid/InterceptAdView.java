/*
 * View contract for an HTML ad that can toggle an intercept flag and pip mode.
 */
package com.iqiyi.video.qyplayersdk.cupid;

public interface InterceptAdView extends AdView<AdPresenter> {

    void updateAdModel(String html);

    void setInterceptor(boolean intercept);

    void switchToPip(boolean openPip);

}
