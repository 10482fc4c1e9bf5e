/*
 * Builds the signed-in or signed-out mine page as one waterfall list held in itemList. Each reload
 * (resume, pull-down, retry, login or logout) fetches the user bean, clears the list and adds six
 * header rows. It then fires two requests side by side: the coupon status, which may swap the row
 * at index 2, and the first page of recommended products, which appends a title, products and
 * possibly an end marker. Loading more pages reuses the same list and the pageNo counter, so all
 * these callbacks share that state and rely on the header rows coming first.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.RecyclerViewType;
import com.iqiyi.mall.net.BasePresenter;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.fourtry.FtMineBean;
import com.iqiyi.mall.rainbow.beans.fourtry.FtRecommendProductRsp;
import com.iqiyi.mall.rainbow.beans.fourtry.NewUserCouponStatus;
import com.iqiyi.mall.rainbow.beans.product.FtRecommendProduct;
import com.iqiyi.mall.rainbow.net.FtRequest;
import com.iqiyi.mall.rainbow.ui.contentpage.item.NoMoreItemView;
import com.iqiyi.mall.rainbow.ui.ftminepage.viewholder.FtMIneBecameCreatorItemView;
import com.iqiyi.mall.rainbow.ui.ftminepage.viewholder.FtMIneOtherSeviceItemView;
import com.iqiyi.mall.rainbow.ui.ftminepage.viewholder.FtMineChaoPinItemView;
import com.iqiyi.mall.rainbow.ui.ftminepage.viewholder.FtMineFavorCouponItemView;
import com.iqiyi.mall.rainbow.ui.ftminepage.viewholder.FtMineLoginInfoItemView;
import com.iqiyi.mall.rainbow.ui.ftminepage.viewholder.FtMineOrderItemView;
import com.iqiyi.mall.rainbow.ui.ftminepage.viewholder.FtMineUnLoginInfoItemView;
import com.iqiyi.mall.rainbow.ui.ftminepage.viewholder.FtRecommendProductItemView;
import com.iqiyi.mall.rainbow.ui.ftminepage.viewholder.FtRecommendProductTitleItemView;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.UserContentListFragment;
import com.iqiyi.mall.rainbow.ui.ftuserhomepage.request.FtUserRequests;

import java.util.ArrayList;
import java.util.Map;

public class FtMinePageFragment extends UserContentListFragment {
    /**
     * Set by each successful info request and read by every header row; showMineItems and
     * showCountDown assume it is non-null.
     */
    FtMineBean mineBean;
    //红色提示小点
    @BindView(R.id.view_tip)
    View view_tip;
    @BindView(R.id.iv_msg)
    ImageView iv_msg;
    /**
     * Backing list for the whole page, passed in full to showItems after every change.
     */
    ArrayList<BaseRvItemInfo> itemList = new ArrayList<>();
    /**
     * Next recommended page to request; reset to 1 on each reload and raised only after a page
     * arrives, so a failed page is requested again with the same number.
     */
    private int pageNo = 1;

    private void showMineItems() {
        hideLoading();
        // Row 0 follows the login state checked at this moment; the logged-out row carries no
        // data.
        if (!UserInfoGetter.getInstance().hasLogin()) {
            itemList.add(new BaseRvItemInfo(FtMineUnLoginInfoItemView.class));
        } else {
            itemList.add(new BaseRvItemInfo(mineBean, FtMineLoginInfoItemView.class));
        }

        // The red tip dot shows only when the message state equals "1", ignoring case; a missing
        // message or any other state hides it.
        if (mineBean.getMyMessage() != null) {
            String state = mineBean.getMyMessage().getState();
            if ("1".equalsIgnoreCase(state)) {
                view_tip.setVisibility(View.VISIBLE);
            } else {
                view_tip.setVisibility(View.GONE);
            }
        } else {
            view_tip.setVisibility(View.GONE);
        }
        // The listener is replaced on each rebuild, and login is checked again at click time, so a
        // user who signs in later goes to the message overview instead of the SMS login.
        iv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserInfoGetter.getInstance().hasLogin()) {
                    ActivityRouter.launchSmsLoginActivity(getActivity());
                } else {
                    ActivityRouter.launchActivity(getActivity(), "/app/ACTIVITY_MSG_OVERVIEW");
                }
                PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_db", "fourtry_wd_db_xx");
            }
        });
        /*加入成为创作者的广告图*/
        itemList.add(new BaseRvItemInfo(mineBean, FtMIneBecameCreatorItemView.class));

        /*加入收藏和优惠券*/
        itemList.add(new BaseRvItemInfo(mineBean.clone(), FtMineFavorCouponItemView.class));

        /*加入我的订单*/
        itemList.add(new BaseRvItemInfo(mineBean, FtMineOrderItemView.class));

        /*加入超拼*/
        itemList.add(new BaseRvItemInfo(mineBean, FtMineChaoPinItemView.class));

        /*加入服务的广告图*/
        itemList.add(new BaseRvItemInfo(mineBean, FtMIneOtherSeviceItemView.class));

        // The add order above fixes the indices: 0 login info, 1 creator, 2 favor and coupon, 3
        // order, 4 FtMineChaoPinItemView, 5 other service; showCountDown depends on index 2.
        showItems(itemList, true);
    }

    private void loadMineData() {
        showLoading();
        FtUserRequests.requestMineInfo(new BasePresenter.OnRequestDataListener<FtMineBean>() {
            @Override
            public void returnDataSuccess(FtMineBean mineBean) {
                FtMinePageFragment.this.mineBean = mineBean;
                //加载猜你喜欢
                pageNo = 1;
                itemList.clear();
                showMineItems();
                // Both requests start only after the headers exist, so the coupon reply finds row
                // 2 and product rows land after the headers, whichever reply comes first.
                loadCouponStatus();
                loadRecommendProducts();
            }

            @Override
            public void returnDataFailed(String code, String errMsg) {
                // On failure pulling is switched off in both directions, leaving a retry to
                // onReload or the next resume.
                onLoadFailed(code, errMsg);
                setCanPullUp(false);
                setCanPullDown(false);
            }
        });
    }

    private void loadCouponStatus() {
        FtUserRequests.requestNewUserCouponStatus(new BasePresenter.OnRequestDataListener<NewUserCouponStatus>() {
            @Override
            public void returnDataSuccess(NewUserCouponStatus newUserCouponStatus) {
                if (newUserCouponStatus != null && newUserCouponStatus.isNeedShowCountDownTime()) {
                    showCountDown(newUserCouponStatus);
                }
            }

            @Override
            public void returnDataFailed(String code, String errMsg) {

            }
        });
    }


    private void loadRecommendProducts() {
        FtRequest ftRequest = new FtRequest();
        // Pages hold 20 products; both values go to the request as strings.
        ftRequest.setPageSize(String.valueOf(20));
        ftRequest.setPageNo(String.valueOf(pageNo));
        FtUserRequests.requestRecommendProducts(ftRequest, new BasePresenter.OnRequestDataListener<FtRecommendProductRsp>() {
            @Override
            public void returnDataSuccess(FtRecommendProductRsp data) {
                // Checked before the increment below, so the title is added only for the first
                // page of each reload.
                if (pageNo == 1) {
                    addRecommendTitle(data);
                }
                addRecommendProducts(data);
                pageNo += 1;
            }

            @Override
            public void returnDataFailed(String code, String errMsg) {
                onHeaderRefreshComplete();
                onFooterRefreshComplete();
            }

        });
    }

    public static FtMinePageFragment newInstance() {
        return new FtMinePageFragment();
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Requests the page numbered pageNo; after the first page succeeds that is 2, then 3, and
        // so on.
        loadRecommendProducts();

    }

    @Override
    public void refresh() {
        super.refresh();
        loadMineData();
    }

    @Override
    protected boolean isPageStayingStatisticsSwitchOpened() {
        return true;
    }

    @Override
    protected void addTitleBar(int resId) {
        super.addTitleBar(resId);
        showTitleView();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        // Login or logout changes row 0 and the data behind every row, so the page reloads from
        // scratch.
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY || id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            loadMineData();
        }
    }

    @Override
    protected void fetchPageData() {
        super.fetchPageData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        addTitleBar(R.layout.ft_item_mine_header);
        // Binding follows addTitleBar because view_tip and iv_msg are required views and must
        // already be in the view tree.
        ButterKnife.bind(this,view);
        getRecyclerView().getView().setPadding(0, 0, 0, 0);
        getRecyclerView().setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onPageStayingPingback(long stayingTime) {
        super.onPageStayingPingback(stayingTime);
        PingbackSender.sendShowEvent(PingbackSender.mePage, String.valueOf(stayingTime));
    }

    @Override
    public void onReload() {
        super.onReload();
        loadMineData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the page is rebuilt each time it comes back into view.
        loadMineData();
        PingbackSender.sendCustomEvent(PingbackSender.mePage, (Map) null);
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.WATERFALL;
    }

    //下面开始猜你喜欢相关
    private void addRecommendTitle(FtRecommendProductRsp data) {
        try {
            // A null productList throws inside the try and is caught, so no title is added; an
            // empty first page adds none either.
            if (data != null && data.productList.size() > 0) {
                this.itemList.add(new BaseRvItemInfo(FtRecommendProductTitleItemView.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCountDown(NewUserCouponStatus couponStatus) {
        try {
            mineBean.couponStatus = couponStatus;
            // The guard avoids an out-of-range index when the header items are not yet in the
            // list. A new item, not the shown one changed in place, so that showItems sees it differ and redraws it.
            if (itemList.size() > 2) {
                itemList.set(2, new BaseRvItemInfo(mineBean.clone(), FtMineFavorCouponItemView.class));
            }
            showItems(itemList, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addRecommendProducts(FtRecommendProductRsp data) {
        try {
            for (FtRecommendProduct productItem : data.productList) {

                itemList.add(new BaseRvItemInfo(productItem, FtRecommendProductItemView.class));

            }
            // The end marker is added once, with the last page, and setCanPullUp below stops
            // further loads after it.
            if (!data.hasNext()) {
                this.itemList.add(new BaseRvItemInfo(NoMoreItemView.class));
            }
            showItems(this.itemList, true);
            onHeaderRefreshComplete();
            onFooterRefreshComplete();
            setCanPullUp(data.hasNext());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
