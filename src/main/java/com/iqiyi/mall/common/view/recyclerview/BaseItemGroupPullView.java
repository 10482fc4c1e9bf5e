/*
 * Shows a nested list of child rows inside one list item: the item's data is an ArrayList of
 * BaseRvItemInfo, and BaseRvAdapter renders it in an inner PullRecyclerView with pulling turned
 * off. initView finds the views and calls setRecyclerViewType. That method installs the layout
 * manager chosen by recyclerViewType(), creates the shared infos list once and builds a new
 * adapter over it. setView then merges each new data list into that same list in place by
 * trimming, replacing changed rows and appending extra ones. The smoothScrollToPositionAsFirst
 * overloads bring a child to the start edge through a smooth scroller that reads an offset stored
 * on this view.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.base.BaseUiFragment;

import java.util.ArrayList;

/**
 * 父容器View
 * 传入一个 BaseRvItemInfo<ArrayList<BaseRvItemInfo>>, RecyclerView作为父布局
 */
public class BaseItemGroupPullView extends BaseRvItemView {

    private PullRecyclerView recyclerView;
    private RelativeLayout rl_body;
    private RelativeLayout rl_header;

    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;/*瀑布流布局*/
    private LinearLayoutManager linearLayoutManager;/*线性布局*/
    private FlexboxLayoutManager mFlexboxLayoutManager;/*流动布局*/
    private GridLayoutManager mGridLayoutLayoutManager;/*普通布局*/

    private BaseRvAdapter adapter;

    /**
     * Row list shared with every adapter built here. It is created once and then only changed in
     * place, so the adapter, the grid span lookup and subclasses using getInfos() all see the same
     * entries.
     */
    private ArrayList<BaseRvItemInfo> infos;

    // Set by setRecyclerViewType from initView, which runs inside the super constructor, so an
    // initializer here would overwrite it afterwards.
    private RecyclerViewType mRvType;/*布局类型*/

    public BaseItemGroupPullView(BaseUiFragment fragment, ViewGroup parent) {
        super(fragment, parent);
    }


    /**
     * Inserts at child index 0, so each header added comes before the ones added earlier in the
     * header container's child order.
     */
    protected void addHeaderView(View view) {
        rl_header.addView(view, 0);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.item_pull_recyclerview;
    }

    protected BaseRvAdapter getAdapter() {
        return adapter;
    }

    protected RelativeLayout getBodyView() {
        return rl_body;
    }

    protected ArrayList<BaseRvItemInfo> getInfos() {
        return infos;
    }


    /**
     * 获取RecyclerView的LayoutManager，子类如果需要自定义 LayoutManager的属性,可以重写 recyclerViewType() 方法
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Returns the instance that setRecyclerViewType installed for the current type, so changes
        // made to it apply to the live RecyclerView.
        RecyclerView.LayoutManager layoutManager = null;
        switch (mRvType) {
            case WATERFALL:
                layoutManager = mStaggeredGridLayoutManager;
                break;
            case HORIZONTAL:
                layoutManager = linearLayoutManager;
                break;
            case FLEX:
                layoutManager = mFlexboxLayoutManager;
                break;
            case DEAFAULT:
                layoutManager = mGridLayoutLayoutManager;
                break;
        }
        return layoutManager;
    }

    protected PullRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @CallSuper
    @Override
    protected void initView(Context context, View view) {
        logDebug("initView()");
        recyclerView = view.findViewById(R.id.recycleView);
        rl_body = view.findViewById(R.id.rl_body);
        rl_header = view.findViewById(R.id.rl_header);
        recyclerView.setCanPullDown(false);
        recyclerView.setCanPullUp(false);
        // Must come after the lookups above, since setRecyclerViewType calls setLayoutManager and
        // setAdapter on recyclerView.
        setRecyclerViewType(recyclerViewType());
    }

    /**
     * 通知 item 的位置改变
     */
    public void notifyItemMoved(int from, int to) {
        // Only notifies the adapter; the infos list is not reordered here, so the caller must move
        // the entry in getInfos() first or the bound rows will not match the data.
        adapter.notifyItemMoved(from, to);
    }

