/*
 * Grid layout manager that runs the normal child layout but absorbs an IndexOutOfBoundsException
 * thrown during it. The exception's message is logged under the "live_interact_vote" tag instead
 * of reaching the RecyclerView.
 */
package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.log.Logger;

/**
 * 布局子视图时捕获 IndexOutOfBoundsException 的 GridLayoutManager
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {

    public GridLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Only this exception type is caught; any other exception from the layout pass still
     * propagates, and after a caught one the pass ends where it failed.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e){
            Logger.e("live_interact_vote", "grid onLayoutChildren failed : " + e.getMessage());
        }
    }
}
