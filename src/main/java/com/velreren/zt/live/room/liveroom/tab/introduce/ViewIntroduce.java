/*
 * Renders the live-room introduction card. It inflates its layout and fills it from the
 * LiveRoomManager singleton: program title and description, an optional banner, a share-or-ticket
 * button, a subscribe button with its count, and either a countdown or a live/replay/finished
 * status block chosen by the program's play status. bindData reads the current state and wires the
 * click handlers. While attached, the view listens to NotificationCenter events and to type 1021
 * chat messages, and re-renders the subscribe state, the count or the live status in place. The
 * subscribe container's tag holds the last rendered subscribed flag, which refreshSubscribeState
 * writes and onAttachedToWindow reads back.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.TimeFormatUtils;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.BannerInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.SubscribeInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;
import com.velreren.zt.live.room.chat.listener.AbstractMsgListener;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.util.NumberFormatUtils;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class ViewIntroduce extends LinearLayout implements IntroduceBindable, NotificationCenter.NotificationObserver {

    /**
     * Shown only when the program has a non-empty description; otherwise GONE.
     */
    private WidgetSpreadNoEllipsizeTextView describeView;
    /**
     * Consulted only on subscribe clicks; while null, a click still sends the tracking event but
     * triggers nothing else.
     */
    private IntroduceFragment.SubscribeClickListener subscribeListener;

    private View bannerContainer = null;

    /**
     * Visible only for play status 0 or 3, where it shows the start date and a running countdown.
     */
    private View countdownContainer = null;
    private TextView countdownTip = null;
    private WidgetStartTiming countdownTime = null;
    /**
     * Visible for every play status other than 0, 3 and 8, where it shows the live, replay or
     * finished state.
     */
    private View overStartContainer = null;
    private SimpleDraweeView statusDrawee = null;
    private TextView liveStatusText = null;
    private TextView liveStartTime = null;
    private View subscribeContainer = null;
    private TextView subscribeTitle = null;
    private TextView subscribeNum = null;

    private TextView shareText = null;
    private TextView roomTitle;

    /**
     * Cached from the subscribe info in bindData; NID_RESPONSE_SUBSCRIBE_ACTION events are applied
     * only when their text equals this id.
     */
    private String liveTrackId;
    /**
     * Local count that subscribe actions move by one and type 1021 chat messages overwrite; it is
     * rendered through setSubscribeCount.
     */
    private long subscribeCount;

    public ViewIntroduce(Context context) {
        this(context, null);
    }

    public ViewIntroduce(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewIntroduce(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public ViewIntroduce setSubscribeListener(IntroduceFragment.SubscribeClickListener subscribeListener) {
        this.subscribeListener = subscribeListener;
        return this;
    }

    /**
     * Runs once from the constructor, so every child lookup, the initial status icon and the
     * banner happen before any bindData call.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_view_introduce, this, true);
        // Only the bottom gets padding (15dp), which separates this card from the next item.
        setPadding(DensityUtils.dip2px(0), DensityUtils.dip2px(0), DensityUtils.dip2px(0), DensityUtils.dip2px(15));
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        roomTitle = findViewById(R.id.room_tile_txt);

        describeView = findViewById(R.id.describe_view);

        countdownContainer = findViewById(R.id.container_countdown);
        countdownTip = findViewById(R.id.tv_countdown_tip);
        countdownTime = findViewById(R.id.tv_countdown_time);
        overStartContainer = findViewById(R.id.container_over_start);
        liveStatusText = findViewById(R.id.tv_live_status);
        liveStartTime = findViewById(R.id.tv_live_start_time);
        statusDrawee = findViewById(R.id.drawee_status);

        // Sets the default status icon; auto-play starts an animated resource as soon as it loads,
        // with no explicit start call.
        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setCallerContext(statusDrawee.getContext())
                        .setUri(UriUtil.getUriForResourceId(R.drawable.icon_live_status))
                        .setAutoPlayAnimations(true)
                        .build();
        statusDrawee.setController(controller);

        subscribeContainer = findViewById(R.id.container_subscribe);
        subscribeTitle = findViewById(R.id.tv_subscribe_title);
        subscribeNum = findViewById(R.id.tv_subscribe_num);

        shareText = findViewById(R.id.tv_share);

        // The banner image is set only here and not in bindData, so it reflects the banner known
        // when the view was built; with no banner or an empty image the block is GONE.
        bannerContainer = findViewById(R.id.container_banner);
        BannerInfo ad = LiveRoomManager.getInstance().getIntroBanner();
        if (ad != null && !TextUtils.isEmpty(ad.getImage())) {
            bannerContainer.setVisibility(VISIBLE);
            SimpleDraweeView adView = findViewById(R.id.drawee_banner);
            adView.setImageURI(ad.getImage());
        } else {
            bannerContainer.setVisibility(GONE);
        }

        // Re-reads the banner at click time. A non-null biz takes priority over the URL, and with
        // neither, the click does nothing. The H5 path casts the context, so this view must live
        // in a SimpleLiveRoomActivity.
        bannerContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerInfo bannerClicked = LiveRoomManager.getInstance().getIntroBanner();
                if (bannerClicked != null) {
                    if (bannerClicked.getBiz() != null) {
                        // native 跳转
                        JumpDataHolder.getInstance().handleBiz(getContext(), bannerClicked.getBiz());
                    } else if (!TextUtils.isEmpty(bannerClicked.getUrl())) {
                        // h5跳转
                        ((SimpleLiveRoomActivity) getContext()).showH5Popup(bannerClicked.getUrl());
                    }
                }
            }
        });

        // Applies theme text colours and the button style once; the subscribe widgets are themed
        // separately in refreshSubscribeState because their style depends on the subscribed flag.
        ThemeUtils.setTxtColor1(roomTitle);
        ThemeUtils.setTxtColor1(liveStatusText);
        ThemeUtils.setTxtColor2(liveStartTime);
        ThemeUtils.setTxtColor2(countdownTip);
        ThemeUtils.setBtStyle2(shareText);
    }

    /**
     * Builds a new controller on each call so the status icon can be swapped between the live and
     * over resources.
     */
    private void setDraweeStatusRes(int resId) {
        AbstractDraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setCallerContext(statusDrawee.getContext())
                        .setUri(UriUtil.getUriForResourceId(resId))
                        .setAutoPlayAnimations(true)
                        .build();
        statusDrawee.setController(controller);
    }

    /**
     * Every value comes from LiveRoomManager. Live room info and its switcher are dereferenced
     * without checks, so both must be present when this runs.
     */
    @Override
    public void bindData(IntroduceItem data) {
        ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();
        if (programInfo != null) {
            roomTitle.setText(programInfo.getProgramName());
        }
        if (programInfo != null && !TextUtils.isEmpty(programInfo.getDescription())) {
            describeView.setVisibility(VISIBLE);
            describeView.setText(programInfo.getDescription());
        } else {
            describeView.setVisibility(GONE);
        }

        // One switcher flag picks the button label here, and the click handler re-reads the same
        // flag through getSwitcher() to pick the action.
        Switcher switcher = LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher();
        shareText.setVisibility(LiveRoomManager.getInstance().isShareButtonVisible() ? VISIBLE : GONE);
        shareText.setText(switcher.isTicketDisplay() ? getContext().getString(R.string.zt_show_live_ticket)
                : getContext().getString(R.string.player_control_liveroom_share));

        // The count shows only when the module is enabled and count display is on. Example: module
        // on, count off gives a visible button without the number.
        if (!switcher.isSubscribeModuleEnable()) {
            subscribeNum.setVisibility(GONE);
            subscribeContainer.setVisibility(GONE);
        } else {
            subscribeContainer.setVisibility(VISIBLE);
            if (switcher.isSubscribeCountShow()) {
                subscribeNum.setVisibility(VISIBLE);
            } else {
                subscribeNum.setVisibility(GONE);
            }
        }
        // With no subscribe info, the cached count and track id keep their earlier values and the
        // count text is not updated.
        SubscribeInfo subscribeInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
        if (subscribeInfo != null) {
            subscribeCount = subscribeInfo.getSubscribeCount();
            liveTrackId = subscribeInfo.getLiveTrackId();
            setSubscribeCount(subscribeCount);
        }
        // Must follow the module switch above, because it hides subscribeContainer again for
        // status 8 and for started programs; in the reverse order the switch would show the button
        // again.
        updateLiveStatus();
        // Also writes the container tag that onAttachedToWindow unboxes, so this has to run before
        // the view is attached.
        refreshSubscribeState();

        shareText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveRoomManager.getInstance().getSwitcher() != null && LiveRoomManager.getInstance().getSwitcher().isTicketDisplay()) {
                    //上报点击事件
                    JumpDataHolder.getInstance().showTicket(getContext(), true);
                    StatsReporter.reportRseat("streamer", "checkout_ticket");
                } else {
                    // The share info arrives asynchronously through the listener; a null result
                    // shows a failure toast instead of sharing.
                    LiveRoomManager.getInstance().requestShareInfo(new LiveRoomManager.ShareListener() {
                        @Override
                        public void onShare(ShareInfo info) {
                            if (info == null) {
                                ToastUtils.showToast(getContext(), getContext().getString(R.string.zt_share_live_fail));
                                return;
                            }
                            // The cast requires the hosting context to be a FragmentActivity.
                            JumpDataHolder.getInstance().share(LiveRoomManager.getInstance().getScreenMode(), (FragmentActivity) getContext(), info);

                            IntroduceTrack.trackShareClick();
                        }
                    });
                }
            }
        });

        subscribeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before the listener runs, so the tracking call reports the
                // intended new state: currently false (not subscribed) is sent as true.
                boolean isSubscribe = LiveRoomManager.getInstance().getInitialAttachInfo().isSubscribe();
                SubscribeInfo subscribeInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
                if (subscribeListener != null && subscribeInfo != null) {
                    SubscribeList.SubscribeListItem subscribeListItemParam = new SubscribeList.SubscribeListItem();
                    // Also assumes the live room info carries program info, which is dereferenced
                    // without a check.
                    subscribeListItemParam.setProgramName(LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getProgramName())
                            .setLiveTrackId(subscribeInfo.getLiveTrackId())
                            .setStartTime(subscribeInfo.getStartTime())
                            .setSubscribed(LiveRoomManager.getInstance().getInitialAttachInfo().getIsSubscribed());
                    subscribeListener.onSubscribeClick(subscribeListItemParam);
                }
                if (subscribeInfo != null) {
                    IntroduceTrack.trackSubscribeChange(!isSubscribe,
                            "streamer",
                            0,
                            String.valueOf(LiveRoomManager.getInstance().getQpId()));
                }
            }
        });
    }

    /**
     * Styles the button from the manager's subscribed flag: subscribed gets the stroke background
     * and colour 2, otherwise the filled background and colour 1.
     */
    private void refreshSubscribeState() {
        boolean isSubscribe = LiveRoomManager.getInstance().getInitialAttachInfo().isSubscribe();
        if (isSubscribe) {
            ThemeUtils.setBtStrokeBackground(subscribeContainer);
            ThemeUtils.setBtTxtColor2(subscribeNum);
            ThemeUtils.setBtTxtColor2(subscribeTitle);
        } else {
            ThemeUtils.setBtTxtColor1(subscribeNum);
            ThemeUtils.setBtTxtColor1(subscribeTitle);
            ThemeUtils.setBtBackground1(subscribeContainer);
        }
        subscribeTitle.setText(isSubscribe ? R.string.zt_subscribed : R.string.zt_now_subscribe);
        subscribeContainer.setTag(isSubscribe);
    }

    /**
     * Observers and the chat listener are registered only while attached and are mirrored in
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_STOP_LIVE);
        ChatManager.getInstance().addListener(1021, chatMsgListener);
        // Compares the last rendered flag with the manager's current one and re-renders only if
        // they differ, for example when the subscription changed while this view was detached and
        // not observing.
        boolean currentSubscribeState = (boolean) subscribeContainer.getTag();
        boolean currentSubscribeState2 = LiveRoomManager.getInstance().getInitialAttachInfo().isSubscribe();
        if (currentSubscribeState != currentSubscribeState2) {
            refreshSubscribeState();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the same four ids and the same listener instance added on attach, so the
        // singletons keep no reference to a detached view.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_STOP_LIVE);
        ChatManager.getInstance().removeListener(1021, chatMsgListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            // Responses flagged as coming from a resume are ignored, so only the other
            // initial-attach responses restyle the button.
            boolean isResume = LiveRoomManager.getInstance().getInitialAttachInfo().isReqFromResume();
            if (isResume) {
                return;
            }
            refreshSubscribeState();
        } else if (id == R.id.NID_RESPONSE_SUBSCRIBE_ACTION) {
            ActionBean bean = (ActionBean) args.get("notification_center_args_single_parameter");
            if (bean != null && TextUtils.equals(bean.getText(), liveTrackId)) {
                refreshSubscribeState();
                // A value of "1" counts as a subscribe, anything else as an unsubscribe. Example:
                // a count of 10 becomes 11 on "1" and 9 on "0". The button style itself is read
                // from the manager, not from the bean.
                subscribeCount = TextUtils.equals(bean.getValue(), "1") ? subscribeCount + 1 : subscribeCount - 1;
                setSubscribeCount(subscribeCount);
            }
        } else if (id == R.id.NID_ON_START_LIVE || id == R.id.NID_ON_STOP_LIVE) {
            updateLiveStatus();
        }

    }

    /**
     * Positive counts use the formatted count string. Zero or a negative count shows the waiting
     * text instead, so a drop from 1 to 0 switches the text.
     */
    private void setSubscribeCount(long data) {
        if (data > 0) {
            subscribeNum.setText(String.format(getResources().getString(R.string.zt_subscribe_num), String.valueOf(data)));
        } else {
            subscribeNum.setText(getResources().getString(R.string.zt_wait_subscribe));
        }
    }

    /**
     * accept() lets every message through and onReceive filters on type 1021. A matching track id
     * replaces the local count with the parsed value, discarding earlier local plus-or-minus-one
     * changes.
     */
    private final MsgInfoListener chatMsgListener = new AbstractMsgListener() {
        @Override
        protected boolean accept(MsgInfo msg) {
            return true;
        }

        @Override
        protected void onReceive(MsgInfo msg) {
            if (msg.getMsgType() == 1021) {
                ExtraInfo extraInfo = msg.getExtraInfo();
                SubscribeInfo subscribeInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
                if (extraInfo == null || subscribeInfo == null) {
                    return;
                }
                if (TextUtils.equals(extraInfo.getLiveTrackId(), subscribeInfo.getLiveTrackId())) {
                    subscribeCount = NumberFormatUtils.parseLongSafe(extraInfo.getSubscribeCount());
                    setSubscribeCount(subscribeCount);
                }
            }
        }
    };

    /**
     * Does nothing without program info. Status 8 hides the countdown, status and subscribe
     * blocks; 0 or 3 shows the countdown; any other status shows the status block.
     */
    private void updateLiveStatus() {
        ProgramInfo programInfo = LiveRoomManager.getInstance().getProgramInfo();
        if (programInfo != null) {
            if (programInfo.getPlayStatus() == 8) {
                countdownContainer.setVisibility(GONE);
                overStartContainer.setVisibility(GONE);
                subscribeContainer.setVisibility(GONE);
            } else {
                // The start time feeds the date text in both branches below.
                long startTime = LiveRoomManager.getInstance().getProgramInfo().getStartPlayTime();
                if (programInfo.getPlayStatus() == 0 || programInfo.getPlayStatus() == 3) {
                    /**
                     * 倒计时
                     */
                    countdownContainer.setVisibility(VISIBLE);
                    overStartContainer.setVisibility(GONE);

                    // The year is left out when the start time falls in the current year, and
                    // included otherwise.
                    if (TimeFormatUtils.isSameYear(System.currentTimeMillis(), startTime)) {
                        countdownTip.setText(String.format(countdownTip.getResources().getString(R.string.zt_count_down_timer), TimeFormatUtils.format(startTime, "MM'月'dd'日'HH:mm")));
                    } else {
                        countdownTip.setText(String.format(countdownTip.getResources().getString(R.string.zt_count_down_timer), TimeFormatUtils.format(startTime, "yyyy'年'MM'月'dd'日'HH:mm")));
                    }
                    // The countdown prefers the subscribe info's start time and falls back to the
                    // program's start play time.
                    SubscribeInfo subscribeInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
                    if (subscribeInfo != null) {
                        countdownTime.setTime(subscribeInfo.getStartTime());
                    } else {
                        countdownTime.setTime(programInfo.getStartPlayTime());
                    }
                } else {
                    // A started or ended program hides the subscribe button, even though bindData
                    // made it visible.
                    subscribeContainer.setVisibility(GONE);
                    overStartContainer.setVisibility(VISIBLE);
                    countdownContainer.setVisibility(GONE);

                    // The theme is dereferenced without a check to tint the status icon.
                    AppTheme appTheme = LiveRoomManager.getInstance().getAppTheme();
                    String tagText = LiveRoomManager.getInstance().getProgramInfo().getLiveTagName();
                    // Status 1 is shown as ongoing with the live icon, 4 as a replay, and every
                    // remaining status as finished; the tag name fills the text in all three.
                    if (programInfo.getPlayStatus() == 1) {
                        setDraweeStatusRes(R.drawable.icon_live_status);
                        statusDrawee.setColorFilter(appTheme.getBtTxtColor2());
                        liveStatusText.setText(getContext().getString(R.string.zt_suscribe_live_status_onging, tagText));
                    } else if (programInfo.getPlayStatus() == 4) {
                        setDraweeStatusRes(R.drawable.ic_live_status_over);
                        statusDrawee.setColorFilter(appTheme.getTxtColor1());
                        liveStatusText.setText(getContext().getString(R.string.zt_suscribe_live_status_lookback, tagText));
                    } else {
                        setDraweeStatusRes(R.drawable.ic_live_status_over);
                        statusDrawee.setColorFilter(appTheme.getTxtColor1());
                        liveStatusText.setText(getContext().getString(R.string.zt_suscribe_live_status_finish, tagText));
                    }

                    if (TimeFormatUtils.isSameYear(System.currentTimeMillis(), startTime)) {
                        liveStartTime.setText(TimeFormatUtils.format(startTime, "MM'月'dd'日'HH:mm"));
                    } else {
                        liveStartTime.setText(TimeFormatUtils.format(startTime, "yyyy'年'MM'月'dd'日'HH:mm"));
                    }
                }
            }
        }
    }
}
