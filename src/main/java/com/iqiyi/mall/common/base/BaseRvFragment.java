/*
 * Recycler-list page that binds a fixed-region layout (title bar, status bar, body, header, bottom
 * and floating bottom) around a PullRecyclerView and feeds it one shared list of BaseRvItemInfo.
 * initView locates the regions, turns off both pull gestures, picks a layout manager from
 * recyclerViewType and attaches a BaseRvAdapter built over that list. fetchPageData hands the same
 * list to the subclass's attachData to fill. updateData merges new items into the list by
 * comparing their JSON forms, and refreshes a visible item view in place where it can, otherwise
 * it notifies the adapter. A notification observer registered between onAttach and onDetach
 * refreshes one liked item while the page is not resumed.
 */
package com.iqiyi.mall.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.common.util.notify.NotificationUtil;
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvAdapter;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.FloatingDecoration;
import com.iqiyi.mall.common.view.recyclerview.JsonUtil;
import com.iqiyi.mall.common.view.recyclerview.NpaGridLayoutManager;
import com.iqiyi.mall.common.view.recyclerview.PullBaseView;
import com.iqiyi.mall.common.view.recyclerview.PullRecyclerView;
import com.iqiyi.mall.common.view.recyclerview.RecyclerViewType;
import com.iqiyi.mall.common.view.recyclerview.RvViewManager;

import java.util.ArrayList;

/**
 * Fragment基类，包含titleview,body,recyclerview.
 */
public abstract class BaseRvFragment extends BaseUiFragment {
    protected PullRecyclerView pullRecyclerView;

    protected BaseRvAdapter adapter;
    /**
     * Final and shared by reference with every adapter created here, so any change to it is seen
     * by the adapter and by the span lookup.
     */
    private final ArrayList<BaseRvItemInfo> infos = new ArrayList<>();
    private RelativeLayout rl_rvHeader;

    private RelativeLayout rl_page;// 整个fragment的背景
    private RelativeLayout rl_body;//body
    private RelativeLayout rl_titleBar;//标题栏
    private RelativeLayout rl_statusBar;//statusbar背景
    private RelativeLayout rl_bottom;// bottom
    private RelativeLayout rl_floating_bottom; // 悬浮在recycleview的bottom


    private RecyclerViewType mRvType;
    private FloatingDecoration floatingDecoration;           //recycleview悬浮置顶

    public View getBackground() {
        return rl_page;
    }

    public ViewGroup getBodyView() {
        return rl_body;
    }

