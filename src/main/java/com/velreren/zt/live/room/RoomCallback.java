/*
 * Declares the host hooks a room uses for login requests, links, rank lists, sharing and jump
 * data; LiveRoomSdk.init stores the implementation, and package code reads it back through
 * getRoomCallback().
 */
package com.velreren.zt.live.room;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.base.biz.BizJumpData;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;

/** A host's room callback: login, links, rank lists, sharing and the jump data. */
public interface RoomCallback {

    void requestLogin(Context context, boolean isLogin);

    void openUrl(Context context, String url);

    void showRankList(Context context, RankList data);

    void share(ScreenMode screenMode, FragmentActivity activity, ShareInfo share);

    BizJumpData getBizJumpData();
}
