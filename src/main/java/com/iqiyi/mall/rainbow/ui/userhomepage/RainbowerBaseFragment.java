/*
 * Base class for user-home tabs that show rows in a waterfall list. It reads the user id from the
 * fragment arguments, owns a frame-animation loading view, and holds a ContentPresenter for like
 * toggling and a UserHomePresenter that subclasses use to fetch data. The footer pull calls
 * loadMore, and attachData, reloadData and didReceivedNotification are empty here for subclasses
 * to fill. It registers for login and logout notifications. Like messages (1002) toggle an item's
 * like through contentPresenter and then redraw the list as PublishedContentItemView rows.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.mall.common.base.BaseRvFragment;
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

public class RainbowerBaseFragment extends BaseRvFragment implements NotificationUtil.NotificationCenterDelegate {
    /**
     * The background of this view is cast to AnimationDrawable by showLoading and hideLoading.
     */
    View loadingView;
    /**
     * Starts empty so getRainbowerId can tell that it is unset and read the arguments again.
     */
    String rainbowerId = "";
    /**
     * Last page loaded; subclasses update it and ask for the page after it.
     */
    int pageIndex = 0;
    ContentPresenter contentPresenter = new ContentPresenter();
    UserHomePresenter userContentLoader = new UserHomePresenter();
    /**
     * Rows built up across refreshList calls; a call with isInit set clears it first.
     */
    ArrayList<BaseRvItemInfo> infoList = new ArrayList<>();

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.WATERFALL;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // 7.5 UI px of padding on each side and 10 on top.
        getRecyclerView().getView().setPadding(getUiPx(7.5f), getUiPx(10), getUiPx(7.5f), 0);
        setCanPullUp(false);
        setCanPullDown(false);

        loadingView = findViewById(R.id.loading_anim);
        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
            }

            @Override
            public void onFooterRefresh() {
                loadMore();
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) rainbowerId = bundle.getString("key_rainbower_id");
    }

    protected void loadMore() {
    }

    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> infos) {
    }

    public void reloadData() {
    }

    @Override
    protected int marginTop() {
        // Top margin of 75 dp, converted to pixels.
        return DeviceUtil.dip2px(75.0f);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        if (loadingView != null) {
            // Starts the frame animation kept as the view's background; hideLoading stops it and
            // hides the view.
            AnimationDrawable frameAnim = (AnimationDrawable) loadingView.getBackground();
            frameAnim.start();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            AnimationDrawable frameAnim = (AnimationDrawable) loadingView.getBackground();
            frameAnim.stop();
        }
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Reads the id from the arguments again if it is still empty, for example when called before
     * initView has run.
     */
    public String getRainbowerId() {
        if (StringUtils.isEmpty(rainbowerId)) {
            Bundle bundle = getArguments();
            if (bundle != null) rainbowerId = bundle.getString("key_rainbower_id");
        }
        return rainbowerId;
    }

    public UserHomePresenter getUserContentLoader() {
        return userContentLoader;
    }

    public PullRecyclerView getPullRecyclerView() {
        return getRecyclerView();
    }

    /**
     * With isInit true, it starts from an empty list. New rows are appended to infoList, and the
     * whole list is pushed even when nothing new came, so a cleared list empties the view.
     */
    public void refreshList(ArrayList<BaseRvItemInfo> infoArrayList , boolean isInit) {
        if(isInit){
            infoList.clear();
        }
        if (infoArrayList != null && infoArrayList.size() > 0) {
            infoList.addAll(infoArrayList);
            // The error state is hidden only when new rows arrive.
            hideErrorUI();
            updateData(infoList);
        } else {
           updateData(infoList);
        }
    }

    /**
     * Each showNoCollected method pairs an icon with a message for its empty collection state.
     */
    public void showNoCollectedTopics() {
        showNoDataView(R.mipmap.rbw_scnr_wht3x, "还没有收藏任何话题哦…");
    }

    public void showNoCollectedTags() {
        showNoDataView(R.mipmap.rbw_scnr_wbq3x, "还没有收藏任何标签哦…");
    }

    public void showNoCollectedGoods() {
        showNoDataView(R.mipmap.rbw_scnr_wsp3x, "还没有收藏任何商品哦…");
    }

    public void showNoCollectedContents() {
        showNoDataView(R.mipmap.rbw_scnr_wnr3x, "还没有收藏任何内容哦…");
    }
    public void showNoCollectedShops() {
        showNoDataView(R.mipmap.rbw_scnr_wnr3x, "还没有收藏任何店铺哦…");
    }
    @Override
    protected void unRegisterNotifications() {
        super.unRegisterNotifications();
        // Removes the same two event ids that registerNotifications adds.
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
    }

    @Override
    public void obtainMessage(int messageId, Object object) {
        super.obtainMessage(messageId, object);
        // The size check avoids a lookup in an empty list; the message object is the item's index
        // in contentPresenter's list.
        if (messageId == 1002 && object != null && contentPresenter.getContentList().size() > 0) {
            int nIndex = (int) object;
            UiContentInfo uiContentInfo = contentPresenter.getContentList().get(nIndex);
            if (uiContentInfo != null) contentPresenter.setLike(uiContentInfo.id, !uiContentInfo.liked, ((isLiked, success, extra) -> onLikeChanged(nIndex, isLiked, success, extra)));
        }
    }

    /**
     * Ignores the result and redraws from contentPresenter's current list.
     */
    private void onLikeChanged(int nIndex, boolean isLiked, boolean success, Object extra) {
        LogUtils.DebugTick("nIndex = " + nIndex);
        showContentList(contentPresenter.getContentList());
    }

    protected void showContentList(ArrayList<UiContentInfo> contentList) {
        if (contentList != null && contentList.size() > 0) {
            ArrayList<BaseRvItemInfo> infoListTemp = new ArrayList<>();
            ArrayList<BaseRvItemInfo> rainbowerList = new ArrayList<>();
            for (int i = 0; i < contentList.size(); i++) {
                UiContentInfo uiContentInfo = contentList.get(i);
                // Row position i equals the item's index in contentList, which like messages send
                // back.
                rainbowerList.add(new BaseRvItemInfo(uiContentInfo, PublishedContentItemView.class, i));
            }

            infoListTemp.addAll(rainbowerList);
            updateData(infoListTemp);
        }
    }

    /**
     * With rows on screen it shows the error text as a toast; otherwise it shows the error state
     * for the code. In both cases it re-enables pull-up.
     */
    public void onLoadFailed(String errorCode, String errorOInfo) {
        hideLoading();
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(true);
        if (getInfos() != null && getInfos().size() > 0) {
            ToastUtils.showText(getContext(), errorOInfo);
        } else {
            showErrorUI(errorCode);
        }
    }

    /**
     * True only when the id is non-empty and equals the logged-in user's id.
     */
    public boolean isSelfRainbower() {
        return !StringUtils.isEmpty(getRainbowerId()) && getRainbowerId().equals(UserInfoGetter.getInstance().getUserId());
    }
}
