package com.velreren.zt.live.room;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.base.biz.BizJumpData;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;

/** The host app's side of the live room: sharing, jumps, personal pages and flags. */
public interface LiveRoomCallback {

    void share(ScreenMode screenMode, FragmentActivity activity, ShareInfo shareInfo);

    /** The jump data the room was entered with, or null. */
    BizJumpData getJumpData();

    void showRankList(Context context, RankList rankList);

    /** A jump the room asks the host to carry out (biz jump json). */
    void onInfo(Context context, String type);

    /** Shows or hides the host's ticket entry. */
    void onFlag(Context context, boolean b);
}
