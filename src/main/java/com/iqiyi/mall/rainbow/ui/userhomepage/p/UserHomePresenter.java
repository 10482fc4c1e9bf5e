/*
 * Runs the network requests behind a user's home page and keeps two local caches that the page
 * edits without reloading. Each static fetch builds a request bean, gets an RBWNetApi from
 * RBWNetApiManager and enqueues a Retrofit call. Results come back either through a new
 * MutableLiveData returned to the caller or through an OnRequestDataListener. The LiveData methods
 * signal most failures with an empty bean whose mResult holds the CheckResult, rather than with
 * null. The instance keeps userContents (filled page by page by fetchMyContent, edited by
 * updateContentLiked) and favourites (filled by setFavourites, edited by toggleFavourite once its
 * add or remove request completes).
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.p;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.net.ResponseUtil;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.RetrofitCallbackWithState;
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.beans.activity.ActivityBean;
import com.iqiyi.mall.rainbow.net.FtRequest;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Contents;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.FansBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Favourites;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.PlayBackSummaryBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RBWBaseBeans;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RainbowerFavouritesBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.ShopBean;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.UserContentBean;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Static methods need no instance; only fetchMyContent and the favourites and content-state
 * methods use the two lists below, so those must be called on the same presenter.
 */
public class UserHomePresenter extends BasePresenter {
    /**
     * Cache of favourite items, changed only through setFavourites and the toggle path; callers
     * get clone() results, never these references.
     */
    private final ArrayList<Favourites> favourites = new ArrayList<>();
    /**
     * One UserContentBean per loaded content page, in load order; updateContentLiked searches all
     * of them.
     */
    private final ArrayList<UserContentBean> userContents = new ArrayList<>();

    /**
     * 获取彩虹圈信息
     *
     * @param uuid
     */
    public static LiveData<Rainbower> fetchRainbower(String uuid) {
        // Each call returns its own LiveData, so observers of an earlier call never receive this
        // result.
        MutableLiveData<Rainbower> liveData = new MutableLiveData<>();
        if (StringUtils.isEmpty(uuid)) {
            // An empty uuid posts null at once without any request, so observers must handle a
            // null Rainbower.
            LogUtils.DebugError();
            liveData.setValue(null);
            return liveData;
        }

        Rainbower.RainbowerReq rainbowerReq = new Rainbower.RainbowerReq(uuid);

        // The endpoint receives the uuid as the id of an FtRequest.
        FtRequest ftRequest = new FtRequest();
        ftRequest.setId(uuid);
        Call<BaseResponse<Rainbower>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getRainbowerInfo(ftRequest);
        call.enqueue(new RetrofitCallback<BaseResponse<Rainbower>>() {
            @Override
            public void onFailure(Throwable t) {
                LogUtils.DebugError();
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                // On a transport failure an empty Rainbower carries the failure in mResult, so the
                // observer checks mResult instead of testing for null.
                RBWBaseBeans rid = new Rainbower();
                rid.mResult = result;
                liveData.setValue((Rainbower) rid);
            }

            @Override
            public void onResponse(Response<BaseResponse<Rainbower>> response) {

                // The check result is built before branching so both the error bean and the real
                // data carry it.
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                // Short-circuit order matters: response is checked for null before isSuccessful,
                // and the body for null before isSuccess is called on it.
                if (response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccess()) {
                    LogUtils.DebugError();
                    RBWBaseBeans rbwBaseBeans = new Rainbower();
                    rbwBaseBeans.mResult = result;
                    liveData.setValue((Rainbower) rbwBaseBeans);
                    return;
                }
                Rainbower data = response.body().getData();
                // The server bean is delivered as is, with the check result attached for
                // observers.
                data.mResult = result;
                liveData.setValue(data);
            }
        });
        return liveData;
    }

    /**
     * Loads one page of the user's content; a cursor of "0" marks the first page, and the listener
     * may be null.
     */
    public void fetchMyContent(String uuid, String cursor, OnRequestDataListener<UserContentBean> listener) {
        UserContentBean.UserContentReq rainbowerReq = new UserContentBean.UserContentReq(uuid, cursor);
        Call<BaseResponse<UserContentBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getMyContent(rainbowerReq);
        call.enqueue(new RetrofitCallbackWithState<BaseResponse<UserContentBean>>() {
            @Override
            public void onSuccess(Response<BaseResponse<UserContentBean>> response) {
                // the first page replaces what was loaded before
                if ("0".equals(cursor)) {
                    userContents.clear();
                }
                // The whole page bean is appended, so with cursor "0" then "20" the list holds two
                // beans; a later "0" shrinks it back to one.
                userContents.add(response.body().getData());
                if (listener != null) {
                    listener.returnDataSuccess(response.body().getData());
                }
            }

            @Override
            public void onFailure(ResponseUtil.State state) {
                if (listener != null) {
                    listener.returnDataFailed(state.code, state.toastMsg);
                }
            }
        });
    }

