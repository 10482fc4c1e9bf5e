/*
 * Badge that displays the room's praise count as the server total plus clicks not yet sent. It
 * takes totals from NID_ON_PRAISE_COUNT_CHANGE, counts taps from NID_ON_PRAISE_COUNT_INC, folds
 * clicks into the total on NID_ON_PRAISE_UPVOTE and restyles itself on a new room config. It
 * listens only while attached. HeartLayout reads getClickCount to decide what to send and
 * getTotalCount to compare chat totals against.
 */
package com.velreren.zt.live.room.praise;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.util.NumberFormatUtils;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class PraiseCountView extends AppCompatTextView implements NotificationCenter.NotificationObserver {

    /**
     * Taps since the last upvote broadcast.
     */
    private int clickCount;
    /**
     * Last known server total, excluding local clicks.
     */
    private long totalCount;

    public PraiseCountView(@NonNull Context context) {
        this(context, null);
    }

    public PraiseCountView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseCountView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dpToPx(5.0F);
        setPadding(padding, 0, padding, 0);
        setBackgroundResource(R.drawable.bg_praise_count);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setShadowLayer(0.1F, 0F, DensityUtils.dpToPx(1.0F), Color.parseColor("#66000000"));
        setTextColor(getContext().getResources().getColor(R.color.color_white));
        // The config may be absent at construction, in which case the badge starts hidden.
        refreshFromConfig();
    }

    /**
     * The badge is hidden without a praise config, or when the config says not to show the count.
     * The total is reset to the room's praise total, while unsent clicks stay in the displayed
     * sum.
     */
    private void refreshFromConfig() {
        RoomConfig config = LiveRoomManager.getInstance().getRoomConfig();
        if (config == null || config.praise == null) {
            setVisibility(GONE);
        } else {
            if (config.praise.shouldShowCount()) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }

            totalCount = LiveRoomManager.getInstance().getPraiseTotal();
            setText(NumberFormatUtils.formatCount(getContext(), totalCount + clickCount));

            if (config.praise.countConfig != null) {
                if (!TextUtils.isEmpty(config.praise.countConfig.txtColor)) {
                    try {
                        // An unparsable color string is ignored and the previous color stays.
                        int color = Color.parseColor(config.praise.countConfig.txtColor);
                        setTextColor(color);
                    } catch (Exception ignore) {
                    }
                }

                if (!TextUtils.isEmpty(config.praise.countConfig.bgColor)) {
                    try {
                        int color = Color.parseColor(config.praise.countConfig.bgColor);
                        Drawable drawable = getResources().getDrawable(R.drawable.bg_praise_count);
                        // SRC_IN keeps the drawable's shape and replaces its color with the
                        // configured one.
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        setBackground(drawable);
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Example: a total of 100 with 3 clicks becomes 103 with 0 clicks, so the displayed number
     * does not change.
     */
    private void flushClicks() {
        totalCount += clickCount;
        clickCount = 0;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_ON_PRAISE_COUNT_CHANGE) {
            // Expects a Long under this key, as HeartLayout's chat listener supplies.
            totalCount = (long) args.get("notification_center_args_key_praise_count");
            setText(NumberFormatUtils.formatCount(getContext(), totalCount + clickCount));
        } else if (id == R.id.NID_ON_PRAISE_COUNT_INC) {
            clickCount++;
            setText(NumberFormatUtils.formatCount(getContext(), totalCount + clickCount));
        } else if (id == R.id.NID_RECEIVE_ROOM_CONFIG) {
            refreshFromConfig();
        } else if (id == R.id.NID_ON_PRAISE_UPVOTE) {
            flushClicks();
        }
    }

    public int getClickCount() {
        return clickCount;
    }

    /**
     * Includes unsent clicks, matching what the badge displays.
     */
    public long getTotalCount() {
        return totalCount + clickCount;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_COUNT_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_COUNT_INC);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_UPVOTE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_COUNT_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_COUNT_INC);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_UPVOTE);
    }
}
