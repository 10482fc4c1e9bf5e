/*
 * Praise button for the room's bottom bar. It shows the praise icon from the room config and
 * reloads it whenever a new config is broadcast while the button is attached. A touch shrinks the
 * icon to 80% of its width and a release or cancel grows it back, 50 ms each way; only a release
 * counts as a click. Each click shows a forced heart in the linked HeartLayout, if one was set,
 * and broadcasts a count increment that PraiseCountView adds to its unsent clicks.
 */
package com.velreren.zt.live.room.praise;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.tab.chat.bottomview.BottomViewItem;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class PraiseBtnView extends FrameLayout implements View.OnClickListener, NotificationCenter.NotificationObserver, BottomViewItem {

    private final SimpleDraweeView iconView;
    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;
    private HeartLayout heartLayout;

    public PraiseBtnView(@NonNull Context context) {
        this(context, null);
    }

    public PraiseBtnView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseBtnView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context)
            .inflate(R.layout.zt_view_praise_btn, this, true);
        iconView = findViewById(R.id.praise_btn_inner);
        // If no room config is loaded yet, the icon stays unset until the config notification
        // arrives.
        loadIcon();
        setOnClickListener(this);
    }

    private void loadIcon() {
        if (LiveRoomManager.getInstance().getRoomConfig() == null)
            return;

        RoomConfig roomConfig = LiveRoomManager.getInstance().getRoomConfig();

        if (roomConfig != null) {
            RoomConfig.PraiseConfig config = roomConfig.praise;
            if (config != null) {
                String image = config.icon;
                iconView.setImageURI(image);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_RECEIVE_ROOM_CONFIG) {
            loadIcon();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Animators are built on the first touch, because they capture the icon's laid-out width
        // at that moment.
        if (pressAnimator == null) {
            initAnimators();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both animators write the same layout params, so any running one is cancelled
                // before the next one starts.
                if (pressAnimator.isRunning())
                    pressAnimator.cancel();

                if (releaseAnimator.isRunning())
                    releaseAnimator.cancel();

                pressAnimator.start();
                break;
            // A cancel restores the size without a click. Returning true below keeps the button
            // receiving the rest of the gesture.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (pressAnimator.isRunning())
                    pressAnimator.cancel();

                if (releaseAnimator.isRunning())
                    releaseAnimator.cancel();

                releaseAnimator.start();
                if (event.getAction() == MotionEvent.ACTION_UP)
                    performClick();
                break;
        }
        return true;
    }

    /**
     * Example: a 100 px icon animates from 100 to 80 on press and from 80 to 100 on release. Both
     * animators set width and height to the same value and keep the icon centred.
     */
    private void initAnimators() {
        int size = PraiseBtnView.this.iconView.getWidth();
        int shrinkWidth = (int) (size * 0.8);
        // On press the icon runs from full size down to the shrunken size.
        pressAnimator = ValueAnimator.ofInt(size, shrinkWidth);
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams params = (LayoutParams) PraiseBtnView.this.iconView.getLayoutParams();
                params.width = (int) animation.getAnimatedValue();
                params.height = (int) animation.getAnimatedValue();
                params.gravity = Gravity.CENTER;
                PraiseBtnView.this.iconView.setLayoutParams(params);
            }
        });
        pressAnimator.setDuration(50);
        pressAnimator.setInterpolator(new DecelerateInterpolator());

        releaseAnimator = ValueAnimator.ofInt(shrinkWidth, size);
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams params = (LayoutParams) PraiseBtnView.this.iconView.getLayoutParams();
                params.width = (int) animation.getAnimatedValue();
                params.height = (int) animation.getAnimatedValue();
                params.gravity = Gravity.CENTER;
                PraiseBtnView.this.iconView.setLayoutParams(params);
            }
        });
        releaseAnimator.setDuration(50);
        releaseAnimator.setInterpolator(new DecelerateInterpolator());
    }

    @Override
    public void onClick(View v) {
        // The increment is broadcast even when no HeartLayout is linked.
        if (heartLayout != null) {
            heartLayout.praiseRandomly(true);
        }
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_ON_PRAISE_COUNT_INC);
    }

    public void setHeartLayout(HeartLayout heartLayout) {
        this.heartLayout = heartLayout;
    }

    @Override
    public int getPriority() {
        return 500;
    }

    @Override
    public LinearLayout.LayoutParams getViewLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            DensityUtils.dpToPx(36.0F),
            DensityUtils.dpToPx(36.0F)
        );
        layoutParams.leftMargin = DensityUtils.dpToPx(8.0F);
        return layoutParams;
    }
}
