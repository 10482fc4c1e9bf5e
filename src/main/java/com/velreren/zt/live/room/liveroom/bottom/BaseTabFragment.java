/*
 * Hosts one live-room tab: subclasses supply loadTabData, and this base decides when it runs and
 * lazily builds the overlay layer and chat container on the fragment's root view. The overlay is a
 * transparent, full-size RelativeLayout added to the root. The chat container comes from the live
 * room first and otherwise is a default layout placed in the overlay. Both exist only while the
 * root is a RelativeLayout or FrameLayout, and they are dropped in onDestroyView so a recreated
 * view builds fresh ones. The init-notification observer is registered in onViewCreated and
 * removed in onDestroyView.
 */
package com.velreren.zt.live.room.liveroom.bottom;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomView;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.notification.NotificationCenter.NotificationObserver;

import java.util.Map;

/**
 * Loads tab data once, by whichever comes first: view created while visible, visibility turning
 * on later, or the init notification. A view recreated while visible loads again, as it is new.
 */
public abstract class BaseTabFragment extends Fragment implements ContainerHost, NotificationObserver {
    private boolean viewCreated = false;
    /**
     * Set after every load and never cleared, so the hint and notification paths load at most once
     * per instance.
     */
    private boolean dataLoaded = false;
    /**
     * Must be set through setLiveRoom before getChatContainer runs on a valid root, since that
     * method calls it without a null check.
     */
    protected LiveRoomView liveRoom = null;
    private View rootView;
    private LinearLayout chatContainer;
    private RelativeLayout overlayLayout;

    public abstract void loadTabData();

    @Override
    public RelativeLayout getOverlayLayer() {
        // Without a RelativeLayout or FrameLayout root, including before the view exists, nothing
        // is built and the current value, possibly null, is returned.
        if (isRootLayoutValid() && overlayLayout == null) {
            overlayLayout = new RelativeLayout(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            overlayLayout.setLayoutParams(lp);
            overlayLayout.setBackgroundColor(Color.TRANSPARENT);
            ((ViewGroup)rootView).addView(overlayLayout);
        }
        return overlayLayout;
    }

    @Override
    public LinearLayout getChatContainer() {
        if (isRootLayoutValid()) {
            if (chatContainer == null) {
                // The live room's container is tried first; a null result falls through to the
                // default built below.
                chatContainer = liveRoom.createContainer(this);
            }
            if (chatContainer == null) {
                chatContainer = new LinearLayout(getContext());
                chatContainer.setOrientation(LinearLayout.VERTICAL);
                chatContainer.setGravity(Gravity.RIGHT);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                // RelativeLayout params match the overlay's type, so the right-alignment rule
                // takes effect there.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.rightMargin = DensityUtils.dp2px(10.0F);
                layoutParams.topMargin = DensityUtils.dp2px(1.0F);
                chatContainer.setLayoutParams(layoutParams);
                // The root was already checked as valid, so the overlay returned here is non-null.
                getOverlayLayer().addView(chatContainer);
            }
        }
        return chatContainer;
    }

    /**
     * A null rootView fails both instanceof checks, so this is false before onViewCreated and
     * after onDestroyView.
     */
    public boolean isRootLayoutValid() {
        return (rootView instanceof RelativeLayout || rootView instanceof FrameLayout);
    }

    public void setLiveRoom(LiveRoomView liveRoom) {
        this.liveRoom = liveRoom;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> params) {
        // The observer is registered only between onViewCreated and onDestroyView, so this runs
        // only while a view exists.
        if (id == R.id.NID_TAB_INIT_VIEW_AND_DATA  && !dataLoaded) {

            loadTabData();
            dataLoaded = true;

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flags are not reset, so a recreated view loads again only from onViewCreated.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_TAB_INIT_VIEW_AND_DATA);
        rootView = null;
        overlayLayout = null;
        chatContainer = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        viewCreated = true;
        // Fragments not driven by a pager keep the default hint of true, so they load as soon as
        // the view exists.
        if (getUserVisibleHint()) {
            loadTabData();
            dataLoaded = true;
        }

        NotificationCenter.getInstance().addObserver(this, R.id.NID_TAB_INIT_VIEW_AND_DATA);
    }

    /**
     * Loads the tab data once, the first time the tab becomes visible after its view was created.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before the view exists; viewCreated holds the load back until
        // onViewCreated, which checks the hint itself.
        if (isVisibleToUser && viewCreated && !dataLoaded) {
            loadTabData();
            dataLoaded = true;
        }
    }


}
