/*
 * Provides a waterfall list of a user's content for subclasses to fill and page through. refresh,
 * loadMore and attachData are empty hooks, and pull gestures start disabled. The user id comes
 * from the activity's "param" extras, or from the fragment arguments when that yields an empty id.
 * Loaded UiContentInfo lists become PublishedContentItemView rows through updateContentItems.
 * Message 1002 toggles a like through contentPresenter and then redraws from its list.
 */
package com.iqiyi.mall.rainbow.ui.ftuserhomepage;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.CallSuper;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.common.view.recyclerview.RecyclerViewType;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.presenter.ContentPresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.PublishedContentItemView;

import java.util.ArrayList;

public class UserContentListFragment extends BaseRvFragment
        implements NotificationUtil.NotificationCenterDelegate {

    public String rainbowerId;

    public int pageIndex = 0;

    int pageSize = 18;

    boolean isLoadingMore = false;

    ContentPresenter contentPresenter = new ContentPresenter();

    /**
     * This is not written by this class itself.
     */
    protected ArrayList<BaseRvItemInfo> itemInfos = new ArrayList<>();

    private void initRainbowerId() {
        // getActivity() must be non-null here; initView is the only caller, and it runs with the
        // fragment attached.
        if (getActivity().getIntent() != null && getActivity().getIntent().getBundleExtra("param") != null) {
            rainbowerId = getActivity().getIntent().getBundleExtra("param").getString("key_rainbower_id");
        }
    }

    public void finishLoading() {
        super.hideLoading();
    }

    public void showItems(ArrayList<BaseRvItemInfo> items, boolean isHasMore) {
        // Loading and error views are hidden only for a non-empty list; the list is still passed
        // on when empty or null.
        if (items != null && items.size() > 0) {
            hideLoading();
            hideErrorUI();
        }

        updateData(items);
    }

    public void showNoCollectedPosts() {
        showNoDataView(R.drawable.ft_pic_collection_content_3x, "您还没有收藏帖子");
    }

    public void showNoCollectedProducts() {
        showNoDataView(R.drawable.ft_pic_collection_product_3x, "您还没有收藏商品");
    }

    @CallSuper
    public void onLoadFailed(String errorCode, String errorMsg) {
        // Every loading indicator and both pull refresh states are ended, and pull-up is
        // re-enabled so the user can retry paging.
        hideLoading();
        finishLoading();
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(true);

        // If items are already shown, a toast keeps them visible; only an empty list is replaced
        // by the error view for errorCode.
        if (getInfos() != null && getInfos().size() > 0) {
            ToastUtils.showText(getContext(), errorMsg);
        } else {
            showErrorUI(errorCode);
        }
    }

    @CallSuper
    public void handleRequestError(String msg, String errorCode) {
        // msg "408" and "999" map to fixed timeout and no-network toasts; any other msg shows
        // errorCode as the toast text.
        if ("408".equals(msg)) {
            showToast("网络请求超时，请稍后重试");
        } else if ("999".equals(msg)) {
            showToast("没有网络连接");
        } else {
            showToast(errorCode);
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        // The left and right padding are both 18.5 UI units and the top padding is 10, converted
        // by getUiPx; the bottom padding is 0.
        getRecyclerView().getView().setPadding(getUiPx(18.5f), getUiPx(10), getUiPx(18.5f), 0);

        // Both pull gestures are off until a subclass or onLoadFailed turns pull-up on.
        setCanPullUp(false);
        setCanPullDown(false);

        setBackgroundColor(Color.BLACK);
        getRecyclerView().setBackgroundColor(Color.BLACK);

        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                refresh();
            }

            @Override
            public void onFooterRefresh() {
                loadMore();
            }
        });

        findViewById(R.id.loading_anim);

        // fall back to the fragment arguments when the activity intent carries no id
        initRainbowerId();
        // Example: an intent without "param" leaves rainbowerId null, so the value under
        // "key_rainbower_id" in the arguments is used.
        if (StringUtils.isEmpty(rainbowerId) && getArguments() != null) {
            rainbowerId = getArguments().getString("key_rainbower_id");
        }
    }

    public void refresh() {

    }

    protected void loadMore() {

    }

    @Override
    protected int marginTop() {
        return DeviceUtil.dip2px(200.0f);
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> items) {

    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.WATERFALL;
    }

    /**
     * A null or empty list returns early, so the rows already shown stay. Otherwise each content
     * becomes a row carrying its list index, so 3 contents give rows 0, 1 and 2, and the whole
     * list replaces the adapter data.
     */
    protected void updateContentItems(ArrayList<UiContentInfo> contentInfos) {
        if (contentInfos != null && contentInfos.size() > 0) {
            ArrayList<BaseRvItemInfo> infos = new ArrayList<>();
            ArrayList<BaseRvItemInfo> temp = new ArrayList<>();
            for (int i = 0; i < contentInfos.size(); i++) {
                UiContentInfo contentInfo = contentInfos.get(i);
                temp.add(new BaseRvItemInfo(contentInfo, PublishedContentItemView.class, i));
            }
            infos.addAll(temp);
            updateData(infos);
        }
    }

    /**
     * Alpha 0 makes a VISIBLE view INVISIBLE, which keeps its layout space. Any positive alpha
     * makes a hidden view VISIBLE, so 0.5 on an INVISIBLE or GONE view shows it. A negative alpha
     * changes only the alpha, not the visibility.
     */
    protected void setViewAlpha(View view, float alpha) {
        if (view == null)
            return;
        view.setAlpha(alpha);
        if (alpha == 0.0f) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.INVISIBLE);
            }
        } else if (alpha > 0.0f) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void obtainMessage(int handlerId, Object args) {
        super.obtainMessage(handlerId, args);
        // 1002: toggle the like state of the item at the given index
        if (handlerId == 1002) {
            // args must be an Integer within the presenter's content list: an index past its end
            // throws IndexOutOfBoundsException from get.
            if (args != null && contentPresenter.getContentList().size() > 0) {
                int nIndex = (int) args;
                UiContentInfo uiContentInfo = contentPresenter.getContentList().get(nIndex);
                if (uiContentInfo != null) {
                    // The request asks for the opposite of the current liked flag. The callback
                    // redraws from the presenter's list whatever success is, so the rows show
                    // whatever state that list now holds.
                    contentPresenter.setLike(uiContentInfo.id, !uiContentInfo.liked, (success, code, data) -> {
                        LogUtils.DebugTick("nIndex = " + nIndex);
                        updateContentItems(contentPresenter.getContentList());
                    });
                }
            }
        }
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
        // Each id added here is removed in unRegisterNotifications, so the two lists must be kept
        // in step.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_CONTENT_PUBLISH_START);
    }

    @Override
    protected void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS);
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_CONTENT_PUBLISH_START);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }
}