    /**
     * Returns the cached list itself, unlike getFavourites, so callers see later page loads and
     * any change they make reaches the cache.
     */
    public ArrayList<UserContentBean> getUserContents() {
        return userContents;
    }

    /**
     * 获取关注的人
     *
     * @param uuid
     */
    public static LiveData<FansBean> fetchRainbowerFollowers(String uuid, String cursor) {
        // Followers and fans share the request bean and the failure handling; only the API method
        // differs.
        MutableLiveData<FansBean> liveData = new MutableLiveData<>();

        // An empty uuid produces a FansBean with a failed result (isSucess false, code "error"),
        // so observers handle it the same way as a network error.
        if (StringUtils.isEmpty(uuid)) {
            LogUtils.DebugError();
            CheckResponseUtil.CheckResult result = new CheckResponseUtil.CheckResult();
            result.isSucess = false;
            result.errMsg = CheckResponseUtil.MSG_ERROR;
            result.code = "error";
            RBWBaseBeans rb = new FansBean();
            rb.mResult = result;
            liveData.setValue((FansBean) rb);

            return liveData;
        }
        // The cursor is passed through unchanged for paging.
        FansBean.RainbowFansReq rainbowallowReq = new FansBean.RainbowFansReq(uuid, cursor);
        Call<BaseResponse<FansBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getRainbowerFollowerBy(rainbowallowReq);
        call.enqueue(new RetrofitCallback<BaseResponse<FansBean>>() {
            @Override
            public void onFailure(Throwable t) {
                LogUtils.DebugError();
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                RBWBaseBeans fansBean = new FansBean();
                fansBean.mResult = result;
                liveData.setValue((FansBean) fansBean);
            }

            @Override
            public void onResponse(Response<BaseResponse<FansBean>> response) {

                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccess()) {
                    LogUtils.DebugError();
                    RBWBaseBeans fansBean = new FansBean();
                    fansBean.mResult = result;
                    liveData.setValue((FansBean) fansBean);
                    return;
                }
                FansBean data = response.body().getData();
                data.mResult = result;
                liveData.setValue(data);
            }
        });
        return liveData;
    }

    /**
     * 获取粉丝
     *
     * @param uuid
     */
    public static LiveData<FansBean> fetchRainbowerFans(String uuid, String cursor) {
        // Same flow as fetchRainbowerFollowers, but it calls getRainbowerFans.
        MutableLiveData<FansBean> liveData = new MutableLiveData<>();

        if (StringUtils.isEmpty(uuid)) {
            LogUtils.DebugError();
            CheckResponseUtil.CheckResult result = new CheckResponseUtil.CheckResult();
            result.isSucess = false;
            result.errMsg = CheckResponseUtil.MSG_ERROR;
            result.code = "error";
            RBWBaseBeans fansBean = new FansBean();
            fansBean.mResult = result;
            liveData.setValue((FansBean) fansBean);

            return liveData;
        }

        FansBean.RainbowFansReq rainbowallowReq = new FansBean.RainbowFansReq(uuid, cursor);
        Call<BaseResponse<FansBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getRainbowerFans(rainbowallowReq);
        call.enqueue(new RetrofitCallback<BaseResponse<FansBean>>() {
            @Override
            public void onFailure(Throwable t) {
                LogUtils.DebugError();
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                RBWBaseBeans fansBean = new FansBean();
                fansBean.mResult = result;
                liveData.setValue((FansBean) fansBean);
            }

            @Override
            public void onResponse(Response<BaseResponse<FansBean>> response) {

                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                if (response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccess()) {
                    LogUtils.DebugError();
                    RBWBaseBeans fansBean = new FansBean();
                    fansBean.mResult = result;
                    liveData.setValue((FansBean) fansBean);
                    return;
                }
                FansBean data = response.body().getData();
                data.mResult = result;
                liveData.setValue(data);
            }
        });
        return liveData;
    }

    /**
     * 获取回放摘要
     *
     * @param uuid
     */
    public static LiveData<PlayBackSummaryBean> fetchPlayBackSummary(String uuid, String replayId) {

        // Only uuid is validated; replayId is sent as given.
        MutableLiveData<PlayBackSummaryBean> liveData = new MutableLiveData<>();

        if (StringUtils.isEmpty(uuid)) {
            LogUtils.DebugError();
            // As in fetchRainbower, an empty uuid posts null rather than an error bean.
            liveData.setValue(null);
            return liveData;
        }

        PlayBackSummaryBean.PlayBackSummaryReq playBackSummaryReq = new PlayBackSummaryBean.PlayBackSummaryReq(uuid, replayId);
        Call<BaseResponse<PlayBackSummaryBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getPlayBackSummary(playBackSummaryReq);
        call.enqueue(new RetrofitCallback<BaseResponse<PlayBackSummaryBean>>() {
            @Override
            public void onFailure(Throwable t) {
                LogUtils.DebugError();
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                RBWBaseBeans playBackSummaryBean = new PlayBackSummaryBean();
                playBackSummaryBean.mResult =result;
                liveData.setValue((PlayBackSummaryBean) playBackSummaryBean);
            }

            @Override
            public void onResponse(Response<BaseResponse<PlayBackSummaryBean>> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                // Unlike the methods above, success is decided only by CheckResponseUtil's
                // isSucess flag, so any response that utility accepts goes on to read
                // response.body().getData().
                if (!result.isSucess) {
                    LogUtils.DebugError();
                    RBWBaseBeans playBackSummaryBean = new PlayBackSummaryBean();
                    playBackSummaryBean.mResult = result;
                    liveData.setValue((PlayBackSummaryBean) playBackSummaryBean);
                    return;
                }

                PlayBackSummaryBean data = response.body().getData();
                data.mResult = result;
                liveData.setValue(data);
            }
        });
        return liveData;
    }

    /**
     * Delivers only the CheckResult, with no bean; uuid is not checked here and is sent as given.
     */
    public static LiveData<CheckResponseUtil.CheckResult> followUser(String uuid) {
        MutableLiveData<CheckResponseUtil.CheckResult> liveData = new MutableLiveData<>();
        Rainbower.RainbowerReq rainbowallowReq = new Rainbower.RainbowerReq(uuid);
        Call<BaseResponse> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).followUser(rainbowallowReq);
        call.enqueue(new RetrofitCallback<BaseResponse>() {
            @Override
            public void onFailure(Throwable t) {
                LogUtils.DebugError();
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                liveData.setValue(result);
            }

            @Override
            public void onResponse(Response<BaseResponse> response) {
                // Whatever the response, checkResult decides success, and the result is posted as
                // is.
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                liveData.setValue(result);
            }
        });
        return liveData;
    }

    /**
     * Mirror of followUser that calls the cancleFollowUser endpoint with the same request bean.
     */
    public static LiveData<CheckResponseUtil.CheckResult> cancelFollowUser(String uuid) {
        MutableLiveData<CheckResponseUtil.CheckResult> liveData = new MutableLiveData<>();
        Rainbower.RainbowerReq rainbowallowReq = new Rainbower.RainbowerReq(uuid);
        Call<BaseResponse> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).cancleFollowUser(rainbowallowReq);
        call.enqueue(new RetrofitCallback<BaseResponse>() {
            @Override
            public void onFailure(Throwable t) {
                LogUtils.DebugError();
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(t);
                liveData.setValue(result);
            }

            @Override
            public void onResponse(Response<BaseResponse> response) {
                CheckResponseUtil.CheckResult result = CheckResponseUtil.checkResult(response);
                liveData.setValue(result);
            }
        });
        return liveData;
    }

    /**
     * The listener is handed to RetrofitCallbackWithStateNoCallback, which reports the outcome to
     * it; nothing is cached here.
     */
    public static void fetchActivity(String uuid, OnRequestDataListener<ActivityBean> listener) {
        ActivityBean.ActivityReq activityReq = new ActivityBean.ActivityReq(uuid);
        Call<BaseResponse<ActivityBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getActivity(activityReq);
        call.enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    /**
     * The six fetchFavouritesType methods call the same getMyFavourites endpoint and differ only
     * in the third request value, "1" through "6".
     */
    public static void fetchFavouritesTypeOne(String uuid, String cursor, OnRequestDataListener<RainbowerFavouritesBean> listener) {
        RainbowerFavouritesBean.Request req = new RainbowerFavouritesBean.Request(uuid, cursor, "1");
        Call<BaseResponse<RainbowerFavouritesBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getMyFavourites(req);
        call.enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    public static void fetchFavouritesTypeTwo(String uuid, String cursor, OnRequestDataListener<RainbowerFavouritesBean> listener) {
        RainbowerFavouritesBean.Request req = new RainbowerFavouritesBean.Request(uuid, cursor, "2");
        Call<BaseResponse<RainbowerFavouritesBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getMyFavourites(req);
        call.enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    public static void fetchFavouritesTypeThree(String uuid, String cursor, OnRequestDataListener<RainbowerFavouritesBean> listener) {
        RainbowerFavouritesBean.Request req = new RainbowerFavouritesBean.Request(uuid, cursor, "3");
        Call<BaseResponse<RainbowerFavouritesBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getMyFavourites(req);
        call.enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    public static void fetchFavouritesTypeFour(String uuid, String cursor, OnRequestDataListener<RainbowerFavouritesBean> listener) {
        RainbowerFavouritesBean.Request req = new RainbowerFavouritesBean.Request(uuid, cursor, "4");
        Call<BaseResponse<RainbowerFavouritesBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getMyFavourites(req);
        call.enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    public static void fetchFavouritesTypeFive(String uuid, String cursor, OnRequestDataListener<RainbowerFavouritesBean> listener) {
        RainbowerFavouritesBean.Request req = new RainbowerFavouritesBean.Request(uuid, cursor, "5");
        Call<BaseResponse<RainbowerFavouritesBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getMyFavourites(req);
        call.enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    public static void fetchFavouritesTypeSix(String uuid, String cursor, OnRequestDataListener<RainbowerFavouritesBean> listener) {
        RainbowerFavouritesBean.Request req = new RainbowerFavouritesBean.Request(uuid, cursor, "6");
        Call<BaseResponse<RainbowerFavouritesBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getMyFavourites(req);
        call.enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    /**
     * Shop products page by an int pageNum instead of a string cursor.
     */
    public static void fetchShopProducts(String uuid, int pageNum, OnRequestDataListener<ShopBean> listener) {
        ShopBean.Request req = new ShopBean.Request(uuid, pageNum);
        Call<BaseResponse<ShopBean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getIStroePrduct(req);
        call.enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    /**
     * Reuses the favourites request bean with the item id in the first slot, an empty cursor and
     * type "2"; the listener gets a Boolean.
     */
    public static void addMyFavourite(String itemId, OnRequestDataListener<Boolean> listener) {
        RainbowerFavouritesBean.Request req = new RainbowerFavouritesBean.Request(itemId, "", "2");
        Call<BaseResponse<Boolean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).addMyFavourites(req);
        call.enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    /**
     * Same request shape as addMyFavourite, sent to removeMyFavourites.
     */
    public static void removeMyFavourite(String itemId, OnRequestDataListener<Boolean> listener) {
        RainbowerFavouritesBean.Request req = new RainbowerFavouritesBean.Request(itemId, "", "2");
        Call<BaseResponse<Boolean>> call = RBWNetApiManager.getInstance().getApi(RBWNetApi.class).removeMyFavourites(req);
        call.enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    /**
     * Sets the liking flag on every cached favourite whose id equals uuid; a blank uuid, null
     * entries and entries with blank ids are skipped.
     */
    private void updateLikingState(String uuid, boolean bLiking) {
        if (!WeightedStringUtils.isNotBlank(uuid)) {
            return;
        }

        for (int i = 0; i < favourites.size(); i++) {
            if (favourites.get(i) != null && WeightedStringUtils.isNotBlank(favourites.get(i).getId())) {
                if (favourites.get(i).getId().equals(uuid)) {
                    favourites.get(i).setSetLiking(bLiking);
                }
            }
        }
    }

    /**
     * For every cached favourite matching uuid, sets the flag to "1" or "0" and moves the count by
     * one.
     */
    private void updateFavouriteState(String uuid, boolean bFavoite) {
        if (!WeightedStringUtils.isNotBlank(uuid)) {
            return;
        }

        for (int i = 0; i < favourites.size(); i++) {
            if (favourites.get(i) != null && WeightedStringUtils.isNotBlank(favourites.get(i).getId())) {
                if (favourites.get(i).getId().equals(uuid)) {
                    favourites.get(i).setFavourite(bFavoite ? "1" : "0");
                    // The stored count is a string parsed as an int, so a non-numeric count makes
                    // parseInt throw NumberFormatException.
                    int count = Integer.parseInt(favourites.get(i).getFavouriteCount());
                    if (bFavoite) {
                        count++;
                        // For example, a count of "12" becomes "13" when favouriting and "11" when
                        // unfavouriting.
                        favourites.get(i).setFavouriteCount(String.format("%d", count));
                    } else {
                        count--;
                        favourites.get(i).setFavouriteCount(String.format("%d", count));
                    }
                }
            }
        }
    }

    /**
     * A null or empty fs leaves the cache untouched even when clearOldItems is true; otherwise the
     * items are appended, after an optional clear.
     */
    public void setFavourites(ArrayList<Favourites> fs, boolean clearOldItems) {
        if (fs != null && fs.size() > 0) {
            if (clearOldItems) {
                this.favourites.clear();
            }

            for (int i = 0; i < fs.size(); i++) {
                // Stores each item's clone() result, so later edits to the caller's objects do not
                // reach the cache.
                this.favourites.add((Favourites) fs.get(i).clone());
            }
        }
    }

    /**
     * Builds a new list of clone() results each time, so the flag and count changes from
     * toggleFavourite show only in a later call.
     */
    public ArrayList<Favourites> getFavourites() {
        ArrayList<Favourites> fs = new ArrayList<>();
        for (int i = 0; i < this.favourites.size(); i++) {
            fs.add((Favourites) this.favourites.get(i).clone());
        }
        return fs;
    }

    /**
     * Sets liking to true on the item before the request and clears it when the request ends
     * either way; listener must not be null, since it is called without a check.
     */
    public void toggleFavourite(String uuid, boolean bFavourite, OnRequestDataListener<Boolean> listener) {
        updateLikingState(uuid, true);

        if (bFavourite) {
            addMyFavourite(uuid, new OnRequestDataListener<Boolean>() {
                @Override
                public void returnDataSuccess(Boolean data) {
                    updateLikingState(uuid, false);
                    // Liking is cleared and the favourite state applied before the listener runs,
                    // so a listener that calls getFavourites sees the final state.
                    updateFavouriteState(uuid, true);
                    listener.returnDataSuccess(data);
                }

                @Override
                public void returnDataFailed(String code, String msg) {
                    // On failure only liking is cleared; the favourite flag and count keep their
                    // earlier values.
                    updateLikingState(uuid, false);
                    listener.returnDataFailed(code, msg);
                }
            });
        } else {
            removeMyFavourite(uuid, new OnRequestDataListener<Boolean>() {
                @Override
                public void returnDataSuccess(Boolean data) {
                    updateLikingState(uuid, false);
                    updateFavouriteState(uuid, false);
                    listener.returnDataSuccess(data);
                }

                @Override
                public void returnDataFailed(String code, String msg) {
                    updateLikingState(uuid, false);
                    listener.returnDataFailed(code, msg);
                }
            });
        }
    }

    /**
     * Searches every cached content page for entries whose contentId matches and sets liked to "1"
     * or "0", moving dispNum by one; a blank contentId does nothing.
     */
    public void updateContentLiked(String contentId, boolean bLiked) {
        if (!WeightedStringUtils.isNotBlank(contentId)) {
            return;
        }

        if (userContents != null && userContents.size() > 0) {
            for (int i = 0; i < userContents.size(); i++) {
                UserContentBean cb = userContents.get(i);
                if (cb != null && cb.hasContents()) {
                    for (int j = 0; j < cb.getContents().size(); j++) {
                        Contents c = cb.getContents().get(j);
                        if (c != null) {
                            if (contentId.equals(c.getContentId())) {
                                LogUtils.DebugTick();
                                c.setLiked(bLiked ? "1" : "0");
                                // dispNum is parsed as an int, so "5" becomes "6" when liking and
                                // "4" when unliking; a non-numeric value throws
                                // NumberFormatException.
                                int count = Integer.parseInt(c.getDispNum());
                                if (bLiked) {
                                    count++;
                                } else {
                                    count--;
                                }
                                c.setDispNum("" + count);
                            }
                        }
                    }

                }
            }
        }
    }

}
