/*
 * Exposes the presenter's LiveData requests to the user home screens through one shared ViewModel
 * instance. Each method forwards to a static UserHomePresenter method and returns a new LiveData
 * per call. Only fetchRainbower also stores its LiveData, in rainbowerLiveData, replacing the one
 * from the call before.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.p;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.FansBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.PlayBackSummaryBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;

public class UserHomeViewModel extends ViewModel {

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class, and JVM class
     * initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static final UserHomeViewModel INSTANCE = new UserHomeViewModel();
    }
    public static UserHomeViewModel getInstance() {
        return UserHomeViewModel.InstanceHolder.INSTANCE;
    }

    /**
     * The LiveData from the latest fetchRainbower call; null until that method runs.
     */
    public LiveData<Rainbower> rainbowerLiveData;

    public LiveData<CheckResponseUtil.CheckResult> followUser(String uuid) {
        return UserHomePresenter.followUser(uuid);
    }

    public LiveData<Rainbower> fetchRainbower(String uuid) {
        rainbowerLiveData = UserHomePresenter.fetchRainbower(uuid);
        return rainbowerLiveData;
    }

    public LiveData<CheckResponseUtil.CheckResult> cancelFollowUser(String uuid) {
        return UserHomePresenter.cancelFollowUser(uuid);
    }

    /**
     * 获取关注的人
     * @param uuid
     * @return
     */
    public LiveData<FansBean> fetchRainbowerFollowers(String uuid, String cursor) {
        return UserHomePresenter.fetchRainbowerFollowers(uuid, cursor);

    }

    /**
     * 获取粉丝
     * @param uuid
     * @return
     */
    public LiveData<FansBean> fetchRainbowerFans(String uuid, String cursor) {
        return UserHomePresenter.fetchRainbowerFans(uuid, cursor);

    }

    public LiveData<PlayBackSummaryBean> fetchPlayBackSummary(String uuid, String replayId) {
        return UserHomePresenter.fetchPlayBackSummary(uuid, replayId);
    }
}
