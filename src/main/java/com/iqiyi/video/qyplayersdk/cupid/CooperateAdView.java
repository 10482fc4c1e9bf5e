/*
 * View contract for cooperate ads, driven by a PlayerAdPresenter and fed CupidAD<CooperateAdData>
 * models or raw bundles.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import android.os.Bundle;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CooperateAdData;

public interface CooperateAdView extends AdView<PlayerAdPresenter> {

    void updateAdModel(CupidAD<CooperateAdData> ad);

    void handleCooperate(Bundle bundle);

    /**
     * Two pip overloads: this one also passes the video size, and the one below passes only the
     * flag.
     */
    void switchToPip(boolean openPip, int videoWidth, int videoHeight);

    void switchToPip(boolean openPip);

    void updateAdContainerSize(int width, int height);

    /**
     * Shows or hides the view relative to other views, using the video size, a base point and an
     * ad type.
     */
    void showOrHidenWithOtherView(int videoWidth, int videoHeight, int basePointX, int basePointY,
                                  int adType);
}
