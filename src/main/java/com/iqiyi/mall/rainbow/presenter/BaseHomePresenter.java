/*
 * Base presenter for home content lists. It sends like and unlike requests and keeps two caches in
 * step: an in-flight flag per content id in a fragment-scoped ItemIdSetViewModel, and the like
 * status and count held in contentList. setLike sets the in-flight flag before enqueueing and
 * clears it on every outcome, but updates contentList only on success. Failures show a toast
 * chosen by their cause and are passed on to the listener. onAttached must run first, or the
 * in-flight flag is never recorded.
 */
package com.iqiyi.mall.rainbow.presenter;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.iqiyi.mall.common.base.MallBaseApplication;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.CheckResponseUtil;
import com.iqiyi.mall.net.RetrofitCallback;
import com.iqiyi.mall.net.reponse.BaseResponse;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.beans.video.LikeReq;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.contentpage.banner.WeightedStringUtils;
import com.iqiyi.mall.rainbow.ui.contentpage.ItemIdSetViewModel;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * 基础首页Presenter
 */
abstract class BaseHomePresenter extends BasePresenter {

    /**
     * Set of content ids whose like request is still pending; null until onAttached runs, and
     * while null the in-flight updates are silently skipped.
     */
    protected ItemIdSetViewModel mViewModel;
    /**
     * Items whose likeStatus and likeNum are changed after a successful request; may be null, in
     * which case that update is skipped.
     */
    protected ArrayList<HomeContentItem> contentList;

    public void setLike(final String id, final boolean liked, final BasePresenter.OnRequestDataListener<String> listener) {
        // isNetworkConnected has already shown the no-network toast, so this branch clears any
        // pending flag and reports code "999" with an empty message without sending anything.
        if (!isNetworkConnected()) {
            setLikingInCache(id, false);
            if (listener != null) {
                listener.returnDataFailed("999", "");
            }
            return;
        }
        // like 操作
        LikeReq req = new LikeReq();
        req.setContentId(id);
        // Status "1" asks the server to like the content and "0" to remove the like.
        req.setStatus(liked ? "1" : "0");
        // Mark the id as pending before enqueueing; both callback paths clear the mark again, so
        // it never outlives the request.
        setLikingInCache(id, true);
        // The double cast through raw Callback lets the typed RetrofitCallback be passed where the
        // call expects Callback<BaseResponse>.
        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).contentLike(req).enqueue((Callback<BaseResponse>) (Callback) new RetrofitCallback<BaseResponse<String>>() {
            @Override
            public void onResponse(Response<BaseResponse<String>> response) {
                setLikingInCache(id, false);
                CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(response);
                if (checkResult.isSucess) {
                    // 更新Cache
                    setLikedInCache(id, liked);
                    if (listener != null) {
                        // The body is read only after checkResult reports success.
                        listener.returnDataSuccess(response.body().getData());
                    }
                } else {
                    // For code A00003 the server's own message is shown instead of the generic
                    // like or dislike error.
                    if ("A00003".equals(checkResult.code)) {
                        ToastUtils.showText(MallBaseApplication.getInstance().getApplicationContext(), checkResult.errMsg);
                    } else {
                        if (liked) {
                            showSetLikeErrorToast();
                        } else {
                            showSetDislikeErrorToast();
                        }
                    }
                    if (listener != null) {
                        listener.returnDataFailed(checkResult.code, checkResult.errMsg);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                setLikingInCache(id, false);
                // Timeouts and connection failures get network-specific toasts; any other
                // throwable falls back to the like or dislike error.
                if (t instanceof SocketTimeoutException) {
                    showNetworkTimeoutToast();
                } else if (t instanceof ConnectException) {
                    showNoNetworkToast();
                } else {
                    if (liked) {
                        showSetLikeErrorToast();
                    } else {
                        showSetDislikeErrorToast();
                    }
                }
                if (listener != null) {
                    // The listener gets a code and message derived from the throwable rather than
                    // from a response.
                    CheckResponseUtil.CheckResult checkResult = CheckResponseUtil.checkResult(t);
                    listener.returnDataFailed(checkResult.code, checkResult.errMsg);
                }
            }
        });
    }

    /**
     * 从内存中更新点赞数据
     *
     * @param id    点赞的contentId
     * @param liked 是否点赞
     */
    private void setLikedInCache(String id, boolean liked) {
        // Returns early for ids that the blank check rejects, so no item is matched by an empty
        // id.
        if (!WeightedStringUtils.isNotBlank(id)) {
            return;
        }
        if (contentList == null) {
            return;
        }
        // Each item with a matching id is changed, so duplicate entries each move by one. For
        // example, likeNum 5 with liked true becomes 6 with likeStatus 1, and liked false gives 4
        // with likeStatus 0.
        for (HomeContentItem item : contentList) {
            if (TextUtils.equals(id, item.contentId)) {
                item.likeStatus = liked ? 1 : 0;
                if (liked) {
                    item.likeNum++;
                } else {
                    item.likeNum--;
                }
            }
        }
    }

    /**
     * 从ViewModel中更新点赞过程中数据
     *
     * @param id    点赞的contentId
     * @param liked 是否正在进行点赞请求
     */
    private void setLikingInCache(String id, boolean liked) {
        if (!WeightedStringUtils.isNotBlank(id)) {
            return;
        }
        if (mViewModel != null) {
            // Here liked means the request is in flight, not the content's like state.
            mViewModel.updateSelection(id, liked);
        }
    }


    protected boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    void showSetLikeErrorToast() {
        ToastUtils.showText(MallBaseApplication.getInstance().getApplicationContext(), R.string.set_like_error);
    }

    void showSetDislikeErrorToast() {
        ToastUtils.showText(MallBaseApplication.getInstance().getApplicationContext(), R.string.set_dislike_error);
    }

    void showNoNetworkToast() {
        ToastUtils.showText(MallBaseApplication.getInstance().getApplicationContext(), R.string.no_network_tip);
    }

    void showNetworkTimeoutToast() {
        ToastUtils.showText(MallBaseApplication.getInstance().getApplicationContext(), R.string.network_timeout);
    }

    /**
     * When this returns false it has already shown the no-network toast, so callers do not show
     * their own.
     */
    boolean isNetworkConnected() {
        if (!DeviceUtil.isNetworkConnected()) {
            showNoNetworkToast();
            return false;
        }
        return true;
    }


    public void onAttached(Fragment fragment) {
        // Scoped to the fragment, so presenters attached to the same fragment share one
        // ItemIdSetViewModel.
        mViewModel = ViewModelProviders.of(fragment).get(ItemIdSetViewModel.class);
    }

}
