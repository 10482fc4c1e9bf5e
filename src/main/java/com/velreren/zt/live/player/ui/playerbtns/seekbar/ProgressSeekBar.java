/*
 * Base class for the live-playback time bar. It shows the current time, an optional duration, a
 * draggable track, a sync button and a live status label. Progress arrives from the host's
 * bit-rate listener and from refreshTimeDisplay. Both paths end in updateProgress, which places
 * the thumb and toggles the sync button against a 100,000 ms window behind the player's live time.
 * Drags are reported to the host as start and stop events and become a player seek on release.
 * Subclasses call bindViews from setupView; that call adds the host listeners which release
 * removes.
 */
package com.velreren.zt.live.player.ui.playerbtns.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.zt.live.base.util.PreferenceUtils;
import com.velreren.zt.live.player.AdListenerRegistry.AdStateListener;
import com.velreren.zt.live.player.BitRateListener.BitRateListenerAdapter;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.util.ToastUtils;
import com.velreren.zt.live.player.widgets.QYVideoViewSeekBar;

public abstract class ProgressSeekBar extends AbsPlayerLinearLayout implements View.OnClickListener {

    protected TextView currentTimeView;
    protected TextView durationView;
    protected QYVideoViewSeekBar progressBar;
    protected ImageView syncImage;
    protected TextView liveStatusView;
    protected View seekTipContainer;
    protected LottieAnimationView livingAnimation; // 直播动态图

    /**
     * Set at touch start so that the stop callback can report the start and end of the drag
     * together.
     */
    protected int lastProgress;
    /**
     * Recomputed from the player's live status on each time or seek-tip update; true only when
     * that status equals 3.
     */
    private boolean isLive = false;


