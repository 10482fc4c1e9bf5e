/*
 * Adapts a list of BaseRvItemInfo to RecyclerView rows; each view type maps through RvViewManager
 * to a BaseRvItemView class that is created by reflection. Each bind records the item view at its
 * position in a map of weak references. getItemView exposes that view so a container can update a
 * visible row directly instead of notifying. Attach, detach and recycle callbacks are passed on to
 * the item view's onAttached, onDetached and onRelease. The adapter reads the list it is given
 * without copying it, so the owner must change that list and then send the matching notify call.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = "BaseRvAdapter";

    protected BaseUiFragment fragment;
    protected IPreLoadData mPreLoadData;

    protected ArrayList<BaseRvItemInfo> infos = null;

    /**
     * Maps each position to the item view last bound there. Weak references let views that
     * RecyclerView drops be collected without this map holding on to them.
     */
    private HashMap<Integer, WeakReference<BaseRvItemView>> views = new HashMap<>();

    public BaseRvAdapter(BaseUiFragment fragment, ArrayList<BaseRvItemInfo> infos) {
        this.fragment = fragment;
        this.infos = infos;
    }

    @Override
    public int getItemCount() {
        return (infos != null) ? infos.size() : 0;
    }

    /**
     * The view's tag holds the position it was last bound to, and that entry is removed only if it
     * still points to this view. For example, a view bound at 3 and now rebound at 7 loses its
     * entry at 3, while an entry at 3 that another view has since taken is left alone.
     */
    private void removeStaleView(BaseRvItemView itemView) {
        Object tag = itemView.getTag();
        if (tag instanceof Integer && getItemView((Integer) tag) == itemView) {
            views.remove(tag);
        }
    }

    /**
     * Returns null when nothing was bound at this position, or its view has since been bound at
     * another position or collected.
     */
    public BaseRvItemView getItemView(int position) {
        if (views.containsKey(position)) {
            WeakReference weakReference = views.get(position);
            if (weakReference != null && weakReference.get() != null) {
                return (BaseRvItemView) weakReference.get();
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a position past the end or when there is no list.
        return (infos != null && infos.size() > position) ? infos.get(position).getViewType() : -1;
    }

    /**
     * 当前位置是否悬浮
     *
     * @param position postion
     * @return 当前位置是否悬浮
     */
    public boolean isFloatingPosition(int position) {
        // Positions past the end count as not floating.
        if (position < infos.size()) {
            return infos.get(position).isFloating();
        }
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        LogUtils.d(TAG, "onAttachedToRecyclerView()");
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LogUtils.d(TAG, "onBindViewHolder:position = " + position);
        if (viewHolder == null) {
            LogUtils.e(TAG, "onBindViewHolder holder = null");
            return;
        }
        if (infos == null) {
            LogUtils.e(TAG, "onBindViewHolder infos = null");
            return;
        }
        // Every holder must be a BaseRvViewHolder, which is what onCreateViewHolder produces.
        BaseRvViewHolder holder = (BaseRvViewHolder) viewHolder;
        BaseRvItemInfo info = infos.get(position);
        BaseRvItemView itemView = holder.getBaseView();
        // Must run before setTag below, since it reads the previous position from the tag.
        removeStaleView(itemView);
        itemView.updateView(infos.size(), position, info);
        itemView.setTag(position);
        views.put(position, new WeakReference(itemView));
        LogUtils.d(TAG, "onBindViewHolder:viewName = " + itemView.getClass().getSimpleName());

        if (mPreLoadData != null) {
            // Called after every bind with the bound position.
            mPreLoadData.preLoadData(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LogUtils.d(TAG, "onCreateViewHolder:viewType = " + position);
        BaseRvViewHolder viewHolder = null;
        // RecyclerView passes the view type as the second argument, and RvViewManager maps it to
        // the item view class.
        Class className = RvViewManager.getInstance().getViewClass(position);
        if (className != null) {
            try {
                Constructor c = null;
                // With a null fragment or an unregistered type this returns a null holder; a
                // failed construction throws.
                if (fragment != null) {
                    // The class must declare a (BaseUiFragment, ViewGroup) constructor;
                    // setAccessible lets a non-public one be used.
                    c = className.getDeclaredConstructor(BaseUiFragment.class, ViewGroup.class);
                    c.setAccessible(true);
                    BaseRvItemView itemView = (BaseRvItemView) c.newInstance(fragment, viewGroup);
                    viewHolder = itemView.getViewHolder();
                }
            } catch (Exception e) {
                throw new IllegalStateException("Failed to create item view for viewType " + position, e);
            }
        }
        if (viewHolder == null) {
            LogUtils.e(TAG, "viewHolder = null");
        }
        return viewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        LogUtils.d(TAG, "onDetachedFromRecyclerView()");
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return;
        }
        LogUtils.d(TAG, "onViewAttachedToWindow:holder.getItemViewType = " + holder.getItemViewType());
        BaseRvViewHolder holderView = (BaseRvViewHolder) holder;
        holderView.getBaseView().onAttached();
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Applies only under StaggeredGridLayoutManager: a row spans all columns when its type's
        // span size equals RvViewManager's span count. For example, size 2 of 2 spans fully, while
        // size 1 takes one column.
        if (layoutParams != null && (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams)) {
            StaggeredGridLayoutManager.LayoutParams layoutParam = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            layoutParam.setFullSpan(RvViewManager.getInstance().getSpanSize(holderView.getBaseView().getInfo().getViewType()) == RvViewManager.getInstance().getSpanCounts());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return;
        }
        LogUtils.d(TAG, "onViewDetachedFromWindow:holder.getItemViewType = " + holder.getItemViewType());
        BaseRvViewHolder holderView = (BaseRvViewHolder) holder;
        holderView.getBaseView().onDetached();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder == null) {
            return;
        }
        LogUtils.d(TAG, "onViewRecycled:holder.getItemViewType = " + holder.getItemViewType());
        BaseRvViewHolder holderView = (BaseRvViewHolder) holder;
        // Tells the item view through onRelease that its holder is being recycled and may next be
        // bound to a different row.
        holderView.getBaseView().onRelease();
    }

    public void setPreLoadDataInterface(IPreLoadData iPreLoadData) {
        mPreLoadData = iPreLoadData;
    }

    public interface IPreLoadData {
        void preLoadData(int position);
    }
}