    /**
     * 删除指定位置的 item 并刷新RecycleView
     */
    public void notifyItemRemoved(int position) {
        logDebug("notifyItemRemoved:position = " + position);
        // Positions at or past the end are ignored. Otherwise the row leaves the shared list
        // before the notification, so the adapter's count already reflects the removal.
        if (position < getInfos().size()) {
            getInfos().remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    /**
     * 子类通过重写此方法，设置recyclerView的布局
     */
    protected RecyclerViewType recyclerViewType() {
        return RecyclerViewType.DEAFAULT;
    }


    /**
     * 设置是否裁剪子View
     */
    protected void setClipChildren(boolean isClipChildren) {
        rl_body.setClipChildren(isClipChildren);
        recyclerView.setClipChildren(isClipChildren);
    }

    /**
     * Each layout manager is created the first time its type is chosen and reused afterwards, so
     * settings a subclass applies to it survive later switches. A new adapter is built on every
     * call, which rebinds all rows.
     */
    protected void setRecyclerViewType(RecyclerViewType type) {
        mRvType = type;
        logDebug("setRecyclerViewType:type = " + type);
        switch (mRvType) {
            case WATERFALL:
                if (null == mStaggeredGridLayoutManager) {
                    mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                }

                recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
                break;
            case HORIZONTAL:
                if (null == linearLayoutManager) {
                    linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                }

                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case FLEX:
                if (null == mFlexboxLayoutManager) {
                    mFlexboxLayoutManager = new FlexboxLayoutManager(getContext());
                    // 配置 flexbox 的方向、换行与对齐方式
                    mFlexboxLayoutManager.setFlexWrap(1);
                    mFlexboxLayoutManager.setFlexDirection(0);
                    mFlexboxLayoutManager.setAlignItems(4);
                    mFlexboxLayoutManager.setJustifyContent(0);

                }
                recyclerView.setLayoutManager(mFlexboxLayoutManager);
                break;
            default:
                if (null == mGridLayoutLayoutManager) {
                    mGridLayoutLayoutManager = new NpaGridLayoutManager(getContext(), RvViewManager.getInstance().getSpanCounts());
                }
                // Reinstalled on every call. It reads the infos field at layout time, so span
                // sizes follow the current list; a row whose view type RvViewManager maps to the
                // full span count fills a whole grid line.
                mGridLayoutLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {

                        return RvViewManager.getInstance().getSpanSize(infos.get(position).getViewType());
                    }
                });
                recyclerView.setLayoutManager(mGridLayoutLayoutManager);
                break;
        }

        // True only on the first call, so the list and the FloatingDecoration are created once
        // however often the type changes.
        if (infos == null) {
            infos = new ArrayList<>();
            recyclerView.addItemDecoration(new FloatingDecoration());
        }

        adapter = new BaseRvAdapter(getFragment(), infos);
        recyclerView.setAdapter(adapter);
    }

