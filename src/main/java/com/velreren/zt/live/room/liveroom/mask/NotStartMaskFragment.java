/*
 * Shows a pre-broadcast mask over the live room. It fills a title, a start-time line and a ticking
 * countdown from the room data held by LiveRoomManager, and offers back, share and subscribe
 * buttons. onCreateView binds the views and registers three NotificationCenter observers,
 * onViewCreated wires the clicks and fills the content, and onDestroyView stops the timer and
 * unregisters the same three ids. A subscribe press sends an action at once, or, when logged out,
 * parks the item in pendingSubscribeItem until the login notification arrives. find, showIn and
 * dismissFrom attach and detach the fragment under one fixed tag.
 */
package com.velreren.zt.live.room.liveroom.mask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.TimeFormatUtils;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;
import com.velreren.zt.live.room.bean.liveroom.ShowStyleInfo;
import com.velreren.zt.live.room.bean.liveroom.SubscribeInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.bean.liveroom.initialattach.InitialAttachInfo;
import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;
import com.velreren.zt.live.room.chat.ui.utils.ToastUtils;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomRequests;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.bottom.StateChecker;
import com.velreren.zt.live.room.liveroom.tab.introduce.bean.ActionBean;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.util.TypefaceUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NotStartMaskFragment extends Fragment implements View.OnClickListener, NotificationCenter.NotificationObserver, StateChecker {

  private SimpleDraweeView backgroundImage;
  private SimpleDraweeView coverImage;
  private View backButton;
  private TextView titleText;
  private TextView countdownTitleText;
  private TextView countdownText;
  private View subscribeButton;
  private TextView subscribeCountText;
  private TextView subscribeTextView;
  private TextView shareButton;

  /**
   * Handle to the one-second timer started by startCountdown, kept so that a restart or
   * onDestroyView can dispose it.
   */
  private Disposable countdownDisposable;
  /**
   * Seconds left until the start, lowered by one on each tick; it is not clamped at zero here.
   */
  private long countdownSeconds = 0L;

  /**
   * Subscribe request captured while logged out; it is sent and cleared on the next login-status
   * notification, and is null otherwise.
   */
  private SubscribeList.SubscribeListItem pendingSubscribeItem;

  public static NotStartMaskFragment newInstance() {
    return new NotStartMaskFragment();
  }

  /**
   * Syncs the subscribe button's label, style and counter with the shared room state; each part is
   * skipped when its source object is null, and the view then keeps its previous text.
   */
  private void refreshSubscribeState() {
    InitialAttachInfo initialAttachInfo = LiveRoomManager.getInstance().getInitialAttachInfo();
    if (initialAttachInfo != null) {
      boolean isSubscribe = initialAttachInfo.isSubscribe();
      subscribeTextView.setText(isSubscribe ? R.string.zt_avatar_subscribe_already : R.string.zt_avatar_subscribe_now);
      // Subscribed gets the outlined button with the secondary text colour; not subscribed gets
      // the filled button with the primary text colour.
      if (isSubscribe) {
        ThemeUtils.setBtStrokeBackground(subscribeButton);
        ThemeUtils.setBtTxtColor2(subscribeCountText);
        ThemeUtils.setBtTxtColor2(subscribeTextView);
      } else {
        ThemeUtils.setBtBackground1(subscribeButton);
        ThemeUtils.setBtTxtColor1(subscribeCountText);
        ThemeUtils.setBtTxtColor1(subscribeTextView);
      }
    }
    LiveRoomInfo info = LiveRoomManager.getInstance().getLiveRoomInfo();
    if (info != null && info.getSubscribeInfo() != null) {
      long subCount = info.getSubscribeInfo().getSubscribeCount();
      // A count of 5 shows the formatted count string filled with "5"; a count of zero or less
      // falls back to the waiting text.
      if (subCount > 0L) {
        subscribeCountText.setText(String.format(getResources().getString(R.string.zt_subscribe_num), String.valueOf(subCount)));
      } else {
        subscribeCountText.setText(getResources().getString(R.string.zt_wait_subscribe));
      }
    }
  }

  /**
   * Sets the title to the program name and uses an empty string for a null name; nothing changes
   * when room info or program info is missing.
   */
  public void refreshProgramName() {
    LiveRoomInfo info = LiveRoomManager.getInstance().getLiveRoomInfo();
    if (info != null) {
      ProgramInfo programInfo = info.getProgramInfo();
      if (programInfo != null) {
        String programName = programInfo.getProgramName();
        titleText.setText(programName == null ? "" : programName);
      }
    }
  }

  /**
   * Fills the start-time line and the countdown, then starts a one-second timer; it returns
   * without touching the views when no positive start time is found.
   */
  public void startCountdown() {
    LiveRoomInfo info = LiveRoomManager.getInstance().getLiveRoomInfo();
    long startPlayTime = -1L;
    if (info != null) {
      SubscribeInfo subscribeInfo = info.getSubscribeInfo();
      if (subscribeInfo != null) {
        startPlayTime = subscribeInfo.getStartTime();
      }
      // The subscribe start time wins; program info's start time is used only when the first is
      // missing or not positive.
      if (startPlayTime <= 0 && LiveRoomManager.getInstance().getProgramInfo() != null) {
        startPlayTime = LiveRoomManager.getInstance().getProgramInfo().getStartPlayTime();
      }
    }
    if (startPlayTime <= 0) {
      return;
    }
    String countdownTitle = "";
    if (getActivity() != null) {
      String format;
      // Server time is in seconds and is scaled to milliseconds to compare with the millisecond
      // start time; the format with the year is chosen only when the two years differ.
      if (TimeFormatUtils.isSameYear(ApiServiceFactory.getServerTime() * 1000L, startPlayTime)) {
        format = getActivity().getString(R.string.zt_avatar_date_format);
      } else {
        format = getActivity().getString(R.string.zt_avatar_date_format_with_year);
      }
      String startTime = TimeFormatUtils.format(startPlayTime, format);
      countdownTitle = getActivity().getString(R.string.zt_avatar_future_time, startTime);
    }
    countdownTitleText.setText(countdownTitle);
    // The millisecond start time is turned into seconds before the server time in seconds is
    // subtracted: a start of 90,000 ms and a server time of 30 s give 60 seconds left.
    countdownSeconds = startPlayTime / 1000 - ApiServiceFactory.getServerTime();
    countdownText.setText(TimeFormatUtils.formatCountdown(getContext(), countdownSeconds, ThemeUtils.getAppTheme().getTxtColor2()));
    // Disposing the earlier timer keeps repeated calls from running two tickers against the same
    // counter.
    if (countdownDisposable != null) {
      countdownDisposable.dispose();
    }
    countdownDisposable = Observable
        .interval(1, 1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Long>() {
          @Override
          public void accept(Long aLong) throws Exception {
            countdownSeconds -= 1;
            countdownText.setText(TimeFormatUtils.formatCountdown(getContext(), countdownSeconds, ThemeUtils.getAppTheme().getTxtColor2()));

            // While server time in milliseconds is still below playPrePageTime, or when no
            // show-style info exists, a tick only updates the text; after that, the tick asks the
            // host activity to reload the room and dismiss its overlays.
            ShowStyleInfo showStyleInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getShowStyleInfo();
            if (showStyleInfo != null) {
              long playPrePageTime = showStyleInfo.playPrePageTime;
              if (ApiServiceFactory.getServerTime() * 1000L < playPrePageTime) {
                // 尚未开播
                return;
              }
            } else {
              return;
            }
            if (getContext() instanceof SimpleLiveRoomActivity) {
              ((SimpleLiveRoomActivity) getContext()).reloadRoom();
              ((SimpleLiveRoomActivity) getContext()).dismissAllOverlays();
            }
          }
        });
  }

  @Override
  public void onClick(View v) {
    // Back finishes the host activity; share and subscribe are handled in the branches below.
    if (v == backButton) {
      if (getActivity() != null) {
        getActivity().finish();
      }
    } else if (v == shareButton) {
      // When the switcher's ticket-display flag is set, the share panel opens directly; otherwise
      // share info is fetched first, and a null result shows a failure toast.
      if (LiveRoomManager.getInstance().getSwitcher() != null &&
          LiveRoomManager.getInstance().getSwitcher().isTicketDisplay()) {
        JumpDataHolder.getInstance().showSharePanel(getContext(), true);
      } else {
        LiveRoomManager.getInstance().requestShareInfo(new LiveRoomManager.ShareListener() {
          @Override
          public void onShare(ShareInfo info) {
            if (info == null) {
              ToastUtils.show(getContext(), getContext().getString(R.string.zt_share_live_fail));
            } else {
              JumpDataHolder.getInstance().share(LiveRoomManager.getInstance().getScreenMode(),
                  (FragmentActivity) NotStartMaskFragment.this.getContext(), info);
            }
          }
        });
        // The share exposure is reported only on the fetch path, not when the ticket panel opens.
        StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
        builder.setRpage("before_screen");
        builder.setBlock("before_screen");
        builder.setRseat("share");
        StatsReporter.reportExposure(builder.build());
      }
    } else if (v == subscribeButton) {
      // Both the room's subscribe info and the initial attach info are needed to build the item;
      // without them nothing is sent, but the reserve exposure below is still reported.
      SubscribeInfo subscribeInfo = LiveRoomManager.getInstance().getLiveRoomInfo().getSubscribeInfo();
      InitialAttachInfo initialAttachInfo = LiveRoomManager.getInstance().getInitialAttachInfo();
      if (subscribeInfo != null && initialAttachInfo != null) {
        SubscribeList.SubscribeListItem item = new SubscribeList.SubscribeListItem();
        item.setProgramName(LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getProgramName())
            .setLiveTrackId(subscribeInfo.getLiveTrackId())
            .setStartTime(subscribeInfo.getStartTime())
            .setSubscribed(initialAttachInfo.getIsSubscribed());
        // When logged in, the action is sent now; when logged out, the item is kept and login
        // starts, so that didReceivedNotification can send it once the login status changes.
        if (LoginHelper.isLogin()) {
          boolean isSubscribed = item.isSubscribed();
          ActionBean actionBean = new ActionBean();
          // The value asks for the opposite of the current state, "0" when already subscribed and
          // "1" when not; the other ActionBean fields carry the room code, track id, program name
          // and start time.
          actionBean.setValue(isSubscribed ? "0" : "1");
          actionBean.setUrl(LiveRoomManager.getInstance().getRoomCode());
          actionBean.setText(item.getLiveTrackId());
          actionBean.setIconUrl(item.getProgramName());
          actionBean.setDelay(item.getStartTime());
          LiveRoomRequests.sendSubscribeAction(actionBean, getContext());
        } else {
          pendingSubscribeItem = item;
          LoginHelper.login(getContext());
        }
      }
      StatsReporter.ExposureBuilder builder = new StatsReporter.ExposureBuilder();
      builder.setRpage("before_screen");
      builder.setBlock("before_screen");
      builder.setRseat("reserve");
      StatsReporter.reportExposure(builder.build());
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflates without attaching, because the fragment transaction adds the returned view to the
    // container itself.
    View view = inflater.inflate(R.layout.zt_fragment_not_start, container, false);

    backButton = view.findViewById(R.id.zt_ans_back_btn);
    backgroundImage = view.findViewById(R.id.zt_ans_bg);
    coverImage = view.findViewById(R.id.zt_ans_img);
    titleText = view.findViewById(R.id.zt_ans_title);
    countdownTitleText = view.findViewById(R.id.zt_ans_cd_title);
    countdownText = view.findViewById(R.id.zt_ans_count_down);
    subscribeButton = view.findViewById(R.id.zt_ans_btn_subscribe);
    subscribeTextView = view.findViewById(R.id.zt_ans_subscribe_text);
    subscribeCountText = view.findViewById(R.id.zt_ans_subscribe_count);
    shareButton = view.findViewById(R.id.zt_ans_btn_share);

    // These registrations pair with the removals in onDestroyView, so notifications reach the
    // fragment only while its views exist.
    NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
    NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
    NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The timer must stop here because its ticks write into views that are gone after this point.
    if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
      countdownDisposable.dispose();
    }
    NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_INITIAL_ATTACH);
    NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_SUBSCRIBE_ACTION);
    NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // Runs after onCreateView has bound every view field, and the refresh calls below depend on
    // those fields.
    backButton.setOnClickListener(this);
    subscribeButton.setOnClickListener(this);
    shareButton.setOnClickListener(this);
    backgroundImage.setImageURI(LiveRoomManager.getInstance().getAppTheme().getPlayBGPic());
    coverImage.setImageURI("");
    TypefaceUtils.setTypeface(getContext(), countdownText, "fonts/DINOffcPro-CondBold.ttf");
    // Program name, countdown and subscribe state are filled in this order, each from
    // LiveRoomManager's current data.
    refreshProgramName();
    startCountdown();
    refreshSubscribeState();
    Switcher switcher = LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher();
    // Without a switcher, the share button, subscribe button and counter keep the visibility set
    // in the layout.
    if (switcher != null) {
      shareButton.setVisibility(switcher.isShare() ? View.VISIBLE : View.GONE);
      subscribeButton.setVisibility(switcher.isSubscribeModuleEnable() ? View.VISIBLE : View.GONE);
      subscribeCountText.setVisibility(switcher.isSubscribeCountShow() ? View.VISIBLE : View.GONE);
    }

    // theme
    ThemeUtils.setBgColor1Background(getView(), 0.0F);
    ThemeUtils.setTxtColor1(titleText);
    ThemeUtils.setTxtColor2(countdownTitleText);
    ThemeUtils.setTxtColor1(countdownText);
    ThemeUtils.setBtBackground2((View) shareButton);
    ThemeUtils.setBtTxtColor2(shareButton);

    // A page-level action for before_screen is reported each time the view is created.
    StatsReporter.BlockClickBuilder builder = new StatsReporter.BlockClickBuilder();
    builder.setRpage("before_screen");
    StatsReporter.reportAction(builder.build());
  }

  @Override
  public void didReceivedNotification(int notificationId, Map<String, Object> info) {
    // Attach responses flagged as coming from a resume are ignored; other attach responses, and
    // every subscribe-action response, refresh the button.
    if (notificationId == R.id.NID_RESPONSE_INITIAL_ATTACH) {
      if (LiveRoomManager.getInstance().getInitialAttachInfo().isReqFromResume()) {
        return;
      }
      refreshSubscribeState();
    } else if (notificationId == R.id.NID_LOGIN_STATUS_CHANGE) {
      // send the subscribe action that was waiting for login
      if (pendingSubscribeItem != null) {
        // Builds the same action as the logged-in click path; the pending item is cleared after
        // sending so that a later login change does not send it again.
        boolean isSubscribed = pendingSubscribeItem.isSubscribed();
        ActionBean actionBean = new ActionBean();
        actionBean.setValue(isSubscribed ? "0" : "1");
        actionBean.setUrl(LiveRoomManager.getInstance().getRoomCode());
        actionBean.setText(pendingSubscribeItem.getLiveTrackId());
        actionBean.setIconUrl(pendingSubscribeItem.getProgramName());
        actionBean.setDelay(pendingSubscribeItem.getStartTime());
        LiveRoomRequests.sendSubscribeAction(actionBean, null);
        pendingSubscribeItem = null;
      }
    } else if (notificationId == R.id.NID_RESPONSE_SUBSCRIBE_ACTION) {
      refreshSubscribeState();
    }
  }

  /**
   * Returns the fragment held under the shared tag, or null when it is absent or of another type.
   */
  public static NotStartMaskFragment find(FragmentManager manager) {
    Fragment fragment = manager.findFragmentByTag("NOT_START_MASK_FRAGMENT");
    if (fragment instanceof NotStartMaskFragment) {
      return (NotStartMaskFragment) fragment;
    }
    return null;
  }

  /**
   * commitNowAllowingStateLoss runs the add synchronously, so find sees the fragment as soon as
   * this returns, even after state has been saved.
   */
  public void showIn(FragmentManager manager, int containerId) {
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.add(containerId, this, "NOT_START_MASK_FRAGMENT");
    transaction.commitNowAllowingStateLoss();
  }

  /**
   * Removes whatever fragment holds the tag, which need not be this instance; nothing happens when
   * none is found.
   */
  public void dismissFrom(FragmentManager manager) {
    Fragment fragment = manager.findFragmentByTag("NOT_START_MASK_FRAGMENT");
    if (fragment != null) {
      FragmentTransaction transaction = manager.beginTransaction();
      transaction.remove(fragment);
      transaction.commitNowAllowingStateLoss();
    }
  }

  /**
   * Reports ready unconditionally.
   */
  @Override
  public boolean isReady() {
    return true;
  }
}