    public ProgressSeekBar(Context context, int order) {
        // The order is set on the layout info only after the one-argument constructor has
        // finished.
        this(context);
        getLayoutInfo().setOrder(order);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_sync) {
            // A paused player is resumed first, so it is running when seekTo(-1) is issued; the
            // host then gets the click with the tag "sync".
            if(player.getCurrentState().isPaused()) {
                player.resume();
            }
            player.seekTo(-1L);
            host.notifyBtnClicked(this, "sync");
        }
    }

    @Override
    public void release() {
        // Removes the two listeners that bindViews added to the host, then runs the base release.
        host.removeAdListener(movieStartListener);
        host.removeBitRateListener(liveProgressListener);
        super.release();
    }

    public void setImgSyncVisibility(int visibility) {
        if (syncImage != null) {
            syncImage.setVisibility(visibility);
        }
    }

    public void setLiveStatus(String status) {
        if (null != liveStatusView) {
            liveStatusView.setText(status);
        }
    }

    private AdStateListener movieStartListener = new AdStateListener() {
        @Override
        public void onMovieStart() {
            refreshTimeDisplay();
        }
    };

    //是直播最新位置
    private boolean isNearLive(long currentPos) {
        // True when the live time is negative, or when currentPos is within 100,000 ms of it; for
        // example, with a live time of 500,000, any position from 400,000 up counts as near.
        return player.getLiveCurrentTime() < 0 || currentPos >= (player.getLiveCurrentTime() - 100 * 1000);
    }

    private BitRateListenerAdapter liveProgressListener = new BitRateListenerAdapter() {
        @Override
        public void onProgressChanged(long currentTime) {
            updateProgress(currentTime);
        }
    };

    private void updateSeekTip(long currentTime){
        updateLiveState();
        // This is the exact complement of isNearLive when the live time is zero or more: a gap
        // over 100,000 ms shows the sync button (unless isLive) and hides the tip, otherwise the
        // reverse. A negative live time falls into the else branch.
        if ((player.getLiveCurrentTime() - currentTime) > 100 * 1000) {
            if (!isLive) {
                syncImage.setVisibility(VISIBLE);
            }
            seekTipContainer.setVisibility(GONE);
        } else {
            syncImage.setVisibility(GONE);
            seekTipContainer.setVisibility(VISIBLE);
        }

    }

    private void updateLiveState() {
        if (null != player) {
            // With a null player, the previous isLive value is kept.
            isLive = player.getLiveState().getStatus() == 3;
        }
    }

    protected SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The buffer update after this block runs on every change, user or programmatic: the
            // current position plus the buffer length, each cast to int before they are added.
            if (fromUser) {
                // A user drag to or past a positive live time snaps back to that time with a
                // toast; the seek tip is then recomputed from the dragged value, not the snapped
                // one.
                if (player.getLiveCurrentTime() > 0 && progress >= player.getLiveCurrentTime()) {
                    ToastUtils.show(context, R.string.player_living_already_current);
                    seekBar.setProgress((int) player.getLiveCurrentTime());
                    updateSeekTip(progress);
                }
            }

            // 实时更新 缓冲
            seekBar.setSecondaryProgress((int) player.getCurrentPosition() + (int) player.getBufferLength());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            lastProgress = seekBar.getProgress();
            seekBar.setSecondaryProgress(0);
            host.onSeekStart();
            // The start is reported as a boxed Integer, while the stop reports a long[] of {start,
            // end}.
            host.notifyBtnClicked(ProgressSeekBar.this, (Integer) lastProgress);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Without a player or host, nothing is seeked or reported and the secondary progress
            // is left as it is.
            if (player == null || host == null) return;

            seekBar.setSecondaryProgress(0);

            // realSeek
            player.seekTo(seekBar.getProgress());

            host.onSeekStop();
            host.notifyBtnClicked(ProgressSeekBar.this, new long[]{lastProgress, seekBar.getProgress()});
        }
    };

    public void refreshTimeDisplay() {
        updateLiveState();
        // When isLive, the duration becomes the bar's max and is shown; otherwise the live time is
        // the max and the duration label is hidden. For example, a live time of 600,000 gives max
        // 600,000, so updateProgress can pin the thumb to the end. The long value is cast to int.
        int current = (int) (isLive ? player.getDuration() : player.getLiveCurrentTime());
        if(isLive) {
            durationView.setVisibility(View.VISIBLE);
            durationView.setText(PreferenceUtils.formatDuration(current));
        } else {
            durationView.setVisibility(View.GONE);
        }

        // A GONE bar keeps its previous max.
        if (progressBar.getVisibility() != GONE) {
            progressBar.setMax(current);
        }

        updateProgress(player.getCurrentPosition());
    }

    public ProgressSeekBar(@NonNull Context context) {
        super(context);
    }

    /**
     * The sync image and the living animation are used right after lookup, so both must exist in
     * the layout; host must already be set, since listeners are added to it here.
     */
    protected void bindViews(View root) {
        currentTimeView = root.findViewById(R.id.current_time);
        progressBar = root.findViewById(R.id.play_progress);
        durationView = root.findViewById(R.id.duration_time);
        syncImage = root.findViewById(R.id.img_sync);
        syncImage.setOnClickListener(this);
        seekTipContainer = root.findViewById(R.id.container_seek_tip);
        livingAnimation = root.findViewById(R.id.lottie_living);
        livingAnimation.setAnimation("lottie_living_status.json");
        // A repeat count of -1 makes Lottie loop the animation indefinitely.
        livingAnimation.setRepeatCount(-1);
        livingAnimation.playAnimation();

        liveStatusView = root.findViewById(R.id.tv_live_status);

        progressBar.setOnSeekBarChangeListener(seekBarListener);
        host.addAdListener(movieStartListener);
        host.addBitRateListener(liveProgressListener);
    }

    public ProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the time text, places the thumb and refreshes the sync and tip visibility; the views it
     * touches must already be bound.
     */
    public void updateProgress(long currentTime) {

        if (currentTimeView.getVisibility() != GONE) {
            currentTimeView.setText(PreferenceUtils.formatDuration(currentTime));
        }

        if (this.progressBar.getVisibility() != GONE) {
            // Near the live edge the thumb is pinned to the max instead of the exact time; for
            // example, 450,000 with a live time of 500,000 shows as full.
            if (isNearLive(currentTime)) {
                progressBar.setProgress(progressBar.getMax());
            } else {
                progressBar.setProgress((int) currentTime);
            }
        }
        updateSeekTip(currentTime);
    }

    public ProgressSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public long getBtnId() {
        return 8L;
    }

    @Override
    public void setHidden(boolean hidden) {
        super.setHidden(hidden);
        // An enabled bar that is being shown again re-reads the duration, max and position, so it
        // doesn't show values from while it was hidden.
        if (!hidden && !disabled) {
            refreshTimeDisplay();
        }
    }
}
