/*
 * Sends the user-related network calls of the homepage screens: profile, published content,
 * coupons, VIP level, mine info, recommended products and follow or unfollow. Each static method
 * gets the RBWNetApi service from RBWNetApiManager, builds the call, and enqueues it
 * asynchronously with the caller's listener wrapped in a RetrofitCallbackWithStateNoCallback. The
 * results therefore arrive later through the listener, not as return values. Follow and unfollow
 * first check login; a logged-out user is sent to SMS login and no request is made.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage.request;

import android.content.Context;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback;
import com.iqiyi.mall.rainbow.beans.fourtry.FtMineBean;
import com.iqiyi.mall.rainbow.beans.fourtry.FtNewUserCouponBean;
import com.iqiyi.mall.rainbow.beans.fourtry.FtRecommendProductRsp;
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean;
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserContentsData;
import com.iqiyi.mall.rainbow.beans.fourtry.FtVipLevel;
import com.iqiyi.mall.rainbow.beans.fourtry.NewUserCouponStatus;
import com.iqiyi.mall.rainbow.net.FtRequest;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;

public class FtUserRequests extends BasePresenter {

    /**
     * Only the uid is put into a new FtRequest; the server call is getFtUser.
     */
    public static void requestUserInfo(String uid, OnRequestDataListener<FtUserBean> listener) {
        FtRequest request = new FtRequest();
        request.setId(uid);
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .getFtUser(request)
                .enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    /**
     * The caller builds the request, so paging fields and the user id must already be set on it.
     */
    public static void requestPublishedContent(FtRequest request, OnRequestDataListener<FtUserContentsData> listener) {
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .getFtUserPublishedContent(request)
                .enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    public static void requestNewUserCouponStatus(OnRequestDataListener<NewUserCouponStatus> listener) {
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .getNewUserCouponStatus()
                .enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    public static void requestVipLevel(OnRequestDataListener<FtVipLevel> listener) {
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .getUserLevelUpgrade()
                .enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    public static void followUser(Context context, String uid, OnRequestDataListener<Boolean> listener) {
        // When the user is not logged in, the SMS login screen opens and the method returns
        // without calling listener, so the caller gets no result for this attempt.
        if (!UserInfoGetter.getInstance().hasLogin()) {
            LogUtils.DebugTick("must login");

            ActivityRouter.launchSmsLoginActivity(context);
            return;
        }

        FtRequest request = new FtRequest();
        request.setId(uid);
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .followUser(request)
                .enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    public static void unfollowUser(Context context, String uid, OnRequestDataListener<Boolean> listener) {
        // Same login guard as followUser: a logged-out user gets the login screen and listener is
        // never called.
        if (!UserInfoGetter.getInstance().hasLogin()) {
            LogUtils.DebugTick("must login");

            ActivityRouter.launchSmsLoginActivity(context);
            return;
        }

        FtRequest request = new FtRequest();
        request.setId(uid);
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .cancleFollowUser(request)
                .enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    public static void requestNewUserCoupon(OnRequestDataListener<FtNewUserCouponBean> listener) {
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .getNewUserCoupon()
                .enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    public static void requestMineInfo(OnRequestDataListener<FtMineBean> listener) {
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .getMineInfo()
                .enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }

    /**
     * Like requestPublishedContent, the caller supplies the full request, so its fields decide
     * which products come back.
     */
    public static void requestRecommendProducts(FtRequest request, OnRequestDataListener<FtRecommendProductRsp> listener) {
        RBWNetApiManager.getInstance()
                .getApi(RBWNetApi.class)
                .getRecommendProducts(request)
                .enqueue(new RetrofitCallbackWithStateNoCallback<>(listener));
    }
}
