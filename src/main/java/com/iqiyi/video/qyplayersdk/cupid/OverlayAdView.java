/*
 * View contract for overlay ads. It is fed a CupidAD<CupidCreative> with pause and full-view flags
 * and a surface type. It also closes outside ads by OutsideAdType, switches pip and resizes its
 * container.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidCreative;

public interface OverlayAdView extends AdView<PlayerAdPresenter> {

    void updateAdModel(boolean adInPausing, boolean videoInFullView, CupidAD<CupidCreative> ad,
                       int surfaceType);

    /**
     * Closes only the outside ad of the given type.
     */
    void closeOutsideAd(CupidConstants.OutsideAdType outsideAdType);

    boolean needInterceptGravity(boolean needIntercept);

    void switchToPip(boolean openPip);

    /**
     * 修改广告的容器的宽高
     *
     * @param width  the width
     * @param height the height
     */
    void updateAdContainerSize(int width, int height);
}
