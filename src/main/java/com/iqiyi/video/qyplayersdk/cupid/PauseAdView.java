/*
 * Pause ad view contract that takes CupidAD<IvgAdData> models and a plain AdPresenter.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.IvgAdData;

public interface PauseAdView extends AdView<AdPresenter> {
    void updateAdModel(CupidAD<IvgAdData> ad);
}
