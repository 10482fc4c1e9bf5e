/*
 * Exposes the rainbower page's data requests as LiveData. Each method passes its ids to one
 * FavouritesRequest call and returns the LiveData it gets back. The nested holder class creates
 * one shared instance on first use, and getInstance hands it out. Callers that use getInstance
 * therefore share that object and its rainbowerData field.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.LiveData;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.FansBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.PlayBackSummaryBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;

public class RainbowerViewModel extends ViewModel {
    /**
     * Overwritten by every loadRainbower call, so it holds only the LiveData of the latest
     * request; it stays null until the first call.
     */
    public LiveData<Rainbower> rainbowerData;

    public static RainbowerViewModel getInstance() {
        return InstanceHolder.instance;
    }

    public LiveData<Rainbower> loadRainbower(String rainbowerId) {
        rainbowerData = FavouritesRequest.requestRainbower(rainbowerId);
        return rainbowerData;
    }

    public LiveData<CheckResponseUtil.CheckResult> checkAuth(String rainbowerId) {
        return FavouritesRequest.requestAuth(rainbowerId);
    }

    public LiveData<CheckResponseUtil.CheckResult> checkStatus(String rainbowerId) {
        return FavouritesRequest.requestStatus(rainbowerId);
    }

    public LiveData<FansBean> loadFans(String rainbowerId, String userId) {
        return FavouritesRequest.requestFans(rainbowerId, userId);
    }

    public LiveData<FansBean> loadFansDetail(String rainbowerId, String userId) {
        return FavouritesRequest.requestFansDetail(rainbowerId, userId);
    }

    public LiveData<PlayBackSummaryBean> loadPlayBackSummary(String rainbowerId, String userId) {
        return FavouritesRequest.requestPlayBackSummary(rainbowerId, userId);
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, so the instance is
     * created lazily and only once, even when several threads make that first call at the same
     * time.
     */
    private static class InstanceHolder {
        private static final RainbowerViewModel instance = new RainbowerViewModel();
    }
}
