/*
 * RecyclerView subclass whose decision to intercept touches can be handed to an outside listener;
 * it also holds listeners for touches and floating header clicks.
 */
package com.iqiyi.mall.common.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 支持悬浮headerView
 */
public class BaseRecyclerView extends RecyclerView {

    private boolean mPinnedHeaderHandle = false;

    private OnFlatingClickListener mFlatingClickListener;

    private OnInterceptTouchListener onInterceptTouchListener;

    private View.OnTouchListener touchListener;

    public BaseRecyclerView(Context context) {
        super(context);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps a single listener, so a later call replaces the earlier one instead of adding to it.
     */
    public void addOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // When a listener is set, its answer replaces RecyclerView's own logic entirely. The list
        // then takes a gesture from its children, for example to start scrolling, only when the
        // listener returns true.
        if (onInterceptTouchListener != null) {
            return onInterceptTouchListener.onInterceptTouchEvent(e);
        }
        return super.onInterceptTouchEvent(e);
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {

        return super.onTouchEvent(e);
    }

    public void setOnFloatHeaderClickListener(OnFlatingClickListener listener) {
        mFlatingClickListener = listener;
    }

    /**
     * Passing null restores RecyclerView's default interception.
     */
    public void setOnInterceptTouchListener(OnInterceptTouchListener listener) {
        onInterceptTouchListener = listener;
    }


    public interface OnFlatingClickListener {
        void onFlatingClick(int position, float x, float y);
    }

    public interface OnInterceptTouchListener {
        boolean onInterceptTouchEvent(MotionEvent e);
    }

}
