/*
 * Adds a button that switches playback to the next stream in a list of multi-stream layouts,
 * wrapping back to the first after the last. Construction posts a one-time bubble hint 200 ms
 * later on the main thread. The hint fires only if the screen mode still matches and the view
 * exists, and a stored preference flag stops it from showing again. Clicks change the program's
 * episode id and ask the room manager to reload the room info.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MultiLayout;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.PreferenceUtils;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomManager;
import com.velreren.zt.live.base.util.DensityUtils;

import java.util.List;

public class MultiStreamBtn extends AbstractPlayerBtn {

    private ScreenMode screenMode;
    private List<MultiLayout> multiLayouts;
    private SimpleLiveRoomManager roomManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper. Because release removes this task, a button released within the
     * delay never shows the hint.
     */
    private final Runnable showBubbleTask = new Runnable() {
        @Override
        public void run() {
            if (screenMode != LiveRoomManager.getInstance().getScreenMode()
                  || getView() == null) {
                return;
            }
            boolean isShowed = PreferenceUtils.getBoolean(context,
                  "NOTIFICATION_MULTI_STREAM_BUBBLE", false);
            if (!isShowed) {
                int[] location = new int[2];
                getView().getLocationOnScreen(location);
                PreferenceUtils.putBoolean(context,
                      "NOTIFICATION_MULTI_STREAM_BUBBLE", true);
                // The bubble's x value is the button's left edge on screen minus dp2px(103); if
                // that conversion gives 206, a button at 300 yields 94.
                NotificationCenter.getInstance().dispatchNotification(R.id.NID_MULTISTREAM_BUBBLE,
                      location[0] - DensityUtils.dp2px(103));
            }

        }
    };

    public MultiStreamBtn(int order, ScreenMode screenMode, List<MultiLayout> layouts, SimpleLiveRoomManager roomManager) {
        super(order);
        this.screenMode = screenMode;
        this.multiLayouts = layouts;
        this.roomManager = roomManager;
        handler.postDelayed(showBubbleTask, 200);
    }

    @Override
    public void release() {
        super.release();
        if (handler != null) {
            handler.removeCallbacks(showBubbleTask);
        }
    }

    public void setMultiLayouts(List<MultiLayout> layouts) {
        this.multiLayouts = layouts;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // Landscape uses a 40 dp square with slot value 2; other modes use a 30 dp square with 1,
        // the same values LiveInfoView receives as its position.
        if (screenMode == ScreenMode.LANDSCAPE) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(40),
                DensityUtils.dp2px(40));
            params.leftMargin = DensityUtils.dp2px(10);
            return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.TOP, params);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            DensityUtils.dp2px(30),
            DensityUtils.dp2px(30));
        params.leftMargin = DensityUtils.dp2px(10);
        return new IPlayerBtn.LayoutInfo(1, IPlayerBtn.Gravity.TOP, params);
    }

    @NonNull
    @Override
    protected View createView(@NonNull Context context) {
        ImageView btn = new ImageView(context);
        if (screenMode == ScreenMode.LANDSCAPE) {
            btn.setImageResource(R.drawable.zt_selector_land_multi_stream_btn);
        } else {
            btn.setImageResource(R.drawable.zt_selector_multi_stream_btn);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long qipuId = LiveRoomManager.getInstance().getProgramInfo().getQpId();
                // With fewer than two layouts there is nothing to switch to. If the current id
                // matches no layout nothing changes, but the click is still reported.
                if (multiLayouts != null && multiLayouts.size() >= 2) {
                    for (int i = 0; i < multiLayouts.size(); i++) {
                        if (qipuId == multiLayouts.get(i).getQipuId()) {
                            // Wraps around: with three layouts and the current one at index 2, the
                            // next index is (2 + 1) % 3 = 0.
                            int nextIndex = (i + 1) % multiLayouts.size();
                            LiveRoomManager.getInstance().getProgramInfo().setEpisodeQpId(multiLayouts.get(nextIndex).getQipuId());
                            // The edited program info is fed back through onRoomInfo, so the room
                            // reloads with the new episode id.
                            roomManager.onRoomInfo(LiveRoomManager.getInstance().getLiveRoomInfo(), false);
                            break;
                        }
                    }
                }
                StatsReporter.reportRseat("player", "switch_window");
            }
        });
        return btn;
    }

    @Override
    public long getBtnId() {
        return 0L;
    }
}
