/*
 * Refresh button that restarts playback. A click resumes a paused player, seeks with -1 and shows
 * a looping Lottie spinner in place of the static icon. Host callbacks for movie start or seek
 * completion stop the spinner. The animation runs only when Dolby support is reported; otherwise
 * the button stays static. The mode-and-order constructor sets size, margin and gravity, and mode
 * 2 also picks the landscape layout.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.AdListenerRegistry;
import com.velreren.zt.live.player.BitRateListener;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.util.DolbyUtils;

public class RefreshBtn extends AbsPlayerFrameLayout implements View.OnClickListener {


    private ImageButton refreshButton;
    private LottieAnimationView refreshAnimation;
    private AdListenerRegistry movieStartListener;
    private BitRateListener.BitRateListenerAdapter seekCompleteListener;

    public RefreshBtn(Context context, int mode, int order) {
        super(context);
        LayoutInfo layoutInfo = getLayoutInfo();
        layoutInfo.setMode(mode);
        layoutInfo.setOrder(order);
        layoutInfo.setGravity(IPlayerBtn.Gravity.BOTTOM);
        // Mode 2 gives a 39dp square with a 15dp left margin; any other mode gives 33dp with 8dp.
        int width = DensityUtils.dpToPx(mode == 2 ? 39 : 33);
        int height = DensityUtils.dpToPx(mode == 2 ? 39 : 33);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = DensityUtils.dpToPx(mode == 2 ? 15 : 8);
        layoutInfo.setParams(params);
    }

    public RefreshBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RefreshBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void setupView(Context context) {
        int layout = R.layout.layout_btn_refresh_portrait;
        // Only mode 2 uses the landscape layout; modes 1 and 3 share the portrait one.
        if (getLayoutInfo().getMode() == 2) {
            layout = R.layout.layout_btn_refresh_land;
        }
        // The layout is attached to this view, so bindViews can search this for both child views.
        inflate(context, layout, this);
        bindViews(this);
    }

    @Override
    public long getBtnId() {
        return 16L;
    }

    @Override
    public void onClick(View v) {
        // The id check limits the handler to the refresh button, the only view this listener is
        // set on here.
        if (v.getId() == R.id.btn_refresh) {
            // The spinner starts before the seek and keeps running until onSeekComplete or
            // onMovieStart stops it.
            updateRefreshState(true);
            if (player.getCurrentState().isPaused()) {
                player.resume();
            }
            player.seekTo(-1);
        }
    }

    protected void bindViews(View view) {
        refreshButton = view.findViewById(R.id.btn_refresh);
        refreshAnimation = view.findViewById(R.id.lottie_refresh);
        refreshAnimation.setAnimation("refresh.json");
        // Looping keeps the spinner turning until updateRefreshState(false) cancels it.
        refreshAnimation.loop(true);
        view.setVisibility(VISIBLE);
        refreshButton.setOnClickListener(this);
        refreshAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                refreshButton.setVisibility(View.GONE);
                refreshAnimation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rewinding to frame 0 when the animation ends makes the next refresh start from
                // the first frame.
                refreshAnimation.setProgress(0);
            }
        });
        refreshButton.setVisibility(VISIBLE);
        refreshAnimation.setVisibility(View.GONE);
        movieStartListener = new AdListenerRegistry.AdStateListener() {
            @Override
            public void onMovieStart() {
                updateRefreshState(false);
            }
        };
        seekCompleteListener = new BitRateListener.BitRateListenerAdapter() {
            @Override
            public void onSeekComplete() {
                super.onSeekComplete();
                updateRefreshState(false);
            }
        };
        host.addAdListener(movieStartListener);
        host.addBitRateListener(seekCompleteListener);
    }

    public void updateRefreshState(boolean refreshing) {
        // Without Dolby support nothing changes, so the static button stays visible and no spinner
        // runs.
        if (DolbyUtils.isDolbySupported()) {
            // An exception from the animation views is ignored, which leaves their visibility as
            // it was.
            try {
                if (refreshing) {
                    refreshButton.setVisibility(View.GONE);
                    refreshAnimation.setVisibility(View.VISIBLE);
                    refreshAnimation.setSpeed(1);
                    refreshAnimation.playAnimation();
                } else {
                    refreshAnimation.cancelAnimation();
                    refreshAnimation.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void release() {
        // host is null-checked so release does not throw when no host was set.
        if (host != null) {
            host.removeAdListener(movieStartListener);
            host.removeBitRateListener(seekCompleteListener);
        }
        super.release();
    }
}
