/*
 * Hosts a live room on top of SimpleLiveRoomActivity, adding a looping loading animation, an
 * optional portrait full-screen window and a confirmation dialog when leaving a show whose play
 * status is 1. start packs the partner id, room id and portrait flag into the intent; onCreate
 * shows the loader, and onRoomLoaded hides it once the room data arrives. The room is driven by
 * the RainbowLiveRoomManager that createRoomManager supplies, which sets the play status to 0 when
 * the live stops so finish no longer asks.
 */
package com.iqiyi.mall.rainbow.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.dialog.FFSimpleDialog;
import com.iqiyi.mall.rainbow.R;
import com.velreren.zt.live.player.LiveVideoView;
import com.velreren.zt.live.room.bean.liveroom.LiveRoomInfo;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.player.util.DolbyUtils;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomView;

@Route(path = "/app/ACTIVITY_RAINBOW_LIVEROOM")
public class RainbowLiveRoomActivity extends SimpleLiveRoomActivity {

    private View loadingContainer = null;
    private LottieAnimationView loadingAnim = null;
    /**
     * Set only by the dialog's leave button; once true, finish goes straight to super.finish.
     */
    private boolean exitConfirmed = false;
    /**
     * Read from the portrait_full extra in onCreate and checked again in onRoomLoaded.
     */
    private boolean portraitFull = false;

    /**
     * Opens the room of a partner's live studio; portraitFull asks for the portrait full-screen
     * look until the room says otherwise.
     */
    public static void start(Context context, String partnerId, String liveId, boolean portraitFull) {
        Intent intent = new Intent(context, RainbowLiveRoomActivity.class);
        intent.putExtra("partner_id", partnerId);
        intent.putExtra("room_id", liveId);
        intent.putExtra("portrait_full", portraitFull);
        // A context that is not an activity has no task of its own to start into, so
        // FLAG_ACTIVITY_NEW_TASK is required there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Play status 1 shows the dialog instead of closing; RainbowLiveRoomManager sets the
        // status to 0 on the stop-live notification, after which finish just closes.
        if (!exitConfirmed && 1 == LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus()) {
            if (1 == LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getPlayStatus()) {
                FFSimpleDialog dialog = new FFSimpleDialog(this);
                dialog.setLeftButton(R.string.rainbow_leave);
                dialog.setRightButton(R.string.rainbow_continue_watching);
                dialog.setContent(R.string.rainbow_showing_tips);
                dialog.setOnDialogClickListener(new FFSimpleDialog.OnDialogClickListener() {
                    @Override
                    public void OnLeftClick() {
                        dialog.dismiss();
                        // 确认退出
                        exitConfirmed = true;
                        // Calls finish again with exitConfirmed true, which now takes the
                        // super.finish branch.
                        finish();
                    }

                    @Override
                    public void OnRightClick() {
                        // Continuing to watch only dismisses the dialog; the activity stays open.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        portraitFull = getIntent().getBooleanExtra("portrait_full", false);
        if (portraitFull) {
            // The window is adjusted right away when portrait full-screen is requested, before any
            // room data is known.
            DolbyUtils.updateWindow(getWindow(), false, true);
        }
        loadingContainer = findViewById(R.id.loading_container);
        loadingContainer.setVisibility(View.VISIBLE);

        loadingAnim = findViewById(R.id.loading_anim);
        loadingAnim.setAnimation("rainbow_loading.json");
        loadingAnim.setVisibility(View.VISIBLE);
        // Loops until onRoomLoaded cancels it.
        loadingAnim.loop(true);
        loadingAnim.playAnimation();
    }

    @Override
    protected LiveRoomView createRoomManager(LiveVideoView liveVideoView) {
        // Passes this activity as the room manager's LiveRoomCallback.
        return new RainbowLiveRoomManager(this, liveVideoView, this);
    }

    @Override
    public void onRoomLoaded(LiveRoomInfo liveRoomInfo, boolean reload) {
        super.onRoomLoaded(liveRoomInfo, reload);
        // Only the first load changes the window again: a reload, a non-portrait request, missing
        // play info or a second-screen play type leave it as onCreate set it.
        if (!reload && portraitFull && liveRoomInfo != null && liveRoomInfo.getPlayInfo() != null && !liveRoomInfo.getPlayInfo().isSecondScreenType()) {
            DolbyUtils.updateWindowForActivity(this, getWindow(), false);
        }
        // Runs on every load, reloads included.
        loadingContainer.setVisibility(View.GONE);
        loadingAnim.cancelAnimation();
    }
}
