/*
 * Base contract for player ad views. Each view is bound to a presenter of type T and also extends
 * VRObservable. Its owner drives it with lifecycle, video size, visibility, configuration and
 * generic event calls.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.cupid.observer.VRObservable;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

/**
 * 广告view的基类
 */
public interface AdView<T extends AdPresenter> extends VRObservable {

    void setPresenter(T presenter);

    void release();

    void onActivityResume();

    void onActivityPause();

    void changeVideoSize(boolean landscape, boolean fullScreen,int width,int height);

    void hideAdView();

    void showOrHidenAdView(boolean show);

    void onQYPlayerConfigChanged(QYPlayerADConfig config);

    /**
     * Generic event channel: the meaning of event, arg and bundle is left to each implementation.
     */
    void postEvent(int event, int arg, Bundle bundle);
}
