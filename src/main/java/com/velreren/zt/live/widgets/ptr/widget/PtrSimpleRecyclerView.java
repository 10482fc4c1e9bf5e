/*
 * Fills the pull-to-refresh layout with a RecyclerView made in the constructor, passes its adapter
 * and layout manager through, and allows pulls only at the list's ends.
 */
package com.velreren.zt.live.widgets.ptr.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;

/** A list with pull to refresh at its top and pull for more at its end. */
public class PtrSimpleRecyclerView extends PtrAbstractLayout<RecyclerView> {

    public PtrSimpleRecyclerView(Context context) {
        this(context, null);
    }

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentView(new RecyclerView(context));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        contentView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        contentView.setLayoutManager(layoutManager);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // True when the list cannot scroll further up, so it is at its top; an empty list cannot
        // scroll, so it is ready for both pulls.
        return !contentView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return !contentView.canScrollVertically(1);
    }
}
