/*
 * Row holder for a RecyclerView that keeps the row view's Context and an optional owner object of
 * type T. Its two bind hooks do nothing here; subclasses override them to fill the row from a
 * model of type E.
 */
package com.iqiyi.mall.common.base.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Base类功能扩展
 */
public class BaseViewHolder<T, E> extends RecyclerView.ViewHolder {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected T adapter;

    public BaseViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public BaseViewHolder(View itemView, T adapter) {
        this(itemView);
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public void setAdapter(T adapter) {
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        return this.TAG + " : adapter:" + (adapter == null ? "" : adapter.getClass().getSimpleName());
    }

    public void bindViewHolder(E model) {

    }

    /**
     * Neither bind overload is called in this class, so a subclass's adapter decides which one to
     * invoke.
     */
    public void bindViewHolder(E model, int position) {

    }
}
