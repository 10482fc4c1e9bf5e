/*
 * Shows a full-window animated ad image taken from intent extras, and turns the end of the
 * animation, a timeout or a tap into one "action_jump" broadcast before finishing. onCreate
 * inflates the layout, wires the three clickable views to a shared listener, then reads the extras
 * and loads the image only when the ad id and both URLs are present. When Fresco delivers an
 * AnimatedDrawable2, the activity starts it and arms a 5-second timer. Animation stop, timer and
 * tap all go through handleJumpAction, which the mDidJump flag limits to one run. The close views,
 * the back key and onDestroy each broadcast "action_finish".
 */
package com.iqiyi.video.adview.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.constant.AdEvent;
import com.velreren.baselib.immersion.ImmersionHelper;
import com.velreren.baselib.utils.BaseUtils;

import org.velreren.android.corejar.debug.DebugLog;

public class BaseEasterEggActivity extends Activity {
    private AdDraweView mGifView;
    private ImageView mCloseView;
    private RelativeLayout mCloseLayout;
    private String mClickThroughUrl;
    private String mActUrl;
    /**
     * Set on the first jump, so a later timeout, stop or tap returns early and the broadcast and
     * ad-info update happen only once.
     */
    private boolean mDidJump = false;
    private int mAdId;
    /**
     * When true, handleJumpAction skips the showtype ad-info update.
     */
    private boolean mIsRollTwist = false;

    /**
     * Created on the main looper in onCreate before readIntentExtras, because showGif's animation
     * callback posts the timeout through it.
     */
    private Handler mHandler;
    /**
     * Fires 5 seconds after the animation starts unless something else jumped first, and counts as
     * an automatic jump.
     */
    private Runnable mGifShowTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerLog.verbose("{BaseEasterEggActivity}", "mGifShowTimeoutRunnable timeout.");
            handleJumpAction(true);
        }
    };

    /**
     * Shared by the image and both close views: a close view finishes without jumping, while a tap
     * on the image is a manual jump.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.easter_egg_close || v.getId() == R.id.easter_egg_close_layout) {
                finish();
                sendBroadcast(new Intent("action_finish"));
            } else if (v.getId() == R.id.easter_egg_gif) {
                PlayerLog.verbose("{BaseEasterEggActivity}", "click easter egg gif");
                handleJumpAction(false);
            }
        }
    };

    /**
     * The animation starts only when Fresco reports a final image that is an AnimatedDrawable2, so
     * a still image never arms the timeout or jumps by itself.
     */
    private void showGif() {
        DebugLog.log("{BaseEasterEggActivity}", "showGif. gifUrl:", mActUrl);
        if (mGifView != null) {
            final AnimationListener animationListener = new BaseAnimationListener() {
                @Override
                public void onAnimationStart(AnimatedDrawable2 drawable) {
                    super.onAnimationStart(drawable);
                    PlayerLog.verbose("{BaseEasterEggActivity}", "onAnimationStart");
                    // The timer starts with the animation rather than with the load, so download
                    // time does not count toward the 5 seconds.
                    mHandler.postDelayed(mGifShowTimeoutRunnable, 5000);
                }

                @Override
                public void onAnimationStop(AnimatedDrawable2 drawable) {
                    super.onAnimationStop(drawable);
                    PlayerLog.verbose("{BaseEasterEggActivity}", "onAnimationStop");
                    // Stopping counts as an automatic jump; if the timer already jumped, mDidJump
                    // makes this call return early.
                    handleJumpAction(true);
                }
            };
            final BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    // A load failure only calls the base class, so no timer is armed and nothing
                    // jumps; the user leaves through close or back.
                    super.onFailure(id, throwable);
                }

                @Override
                public void onFinalImageSet(
                        String id,
                        @Nullable ImageInfo imageInfo,
                        @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (animatable instanceof AnimatedDrawable2) {
                        ((AnimatedDrawable2) animatable).setAnimationListener(animationListener);
                        animatable.start();
                    }
                }
            };
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(mActUrl)
                    .setControllerListener(controllerListener)
                    .build();
            mGifView.setController(controller);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerLog.verbose("{BaseEasterEggActivity}", "onCreate");
        setContentView(R.layout.activity_easter_egg_gif);
        mHandler = new Handler(Looper.getMainLooper());
        initViews();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlayerLog.verbose("{BaseEasterEggActivity}", "onDestroy");
        // Runs on every destroy, including after a jump or a close tap.
        sendBroadcast(new Intent("action_finish"));
        // Drops a pending timeout so it cannot call handleJumpAction after the activity is
        // destroyed.
        mHandler.removeCallbacks(mGifShowTimeoutRunnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The broadcast is only added; the default key handling still runs afterwards.
            sendBroadcast(new Intent("action_finish"));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlayerLog.verbose("{BaseEasterEggActivity}", "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlayerLog.verbose("{BaseEasterEggActivity}", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerLog.verbose("{BaseEasterEggActivity}", "onStop");
    }

    private void initViews() {
        // Makes the window fill the screen in both directions.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams
                .MATCH_PARENT);
        ImmersionHelper.with(this)
                .apply();
        mGifView = findViewById(R.id.easter_egg_gif);
        mCloseView = findViewById(R.id.easter_egg_close);
        mCloseLayout = findViewById(R.id.easter_egg_close_layout);
        mGifView.setOnClickListener(mClickListener);
        mCloseView.setOnClickListener(mClickListener);
        mCloseLayout.setOnClickListener(mClickListener);
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                mAdId = extras.getInt("adid");
                mActUrl = extras.getString("act_url");
                mClickThroughUrl = extras.getString("click_through_url");
                extras.getString("ad_extra_info");
                extras.getString("ad_tunnel");
                mIsRollTwist = extras.getBoolean("is_roll_twist");
                // All three values are required; an id of 0 or an empty URL leaves the screen
                // without an image, closable only through the close views or back.
                if (mAdId != 0 && !BaseUtils.isEmpty(mActUrl) && !BaseUtils.isEmpty(mClickThroughUrl)) {
                    showGif();
                }
            }
        }
    }

    /**
     * isAutoJump is true for the timeout or animation stop and false for a tap; it goes into the
     * broadcast extra and picks the showtype, e.g. a tap on an ad that is not roll-twist reports
     * "slideManual".
     */
    private void handleJumpAction(boolean isAutoJump) {
        PlayerLog.verbose("{BaseEasterEggActivity}", "handleJumpAction isAutoJump:", isAutoJump, ". mDidJump ? ", mDidJump);
        if (mDidJump) {
            return;
        }
        mDidJump = true;
        // Cancels the timer in case the jump came from a tap or from the animation stopping.
        mHandler.removeCallbacks(mGifShowTimeoutRunnable);
        sendBroadcast(new Intent("action_jump").putExtra("isAutoJump", isAutoJump));
        if (!mIsRollTwist) {
            String showType = isAutoJump ? "slideVideo" : "slideManual";
            CupidAdEventReporter.updateAdInfo(mAdId, AdEvent.AD_EVENT_UPDATE_INFO, "showtype", showType);
        }
        finish();
    }
}
