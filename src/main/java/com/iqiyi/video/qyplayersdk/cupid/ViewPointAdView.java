/*
 * View-point ad contract. It receives ad lists grouped by Integer key together with the current
 * position, shows them by ViewPointType, relocates by play time, handles seeks and uses an
 * injected AdStatManager.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.ViewPointAdData;
import com.iqiyi.video.qyplayersdk.cupid.stat.AdStatManager;

import java.util.ArrayList;
import java.util.HashMap;

public interface ViewPointAdView extends AdView<AdPresenter> {

    void updateAdModel(HashMap<Integer, ArrayList<CupidAD<ViewPointAdData>>> map, int curPosition);

    void showView(ViewPointType viewPointType);

    void handleSeek();

    /**
     * nowInMs is a play time in milliseconds that the view uses to place itself.
     */
    void updateViewLocation(int nowInMs);

    void setAdStatManager(AdStatManager adStatManager);

    void switchToPip(boolean openPip);

}
