/*
 * Places a fixed-size chat list just above the bottom control container in the player overlay and
 * keeps it visible whatever hide request arrives. attach registers for the chat-room-connect
 * notification and release removes it. When a connect or welcome notification reaches it, the list
 * loads the room's current chat notice and shows it as a welcome message. The handler uses the
 * list stored by createView, so the view must exist before any notification is handled.
 */
package com.velreren.zt.live.room.liveroom.playctrl.buttons;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.PlayerBtnHost;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.ui.chatlist.ChatListView;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class ChatListBtn extends AbstractPlayerBtn implements NotificationCenter.NotificationObserver {

  /**
   * Assigned in createView and used by the notification handler; null until the view is created.
   */
  private ChatListView chatList;

  public ChatListBtn(int order) {
    super(order);
  }

  @Override
  public long getBtnId() {
    return 0;
  }

  @Override
  public void onHide() {
    getView().setVisibility(View.VISIBLE);
  }

  @Override
  public void setHidden(boolean hidden) {
    getView().setVisibility(View.VISIBLE);
  }

  @Override
  protected IPlayerBtn.LayoutInfo createLayoutInfo() {
    // 254dp by 196dp; ABOVE puts its bottom edge at the top of player_btn_container_bottom, and
    // alignWithParent falls back to the parent's edge if that anchor is missing or GONE.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(254),
        DensityUtils.dp2px(196));
    params.addRule(RelativeLayout.ABOVE, R.id.player_btn_container_bottom);
    params.alignWithParent = true;
    params.rightMargin = DensityUtils.dp2px(8);
    params.leftMargin = DensityUtils.dp2px(8);
    params.bottomMargin = DensityUtils.dp2px(8);
    return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, params);
  }

  @Override
  public void attach(Context context, @NonNull PlayerBtnHost host) {
    super.attach(context, host);
    NotificationCenter.getInstance().addObserver(this, R.id.NID_CONNECT_CHAT_ROOM);
  }

  @Override
  public void didReceivedNotification(int id, Map<String, Object> args) {
    // Either id re-reads the notice from LiveRoomManager before showing it, so a repeat shows the
    // latest notice.
    if (id == R.id.NID_CONNECT_CHAT_ROOM || id == R.id.NID_SHOW_WELCOME_MSG) {
      chatList.setWelMsg(LiveRoomManager.getInstance().getChatNotice());
      chatList.showWelcomeMessage();
    }
  }

  @Override
  public void release() {
    super.release();
    NotificationCenter.getInstance().removeObserver(this, R.id.NID_CONNECT_CHAT_ROOM);
  }

  @Override
  protected View createView(@NonNull Context context) {
    chatList = new ChatListView(context);
    chatList.setId(R.id.zt_player_port_full_chatlist);
    chatList.alignRecyclerToBottom();
    chatList.setMoreBtnStyle(1);
    // Takes the item config from the room's main chat view, so rows here use the same item
    // settings.
    chatList.setItemViewConfig(LiveRoomManager.getInstance().getChatView().getItemConfig());
    return chatList;
  }
}
