/*
 * Shows one host comment's reply thread in a dialog, optionally pointing at a target reply. In
 * landscape it is a full-height panel on the right; in portrait it sits at the bottom. onCreate
 * reads the ids from the arguments and fixes the orientation flag once. That flag then picks the
 * layout, window gravity and height, background and the extra close area. initViews passes the ids
 * to ReplyDetailView. An orientation-change notification dismisses the dialog, and in landscape a
 * dismiss calls the dismiss listener once so the opener can reappear.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.host.popup.HostPopupCallback;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import java.util.Map;

public class ReplyDetailDialogFragment extends BaseDialog implements NotificationCenter.NotificationObserver {
    private ReplyDetailView detailView;
    /**
     * The root host comment whose replies are shown, read from the arguments in onCreate.
     */
    private long commentId;
    /**
     * The reply to point at inside the thread; it stays 0 when the single-id factory was used,
     * because onCreate reads it only if the key exists.
     */
    private long targetCommentId;
    HostPopupCallback dismissListener;
    /**
     * Captured once in onCreate from the room's screen mode and never updated, so an orientation
     * change dismisses the dialog rather than re-laying it out.
     */
    private boolean landscape;

    public static ReplyDetailDialogFragment newInstance(long commentId) {
        ReplyDetailDialogFragment fragment = new ReplyDetailDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("data_host_comment_id", commentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Use this form to open at a specific reply; both ids travel in the arguments bundle so they
     * are restored with the fragment.
     */
    public static ReplyDetailDialogFragment newInstance(long commentId,  long targetCommentId) {
        ReplyDetailDialogFragment fragment = new ReplyDetailDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("data_host_comment_id", commentId);
        bundle.putLong("data_target_comment_id", targetCommentId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void applyStyle() {
        if(landscape) {
            // Landscape uses a fixed colour resource for the container; portrait takes the theme
            // background through ThemeUtils.
            findViewById(R.id.ll_reply_container).setBackgroundColor(getResources().getColor(R.color.color_86000000));
        } else {
            ThemeUtils.setBgColor2Background(findViewById(R.id.ll_reply_container), 0.0F);

        }
        ThemeUtils.setLineColorBackground(findViewById(R.id.v_divider));
    }

    @Override
    protected int getLayoutId() {
        return landscape ? R.layout.zt_reply_detail_dialog_landscape : R.layout.zt_reply_detail_dialog;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.iv_reply_clse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only the landscape layout's close_area is wired to dismiss.
        if(landscape) {
            findViewById(R.id.close_area).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        applyStyle();

        // detailView comes from findViews; both ids are handed over here, with targetCommentId 0
        // when none was given.
        detailView.bind(commentId, targetCommentId);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if(id == R.id.NID_ON_ORIENTATION_CHANGED) {// dismiss when the screen orientation changes
            dismiss();
        }
    }

    @Override
    protected void findViews(View v) {
        detailView = v.findViewById(R.id.frd_content);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created through a newInstance
        // factory.
        commentId = getArguments().getLong("data_host_comment_id");

        if(getArguments().containsKey("data_target_comment_id")) {
            targetCommentId = getArguments().getLong("data_target_comment_id");
        }
        setStyle(STYLE_NO_TITLE, R.style.TransparentDialog);

        landscape = LiveRoomManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE;

        // Registered here and removed in onDestroy, so the dialog listens for orientation changes
        // for its whole lifetime.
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

        // The listener fires only in landscape and is cleared after one call, so a repeated
        // dismiss does not notify twice.
        if(dismissListener != null && landscape) {
            dismissListener.onHide();
            dismissListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a block click for "replay_details" every time the dialog resumes, not just on
        // first show.
        StatsReporter.BlockClickBuilder builder = new StatsReporter.BlockClickBuilder();
        builder.setBlock("replay_details");
        StatsReporter.reportAction(builder.build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog or its window can be absent, hence the guard; the flags make the window
        // fullscreen and lay its content out as if the status bar were hidden.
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

    @Override
    protected void configWindowParams(WindowManager.LayoutParams layoutParams) {
        if (landscape) {
            layoutParams.gravity = Gravity.RIGHT;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Landscape fills the height; portrait takes getSlotCount() from LiveRoomManager as the
        // height value.
        layoutParams.height = landscape ? WindowManager.LayoutParams.MATCH_PARENT
                : LiveRoomManager.getInstance().getSlotCount();
        layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing or panning when a keyboard
        // appears.
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    }
}
