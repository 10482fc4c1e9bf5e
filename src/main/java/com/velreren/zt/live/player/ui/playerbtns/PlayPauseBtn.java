/*
 * Play/pause button whose icon follows the player. Host callbacks for playing, paused and movie
 * start call playAnimation, which plays a Lottie transition forward or backward. When Dolby
 * support is off, or the animation throws, it sets a static drawable instead. At the end of each
 * animation the icon is recomputed from the player's real state, whichever callback fired. Clicks
 * resume or pause the inherited player and report the choice to the host. The orientation, taken
 * from the mode or the XML attribute, picks both the layout and the icon set.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class PlayPauseBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

    /**
     * Only the comparison with portrait matters, so any other value gets the landscape layout,
     * size and icons.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    private ImageButton pauseButton;
    private LottieAnimationView pauseAnimation;
    BitRateListener.BitRateListenerAdapter playerCallback;
    AdListenerRegistry movieStartListener;

    public PlayPauseBtn(@NonNull Context context, int mode, int order) {
        super(context);
        LayoutInfo layoutInfo = getLayoutInfo();
        int padding;
        if (mode == 2) {
            padding = DensityUtils.dpToPx(14);
        } else {
            padding = DensityUtils.dpToPx(6);
        }
        layoutInfo.getParams().leftMargin = padding;
        layoutInfo.setMode(mode);
        layoutInfo.setOrder(order);
        // Only mode 1 maps to portrait; modes 2 and 3 both use the landscape layout and icons.
        if (mode == 1) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    public PlayPauseBtn(@NonNull Context context) {
        this(context, null);
    }

    public PlayPauseBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayPauseBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayPauseBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initContext(context, attrs);
    }

    private void initContext(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayPauseBtn);
        // Reads android:screenOrientation from XML, defaulting to landscape, and the TypedArray is
        // recycled right after, as Android requires.
        orientation = ta.getInt(R.styleable.PlayPauseBtn_android_screenOrientation, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ta.recycle();
    }

    @Override
    protected void setupView(Context context) {
        int layout = R.layout.layout_btn_play_pause_land;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            layout = R.layout.layout_btn_play_pause_portrait;
        }
        // Inflating with this as root attaches the layout directly, so btnRoot is this view and
        // the lookups below search it.
        View btnRoot = LayoutInflater.from(context).inflate(layout, this);
        bindViews(btnRoot);
    }

    private void bindViews(View view) {
        pauseButton = view.findViewById(R.id.btn_pause);
        pauseButton.setOnClickListener(this);

        pauseAnimation = view.findViewById(R.id.lottie_pause);
        pauseAnimation.setAnimation("live_player_pause_to_play_anim.json");
        pauseAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                pauseButton.setVisibility(View.GONE);
                pauseAnimation.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon comes from the player's current state rather than the requested
                // direction, so a quick play then pause still ends on the right icon.
                boolean isPlaying = isPlaying();
                updateIcon(isPlaying);
                pauseButton.setVisibility(VISIBLE);
                pauseAnimation.setVisibility(GONE);

            }
        });
        // The static button starts shown and the animation hidden until a state change arrives.
        pauseButton.setVisibility(VISIBLE);
        pauseAnimation.setVisibility(View.GONE);

        playerCallback = new BitRateListener.BitRateListenerAdapter() {
            @Override
            public void onPlaying() {
                playAnimation(true);
            }

            @Override
            public void onPaused() {
                playAnimation(false);
            }
        };
        // These listener objects are kept in fields because release must hand the same instances
        // back to the host to remove them.
        host.addBitRateListener(playerCallback);


        movieStartListener = new AdListenerRegistry.AdStateListener() {
            @Override
            public void onMovieStart() {
                playAnimation(true);
            }
        };
        host.addAdListener(movieStartListener);
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        float width = 39;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            width = 33;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(width), DensityUtils.dpToPx(width));
        return new LayoutInfo(IPlayerBtn.Gravity.BOTTOM, params);
    }

    public void playAnimation(boolean isPlaying) {
        if (DolbyUtils.isDolbySupported()) {
            try {
                pauseButton.setVisibility(INVISIBLE);
                pauseAnimation.setVisibility(VISIBLE);
                // One clip serves both ways: speed 1 plays it forward for playing, speed -1 plays
                // it in reverse for paused.
                if (isPlaying) {
                    pauseAnimation.setSpeed(1);
                    pauseAnimation.playAnimation();
                } else {
                    pauseAnimation.setSpeed(-1);
                    pauseAnimation.playAnimation();
                }
            } catch (Exception e) {
                updateIcon(isPlaying);
            }
        } else {
            updateIcon(isPlaying);
        }
    }

    private boolean isPlaying() {
        boolean isPlaying = false;
        // A null player or null state counts as not playing.
        if (player != null &&
                player.getCurrentState() != null &&
                player.getCurrentState().isPlaying()) {
            isPlaying = true;

        }
        return isPlaying;
    }

    private void updateIcon(boolean isPlaying) {
        int playIcon, pauseIcon;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            playIcon = R.drawable.player_portrait_play;
            pauseIcon = R.drawable.player_portrait_pause;
        } else {
            playIcon = R.drawable.player_landscape_play;
            pauseIcon = R.drawable.player_landscape_pause;
        }
        Drawable source;
        // While playing the button shows the pause icon, since a click would pause; otherwise it
        // shows the play icon.
        if (isPlaying) {
            source = context.getResources().getDrawable(pauseIcon);
        } else {
            source = context.getResources().getDrawable(playIcon);
        }
        pauseButton.setImageDrawable(source);
    }

    @Override
    public long getBtnId() {
        // Id 2 is the single bit 1 << 1, so it can be masked like the ids in
        // AbstractPlayerBtn.isSupported.
        return 2L;
    }

    @Override
    public void onClick(View v) {
        // playClick is true when the player was not playing, so the host gets true for a resume
        // and false for a pause. The icon is not changed here but by the onPlaying and onPaused
        // callbacks.
        boolean playClick = !isPlaying();
        if (playClick) {
            player.resume();
        } else {
            player.pause();
        }
        host.notifyBtnClicked(this, playClick);
    }

    @Override
    public void release() {
        // The callbacks are removed first so host events no longer reach this button once it is
        // released.
        host.removeBitRateListener(playerCallback);
        host.removeAdListener(movieStartListener);
        pauseAnimation.cancelAnimation();
        super.release();
    }
}
