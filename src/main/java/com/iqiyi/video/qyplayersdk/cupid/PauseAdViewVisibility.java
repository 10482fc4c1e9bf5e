/*
 * Pause ad view variant that takes PauseAdCreative models with an id, reports whether it is shown,
 * and is told when it becomes visible or invisible.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;

public interface PauseAdViewVisibility extends AdView<PlayerAdPresenter> {
    void switchToPip(boolean openPip);

    void updateAdModel(CupidAD<PauseAdCreative> ad, int id);

    boolean isShow();

    void notifyPauseAdViewVisible();

    void notifyPauseAdViewInvisible();
}
