/*
 * Gives RoomCallback an implementation that does nothing, for a room that needs a callback but
 * should not log in, open URLs, show ranks or share.
 */
package com.velreren.zt.live.room.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.base.biz.BizJumpData;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.RoomCallback;
import com.velreren.zt.live.room.bean.liveroom.RankList;
import com.velreren.zt.live.room.bean.liveroom.ShareInfo;

public class NoOpRoomCallback implements RoomCallback {

    @Override
    public void requestLogin(Context context, boolean isLogin) {

    }

    @Override
    public void openUrl(Context context, String url) {

    }

    @Override
    public void showRankList(Context context, RankList data) {

    }

    @Override
    public void share(ScreenMode screenMode, FragmentActivity activity, ShareInfo share) {

    }

    @Override
    public BizJumpData getBizJumpData() {
        // Callers get null rather than jump data, so they must check the result before using it.
        return null;
    }
}
