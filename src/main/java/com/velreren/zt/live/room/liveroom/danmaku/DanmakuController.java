/*
 * Bullets come in two ways, one at a time from the chat listener for type 51 or in batches through
 * the show-messages notification, and both go through add. Each bullet is a TextView animated
 * across the layer and removed from it when its animation ends. The layer exists from createView
 * until release, so add and the settings changes do nothing outside that span. The constructor
 * registers the listeners and onDestroy removes them again. The blocked flag from the settings
 * notification and the hidden flag from the screen mode together decide whether the layer shows.
 */
package com.velreren.zt.live.room.liveroom.danmaku;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.danmaku.contract.contants.IDanmakuMask;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgInfoListener;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.List;
import java.util.Map;

/**
 * The danmaku layer over the player: each chat text (51) crosses the picture from right to left
 * in the next free row of the area the settings allow, in the colour its extra info names (white
 * when none). Blocking, hiding and the settings sheet
 * change what shows. The mask keeps nothing out here (bullets are plain views).
 */
public class DanmakuController extends IDanmakuController implements MsgInfoListener,
        NotificationCenter.NotificationObserver {

    private final Context context;
    private final IDanmakuMask mask;
    private FrameLayout layer;
    private boolean blocked;
    private boolean hidden;
    /**
     * Counts the bullets placed since the last reset; add takes it modulo the current row count,
     * so rows are used in turn and wrap back to the top.
     */
    private int nextRow;

    public DanmakuController(Context context, IDanmakuMask mask) {
        this.context = context;
        this.mask = mask;
        // Each of these three registrations is removed in onDestroy.
        ChatManager.getInstance().addListener(51, this);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_SHOW_DANMU_MESSAGES);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_SETTING_DANMU_STATUS);
    }

    @Override
    protected View createView(Activity activity) {
        layer = new FrameLayout(activity);
        layer.setClipChildren(true);
        // Applied as soon as the layer exists, so a layer made while blocked or hidden starts out
        // gone.
        applyVisibility();
        return layer;
    }

    @Override
    public void onMsgInfo(MsgInfo msgInfo) {
        add(msgInfo);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_SHOW_DANMU_MESSAGES && args != null) {
            Object msgs = args.get("notification_center_args_key_danmaku_messages");
            // A value that is not a List is ignored, and entries that are not MsgInfo are skipped
            // one by one.
            if (msgs instanceof List) {
                for (Object msg : (List<Object>) msgs) {
                    if (msg instanceof MsgInfo) {
                        add((MsgInfo) msg);
                    }
                }
            }
        } else if (id == R.id.NID_SETTING_DANMU_STATUS && args != null) {
            Object block = args.get("notification_center_args_key_danmaku_block");
            // A missing or non-Boolean value counts as not blocked, so the layer is shown again.
            blocked = block instanceof Boolean && (Boolean) block;
            // Blocking clears the bullets already crossing; unblocking does not bring them back.
            if (blocked) {
                reset();
            }
            applyVisibility();
        }
    }

    private void add(MsgInfo msgInfo) {
        if (layer == null || blocked || hidden || msgInfo == null || TextUtils.isEmpty(msgInfo.getContent())) {
            return;
        }
        // A filter that returns true drops the message before any view is made, so onDanmakuAdded
        // is not called for it.
        if (mDanmakuListener != null && mDanmakuListener.filter(msgInfo)) {
            return;
        }
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.text = msgInfo.getContent();
        String color = msgInfo.getExtraInfo() == null ? null : msgInfo.getExtraInfo().getColor();
        // White is the default, and a string Color.parseColor cannot read also falls back to
        // white.
        danmaku.textColor = Color.WHITE;
        if (!TextUtils.isEmpty(color)) {
            try {
                danmaku.textColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                danmaku.textColor = Color.WHITE;
            }
        }
        final TextView bullet = new TextView(context);
        bullet.setText(danmaku.text);
        bullet.setTextColor(danmaku.textColor);
        bullet.setTextSize(DanmakuConfig.fontSize);
        bullet.setSingleLine(true);
        bullet.setAlpha(DanmakuConfig.alpha);
        bullet.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        // One row is the font size plus 8 dp. Example: size 16 gives 24 dp, which is 72 px at
        // density 3.
        int rowHeight = DensityUtils.dp2px(DanmakuConfig.fontSize + 8);
        // Example: a 1080 px high layer with area 0.5 gives 540 / 72 = 7 rows. The floor of 1
        // keeps the modulo below from dividing by zero when the layer is shorter than a row or not
        // yet laid out.
        int rows = Math.max(1, (int) (layer.getHeight() * DanmakuConfig.area) / rowHeight);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Example: with 7 rows, the eighth bullet (nextRow 7) lands back at top margin 0.
        lp.topMargin = (nextRow++ % rows) * rowHeight;
        layer.addView(bullet, lp);
        // Example: on a 1920 px wide layer the bullet moves from 1920 to -1920 over duration *
        // 1000 ms, 8000 ms by default.
        bullet.setTranslationX(layer.getWidth());
        bullet.animate().translationX(-layer.getWidth()).setInterpolator(new LinearInterpolator())
                .setDuration(DanmakuConfig.duration * 1000L).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // After release the layer is null, so an end action that fires late does
                        // nothing.
                        if (layer != null) {
                            layer.removeView(bullet);
                        }
                    }
                }).start();
        if (mDanmakuListener != null) {
            mDanmakuListener.onDanmakuAdded(danmaku, msgInfo);
        }
    }

    private void applyVisibility() {
        if (layer != null) {
            layer.setVisibility(blocked || hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        // Bullets cross the full-screen picture only.
        hidden = !screenMode.isLandscape();
        // Leaving landscape clears the bullets in flight, so none are left over when landscape
        // returns.
        if (hidden) {
            reset();
        }
        applyVisibility();
    }

    @Override
    public void reset() {
        if (layer != null) {
            for (int i = 0; i < layer.getChildCount(); i++) {
                layer.getChildAt(i).animate().cancel();
            }
            layer.removeAllViews();
        }
        // Zeroed so the next bullet starts in the top row.
        nextRow = 0;
    }

    @Override
    public void hide() {
        // Changes only the view and not the flags, so a later show restores whatever blocked and
        // hidden allow.
        if (layer != null) {
            layer.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        applyVisibility();
    }

    @Override
    public void onDanmakuSettingChange(DanmakuConfig.TYPE_SETTING setting) {
        if (layer == null) {
            return;
        }
        // Only transparency and font size touch bullets already on screen; speed and area are read
        // by add for later bullets. Rows already placed keep their margins after a size change.
        for (int i = 0; i < layer.getChildCount(); i++) {
            View child = layer.getChildAt(i);
            if (setting == DanmakuConfig.TYPE_SETTING.TRANSPARENCY) {
                child.setAlpha(DanmakuConfig.alpha);
            } else if (setting == DanmakuConfig.TYPE_SETTING.FONT_SIZE && child instanceof TextView) {
                ((TextView) child).setTextSize(DanmakuConfig.fontSize);
            }
        }
    }

    @Override
    public void onDestroy() {
        ChatManager.getInstance().removeListener(51, this);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_SHOW_DANMU_MESSAGES);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_SETTING_DANMU_STATUS);
        // Clears the bullets but keeps the layer; release is what drops it.
        reset();
    }

    @Override
    public void release() {
        reset();
        layer = null;
        super.release();
    }
}
