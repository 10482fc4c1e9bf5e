/*
 * Base for the tag detail tabs. It owns one TagDetailModel per fragment, reads the tag id from its
 * arguments, and wires pull-down to requestData(true) and pull-up to requestData(false). It also
 * handles shared concerns: failure display, the loading animation and like updates. Subclasses
 * supply renderList, requestData and getContentList. Login and logout notifications trigger a
 * clean reload. Like changes are written in place into the HomeContentItem objects held in the
 * model's lists, then the list is re-rendered or one row is redrawn.
 */
package com.iqiyi.mall.rainbow.ui.tag.detail.e;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;

import com.iqiyi.mall.common.base.BaseRvFragment;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.common.view.recyclerview.RecyclerViewType;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.content.UiContentInfo;
import com.iqiyi.mall.rainbow.beans.home.HomeContentItem;
import com.iqiyi.mall.rainbow.presenter.ContentPresenter;
import com.iqiyi.mall.rainbow.ui.tag.detail.TagDetailModel;

import java.util.ArrayList;
import java.util.List;

public abstract class TagListBaseFragment extends BaseRvFragment
        implements NotificationUtil.NotificationCenterDelegate {

    /**
     * Each fragment instance has its own model, so tabs never share caches or paging state.
     */
    TagDetailModel model = new TagDetailModel();

    /**
     * Stays empty until initView reads it from the arguments; it also stays empty when no
     * arguments were set.
     */
    protected String tagId = "";

    /**
     * Found in initView. showLoading and hideLoading use it, so they rely on initView having run.
     */
    View loadingView;

    /** For the system, which makes the tab again after a recreation with its saved arguments. */
    public TagListBaseFragment() {
    }

    /**
     * The id is stored in the arguments under KEY_TAG_ID, so a fragment rebuilt through the no-arg
     * constructor still gets it. initView reads it back.
     */
    public TagListBaseFragment(String tagId) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TAG_ID", tagId);
        setArguments(bundle);
    }

    /**
     * The default is a new empty list on every call, so writes to it are lost. Subclasses return
     * the model's live list instead.
     */
    protected List<HomeContentItem> getContentList() {
        return new ArrayList<>();
    }

    /**
     * dataList is not used. Without a network connection, the error UI is shown with code "999"
     * and no request is made; otherwise a clean load starts.
     */
    @Override
    protected void attachData(ArrayList<BaseRvItemInfo> dataList) {
        if (!DeviceUtil.isNetworkConnected()) {
            showErrorUI("999");
        } else {
            requestData(true);
        }
    }

    protected abstract void renderList();

    protected abstract void requestData(boolean needClean);

    /**
     * Either event drops the cached pages and reloads from page 1.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY) {
            requestData(true);
        } else if (id == R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY) {
            requestData(true);
        }
    }

    /**
     * Ends both refresh indicators and re-enables pull-up so the user can retry paging. When rows
     * are already shown, only a toast with the message appears and the list stays in place;
     * otherwise the error UI is shown with the code.
     */
    @CallSuper
    public void handleLoadFailure(String code, String message) {
        hideLoading();
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
        setCanPullUp(true);
        if (getInfos() != null && getInfos().size() > 0) {
            ToastUtils.showText(getContext(), message);
        } else {
            showErrorUI(code);
        }
    }

    @Override
    public void hideLoading() {
        if (null != loadingView) {
            ((AnimationDrawable) loadingView.getBackground()).stop();
        }

        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        getRecyclerView().getView().setPadding(getUiPx(7.5f), getUiPx(10), getUiPx(7.5f), 0);
        // Pull-up stays disabled until the first renderList sets it from the model's hasMore
        // value.
        setCanPullUp(false);
        setCanPullDown(true);
        loadingView = findViewById(R.id.loading_anim);

        // Pull-down discards the caches and reloads from page 1; pull-up appends the next page.
        setOnRefreshListener(new PullBaseView.OnRefreshListener() {
            @Override
            public void onHeaderRefresh() {
                requestData(true);
            }

            @Override
            public void onFooterRefresh() {
                requestData(false);
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            tagId = bundle.getString("KEY_TAG_ID");
        }
    }

    /**
     * For a HomeContentItem with a matching id, the like count moves by one and is clamped at
     * zero, so an unlike on a count of 0 stays 0. For a matching UiContentInfo, the change is
     * copied into the content list and the list is re-rendered through type 1003. Anything else
     * falls through to super.
     */
    @Override
    protected boolean isContentLikeItemData(Object itemData, int position, String contentId, boolean isAddLike) {
        if (itemData instanceof HomeContentItem) {
            HomeContentItem item = (HomeContentItem) itemData;
            if (contentId.equals(item.contentId)) {
                LogUtils.i("isContentLikeItemData origina = " + item.likeStatus + ", changed = " + isAddLike);
                item.likeNum = item.likeNum + (isAddLike ? 1 : -1);
                item.likeNum = Math.max(0L, item.likeNum);
                item.likeStatus = isAddLike ? 1 : 0;
                return true;
            }
        }

        if (itemData instanceof UiContentInfo) {
            UiContentInfo item = (UiContentInfo) itemData;
            if (contentId.equals(item.id)) {
                LogUtils.i("isContentLikeItemData origina = " + item.liked + ", changed = " + isAddLike);
                // Passes the new count, computed from the UiContentInfo's count; updateLikeState
                // clamps it at zero.
                updateLikeState(contentId, isAddLike ? 1 : 0, item.likedCount + (isAddLike ? 1 : -1), position);
                obtainMessage(1003);
                return true;
            }
        }

        return super.isContentLikeItemData(itemData, position, contentId, isAddLike);
    }

    @Override
    protected int marginTop() {
        return DeviceUtil.dip2px(75);
    }

    @Override
    public void obtainMessage(int type) {
        super.obtainMessage(type);
        // Type 1003 rebuilds the whole list from the model's caches.
        if (type == 1003) {
            renderList();
        }
    }

    @Override
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.WATERFALL;
    }

    @Override
    protected void registerNotifications() {
        super.registerNotifications();
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        if (null != loadingView) {
            ((AnimationDrawable) loadingView.getBackground()).start();
        }
    }

    @Override
    protected void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY);
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY);
    }

    /**
     * For type 1002, obj is read as an index into getContentList. The like is toggled on the
     * server, and the item is updated in place only on success. rvCallBack is always told the
     * request finished, on every path.
     */
    @Override
    @CallSuper
    public void obtainMessage(int type, Object obj, BaseUiFragment.RvCallBack rvCallBack) {
        super.obtainMessage(type, obj, rvCallBack);
        switch (type) {
            case 1002: {
                // toggle the like state of the item at the given index
                if (null != obj && getContentList().size() > 0) {
                    int nIndex = (int) obj;
                    HomeContentItem item = getContentList().get(nIndex);
                    if (null == item) {
                        rvCallBack.OnFinished(1002, obj);
                        return;
                    }
                    // Captured before the asynchronous call, so the callback flips the state as it
                    // was at tap time, even if the item changes in between.
                    final boolean is_like = item.likeStatus == 1;

                    new ContentPresenter().setLike(item.contentId, !is_like, (isSuccess, code, liked) -> {
                        LogUtils.DebugTick("nIndex = " + nIndex);
                        if (isSuccess) {
                            item.likeStatus = !is_like ? 1 : 0;
                            item.likeNum += is_like ? -1 : 1;
                            item.likeNum = Math.max(0L, item.likeNum);
                            rvCallBack.OnFinished(1002, obj);
                            // Item types 6 and 2 get a full list rebuild; any other type redraws
                            // only its own row.
                            if (shouldRefreshItem(item)) {
                                obtainMessage(1003);
                            } else {
                                updateViewByPosition(nIndex);
                            }
                        } else {
                            rvCallBack.OnFinished(1002, obj);
                        }
                    });
                } else {
                    rvCallBack.OnFinished(1002, obj);
                }
                break;
            }
            case 1003: {
                //头部刷新
                renderList();
            }
        }

    }

    /**
     * Chooses a full re-render over a single-row update after a like toggle.
     */
    private boolean shouldRefreshItem(HomeContentItem item) {
        return item.type == 6 || item.type == 2;
    }


    /**
     * Scans backward from position, capped at the last index, down to 0 and updates only the first
     * match; entries after position are never checked. For example, position 10 in a 6-item list
     * starts the scan at 5. On an empty list the start is -1 and the loop does not run.
     */
    private void updateLikeState(String contentId, int likeStatus, long likeNum, int position) {
        List<HomeContentItem> list = getContentList();
        if (list != null) {
            int nStart = Math.min(position, list.size() - 1);
            for (int i = nStart; i >= 0; i--) {
                HomeContentItem item = list.get(i);
                if (contentId.equals(item.contentId)) {
                    list.get(i).likeStatus = likeStatus;
                    list.get(i).likeNum = Math.max(likeNum, 0L);
                    break;
                }
            }
        }
    }

}
