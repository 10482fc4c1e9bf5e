/*
 * Section title text for the subscription list. bindData sets it from the item's title, and while
 * attached the view also listens for the initial-attach response and replaces the text with the
 * subscribe list title from LiveRoomManager. Register and unregister follow attach and detach, so
 * only attached titles update.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class ViewNoticeTitle extends TextView implements IntroduceBindable, NotificationCenter.NotificationObserver {
    public ViewNoticeTitle(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        ThemeUtils.setTxtColor1(this);
        // The size is in scaled pixels, the TextView default unit for setTextSize.
        setTextSize(15);
        setPadding(DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), DensityUtils.dpToPx(15), DensityUtils.dpToPx(5));
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            InitialAttachInfo initialAttachInfo = LiveRoomManager.getInstance().getInitialAttachInfo();
            // Responses marked as coming from a resume request are ignored, so a resume never
            // overwrites the current title; a missing subscribe list also leaves the text
            // unchanged.
            if (initialAttachInfo.isReqFromResume()) {
                return;
            }
            if (initialAttachInfo.getSubScribeList() != null) {
                setText(initialAttachInfo.getSubScribeList().getTitle());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
    }

    public ViewNoticeTitle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewNoticeTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void bindData(IntroduceItem data) {
        setText(data.getTitle());
    }
}
