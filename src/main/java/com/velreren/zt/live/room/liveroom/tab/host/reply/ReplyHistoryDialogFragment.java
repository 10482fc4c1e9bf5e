/*
 * Lists reply history items in a dialog and handles landscape and portrait the same way as the
 * reply detail dialog: onCreate reads the orientation once, and it picks the layout, gravity,
 * height and colours. initViews starts loading through ReplyHistoryMsgView. Tapping an entry hides
 * this dialog and opens ReplyDetailDialogFragment for that entry's root comment and target reply.
 * The detail dialog's dismiss listener shows this one again. An orientation-change notification
 * dismisses it.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyHistoryItem;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.host.popup.HostPopupCallback;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import java.util.Map;

public class ReplyHistoryDialogFragment extends BaseDialog implements NotificationCenter.NotificationObserver {

    /**
     * Null until findViews runs; initViews and the click callback both use it, so findViews must
     * run first.
     */
    private ReplyHistoryMsgView historyView = null;
    HostPopupCallback dismissListener;
    /**
     * Set once in onCreate; getLayoutId, configWindowParams, applyStyle, initViews and onDismiss
     * all branch on it.
     */
    private boolean landscape;

    private void applyStyle() {
        ThemeUtils.setTxtColor1((TextView)findViewById(R.id.tv_title));

        if(landscape) {
            // Landscape uses a fixed colour resource; portrait takes the theme background with the
            // same call the detail dialog uses.
            findViewById(R.id.layout_container).setBackgroundColor(getResources().getColor(R.color.color_86000000));
        } else {
            ThemeUtils.setBgColor2Background(findViewById(R.id.layout_container), 0.0F);
        }
        ThemeUtils.setLineColorBackground(findViewById(R.id.divider));
    }

    @Override
    protected int getLayoutId() {
        return landscape ? R.layout.zt_reply_history_dialog_landscape : R.layout.zt_reply_history_dialog;
    }

    @Override
    protected void configWindowParams(WindowManager.LayoutParams layoutParams) {
        if (landscape) {
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Landscape fills the height; portrait takes getSlotCount() from LiveRoomManager, as the
        // detail dialog does.
        layoutParams.height = landscape ? WindowManager.LayoutParams.MATCH_PARENT
                : LiveRoomManager.getInstance().getSlotCount();
        layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_reply_clse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if(landscape) {
            // Only the landscape layout's close_area is wired to dismiss.
            findViewById(R.id.close_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        applyStyle();
        // Loading begins after the views are styled and the close listeners are set.
        historyView.loadHistory();
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if(id == R.id.NID_ON_ORIENTATION_CHANGED) {// dismiss when the screen orientation changes
            dismiss();
        }
    }

    @Override
    protected void findViews(View v) {
        historyView = v.findViewById(R.id.history_view);
        historyView.setOnMsgClickCallback(new ReplyHistoryAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(ReplyHistoryItem item) {

                // The detail dialog is shown with this activity's fragment manager, so taps do
                // nothing unless the host is a SimpleLiveRoomActivity or the item is null.
                if(item != null && getActivity() != null && getActivity() instanceof SimpleLiveRoomActivity) {
                    // getContentId is parsed as a long, so a non-numeric id throws
                    // NumberFormatException here.
                    ReplyDetailDialogFragment fragment = ReplyDetailDialogFragment.newInstance(item.getRootCommentId(), Long.parseLong(item.getContentId() ));
                    // This dialog is hidden, not dismissed, so it keeps its loaded list while the
                    // detail dialog is on top.
                    if(getDialog() != null) getDialog().hide();
                    fragment.setDismissListener(new HostPopupCallback() {
                        @Override
                        public void onHide() {
                            // Shows this dialog again when the detail dialog reports that it has
                            // closed.
                            if(getDialog() != null) getDialog().show();
                        }

                        @Override
                        public void onShow() {
                        }
                    });
                    fragment
                            .show(((SimpleLiveRoomActivity)getActivity()).getSupportFragmentManager(), "ReplyDetailFragment");
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.TransparentDialog);
        landscape = LiveRoomManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE;

        // Paired with the removal in onDestroy so the observer lives exactly as long as the
        // fragment.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Fires only in landscape and is cleared after one call, so a repeated dismiss does not
        // notify twice.
        if(dismissListener != null && landscape) {
            dismissListener.onHide();
            dismissListener = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Guards against a missing dialog or window; the flags give a fullscreen window laid out
        // as if the status bar were hidden.
        if(getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public void setDismissListener(HostPopupCallback dismissListener) {
        this.dismissListener = dismissListener;
    }
}
