/*
 * Adapts a list of items, mData, to a RecyclerView, followed by one optional footer item holding
 * the load-more view that XRefreshView hands over. Positions below getAdapterItemCount() are data
 * items, which subclasses inflate through getLayoutId and generateViewHolder and bind through
 * operatorViewHolder. The position just after them is the footer, which has its own view type and
 * is never bound.
 */
package com.iqiyi.mall.common.view.pull2refresh.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.base.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of the pull-to-refresh lists: the items of mData, then the load-more
 * footer of the XRefreshView when one is set.
 */
public abstract class XRecyclerBaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * View type of the footer; subclasses' getAdapterItemViewType must not return this value.
     */
    public static final int VIEW_TYPE_FOOTER = -1001;

    /**
     * Public and used as is; the constructor replaces null with an empty list.
     */
    public List<T> mData;
    private View customLoadMoreView;

    public XRecyclerBaseAdapter(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract int getAdapterItemViewType(int position);

    public abstract int getLayoutId(int viewType);

    public abstract VH generateViewHolder(View v, int viewType, boolean isItem);

    public abstract void operatorViewHolder(VH holder, int position, boolean isItem);

    public int getAdapterItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setCustomLoadMoreView(View footerView) {
        // The footer always sits at position getAdapterItemCount(); with 10 items that is position
        // 10. Adding it inserts there, removing it removes there, and swapping one footer for
        // another changes that item. Passing the current view does nothing.
        if (customLoadMoreView == footerView) return;
        boolean had = customLoadMoreView != null;
        customLoadMoreView = footerView;
        if (had && footerView == null) {
            notifyItemRemoved(getAdapterItemCount());
        } else if (!had && footerView != null) {
            notifyItemInserted(getAdapterItemCount());
        } else {
            notifyItemChanged(getAdapterItemCount());
        }
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    public boolean isFooter(int position) {
        // Any position at or past the data count is the footer when a footer is set.
        return customLoadMoreView != null && position >= getAdapterItemCount();
    }

    public boolean isHeader(int position) {
        return false;
    }

    @Override
    public int getItemCount() {
        return getAdapterItemCount() + (customLoadMoreView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? VIEW_TYPE_FOOTER : getAdapterItemViewType(position);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            // A single footer view backs every footer holder, so it is first taken from its old
            // parent, since a view can't have two parents.
            if (customLoadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customLoadMoreView.getParent()).removeView(customLoadMoreView);
            }
            // VH erases to BaseViewHolder, so the cast can't fail here, but the footer holder is a
            // plain BaseViewHolder, not the subclass's holder type.
            return (VH) new BaseViewHolder(customLoadMoreView);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return generateViewHolder(v, viewType, true);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The footer view belongs to XRefreshView, which updates it itself, so it is never bound.
        if (!isFooter(position)) {
            operatorViewHolder(holder, position, true);
        }
    }
}
