/*
 * Base RecyclerView adapter that holds the item list in mData and leaves three jobs to subclasses:
 * choosing the layout, creating the holder and binding it. onCreateViewHolder inflates the layout
 * id that getLayoutId returns for the view type, without attaching it to the parent, and passes
 * the view to generateViewHolder. onBindViewHolder forwards the holder and position straight to
 * operatorViewHolder.
 */
package com.iqiyi.mall.common.base.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * recycler适配器BaseAdapter
 */
public abstract class RecyclerBaseAdapter<T, E extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<E> {

    protected LayoutInflater layoutInflater;

    protected OnListItemClickListener mListener = null;
    public List<T> mData;

    public RecyclerBaseAdapter() {
        this.mData = new ArrayList<>();
    }

    public RecyclerBaseAdapter(List<T> mData) {
        this.mData = mData;
    }

    @Override
    public E onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is built once from the first parent's context and reused for every later
        // holder.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return generateViewHolder(layoutInflater.inflate(getLayoutId(viewType), parent, false), viewType);
    }

    public abstract E generateViewHolder(View view, int viewType);

    @Override
    public void onBindViewHolder(E holder, int position) {
        operatorViewHolder(holder, position);
    }

    public abstract void operatorViewHolder(E holder, int position);

    @Override
    public int getItemCount() {
        // A null list counts as zero items instead of throwing.
        if (mData != null && mData.size() > 0) {
            return mData.size();
        }
        return 0;
    }

    public abstract int getLayoutId(int viewType);

    public void setOnListItemClickListener(OnListItemClickListener<T> listener) {
        this.mListener = listener;
    }

    public interface OnListItemClickListener<T> {
        void onListItemClick(T model);
    }

}
