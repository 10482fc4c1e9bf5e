/*
 * Provides the player bar's danmaku controls. A status icon toggles blocking, a setting icon opens
 * a right-to-left full-height sheet, and a send field opens a colored input window after login and
 * risk checks. setupView inflates the layout and bindViews wires the clicks, the hint, the
 * start-up visibility, the color observer and two notification observers, which release removes.
 * The hint comes from inputHint when it is non-empty, otherwise from the room config's logged-in
 * or logged-out tip. The setting sheet is dismissed whenever the orientation changes away from
 * landscape.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.player.widgets.DialogSheet;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.RoomConfigManager;
import com.velreren.zt.live.room.bean.liveroom.DanmakuColorInfo;
import com.velreren.zt.live.room.chat.ui.ChatConstants;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.chat.ColorSendAction;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.ColoredDanmakuInputWindow;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindowController;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.widgets.GradientColoredEditText;

import java.util.Map;

public class DanmakuBtn extends AbsPlayerLinearLayout implements View.OnClickListener, NotificationCenter.NotificationObserver {
    /**
     * Kept so onConfigurationChanged can dismiss it. Each setting click creates a new one.
     */
    private DialogSheet settingSheet = null;
    private GradientColoredEditText sendEditText = null;
    private ImageView statusIcon = null;
    private ImageView settingIcon = null;
    /**
     * When non-empty, it overrides the room-config hint.
     */
    private String inputHint;
    /**
     * Created on the first send click and reused after that.
     */
    private InputWindowController chatBusView;

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // A zero width with weight 1000 makes this control take the leftover width in the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dpToPx(15.0F);
        params.weight = 1000;
        IPlayerBtn.LayoutInfo layoutInfo = new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM,
                params);
        layoutInfo.setOrder(21);
        return layoutInfo;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // A login change re-picks the hint, and a successful send clears the input window's text.
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            updateHint();
        } else if (id == R.id.NID_ON_SEND_MSG_SUCCESS) {
            if (chatBusView != null) {
                chatBusView.clearText();
            }
        }
    }


    /**
     * True only while the input window exists and its keyboard is shown.
     */
    public boolean isExpressShowing() {
        if (chatBusView == null) {
            return false;
        }
        return chatBusView.isKeyboardShown();
    }

    public void updateHint() {
        if (sendEditText == null) {
            return;
        }
        // inputHint wins when non-empty. Otherwise the session's room config supplies a tip that
        // depends on login state.
        if (!TextUtils.isEmpty(inputHint)) {
            sendEditText.setHint(inputHint);
            return;
        }
        if (LoginHelper.isLogin()) {
            sendEditText.setHint(RoomConfigManager.getInstance().getRoomConfig(LiveRoomManager.getInstance().getSessionId()).getLoginPopupsTip());
        } else {
            sendEditText.setHint(RoomConfigManager.getInstance().getRoomConfig(LiveRoomManager.getInstance().getSessionId()).getUnLoginPopupsTip());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_danmaku_status) {
            // The selected state means blocked, so a click flips it. The report label names the
            // new state, for example danmaku_closed when blocking turns on.
            boolean selected = !statusIcon.isSelected();
            applyDanmakuState(selected);
            StatsReporter.reportRseat("player", selected ? "danmaku_closed" : "danmaku_open");
        } else if (id == R.id.img_danmaku_setting) {
            // Player controls are hidden before the sheet is shown.
            settingSheet = DialogSheet.create(context);
            settingSheet.setDirectType(DialogSheet.DirectType.RIGHT_TO_LEFT);
            settingSheet.setType(DialogSheet.Type.FULL_HEIGHT);
            settingSheet.setContent(new DanmakuSettingView(context));
            host.setControlVisible(false);
            host.showDialogSheet(settingSheet);
            StatsReporter.reportRseat("player", "danmaku_setting");
        } else if (id == R.id.tv_send_msg) {
            // A guest is sent to login, and chat risk level 2 shows the risk tip instead. Only
            // otherwise does the input window open.
            if (!LoginHelper.isLogin()) {
                LoginHelper.login(getContext());
            } else if (ChatConstants.chatRiskLevel == 2) {
                ToastUtils.show(getContext(), RoomConfigManager.getInstance()
                        .getRoomConfig(LiveRoomManager.getInstance().getSessionId()).getRiskChatTip());
            } else {
                if (host != null) {
                    host.setControlVisible(false);
                }
                if (chatBusView == null) {
                    // The context must be an Activity for this cast.
                    chatBusView = new ColoredDanmakuInputWindow((Activity)getContext());
                    chatBusView.setMessageSender(new ColorSendAction());
                }
                // Passes inputHint as it is, which may be null or empty.
                chatBusView.showWithHint(inputHint);
                StatsReporter.reportRseat("player", "express");
            }
        }
    }

    /**
     * Stores the flag through setFullScreenLocked and broadcasts it as a notification. While
     * blocked, the send field and setting icon are hidden and only the status icon stays.
     */
    private void applyDanmakuState(boolean blocked) {
        statusIcon.setSelected(blocked);
        LiveRoomManager.getInstance().setFullScreenLocked(blocked);
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_SETTING_DANMU_STATUS,
                NotificationCenter.buildArgs("notification_center_args_key_danmaku_block", blocked));
        if (blocked) {
            settingIcon.setVisibility(GONE);
            sendEditText.setVisibility(GONE);
        } else {
            settingIcon.setVisibility(VISIBLE);
            sendEditText.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape closes an open setting sheet.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            dismissSettingSheet();
        }
    }

    private void dismissSettingSheet() {
        if (settingSheet != null) {
            settingSheet.dismiss();
        }
    }

    @Override
    public long getBtnId() {
        return 0L;
    }

    public DanmakuBtn(@NonNull Context context) {
        super(context);
    }

    public DanmakuBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DanmakuBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void release() {
        super.release();
        // Removes the two observers that bindViews added.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_SEND_MSG_SUCCESS);
    }

    /**
     * Refreshes at once. Before bindViews has run, updateHint returns early and the hint is
     * applied later.
     */
    public void setInputHint(String hint) {
        this.inputHint = hint;
        updateHint();
    }

    /**
     * Fixed at true, so updateControlVisibility takes the visible branch.
     */
    private boolean isChatAvailable() {
        return true;
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.zt_player_land_danmaku, this);
        bindViews(this);
    }

    private void bindViews(View view) {
        // sendEditText must be assigned before updateHint and before updateControlVisibility,
        // since both write to it.
        sendEditText = view.findViewById(R.id.tv_send_msg);
        sendEditText.setOnClickListener(this);
        updateHint();
        statusIcon = view.findViewById(R.id.img_danmaku_status);
        statusIcon.setOnClickListener(this);
        settingIcon = view.findViewById(R.id.img_danmaku_setting);
        settingIcon.setOnClickListener(this);
        // Starts unblocked, which also broadcasts the unblocked state.
        updateControlVisibility();
        observeDanmakuColor();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_SEND_MSG_SUCCESS);
    }

    private void observeDanmakuColor() {
        // Requires the context to be a LifecycleOwner. The observer stops with that lifecycle.
        LiveRoomManager.getInstance().getSelectedDanmakuColorData().observe((LifecycleOwner) getContext(), new Observer<DanmakuColorInfo>() {
            @Override
            public void onChanged(DanmakuColorInfo danmakuColorInfo) {
                // Ignores the passed value and re-reads the selected color from the manager.
                applyDanmakuColor();
            }
        });
    }

    private void applyDanmakuColor() {
        DanmakuColorInfo danmakuColorInfo = LiveRoomManager.getInstance().getSelectedDanmakuColor();
        if (danmakuColorInfo != null) {
            // One color gives plain text color; two or more give a gradient.
            if (danmakuColorInfo.getGradientColors().length == 1) {
                sendEditText.setTextColor(danmakuColorInfo.getGradientColors()[0]);
            } else {
                sendEditText.setGradientColor(danmakuColorInfo.getGradientColors());
            }
            sendEditText.invalidate();
        }
    }

    private void updateControlVisibility() {
        if (!isChatAvailable()) {
            sendEditText.setVisibility(GONE);
            statusIcon.setVisibility(GONE);
            settingIcon.setVisibility(GONE);
        } else {
            sendEditText.setVisibility(VISIBLE);
            statusIcon.setVisibility(VISIBLE);
            settingIcon.setVisibility(VISIBLE);
            applyDanmakuState(false);
        }
    }
}
