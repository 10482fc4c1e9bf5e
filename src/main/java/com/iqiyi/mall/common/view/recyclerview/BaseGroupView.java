/*
 * Hosts a nested RecyclerView inside a list item and keeps it in step with the item's data.
 * initView finds the body, header and list views, then setRecyclerViewType attaches one of four
 * cached layout managers and a new adapter over the shared infos list. setView diffs the item's
 * data list against infos one entry at a time, then updates, trims and appends entries with
 * per-item adapter notifications. Smooth scrolling uses a scroller that snaps the target to the
 * start and adds a stored offset.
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

public class BaseGroupView extends BaseRvItemView {
    // Set by setRecyclerViewType from initView, which runs inside the super constructor, so an
    // initializer here would overwrite it afterwards.
    private RecyclerViewType mRvType;
    /**
     * 卡片总信息
     */
    private ArrayList<BaseRvItemInfo> infos;
    private BaseRvAdapter adapter;
    /**
     * Each manager is created on the first use of its type and then reused, so switching back to a
     * type reattaches the same manager.
     */
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private FlexboxLayoutManager mFlexboxLayoutManager;
    private GridLayoutManager mGridLayoutLayoutManager;
    private BaseRecyclerView recyclerView;
    private RelativeLayout rl_body;
    private RelativeLayout rl_header;

    public BaseGroupView(BaseUiFragment fragment, ViewGroup viewGroup) {
        super(fragment, viewGroup);
    }

    protected void addHeaderView(View headerView){
        // Index 0 puts the header before any children rl_header already holds; this works only
        // after initView has found rl_header.
        rl_header.addView(headerView, 0);
    }

    /**
     * 默认xml布局文件
     * @return
     */
    @Override
    protected int attachLayoutId() {
        return R.layout.item_recyclerview;
    }

    /**
     * rv适配器
     * @return
     */
    protected BaseRvAdapter getAdapter(){
        return adapter;
    }
    /**
     * 自定制布局，重写{@link #recyclerViewType}方法，勿重复构建布局再覆写视图显示
     * @return
     */
    protected RelativeLayout getBodyView(){
        return rl_body;
    }
    /**
     * 获取卡片数据
     * @return
     */
    public ArrayList<BaseRvItemInfo> getInfos() {
        return infos;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        // Picks by the type of the last setRecyclerViewType call, i.e. the attached manager.
        switch (mRvType) {
            case WATERFALL:
                return mStaggeredGridLayoutManager;
            case HORIZONTAL:
                return linearLayoutManager;
            case FLEX:
                return mFlexboxLayoutManager;
            case DEAFAULT:
                return mGridLayoutLayoutManager;
        }
        return null;
    }
    /**
     * rv视图显示
     * @return
     */
    protected BaseRecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 初始化
     * @param context
     * @param view
     */
    @Override
    @CallSuper
    protected void initView(Context context, View view) {
        logDebug("initView()");
        recyclerView = view.findViewById(R.id.recycleView);
        rl_body = view.findViewById(R.id.rl_body);
        rl_header = view.findViewById(R.id.rl_header);
        // Runs last because it needs recyclerView; the type comes from the overridable
        // recyclerViewType hook.
        setRecyclerViewType(recyclerViewType());
    }

    /**
     * 移动卡片位置
     * @param position1
     * @param position2
     */
    public void notifyItemMoved(int position1, int position2) {
        adapter.notifyItemMoved(position1, position2);
    }

    /**
     * 删除 指定位置卡片
     * @param position
     */
    public void notifyItemRemoved(int position) {
        logDebug("notifyItemRemoved:position = " + position);
        // Positions at or past the end are ignored, while a negative one reaches ArrayList.remove
        // and throws. The list shrinks before the notification so the adapter sees the new count.
        if (position < getInfos().size()) {
            getInfos().remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    /**
     * 声明默认rv布局样式
     * @return
     */
    protected BaseGroupView.RecyclerViewType recyclerViewType() {
        return BaseGroupView.RecyclerViewType.DEAFAULT;
    }

    public void refresh() {
        setView();
    }

    protected void setClipChildren(boolean clip) {
        rl_body.setClipChildren(clip);
        // Set on both levels because a child view is clipped by any ancestor that clips its
        // children.
        recyclerView.setClipChildren(clip);
    }

    protected void setRecyclerViewType(RecyclerViewType rvType) {
        mRvType = rvType;
        logDebug("setRecyclerViewType:type = " + rvType);
        // Each branch reuses its manager if one exists; only the grid branch installs a new span
        // lookup on every call.
        switch (mRvType) {
            case WATERFALL:
                if (mStaggeredGridLayoutManager == null) {
                    mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
                }
                recyclerView.setLayoutManager(mStaggeredGridLayoutManager);
                break;
            case HORIZONTAL:
                if (linearLayoutManager == null) {
                    linearLayoutManager = new LinearLayoutManager(getContext());
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                }
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case FLEX:
                if (mFlexboxLayoutManager == null) {
                    mFlexboxLayoutManager = new FlexboxLayoutManager(getContext());
                    mFlexboxLayoutManager.setFlexWrap(1);
                    mFlexboxLayoutManager.setFlexDirection(0);
                    mFlexboxLayoutManager.setAlignItems(4);
                    mFlexboxLayoutManager.setJustifyContent(0);
                }
                recyclerView.setLayoutManager(mFlexboxLayoutManager);
                break;
            default:
                if (mGridLayoutLayoutManager == null) {
                    // The span count is read from RvViewManager only when this manager is first
                    // built.
                    mGridLayoutLayoutManager = new NpaGridLayoutManager(getContext(), RvViewManager.getInstance().getSpanCounts());
                }
                // The span of each position comes from the view type of the matching entry in
                // infos, so infos must hold at least as many entries as the adapter reports.
                mGridLayoutLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return RvViewManager.getInstance().getSpanSize(infos.get(position).getViewType());
                    }
                });
                recyclerView.setLayoutManager(mGridLayoutLayoutManager);
                break;
        }
        // Because infos is created only once, the decoration is added only on the first call and
        // later type switches do not stack decorations.
        if (infos == null){
            infos = new ArrayList<>();
            recyclerView.addItemDecoration(new FloatingDecoration());
        }

        // A new adapter is built on every call but bound to the same infos list, so the current
        // entries survive a type switch.
        adapter = new BaseRvAdapter(getFragment(), infos);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 批量刷新 卡片
     */
    @Override
    @CallSuper
    protected void setView() {
        logDebug("setView()");
        // Creates the list, adapter and decoration here when setView runs before
        // setRecyclerViewType has created them.
        if (infos == null) {
            infos = new ArrayList<>();

            adapter = new BaseRvAdapter(getFragment(), infos);
            recyclerView.addItemDecoration(new FloatingDecoration());
            recyclerView.setAdapter(adapter);
        }
        // With no data the current entries are left as they are, not cleared.
        if (getInfo() == null || getInfo().getData() == null) {
            return;
        }
        // The data must be an ArrayList of BaseRvItemInfo, or this cast throws.
        ArrayList<BaseRvItemInfo> tempInfos = (ArrayList<BaseRvItemInfo>) getInfo().getData();
        // Example: 5 old and 3 new entries remove indices 4 then 3 from the end, then refresh the
        // whole list before the compare loop runs over the remaining 3.
        if (infos.size() > tempInfos.size()) {
            for (int i = infos.size() - 1; i >= tempInfos.size(); i--) {
                infos.remove(i);
            }
            updateView();
        }
        for (int i = 0; i < infos.size(); i++) {
            // Entries are compared by their JSON form, so equal content in different objects
            // counts as unchanged.
            if (!JsonUtil.toJsonString(infos.get(i)).equals(JsonUtil.toJsonString(tempInfos.get(i)))) {
                BaseRvItemInfo oldInfo = infos.set(i, tempInfos.get(i));
                // The adapter must rebind the item when no view is bound, when the view type
                // changed, or when the view is detached; otherwise the live view updates itself
                // with the list size, position and new entry.
                if (adapter.getItemView(i) == null || oldInfo.getViewType() != tempInfos.get(i).getViewType() || !adapter.getItemView(i).isAttached()) {
                    adapter.notifyItemChanged(i);
                } else {
                    adapter.getItemView(i).updateView(infos.size(), i, infos.get(i));
                }
            } else {
                logDebug("setView: i = " +i + " not changed!");
            }
        }


        // Example: 5 old and 7 new entries compare indices 0 to 4 above, then append 5 and 6 here
        // with one insert notification each.
        if (infos.size() < tempInfos.size()) {
            for (int i = infos.size(); i < tempInfos.size(); i++) {
                infos.add(tempInfos.get(i));
                adapter.notifyItemInserted(i);
            }
        }
    }

    /**
     * 使对应位置的卡片显示为列表第一张卡片
     * @param position
     */
    protected void smoothScrollToPositionAsFirst(int position) {
        smoothScrollToPositionAsFirst(position, 0);
    }

    /**
     * 刷新 list数据
     */
    public void updateView() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Written before each smooth scroll and read by UiSmoothScroller while it computes distances.
     */
    private int scrollOffsetX;

    protected void smoothScrollToPositionAsFirst(int position, int offsetX) {
        scrollOffsetX = offsetX;
        UiSmoothScroller scroller = new UiSmoothScroller(getActivity());
        scroller.setTargetPosition(position);

        getLayoutManager().startSmoothScroll(scroller);
    }

    public enum RecyclerViewType {
        //默认
        DEAFAULT,
        //瀑布流
        WATERFALL,
        //横向滑动
        HORIZONTAL,
        //自适应
        FLEX
    }

    /**
     * Aligns the target view's start with the list's start on both axes, then shifts that distance
     * by scrollOffsetX.
     */
    private class UiSmoothScroller extends LinearSmoothScroller {

        UiSmoothScroller(Context context) {
            super(context);
        }


        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // With SNAP_TO_START the super call returns boxStart minus viewStart, so a view
            // starting at 120 with box start 0 and offset 30 gives -120 + 30 = -90.
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + scrollOffsetX;
        }

        @Override
        public int calculateDyToMakeVisible(View view, int snapPreference) {
            // The vertical distance gets scrollOffsetX through calculateDtToFit.
            return super.calculateDyToMakeVisible(view, snapPreference);
        }

    }
}
