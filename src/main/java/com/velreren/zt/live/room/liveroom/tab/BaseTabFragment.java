/*
 * Base for room tabs that load their data lazily. loadData runs when the view is created while the
 * tab is visible, when the tab becomes visible after its view exists, or on
 * NID_TAB_INIT_VIEW_AND_DATA. The dataLoaded flag stops the last two paths from repeating. The
 * class also serves a transparent full-size overlay to TabContentHost users, placed on top of the
 * tab's root.
 */
package com.velreren.zt.live.room.liveroom.tab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public abstract class BaseTabFragment extends Fragment implements NotificationCenter.NotificationObserver,TabContentHost {
    private View rootView;
    /**
     * Never reset in onDestroyView, so it stays true once any view has been created.
     */
    private boolean viewCreated = false;
    /**
     * Never cleared, so the visibility and notification paths load only once per instance. The
     * onViewCreated path checks only visibility and reloads on each new visible view.
     */
    private boolean dataLoaded = false;

    private RelativeLayout contentLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        viewCreated = true;
        // Load right away only if the tab is already visible
        if (getUserVisibleHint()) {
            loadData();
            dataLoaded = true;
        }

        // Registered after the visibility check; the notification loads only if nothing was loaded
        // yet.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_TAB_INIT_VIEW_AND_DATA);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_TAB_INIT_VIEW_AND_DATA);
        // Cleared so the next view builds a fresh overlay, while rootView keeps the old view.
        contentLayout = null;
    }

    public abstract void loadData();

    @Override
    public RelativeLayout getContentLayout() {
        // Created once per view, on first request, only when the root can hold an overlay child; otherwise
        // null is returned.
        if (hasValidContainer() && contentLayout == null) {
            contentLayout = new RelativeLayout(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(layoutParams);
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
            ((ViewGroup) rootView).addView(contentLayout);
        }
        return contentLayout;
    }

    public boolean hasValidContainer() {
        // False before onViewCreated, since a null rootView matches neither type.
        return rootView instanceof RelativeLayout || rootView instanceof FrameLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before the view exists; viewCreated defers that case to
        // onViewCreated.
        if (isVisibleToUser && viewCreated && !dataLoaded) {
            loadData();
            dataLoaded = true;
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // The observer is registered only from onViewCreated to onDestroyView, so the view exists
        // when this loads.
        if (id == R.id.NID_TAB_INIT_VIEW_AND_DATA && !dataLoaded) {
            loadData();
            dataLoaded = true;
        }
    }
}