    public ViewGroup getTitleView() {
        return rl_titleBar;
    }
    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_recycleview;
    }

    @Override
    protected void fetchPageData() {
        // The subclass fills the shared list in place; the adapter already points at it, so no
        // reassignment is needed.
        attachData(infos);
    }

    protected abstract void attachData(ArrayList<BaseRvItemInfo> mInfos);

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
        logDebug("onAttach()");
        // Paired with the removal in onDetach; notifyCenter is a field initializer, so it is
        // already non-null when it is registered here.
        NotificationUtil.getInstance().addObserver(notifyCenter, R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS);
    }

    @Override
    @CallSuper
    public void onDetach() {
        super.onDetach();
        logDebug("onDetach()");
        NotificationUtil.getInstance().removeObserver(notifyCenter, R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS);
    }

    /**
     * 更新数据
     */
    protected void updateView() {
        logDebug("updateView");
        if (null != getActivity()) {
            // Posts the refresh to the UI thread, so it may be called from a background callback;
            // with no activity it only logs.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            logDebug("updateView:getActivity() = null");
        }
    }

    protected void notifyItemRemoved(int index) {
        adapter.notifyItemRemoved(index);
    }

    protected void notifyItemRemoved(int startIndex, int removeCount) {
        adapter.notifyItemRangeRemoved(startIndex, removeCount);
    }
    /**
     * 根据index 更新某个item
     *
     * @param index
     */
    protected void updateViewByPosition(final int index) {
        updateViewByPosition(index, 1);
    }

    protected void updateViewByPosition(final int positionStart, final int count) {
        logDebug("updateViewByPosition: positionStart= " + positionStart + ",count = " + count);
        if (null != getActivity() && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Notifying a RecyclerView while it computes layout throws an
                    // IllegalStateException, so the change is dropped in that case rather than
                    // posted again.
                    if (!getRecyclerView().getView().isComputingLayout()) {
                        // The -1 payload lets item views tell a partial update from a full rebind.
                        adapter.notifyItemRangeChanged(positionStart, count, -1);
                    }
                }
            });
        } else {
            logDebug("updateViewByPosition:error!");
        }
    }

    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.DEAFAULT;
    }

    @Override
    protected String tag() {
        return "BaseRvFragment";
    }

    public void refreshContent() {
        scrollToTop();
    }

    // 返回fragment顶部
    @Override
    public void scrollToTop() {
        if (pullRecyclerView != null) {
            pullRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    @CallSuper
    protected void initView(View view) {
        super.initView(view);
        rl_titleBar = (RelativeLayout) view.findViewById(R.id.rl_titleBar);
        rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        rl_body = (RelativeLayout) view.findViewById(R.id.rl_body);
        rl_statusBar = (RelativeLayout) view.findViewById(R.id.rl_statusBar);
        rl_page = (RelativeLayout) view.findViewById(R.id.rl_page);
        pullRecyclerView = (PullRecyclerView) view.findViewById(R.id.pullRecyclerView);
        rl_rvHeader = view.findViewById(R.id.rl_rvHeader);
        rl_floating_bottom = view.findViewById(R.id.rl_floating_bottom);
        // Both pull gestures are off by default; subclasses enable them through setCanPullDown and
        // setCanPullUp.
        pullRecyclerView.setCanPullDown(false);// 不可下拉刷新
        pullRecyclerView.setCanPullUp(false);// 不可上拉加载
        // The layout manager is set before the adapter and needs pullRecyclerView, so these lines
        // must stay after the view lookups.
        setRecyclerViewType(recyclerViewType());
        adapter = new BaseRvAdapter(this, infos);
        pullRecyclerView.setAdapter(adapter);
    }

    protected void hideTitleView() {
        rl_titleBar.setVisibility(View.GONE);
    }

    protected void showTitleView() {
        rl_titleBar.setVisibility(View.VISIBLE);
    }

    protected void showStatusBarBgWhenTransparent() {
        rl_statusBar.setVisibility(View.VISIBLE);

        // Sizes the status-bar background to the real status-bar height, e.g. 24dp on a typical
        // phone becomes about 72px at 3x density.
        rl_statusBar.getLayoutParams().height = Utils.getStatusHeight(getContext());
    }

    protected void showFloatingBottomView() {
        rl_floating_bottom.setVisibility(View.VISIBLE);
    }

    protected void setCanPullUp(boolean canPullUp) {
        pullRecyclerView.setCanPullUp(canPullUp);
    }

    protected void setCanPullDown(boolean canPullDown) {
        pullRecyclerView.setCanPullDown(canPullDown);
    }

    protected void startHeaderRefresh() {
        if (pullRecyclerView != null) {
            pullRecyclerView.startHeaderRefresh();
        }
    }

    protected void onHeaderRefreshComplete() {
        pullRecyclerView.onHeaderRefreshComplete();
    }

    protected void startFooterRefresh() {
        pullRecyclerView.startFooterRefresh();
    }

    protected void onFooterRefreshComplete() {
        pullRecyclerView.onFooterRefreshComplete();
    }

    protected void setOnRefreshListener(PullBaseView.OnRefreshListener listener) {
        pullRecyclerView.setOnRefreshListener(listener);
    }

    protected void setClipChildren(boolean b) {
        rl_page.setClipChildren(b);
        rl_body.setClipChildren(b);
        pullRecyclerView.setClipChildren(b);
        pullRecyclerView.getView().setClipChildren(b);
    }

    protected void setRecyclerViewType(RecyclerViewType type) {
        mRvType = type;
        logDebug("setRecyclerViewType:type = " + mRvType);
        switch (mRvType) {
            case WATERFALL://瀑布流
                // Uses waterfallSpanCount columns, 2 by default.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(waterfallSpanCount(), StaggeredGridLayoutManager.VERTICAL);
                pullRecyclerView.setLayoutManager(layoutManager);
                break;
            case HORIZONTAL://水平滑动
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                pullRecyclerView.setLayoutManager(linearLayoutManager);
                break;
            case FLOW:
                FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
                flexboxLayoutManager.setFlexWrap(1);
                flexboxLayoutManager.setFlexDirection(0);
                flexboxLayoutManager.setAlignItems(4);
                flexboxLayoutManager.setJustifyContent(0);
                pullRecyclerView.setLayoutManager(flexboxLayoutManager);
                break;
            case DEAFAULT:
            default:
                // Span count comes from RvViewManager, and each item's span is looked up by its
                // view type.
                GridLayoutManager gridLayoutManager = new NpaGridLayoutManager(getContext(), RvViewManager.getInstance().getSpanCounts());
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Positions past the end of the list get a span size of 0, which keeps the
                        // lookup from indexing past infos.
                        if (position < infos.size()) {
                            return RvViewManager.getInstance().getSpanSize(infos.get(position).getViewType());
                        }
                        return 0;
                    }
                });
                pullRecyclerView.setLayoutManager(gridLayoutManager);
                break;
        }
    }

    protected int waterfallSpanCount() {
        return 2;
    }

    /**
     * 添加标题栏
     *
     * @param resId
     */

    protected void addTitleBar(int resId) {
        logDebug("hideTitleBar()");
        getActivity().getLayoutInflater().inflate(resId, rl_titleBar, true);
    }

    protected RelativeLayout getRvHeader() {
        return rl_rvHeader;
    }

    protected ViewGroup getStatusBarView() {
        return rl_statusBar;
    }

    public void setBackgroundColor(@ColorInt int color) {
        rl_page.setBackgroundColor(color);
    }

    public ViewGroup getPageView() {
        return rl_page;
    }
    public ViewGroup getBottomView() {
        return rl_bottom;
    }

    public ViewGroup getFloatingBottomView() {
        return rl_floating_bottom;
    }

    protected void updateData(BaseRvItemInfo info, int index) {
        // Identical JSON means no change, so nothing is redrawn; otherwise the item is replaced at
        // the same index.
        if (!JsonUtil.toJsonString(getInfos().get(index)).equals(JsonUtil.toJsonString(info))) {
            BaseRvItemInfo oldInfo = getInfos().set(index, info);
            // An in-place updateView is used only when the bound view exists, is attached, still
            // sits at this index and keeps its view type; any other case falls back to an adapter
            // range change.
            if (adapter.getItemView(index) != null && oldInfo.getViewType() == info.getViewType() && adapter.getItemView(index).isAttached() && adapter.getItemView(index).getPosition() == index) {
                adapter.getItemView(index).updateView(infos.size(), index, infos.get(index));
            } else {
                updateViewByPosition(index);
            }
        }
    }

    protected void updateData(ArrayList<BaseRvItemInfo> list) {
        // Trims from the end downwards so each removed index is still valid when notified; e.g.
        // old size 5 with new size 3 removes indices 4 then 3.
        if (getInfos().size() > list.size()) {
            for (int i = getInfos().size() - 1; i >= list.size(); i--) {
                getInfos().remove(i);
                notifyItemRemoved(i);
            }
        }

        // After trimming, the old list is never longer than the new one, so list.get(i) stays in
        // range; e.g. sizes 2 and 4 compare indices 0 and 1 only.
        for (int i = 0; i < getInfos().size(); i++) {
            if (JsonUtil.toJsonString(getInfos().get(i)).equals(JsonUtil.toJsonString(list.get(i)))) {
                continue;
            }

            BaseRvItemInfo oldInfo = getInfos().set(i, list.get(i));
            if (adapter.getItemView(i) != null && oldInfo.getViewType() == list.get(i).getViewType() && adapter.getItemView(i).isAttached() && adapter.getItemView(i).getPosition() == i) {
                adapter.getItemView(i).updateView(infos.size(), i, infos.get(i));
            } else {
                updateViewByPosition(i);
            }
        }

        // Extra items are appended and the whole adapter is refreshed at once, not notified item
        // by item.
        if (getInfos().size() < list.size()) {
            for (int i = getInfos().size(); i < list.size(); i++) {
                getInfos().add(list.get(i));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    protected BaseRvAdapter getAdapter() {
        return adapter;
    }

    protected ArrayList<BaseRvItemInfo> getInfos() {
        return this.infos;
    }

    protected PullRecyclerView getRecyclerView() {
        return this.pullRecyclerView;
    }
    protected RecyclerViewType getRecyclerViewType() {
        return this.mRvType;
    }

    public void setRvFloatingValid(boolean isValid) {
        // A single decoration instance is kept so that disabling can remove the same object that
        // was added.
        if (isValid) {
            if (floatingDecoration == null) {
                floatingDecoration = new FloatingDecoration();
            }
            pullRecyclerView.addItemDecoration(floatingDecoration);
        } else {
            if (floatingDecoration != null) {
                pullRecyclerView.removeItemDecoration(floatingDecoration);
            }
        }
    }

    protected boolean isContentLikeItemData(Object itemData, int position, String data, boolean like) {
        return false;
    }

    protected int[] getRecyclerViewPosition() {
        int[] location = new int[2];
        // Returns the on-screen x at index 0 and y at index 1.
        pullRecyclerView.getLocationOnScreen(location);
        return location;
    }

    protected Fragment getFragment() {
        return this;
    }

    public interface RvCallBack {
        void OnFinished(int code, Object responseData);
    }

    protected boolean isItemShowing(int targetType) {
        // Returns true as soon as any attached item view holds an item of the given type, e.g. it
        // is false when the only item of that type has scrolled out and detached.
        for (int i = 0; i < infos.size(); i++) {
            BaseRvItemView view = adapter.getItemView(i);
            if (view != null && view.isAttached()) {
                if (infos.get(i).getViewType() == targetType) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        logDebug("onResume:getUserVisibleHint = " + getUserVisibleHint());
    }

    @Override
    @CallSuper
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        logDebug("onHiddenChanged:hidden = " + hidden);
    }

    private final NotificationUtil.NotificationCenterDelegate notifyCenter = new NotificationUtil.NotificationCenterDelegate() {
        @Override
        public void didReceivedNotification(int id, Object... args) {
            // 只处理当前不在前台的页面
            if (isResumed()) {
                return;
            }
            LogUtils.i(BaseRvFragment.this.getClass().getSimpleName() + " -> notifyCenter -> " + args[0]);

            if (R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS == id) {
                // args[0] must be a String and args[1] a Boolean; only the first matching item is
                // refreshed and the scan then stops.
                for (int index = 0; index < infos.size(); index++) {
                    Object itemData = infos.get(index).getData();
                    if (isContentLikeItemData(itemData, index, (String) args[0], (Boolean) args[1])) {
                        adapter.notifyItemChanged(index);
                        return;
                    }
                }
            }
        }
    };

    protected void resetAdapter() {
        // Detaching the old adapter first keeps both adapters from being bound at once; the new
        // one wraps the same infos, so the data is kept.
        pullRecyclerView.setAdapter(null);
        adapter = new BaseRvAdapter(this, infos);
        pullRecyclerView.setAdapter(adapter);
    }
}
