/*
 * Declares the hooks a live room host supplies. Given a LiveRoomInfo, it builds the tab view and
 * the gift layer, banner, side panel and chat view. It also receives a loaded room with a modify
 * flag, shows a typed dialog with an extra payload, and opens the gift panel under the tabs.
 */
package com.velreren.zt.live.room.liveroom;

import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.chat.ui.ChatUiManager;
import com.velreren.zt.live.room.liveroom.bottom.TabRoomCallback;
import com.velreren.zt.live.room.liveroom.channel.ChannelPanelCallback;
import com.velreren.zt.live.room.liveroom.dialog.CommonDialogType;
import com.velreren.zt.live.room.liveroom.disposal.Releasable;
import com.velreren.zt.live.room.liveroom.webplugin.WebPluginController;

public interface LiveRoomCallback {

    TabRoomCallback createRoomView(LiveRoomInfo roomInfo);

    void onRoomLoaded(LiveRoomInfo roomInfo,boolean modify);

    void showDialog(CommonDialogType commonDialogType, Object extra);

    ChannelPanelCallback getGiftLayer(LiveRoomInfo roomInfo);

    WebPluginController getBannerView(LiveRoomInfo roomInfo);

    Releasable getSidePanel(LiveRoomInfo roomInfo);

    ChatUiManager getChatView();

    void showUnderTabGiftPanel();
}
