/*
 * Shows the anchor info panel from AnchorInfoLayout with a follower count that stays current.
 * While attached, the view subscribes to follow-count update notifications, reads the new count
 * from the notification arguments and rewrites the fans label. Layout and background come from
 * fixed resources.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AnchorInfo;
import com.velreren.zt.live.room.bean.liveroom.Switcher;
import com.velreren.zt.live.room.util.NumberFormatUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class AnchorFansView extends AnchorInfoLayout {

  public AnchorFansView(Context context, AnchorInfo anchorInfo, int position, ScreenMode screenMode) {
    super(context, anchorInfo, position, screenMode);
  }

  @Override
  protected void onFollowerNumChanged(int num) {
    // Negative counts are clamped to 0 before formatting, so an input of -5 shows the same label
    // as 0. formatCountWan receives the value as a double.
    fansCountView.setText(getResources().getString(R.string.zt_room_fans, NumberFormatUtils.formatCountWan(context, (double) Math.max(num, 0))));
  }

  @Override
  public void didReceivedNotification(int id, Map<String, Object> args) {
    super.didReceivedNotification(id, args);
    // 关注数
    if (id == R.id.NID_ON_FOLLOW_COUNT_UPDATE) {
      // A follow-count notification without arguments leaves the label unchanged.
      if(args == null) {
        return;
      }
      onFollowerNumChanged((Integer)args.get("notification_center_args_key_follow_num"));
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
    return R.layout.zt_view_anchor_info;
  }

  @Override
  protected void applySwitcher(Switcher switcher) {

  }
}
