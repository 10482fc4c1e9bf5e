/*
 * Shows one subscribable program entry as a row. bindData fills the corner badge, program name,
 * formatted start time and subscribe button from the entry, and wires the button to the listener
 * set through setListener and to a tracking call. While attached, the view listens for
 * subscribe-action notifications and restyles the button when one names the same live track id as
 * the bound entry. Colours depend on the room's screen mode, which is read when the view is built
 * and again each time the button state changes.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.TimeFormatUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

/**
 * 预约单项
 */
public class ViewNoticeItem extends RelativeLayout implements IntroduceBindable, NotificationCenter.NotificationObserver {
    private SimpleDraweeView cornerIcon;
    private TextView titleText;
    private TextView startTimeText;
    private ImageView subscribeIcon;
    private LinearLayout subscribeContainer;
    private TextView subscribeButton;
    /**
     * Entry last passed to bindData, or null when the bound item had none; the click handler and
     * the notification handler both read it.
     */
    private SubscribeList.SubscribeListItem subscribeListItem;
    /**
     * Optional; with no listener set, a tap only sends the tracking event.
     */
    private IntroduceFragment.SubscribeClickListener listener;

    public ViewNoticeItem(Context context) {
        this(context, null);
    }

    /**
     * Outside portrait full screen, the theme helper pair 2 styles the subscribed state and pair 1
     * the unsubscribed state; portrait full screen uses fixed colour resources instead. In both
     * modes the label switches, and the subscribe icon is hidden once subscribed.
     */
    private void setSubscribeStates(boolean isSubscribed) {
        if (LiveRoomManager.getInstance().getScreenMode() != ScreenMode.PORTRAIT_FULL) {
            if (isSubscribed) {
                ThemeUtils.setBtBackground2(subscribeContainer);
                ThemeUtils.setBtTxtColor2(subscribeButton);
            } else {
                ThemeUtils.setBtBackground1(subscribeContainer);
                ThemeUtils.setBtTxtColor1(subscribeButton);
            }
        } else {
            // 全屏永远走这里
            if (isSubscribed) {
                // 已经预约
                subscribeContainer.setBackgroundResource(R.color.color_1400cc36);
                subscribeButton.setTextColor(subscribeContainer.getResources().getColor(R.color.zt_color_theme));
            } else {
                subscribeContainer.setBackgroundResource(R.drawable.zt_bg_btn_solid);
                subscribeButton.setTextColor(subscribeContainer.getResources().getColor(R.color.color_white));
            }
        }

        if (isSubscribed) {
            subscribeButton.setText(R.string.zt_subscribed);
            subscribeIcon.setVisibility(GONE);
        } else {
            subscribeButton.setText(R.string.zt_subscribe);
            subscribeIcon.setVisibility(VISIBLE);
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_RESPONSE_SUBSCRIBE_ACTION) {
            ActionBean actionBean = (ActionBean) args.get("notification_center_args_single_parameter");
            // Only a notification whose bean text equals the bound live track id changes this row.
            // The bean value is stored on the entry, and the button shows subscribed only when
            // that value is the string "1".
            if (TextUtils.equals(liveTrackId, actionBean.getText())) {
                subscribeListItem.setSubscribed(actionBean.getValue());
                setSubscribeStates(TextUtils.equals(actionBean.getValue(), "1"));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and removing in onDetachedFromWindow means only rows that are attached
        // receive subscribe-action notifications.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
    }

    @Override
    protected void onDetachedFromWindow() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        super.onDetachedFromWindow();
    }

    public ViewNoticeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Live track id of the bound entry, matched against incoming subscribe-action notifications;
     * null when nothing is bound.
     */
    private String liveTrackId;

    private void initView(Context context) {
        // Inflates into this view itself, so the children below are found directly on it.
        LayoutInflater.from(context).inflate(R.layout.zt_view_notice_item, this, true);
        setPadding(DensityUtils.dpToPx(15), DensityUtils.dpToPx(13.5f), DensityUtils.dpToPx(15), DensityUtils.dpToPx(13.5f));
        cornerIcon = findViewById(R.id.corner_icon);
        titleText = findViewById(R.id.title_txt);
        startTimeText = findViewById(R.id.start_time_txt);
        subscribeIcon = findViewById(R.id.img_subscribe);
        subscribeContainer = findViewById(R.id.container_subscribe);
        subscribeButton = findViewById(R.id.subscribe_btn);

        // In half-screen modes the initial button style is the theme's subscribed pair, and
        // bindData replaces it through setSubscribeStates once an entry arrives. The icon is
        // tinted with button text colour 1 using SRC_IN, so only its shape keeps showing.
        if (LiveRoomManager.getInstance().getScreenMode() != ScreenMode.PORTRAIT_FULL) {
            // 半屏样式
            ThemeUtils.setTxtColor1(titleText);
            ThemeUtils.setTxtColor2(startTimeText);
            AppTheme appTheme = LiveRoomManager.getInstance().getAppTheme();
            subscribeIcon.setColorFilter(appTheme.getBtTxtColor1(), PorterDuff.Mode.SRC_IN);
            ThemeUtils.setBtBackground2(subscribeContainer);
            ThemeUtils.setBtTxtColor2(subscribeButton);
        } else {
            applyFullScreenColors();
        }
    }

    public ViewNoticeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only the title and start time are set here; the button colours for full screen come from
     * setSubscribeStates.
     */
    private void applyFullScreenColors() {
        titleText.setTextColor(getResources().getColor(R.color.color_white));
        startTimeText.setTextColor(getResources().getColor(R.color.color_d0d0d0));
    }

    @Override
    public void bindData(IntroduceItem data) {
        SubscribeList.SubscribeListItem item = data.getSubscribeItem();
        this.subscribeListItem = item;
        // With a null item, the stored item, track id and click listener are cleared; the views keep their earlier content.
        if (item == null) {
            liveTrackId = null;
            subscribeContainer.setOnClickListener(null);
        } else {
            liveTrackId = item.getLiveTrackId();

            // An empty or null corner URL hides the badge instead of loading an image.
            if (TextUtils.isEmpty(subscribeListItem.getCornerUrl())) {
                cornerIcon.setVisibility(GONE);
            } else {
                cornerIcon.setVisibility(VISIBLE);
                cornerIcon.setImageURI(subscribeListItem.getCornerUrl());
            }
            titleText.setText(subscribeListItem.getProgramName());
            startTimeText.setText(TimeFormatUtils.formatDateTime(getContext(), subscribeListItem.getStartTime()));
            setSubscribeStates(subscribeListItem.isSubscribed());
            subscribeContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read before the listener runs, so tracking records the opposite
                    // of the state at the moment of the tap even if the listener updates the
                    // entry.
                    final boolean isSubscribed = subscribeListItem.isSubscribed();
                    if (listener != null) {
                        listener.onSubscribeClick(subscribeListItem);
                    }

                    IntroduceTrack.trackSubscribeChange(!isSubscribed, subscribeListItem.getTrackBlock(),
                            subscribeListItem.getTrackRank(), subscribeListItem.getEpisodeQpId());
                }
            });
        }
    }

    /**
     * Returns this so the listener can be set in a chain right after construction.
     */
    public ViewNoticeItem setListener(IntroduceFragment.SubscribeClickListener listener) {
        this.listener = listener;
        return this;
    }
}
