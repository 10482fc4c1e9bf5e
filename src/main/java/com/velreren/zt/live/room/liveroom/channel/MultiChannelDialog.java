/*
 * Bottom dialog that holds a half-screen ChannelPanel for one studio, whose id is passed through
 * arguments by newInstance. It builds the panel in onCreateView and starts loading once the
 * activity is created, which Fragment lifecycle orders after view creation. A channel choice goes
 * out as a multi-channel-switched notification, and the panel's auto-close dismisses the dialog.
 * Its height comes from LiveRoomManager's slot count; it is set when the window is set up and
 * again on each bottom-height notification while the dialog is resumed.
 */
package com.velreren.zt.live.room.liveroom.channel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ChannelInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.bottom.StateChecker;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import java.util.Map;

public class MultiChannelDialog extends BaseDialog implements StateChecker, NotificationCenter.NotificationObserver {

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Selection is sent out through NotificationCenter instead of a direct callback. Closing uses
     * dismissAllowingStateLoss, so an auto-close that fires after state is saved still dismisses.
     */
    private final ChannelPanel.ChannelPanelListener panelListener = new ChannelPanel.ChannelPanelListener() {
        @Override
        public void onChannelSelected(ChannelInfo channel) {
            NotificationCenter.getInstance().dispatchNotification(R.id.NID_MULTI_CHANNEL_SWITCHED, channel);
        }

        @Override
        public void onPanelClose() {
            dismissAllowingStateLoss();
        }
    };

    private ChannelPanel channelPanel;

    public static MultiChannelDialog newInstance(long studioId){
        MultiChannelDialog multiChannelDialog = new MultiChannelDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("liveroom_studioid", studioId);
        multiChannelDialog.setArguments(bundle);
        return multiChannelDialog;
    }

    private void notifyListVisibility(boolean visible) {
        // Sent true once channels start loading and false when the view is destroyed.
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_MULTI_CHANNEL_LIST_VISIBILITY_CHANGED, visible);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void findViews(View view) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // With a slot count of 0 or less, the height is dip2px(457). Otherwise it is the slot
        // count minus dip2px(40.5); for example, a count of 1200 at density 2 gives about 1200 -
        // 81 = 1119. dimAmount 0 leaves the content behind undimmed.
        params.height = LiveRoomManager.getInstance().getSlotCount() <= 0 ? DensityUtils.dip2px(437 + 20) : LiveRoomManager.getInstance().getSlotCount() - DensityUtils.dip2px(20 + 20.5f);
        params.dimAmount = 0f;
    }

    /**
     * Repaints the panel background with color 1 at zero radius and reapplies the current theme to
     * the rows.
     */
    public void resetPanel() {
        if (channelPanel != null) {
            ThemeUtils.setBgColor1Background(channelPanel, 0f);
            channelPanel.refreshTheme();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            long studioId = arguments.getLong("liveroom_studioid");
            // channelPanel was set in onCreateView, so loadChannels finds it non-null here.
            loadChannels(studioId);
        }
        notifyListVisibility(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // true puts the panel in half-screen mode, where row colors come from the app theme.
        channelPanel = new ChannelPanel(getContext(), true);
        resetPanel();
        return channelPanel;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        notifyListVisibility(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is registered only between onResume and onPause, so height changes are
        // applied only while the dialog is in the foreground.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_BOTTOM_HEIGHT_CHANGED);
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_BOTTOM_HEIGHT_CHANGED);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_BOTTOM_HEIGHT_CHANGED && getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams attrs = getDialog().getWindow().getAttributes();
            if (attrs != null) {
                // Same height formula as setWindowParams, recomputed here because the bottom
                // height changed.
                attrs.height = LiveRoomManager.getInstance().getSlotCount() <= 0 ? DensityUtils.dip2px(437 + 20) : LiveRoomManager.getInstance().getSlotCount() - DensityUtils.dip2px(20 + 20.5f);
                getDialog().getWindow().setAttributes(attrs);
            }
        }
    }

    void loadChannels(long studioId) {
        if (channelPanel != null) {
            channelPanel.loadChannels(studioId, false, panelListener);
        }
    }

    void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
