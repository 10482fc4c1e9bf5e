/*
 * Loads coupons from the network API page by page and feeds them into the list provided by the
 * user-home base fragment. A first-page request sends an empty last ID, and each later page sends
 * the lastId cursor saved from the previous response. Login and logout notifications restart from
 * the first page. Pull-up stays enabled only while the server reports more results, and a no-more
 * row closes the last non-empty page.
 */
package com.iqiyi.mall.rainbow.ui.coupons;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.net.RetrofitCallbackWithStateNoCallback;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.coupon.Coupons;
import com.iqiyi.mall.rainbow.net.RBWNetApi;
import com.iqiyi.mall.rainbow.net.RBWNetApiManager;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.coupons.items.CouponItemView;
import com.iqiyi.mall.rainbow.ui.userhomepage.UserHomeBaseFragment;

import java.util.ArrayList;

public class CouponListFragment extends UserHomeBaseFragment {

    public static CouponListFragment newInstance() {
        return new CouponListFragment();
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> contentItemInfos) {
        // The passed items are ignored; a first-page request starts instead, and its rows arrive
        // later through appendItems.
        loadCoupons("", pageSize);
    }

    /**
     * Coupons requested per page, sent to the server as a string.
     */
    private int pageSize = 10;
    /**
     * Paging cursor from the latest successful response; empty means the first page. It is left
     * unchanged when the response body is null.
     */
    private String lastId = "";

    @Override
    protected void loadNextPage() {
        loadCoupons(lastId, pageSize);
    }

    @Override
    public void loadFirstPage() {
        loadCoupons("", pageSize);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // Both account changes trigger the same first-page reload, so the list is rebuilt for the
        // new login state.
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            loadCoupons("", pageSize);
        } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            loadCoupons("", pageSize);
        }
    }

    @Override
    protected void initView(View rootview) {
        super.initView(rootview);

        // Sets only the top padding, to getUiPx(0); the other sides are zero.
        getRecyclerView().getView().setPadding(0, getUiPx(0), 0, 0);
    }


    @Override
    protected int marginTop() {
        // Content offset of 110 dp, converted to device pixels.
        return DeviceUtil.dip2px(110);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CouponViewModel viewModel = ViewModelProviders.of(this).get(CouponViewModel.class);

    }


    /**
     * An empty lastID marks a first-page load. That flag controls the loading state, the empty
     * message and how appendItems treats the rows.
     */
    public void loadCoupons(String lastID, int pageSize) {
        // Only first-page loads show the full loading view.
        if (StringUtils.isEmpty(lastID)) {
            showLoadingBase();
        }
        requestCoupons(lastID, pageSize + "", new BasePresenter.OnRequestDataListener<Coupons>() {

            @Override
            public void returnDataSuccess(Coupons coupons) {
                hideLoadingBase();

                ArrayList<BaseRvItemInfo> rvItemInfos = new ArrayList<>();

                // Each coupon becomes one row whose third argument is its index within this page,
                // starting again at 0 on every page.
                if (coupons != null && coupons.couponList != null && coupons.couponList.size() > 0) {
                    for (int i = 0; i < coupons.couponList.size(); i++) {
                        rvItemInfos.add(new BaseRvItemInfo(coupons.couponList.get(i), CouponItemView.class, i));
                    }
                }
                lastId = coupons != null ? coupons.getLastID() : lastId;
                onHeaderRefreshComplete();
                onFooterRefreshComplete();

                // A null body disables pull-up, so paging stops until a pull-down reload.
                setCanPullUp(coupons != null && coupons.hasMore());
                setCanPullDown(true);

                if (rvItemInfos.size() > 0) {
                    // coupons is non-null here because rows exist only when couponList had
                    // entries.
                    if (!coupons.hasMore()) {
                        rvItemInfos.add(new BaseRvItemInfo(NoMoreItemView.class));
                    }
                } else {
                    // An empty later page adds nothing and shows no empty message, so rows already
                    // on screen stay.
                    if (StringUtils.isEmpty(lastID)) {
                        showEmptyUI("没有可用的优惠券");
                    }
                }

                // The second argument is true only for a first-page request.
                appendItems(rvItemInfos, StringUtils.isEmpty(lastID));
            }

            @Override
            public void returnDataFailed(String code, String errorMsg) {
                onRequestFailed(code, errorMsg);
                // Pull-down stays enabled after a failure so the user can retry.
                setCanPullDown(true);
            }

        });

    }

    /**
     * Uses no fragment state: it wraps lastId and pageSize into a request parameter and enqueues
     * the call, which reports back through the given listener.
     */
    public static void requestCoupons(String lastId, String pageSize, BasePresenter.OnRequestDataListener<Coupons> requestDataListener) {

        Coupons.ReqParam param = new Coupons.ReqParam(lastId, pageSize);

        RBWNetApiManager.getInstance().getApi(RBWNetApi.class).getCoupons(param).enqueue(new RetrofitCallbackWithStateNoCallback<>(requestDataListener));
    }

}
