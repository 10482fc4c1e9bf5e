/*
 * Draws the live-status badge and the popularity text that sit over the player. Status and
 * popularity are stored in fields first and painted once the child views are bound, so values set
 * earlier take effect when bindViews replays them. The status icon's colour follows playback: a
 * bit-rate listener on the host reports each progress change, and isBehindLive decides whether
 * that position counts as at the live edge. A room-info refresh notification, observed only while
 * attached to the window, re-reads the live flag and recomputes visibility, text and icon.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.BitRateListener;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.notification.NotificationCenter;
import com.velreren.zt.live.room.util.NumberFormatUtils;
import com.velreren.zt.live.room.util.TabletChecker;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.ScreenUtils;

import java.util.Map;

public class LiveInfoView extends AbsPlayerLinearLayout implements NotificationCenter.NotificationObserver  {

    private TextView statusText = null;
    private View statusIcon = null;
    private TextView popularityText = null;
    /**
     * Status code, -1 until set. Status 1 is the only value isBehindLive treats as live, while 3
     * and 4 pick the filler and replay texts.
     */
    private int liveStatus = -1;
    private long popularity = 0;
    private int position;
    // 是否是直播
    private boolean isLive;
    // 是否显示热度
    private boolean showPopularity;

    public LiveInfoView(Context context, int orientation, boolean isLive, boolean showPopularity) {
        this(context);
        position = orientation;
        this.isLive = isLive;
        this.showPopularity = showPopularity;
    }

    //直播观看时拖拽到直播之后或
    private boolean isBehindLive(long postion) {
        if (liveStatus == 1) {
            if(postion <= 0 || player.getLiveCurrentTime() < 0) {
                return true;
            }
            if(postion >= player.getLiveCurrentTime() - 100_000) {
                return true;
            }
        }
        return false;
    }

    private boolean isLiveInfoVisible() {
        // The room must be live and the status must be 1, 3 or 4. Any other status, including the
        // initial -1, hides both the text and the icon.
        return isLive && (liveStatus == 1 || liveStatus == 3 || liveStatus == 4);
    }

    private BitRateListener.BitRateListenerAdapter progressListener = new BitRateListener.BitRateListenerAdapter() {
        @Override
        public void onProgressChanged(long postion) {
            setIconStatus(postion);
        }
    };

    private void updateStatusText() {
        // Text is only written while the view is visible, so callers must set visibility first, as
        // setLiveStatus and the refresh handler do.
        if (statusText != null && statusText.getVisibility() == View.VISIBLE) {
            if (liveStatus == 4) {
                statusText.setText(R.string.zt_live_replay);
            } else if (liveStatus == 3) {
                statusText.setText(R.string.zt_live_filler_play);
            } else {
                // Only status 1 reaches this branch. When the switcher enables the live tag, the
                // program's own tag name replaces the default playing text.
                boolean liveTag = LiveRoomManager.getInstance().getSwitcher() != null && LiveRoomManager.getInstance().getSwitcher().isLiveTag();
                if(liveTag) {
                    statusText.setText(LiveRoomManager.getInstance().getProgramInfo().getLiveTagName());
                } else {
                    statusText.setText(R.string.zt_live_playing);
                }
            }
        }
    }

    private int getTopMargin() {
        // Status bar height is added only for a non-tablet Activity; any other context gets 0.
        int topMargin = 0;
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            if(!TabletChecker.isTabletDevice(activity)) {
                topMargin = ScreenUtils.getStatusBarHeight(context);
            }
        }
        return topMargin;
    }

    private void setIconStatus(long postion) {
        if (statusIcon != null && statusIcon.getVisibility() == View.VISIBLE) {
            if (isBehindLive(postion)) {
                // The icon is red at or near the live edge and grey otherwise; a hidden icon is
                // not updated.
                statusIcon.setBackgroundResource(R.drawable.bg_ff0000_solid_corners);
            } else {
                statusIcon.setBackgroundResource(R.drawable.bg_999999_solid_corners);
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_ON_REFRESH_ROOM_INFO) {
            // The live flag is re-read from the room's switcher, so a refreshed room can turn the
            // badge on or off.
            isLive = LiveRoomManager.getInstance().getLiveRoomInfo().getSwitcher().isLiveStatus();
            if(statusText != null && statusIcon != null) {
                statusText.setVisibility(isLiveInfoVisible() ? View.VISIBLE : View.GONE);
                statusIcon.setVisibility(isLiveInfoVisible() ? View.VISIBLE : View.GONE);
                updateStatusText();
                setIconStatus(player.getCurrentPosition());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
    }

    @Override
    protected void onDetachedFromWindow() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
        super.onDetachedFromWindow();
    }

    @Override
    public void release() {
        if(host != null) {
            // Removes the progress listener added in bindViews, so the host stops calling into a
            // released view.
            host.removeBitRateListener(progressListener);
        }
        super.release();
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Position 1 adds the status bar height through getTopMargin, position 2 uses fixed
        // margins, and any other value always adds the status bar height.
        if(position == 1) {
            params.leftMargin = DensityUtils.dp2px(35);
            params.topMargin = DensityUtils.dp2px(35) + getTopMargin();
        } else if(position == 2){
            params.leftMargin = DensityUtils.dp2px(41.5f);
            params.topMargin = DensityUtils.dp2px(45);
        } else {
            params.leftMargin = DensityUtils.dp2px(8);
            params.topMargin = DensityUtils.dp2px(52) + ScreenUtils.getStatusBarHeight(context);

        }
        return new IPlayerBtn.LayoutInfo(position, IPlayerBtn.Gravity.CUSTOM, params);
    }



    public LiveInfoView(@NonNull Context context) {
        super(context);
    }

    @Override
    public long getBtnId() {
        return 1024L;
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.zt_view_live_info, this);
        bindViews(this);
        setId(R.id.zt_player_port_full_liveinfo);
    }

    private void bindViews(View view) {
        popularityText = view.findViewById(R.id.tv_popularity);
        popularityText.setVisibility(showPopularity ? View.VISIBLE : View.GONE);
        // Replays values stored before the views existed. Popularity is formatted only if its text
        // is shown.
        setPopularity(popularity);
        statusText = view.findViewById(R.id.tv_live_status);
        statusIcon = view.findViewById(R.id.icon_status);
        setLiveStatus(liveStatus);
        // Each bound view registers one progress listener, which release removes.
        host.addBitRateListener(progressListener);
    }

    public void setPopularity(long pop) {
        // The value is kept even while the text is hidden, so a later bind can apply it.
        popularity = pop;
        if (popularityText == null || popularityText.getVisibility() == View.GONE) {
            return;
        }
        String text = NumberFormatUtils.formatCount(context, pop);
        popularityText.setText(context.getString(R.string.zt_popularity, text));
    }

    public void setLiveStatus(int status) {
        // Stored first, so bindViews can apply it if the views are not yet bound.
        liveStatus = status;
        if (statusText == null || statusIcon == null) {
            return;
        }
        statusText.setVisibility(isLiveInfoVisible() ? View.VISIBLE : View.GONE);
        statusIcon.setVisibility(isLiveInfoVisible() ? View.VISIBLE : View.GONE);
        updateStatusText();
        setIconStatus(player.getCurrentPosition());
    }

    @Override
    public void setHidden(boolean hidden) {
        super.setHidden(hidden);
    }
}