    @CallSuper
    @Override
    protected void setView() {
        logDebug("setView()");
        // Reached only if setRecyclerViewType has not run yet; it builds the same list, decoration
        // and adapter.
        if (infos == null) {
            infos = new ArrayList<>();
            adapter = new BaseRvAdapter(getFragment(), infos);
            recyclerView.addItemDecoration(new FloatingDecoration());
            recyclerView.setAdapter(adapter);
        }
        // The merge runs in three steps against the new list: trim surplus rows, replace changed
        // rows, append new rows. For example, with 5 current rows and 3 new ones, indices 4 and 3
        // are removed, the whole list is refreshed, and rows 0 to 2 are compared.
        if (getInfo() != null && getInfo().getData() != null) {
            ArrayList<BaseRvItemInfo> newInfos = ((ArrayList<BaseRvItemInfo>) getInfo().getData());
            /*说明有的模块少了，先把后面多余的删除*/
            if (infos.size() > newInfos.size()) {
                for (int i = infos.size() - 1; i >= newInfos.size(); i--) {
                    infos.remove(i);
                }
                updateView();
            }
            // After trimming, infos is never longer than newInfos, so newInfos.get(i) stays in
            // range. Rows are compared by their JSON form, so a new object with equal content
            // counts as unchanged and is not rebound.
            for (int i = 0; i < infos.size(); i++) {
                String serverData = JsonUtil.toJsonString(infos.get(i));
                String localData = JsonUtil.toJsonString(newInfos.get(i));
                if (!serverData.equals(localData)) {
                    // The new entry itself goes into the shared list; the old one is kept for the
                    // view type check below.
                    BaseRvItemInfo oldInfo = infos.set(i, newInfos.get(i));
                    if (adapter.getItemView(i) != null && oldInfo.getViewType() == newInfos.get(i).getViewType()
                            && adapter.getItemView(i).isAttached()) {
                        /*处理局部刷新*/
                        adapter.getItemView(i).updateView(infos.size(), i, infos.get(i));
                    } else {
                        /*1）找不到对应的 view
                        * 2）viewType 发生变化
                        * 3）当前View 处于detached 状态
                        *  以上情况的处理都是整个item刷新*/
                        adapter.notifyItemChanged(i);
                    }
                } else {
                    logDebug("setView: i = " + i + " not changed!");
                }
            }

            // With 2 current rows and 4 new ones, rows 0 and 1 are compared above, then rows 2 and
            // 3 are appended here.
            if (infos.size() < newInfos.size()) {
                // The start index is read once and each add grows infos by one, so i is always the
                // position where the new row lands, which is what notifyItemInserted receives.
                for (int i = infos.size(); i < newInfos.size(); i++) {
                    infos.add(newInfos.get(i));
                    adapter.notifyItemInserted(i);
                }
            }
        }
    }


    protected enum RecyclerViewType {
        DEAFAULT,
        WATERFALL,
        HORIZONTAL,
        FLEX
    }

    /**
     * Extra distance that UiSmoothScroller adds; it stays in effect until the next
     * smoothScrollToPositionAsFirst call sets it again.
     */
    private int scrollOffsetX;

    /**
     * @param offsetX  >0  表示露出widthInPx的宽度
     */
    protected void smoothScrollToPositionAsFirst(int position, int offsetX) {
        // Stored before the scroller starts, since UiSmoothScroller reads this field when the
        // target view is found.
        this.scrollOffsetX = offsetX;
        RecyclerView.SmoothScroller linearSmoothScroller = new UiSmoothScroller(getActivity());
        linearSmoothScroller.setTargetPosition(position);
        // The layout manager for the current type drives the scroll to the target position.
        getLayoutManager().startSmoothScroll(linearSmoothScroller);

    }

    /**
     * Snaps the target view to the start edge on either axis, shifted by scrollOffsetX.
     */
    private class UiSmoothScroller extends LinearSmoothScroller {

        UiSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            return super.calculateDyToMakeVisible(view, snapPreference);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // LinearSmoothScroller uses this for both axes, so the offset applies horizontally and
            // vertically. With SNAP_TO_START, boxStart 0 and viewStart 300, super returns -300 and
            // the list scrolls 300 px. With scrollOffsetX 50 it returns -250, so the target stops
            // 50 px from the start and 50 px of the item before it stays visible.
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + scrollOffsetX;
        }
    }

    /**
     * 跳转到指定的位置
     */
    protected void smoothScrollToPositionAsFirst(int position) {
        // Passes 0, which also clears any offset left by an earlier call.
        smoothScrollToPositionAsFirst(position, 0);
    }


    protected void updateView() {
        // Rebinds every row; setView uses this after trimming because several rows may have been
        // removed at once.
        adapter.notifyDataSetChanged();
    }
}
