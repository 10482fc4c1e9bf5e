/*
 * Base for the user-home list fragments. It works out whose page is shown, keeps its own
 * accumulated rows, and connects pull-down and pull-up to the loadFirstPage and loadNextPage
 * hooks, which subclasses fill in. It replaces the base loading indicator with the frame animation
 * of the loading_anim view and provides fixed empty-state views and a shared failure handler. It
 * observes login, logout and like-status notifications, whose handler here is empty. A 1002
 * message flips a like in contentPresenter's list and rebuilds the content rows from that list.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.common.view.recyclerview.PullRecyclerView;
import com.iqiyi.mall.common.view.recyclerview.RecyclerViewType;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.presenter.ContentPresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.p.UserHomePresenter;
import com.iqiyi.mall.rainbow.ui.userhomepage.viewholder.PublishedContentItemView;

import java.util.ArrayList;

public class UserHomeBaseFragment extends com.iqiyi.mall.common.base.BaseRvFragment implements NotificationUtil.NotificationCenterDelegate {

    /**
     * Empty until initView or getRainbowerId fills it. It can become null when the source bundle
     * lacks the key.
     */
    public String rainbowerId = "";
    /**
     * The last page a subclass bound. Pull-up requests pageIndex + 1.
     */
    public int pageIndex = 0;

    View loadingView;
    ContentPresenter contentPresenter = new ContentPresenter();
    UserHomePresenter favourPresenter = new UserHomePresenter();

    /**
     * Rows gathered across pages. appendItems is the only method here that changes it.
     */
    ArrayList<BaseRvItemInfo> items = new ArrayList<>();

    /**
     * Stops both loaders and both refresh indicators, then re-enables pull-up so the user can
     * retry. An empty list gets the error view chosen by code, and otherwise the message is
     * toasted. Overrides must call super.
     */
    @CallSuper
    public void onRequestFailed(String code, String msg) {
        hideLoading();
        hideLoadingBase();
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(true);
        if (getInfos() == null || getInfos().size() <= 0) {
            showErrorUI(code);
        } else {
            ToastUtils.showText(getContext(), msg);
        }
    }

    public String getRainbowerId() {
        // Reads the argument lazily, only while the id is empty, and keeps the result.
        if (StringUtils.isEmpty(this.rainbowerId)) {
            Bundle args = getArguments();
            if (args != null) {
                this.rainbowerId = args.getString("key_rainbower_id");
            }
        }
        return this.rainbowerId;
    }

    public boolean isOwnProfile() {
        // True only for a non-empty id equal to the signed-in user's id.
        return !StringUtils.isEmpty(getRainbowerId()) && getRainbowerId().equals(UserInfoGetter.getInstance().getUserId());
    }

    public PullRecyclerView getPullRecycler() {
        return this.getRecyclerView();
    }

    public void appendItems(ArrayList<BaseRvItemInfo> newItems, boolean reset) {
        // With reset the earlier rows are dropped first. The error view is hidden only when new
        // rows arrive, but updateData runs every time with the possibly cleared list.
        if (reset) {
            this.items.clear();
        }
        if (newItems != null && newItems.size() > 0) {
            this.items.addAll(newItems);
            hideErrorUI();
        }
        updateData(this.items);
    }

    public void showEmptyBrandState() {
        showNoDataView(R.drawable.ft_pic_fault_error, "还没有收藏任何品牌哦…");
    }

    public void showEmptyContentState() {
        showNoDataView(R.drawable.ft_pic_fault_error, "还没有收藏任何内容哦…");
    }

    public void showEmptyGoodsState() {
        showNoDataView(R.drawable.ft_pic_fault_error, "还没有收藏任何商品哦…");
    }

    public void showEmptyShopState() {
        showNoDataView(R.drawable.ft_pic_fault_error, "还没有收藏任何店铺哦…");
    }

    @Override
    public void showLoading() {
        // Needs initView to have run, since loadingView is set there. The view's background must
        // be an AnimationDrawable for the cast.
        loadingView.setVisibility(View.VISIBLE);
        if (loadingView != null) {
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
            drawable.start();
        }
    }

    @Override
    public void hideLoading() {
        // Stops the frame animation and hides the view. The base indicator is handled by
        // hideLoadingBase instead.
        if (loadingView != null) {
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
            drawable.stop();
        }
        loadingView.setVisibility(View.GONE);
    }

    private void readRainbowerIdFromIntent() {
        // Takes the id from a "param" bundle on the host activity's intent when one exists. The
        // fragment must be attached, because getActivity() is dereferenced.
        if (getActivity().getIntent() != null && getActivity().getIntent().getBundleExtra("param") != null) {
            this.rainbowerId = getActivity().getIntent().getBundleExtra("param").getString("key_rainbower_id");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        int margin = getUiPx(7.5f);
        // Applies getUiPx(7.5) side padding and getUiPx(10) top padding. Subclasses may overwrite
        // it after calling super.
        this.getRecyclerView().getView().setPadding(margin, getUiPx(10f), margin, 0);
        // Pulls start off, and subclasses turn them on as data arrives.
        setCanPullUp(false);
        setCanPullDown(false);
        loadingView = findViewById(R.id.loading_anim);

        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
                                 @Override
                                 public void onFooterRefresh() {
                                     loadNextPage();
                                 }

                                 @Override
                                 public void onHeaderRefresh() {
                                     loadFirstPage();
                                 }
                             }
        );
        // The intent value wins. The arguments are read only when the intent left the id empty.
        this.readRainbowerIdFromIntent();
        if (StringUtils.isEmpty(this.rainbowerId)) {
            if (this.getArguments() != null) {
                this.rainbowerId = this.getArguments().getString("key_rainbower_id");
            }
        }
    }


    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> newItems) {

    }

    @Override
    protected int marginTop() {
        // A top offset of 75 dp, converted to pixels.
        return DeviceUtil.dip2px(75.0F);
    }

    @Override
    public void obtainMessage(int id, Object value) {
        super.obtainMessage(id, value);
        if (id == 1002) {
            // Does nothing while the presenter list is empty. value is an index into that list.
            if (value != null && contentPresenter.getContentList().size() > 0) {
                final int nIndex = (int) value;
                final UiContentInfo contentBean = contentPresenter.getContentList().get(nIndex);
                if (contentBean != null) {
                    contentPresenter.setLike(contentBean.id, !contentBean.liked, (ok, redraw, msg) -> {
                        LogUtils.DebugTick("nIndex = " + nIndex);
                        // Rows are rebuilt from the presenter's full list once the like call
                        // returns, whatever its result.
                        refreshContentItems(contentPresenter.getContentList());
                    });
                }
            }
        }
    }

    public void showEmptyTagState() {
        showNoDataView(R.drawable.ft_pic_fault_error, "还没有收藏任何标签哦…");
    }

    public void showEmptyTopicState() {
        showNoDataView(R.drawable.ft_pic_fault_error, "还没有收藏任何话题哦…");
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.WATERFALL;
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
        // Each id added here is removed in unRegisterNotifications, so the two lists must stay in
        // step.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS);
    }

    @Override
    protected void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS);
    }

    public void showLoadingBase() {
        super.showLoading();
    }

    public void hideLoadingBase() {
        super.hideLoading();
    }

    protected void refreshContentItems(ArrayList<UiContentInfo> contentList) {
        // Turns each content entry into a PublishedContentItemView row tagged with its list index
        // and passes them to updateData without touching items. A null or empty list changes
        // nothing.
        if (contentList != null && contentList.size() > 0) {
            ArrayList<BaseRvItemInfo> allFavourItems = new ArrayList<BaseRvItemInfo>();
            ArrayList<BaseRvItemInfo> contentItems = new ArrayList<>();
            for (int i = 0; i < contentList.size(); i++) {
                UiContentInfo content = contentList.get(i);
                contentItems.add(new BaseRvItemInfo(content, PublishedContentItemView.class, i));
            }
            allFavourItems.addAll(contentItems);
            updateData(allFavourItems);
        }
    }

    /**
     * Called on pull-down. It is empty here and subclasses load page 0.
     */
    public void loadFirstPage() {

    }

    /**
     * Called on pull-up. It is empty here and subclasses load the next page.
     */
    protected void loadNextPage() {

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {

    }

}
