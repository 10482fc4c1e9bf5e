/*
 * Specialises the anchor info layout for portrait-full mode with its own layout and background,
 * and shows the follower count as a formatted fans string. While attached it subscribes to
 * follow-count updates and unsubscribes on detach. The parent handles each notification first,
 * then each follow-count update is fed into onFollowerNumChanged.
 */
package com.velreren.zt.live.room.liveroom.playctrl.buttons;

import android.content.Context;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.liveroom.playctrl.AnchorInfoLayout;
import com.velreren.zt.live.room.util.NumberFormatUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class FansInfoView extends AnchorInfoLayout {

  public FansInfoView(Context context, AnchorInfo anchorInfo, int followNum, ScreenMode screenMode) {
    super(context, anchorInfo, followNum, screenMode);
  }

  @Override
  protected void onFollowerNumChanged(int fansCount) {
    // Negative counts are clamped before formatting, so -3 is displayed as the formatted 0.
    fansCountView.setText(getResources().getString(R.string.zt_room_fans,
        NumberFormatUtils.formatCountWan(context, (double) Math.max(fansCount, 0))));
  }

  @Override
  protected void applySwitcher(Switcher switcher) {
    // do nothing
  }

  @Override
  public void didReceivedNotification(int id, Map<String, Object> args) {
    super.didReceivedNotification(id, args);
    if (id == R.id.NID_ON_FOLLOW_COUNT_UPDATE && args != null) {
      // Unboxing throws if the key is missing or its value is null, so senders must always include
      // the follow count.
      int followNum = (Integer) args.get("notification_center_args_key_follow_num");
      onFollowerNumChanged(followNum);
    }
  }

  @Override
  protected void onAttached() {
    NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);
  }

  @Override
  protected void onDetached() {
    NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_FOLLOW_COUNT_UPDATE);
  }

  @Override
  protected int getBackgroundResource() {
    return R.drawable.bg_anchor_info_view;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.zt_view_anchor_info_portrait_full;
  }
}
