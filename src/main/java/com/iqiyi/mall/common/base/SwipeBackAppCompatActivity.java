/*
 * Wraps every content view in a new RelativeLayout holding a SwipeBackLayout, and registers the
 * activity as its swipe listener. Both setContentView overloads end up in the View version. Later
 * calls to enableSwipe and setDragEdge act on the most recently created layout and do nothing
 * before any content is set.
 */
package com.iqiyi.mall.common.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

public class SwipeBackAppCompatActivity extends FragmentActivity
        implements SwipeBackLayout.SwipeBackListener {
    private SwipeBackLayout swipeBackLayout;

    @Override
    public void setContentView(View view) {
        // getContainer must run before addView, since it creates swipeBackLayout; each call builds
        // a fresh layout and replaces the field.
        super.setContentView(getContainer());
        swipeBackLayout.addView(view);
    }

    private View getContainer(){
        RelativeLayout container = new RelativeLayout(this);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.setOnSwipeBackListener(this);
        container.addView(swipeBackLayout);
        return container;
    }

    protected void enableSwipe(boolean enable) {
        if(swipeBackLayout != null) {
            swipeBackLayout.setEnablePullToBack(enable);
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @Override
    public void setContentView(int resId) {
        // Inflating with a null parent drops the root element's XML layout params before the view
        // is wrapped.
        setContentView(LayoutInflater.from(this).inflate(resId, null));
    }

    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setDragEdge(dragEdge);
        }
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {

    }
}
