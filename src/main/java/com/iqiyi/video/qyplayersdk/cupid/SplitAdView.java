/*
 * Split ad view contract, fed CupidAD<PipAdData> with an isLand flag and told when pip mode
 * switches.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PipAdData;

public interface SplitAdView extends AdView<PlayerAdPresenter> {

    void updateAdModel(boolean isLand, CupidAD<PipAdData> ad);

    void switchToPip(boolean isPipMode);

}
