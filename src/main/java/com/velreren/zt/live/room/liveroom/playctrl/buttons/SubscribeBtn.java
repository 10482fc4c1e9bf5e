/*
 * Drives a card in the portrait full-screen player that takes one of two forms, chosen by
 * isBeforeStart. Before a scheduled program starts, it is a wide card 76dp tall with the program
 * title, a countdown and an optional subscribe toggle. Otherwise it is a small pill that opens the
 * list of further notices, or it is hidden when that list is empty. attach registers for five
 * NotificationCenter events and release removes them. These events, the end of the countdown and
 * the hide callbacks all lead into refreshView, and into updateLayoutSize where the form may
 * change. The child view fields are filled in createView, and refreshView depends on them.
 */
package com.velreren.zt.live.room.liveroom.playctrl.buttons;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.PlayerBtnHost;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.SubscribeInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomRequests;
import com.velreren.zt.live.room.liveroom.tab.introduce.MoreNoticeFragment;
import com.velreren.zt.live.room.liveroom.tab.introduce.WidgetStartTiming;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class SubscribeBtn extends AbstractPlayerBtn implements NotificationCenter.NotificationObserver {

    /**
     * These child views are looked up in createView and are null until then.
     */
    private TextView noticeBtn;
    private TextView titleTxt;
    private TextView subscribeBtn;
    private WidgetStartTiming timingView;
    private ViewGroup subscribeContainer;
    private ImageView subscribeIcon;

    public SubscribeBtn(int screenMode) {
        super(screenMode);
    }


    @Override
    public void didReceivedNotification(int id, Map<String, Object> userInfo) {
        // New initial-attach data feeds the subscribe state and the notice list that refreshView
        // reads. Replies flagged as coming from a resume are skipped.
        if (id == R.id.NID_RESPONSE_INITIAL_ATTACH) {
            if (!LiveRoomManager.getInstance().getInitialAttachInfo().isReqFromResume()) {
                refreshView(getView());
            }
        } else if (id == R.id.NID_RESPONSE_SUBSCRIBE_ACTION) {
            // In the bean built by the click handler below, text is the live track id and value
            // "1" means subscribe. Only an event for this room's track changes the toggle.
            ActionBean actionBean = (ActionBean) userInfo.get("notification_center_args_single_parameter");
            // 只修改该track id相关信息
            SubscribeInfo subscribeInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
            if (subscribeInfo != null && TextUtils.equals(subscribeInfo.getLiveTrackId(),
                    actionBean.getText())) {
                updateSubscribeState(TextUtils.equals(actionBean.getValue(), "1"));
            }
        } else if (id == R.id.NID_ON_START_LIVE || id == R.id.NID_ON_STOP_LIVE) {
            // Starting or stopping the live can change the result of isBeforeStart, so the size is
            // reset before the content is redrawn.
            updateLayoutSize();
            refreshView(getView());
        } else if (id == R.id.NID_ON_REFRESH_ROOM_INFO) {
            if (titleTxt != null) {
                titleTxt.setText(LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getProgramName());
            }

            // Repeats the anchor choice from createLayoutInfo on the existing params, because the
            // switcher may have changed along with the room info.
            if (getView() != null && getView().getLayoutParams() != null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getView().getLayoutParams();
                Switcher switcher = LiveRoomManager.getInstance().getSwitcher();
                if (switcher.isLiveStatus() || switcher.isPopularity()) {
                    layoutParams.addRule(RelativeLayout.BELOW, R.id.zt_player_port_full_liveinfo);
                } else {
                    layoutParams.addRule(RelativeLayout.BELOW, switcher.isInfoLayer()
                            ? R.id.zt_player_port_full_anchor
                            : R.id.zt_player_port_full_title);
                }
            }
        }
    }

    @Override
    public void onHide() {
        // This control is not hidden along with the other controls. Its visibility follows refreshView.
        refreshView(getView());
    }

    @Override
    public void release() {
        super.release();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_STOP_LIVE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
    }

    /**
     * Restyles the toggle only while its container is shown. When the container is hidden the call
     * does nothing, and refreshView applies the state again the next time it shows the card.
     */
    private void updateSubscribeState(boolean subscribe) {
        if (subscribeContainer != null && subscribeContainer.getVisibility() == View.VISIBLE) {
            if (subscribe) {
                subscribeContainer.setBackgroundResource(R.color.color_1400cc36);
                subscribeBtn.setTextColor(subscribeContainer.getResources().getColor(R.color.zt_color_theme));
                subscribeBtn.setText(R.string.zt_subscribed);
                subscribeIcon.setVisibility(View.GONE);
            } else {
                subscribeContainer.setBackgroundResource(R.drawable.zt_bg_btn_solid);
                subscribeBtn.setTextColor(subscribeContainer.getResources().getColor(R.color.color_white));
                subscribeBtn.setText(R.string.zt_subscribe);
                subscribeIcon.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Switches the existing params between the large card and the compact pill. The compact branch
     * resets only the width, height and left margin.
     */
    private void updateLayoutSize() {
        if (getView() != null && getView().getLayoutParams() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getView().getLayoutParams();
            boolean showLargeSize = isBeforeStart();
            if (showLargeSize) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = DensityUtils.dp2px(76f);
                layoutParams.leftMargin = DensityUtils.dp2px(8f);
                layoutParams.rightMargin = DensityUtils.dp2px(8f);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.leftMargin = DensityUtils.dp2px(8f);
            }
        }
    }

    /**
     * True when the program's play status is 0, subscribe info exists, and its start time (in
     * milliseconds) is still ahead when counted in whole seconds. Example: a start time of 90_500
     * ms becomes 90 s. At a current time of 90 s the difference is 0, so the card already counts
     * as started.
     */
    private boolean isBeforeStart() {
        return LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus() == 0 &&
                LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo() != null &&
                LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo().getStartTime() / 1000 -
                        ApiServiceFactory.getCurrentTimeSeconds() > 0;
    }

    /**
     * Builds the first layout from the same two-form rule as updateLayoutSize, so the card starts
     * at the right size.
     */
    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        RelativeLayout.LayoutParams layoutParams;
        if (isBeforeStart()) {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(76f)
            );
            layoutParams.rightMargin = DensityUtils.dp2px(8f);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

        }
        layoutParams.topMargin = DensityUtils.dp2px(8f);
        layoutParams.leftMargin = DensityUtils.dp2px(8f);

        // Anchor order: below the live-info row if live status or popularity is shown; otherwise
        // below the anchor row if the info layer is on; otherwise below the title that
        // ProgramTitleBtn sets up.
        Switcher switcher = LiveRoomManager.getInstance().getSwitcher();
        if (switcher.isLiveStatus() || switcher.isPopularity()) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.zt_player_port_full_liveinfo);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, switcher.isInfoLayer()
                    ? R.id.zt_player_port_full_anchor
                    : R.id.zt_player_port_full_title);
        }

        // With alignWithParent set, RelativeLayout uses the parent as the anchor when the BELOW
        // anchor cannot be found, so the card then aligns to the parent's top.
        layoutParams.alignWithParent = true;
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, layoutParams);
    }

    @Override
    public void setHidden(boolean hidden) {
        // The hidden flag is ignored, and visibility follows refreshView.
        refreshView(getView());
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    protected View createView(@NonNull Context context) {
        FrameLayout parent = new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The FrameLayout parent only lets the layout's root attributes be read; the view is not
        // attached to it.
        View view = inflater.inflate(R.layout.zt_view_port_full_subscribe, parent, false);
        noticeBtn = view.findViewById(R.id.notice_btn);
        titleTxt = view.findViewById(R.id.title_txt);

        timingView = view.findViewById(R.id.timing_view);
        // When the timer fires, the host is asked to refresh if one is set. Then the size and
        // content are recomputed, which moves the card to its post-start form once isBeforeStart
        // turns false.
        timingView.setTimerCallback(new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    host.refresh();
                }
                updateLayoutSize();
                refreshView(getView());
            }
        });

        subscribeContainer = view.findViewById(R.id.container_subscribe);
        subscribeBtn = view.findViewById(R.id.subscribe_btn);
        subscribeIcon = view.findViewById(R.id.img_subscribe);

        // The card starts hidden, and refreshView shows it only when one of its two forms applies.
        view.setVisibility(View.GONE);
        refreshView(view);

        return view;
    }

    @Override
    public void attach(Context context, @NonNull PlayerBtnHost host) {
        super.attach(context, host);
        // Each observer added here has a matching removal in release, so keep the two lists in
        // step.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_START_LIVE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_STOP_LIVE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
    }

    /**
     * A null view, as before createView has run, is ignored.
     */
    private void refreshView(View view) {
        if (view == null) {
            return;
        }
        if (isBeforeStart()) {
            final Switcher switcher = LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher();
            view.setBackgroundResource(R.drawable.bg_33000000_r4);
            view.setVisibility(View.VISIBLE);
            // An empty listener makes the card clickable, so taps on it are consumed instead of
            // passing to views behind it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });

            noticeBtn.setVisibility(View.GONE);
            titleTxt.setVisibility(View.VISIBLE);
            timingView.setVisibility(View.VISIBLE);
            // The subscribe toggle appears only when the room's switcher enables the subscribe
            // module.
            subscribeContainer.setVisibility(switcher.isSubscribeModuleEnable()? View.VISIBLE : View.GONE);
            view.setPadding(DensityUtils.dp2px(12f), DensityUtils.dp2px(12f), DensityUtils.dp2px(12f), DensityUtils.dp2px(12f));

            subscribeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current state is read at tap time, and the request asks for the
                    // opposite: value "0" to unsubscribe, "1" to subscribe. The button text is not
                    // changed here; it follows the subscribe-action notification.
                    boolean subscribe = LiveRoomManager.getInstance().getInitialAttachInfo().isSubscribe();
                    SubscribeInfo subscribeInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
                    // Users who are not logged in are sent to login, and no request is sent.
                    if (!LoginHelper.isLogin()) {
                        LoginHelper.toLogin(context);
                    } else {
                        // toggle subscription
                        ProgramInfo programInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo();
                        ActionBean actionBean = new ActionBean();
                        actionBean.setValue(subscribe ? "0" : "1");
                        actionBean.setUrl(LiveRoomManager.getInstance().getRoomCode());
                        actionBean.setText(subscribeInfo.getLiveTrackId());
                        actionBean.setIconUrl(programInfo.getProgramName());
                        actionBean.setDelay(subscribeInfo.getStartTime());

                        LiveRoomRequests.sendSubscribeAction(actionBean, null);
                    }
                    // The stat is reported whenever subscribe info exists, including when the tap
                    // only led to login.
                    if (subscribeInfo != null) {
                        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("player");
                        builder.setRseat(subscribe ? "unsubscribe" : "subscribe");
                        builder.setRank(String.valueOf(0));
                        builder.setRoomId(String.valueOf(LiveRoomManager.getInstance().getQpId()));
                        StatsReporter.reportExposure(builder.build());
                    }
                }
            });
            titleTxt.setText(LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getProgramName());
            // getSubscribeInfo is not null here, because isBeforeStart required it.
            timingView.setTime(LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo().getStartTime());
            updateSubscribeState(LiveRoomManager.getInstance().getInitialAttachInfo().isSubscribe());
        } else {
            SubscribeList subscribeList = LiveRoomManager.getInstance().getInitialAttachInfo().getSubScribeList();
            // Outside the pre-start window, the pill shows only if the notice list has at least
            // one item. A null list, or null or empty items, hides the whole card.
            if (subscribeList != null && subscribeList.getItems() != null && subscribeList.getItems().size() > 0) {
                view.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.bg_33000000_r10);
                noticeBtn.setVisibility(View.VISIBLE);
                titleTxt.setVisibility(View.GONE);
                timingView.setVisibility(View.GONE);
                subscribeContainer.setVisibility(View.GONE);
                view.setPadding(DensityUtils.dp2px(8f), DensityUtils.dp2px(3f), DensityUtils.dp2px(8f), DensityUtils.dp2px(3f));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MoreNoticeFragment at a height of 320dp. The context must be a
                        // FragmentActivity for this cast.
                        MoreNoticeFragment.showWithHeight(
                                ((FragmentActivity) context).getSupportFragmentManager(),
                                DensityUtils.dp2px(320f));

                        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder("player");
                        builder.setRseat("more_subscription");
                        StatsReporter.reportExposure(builder.build());
                    }
                });
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
