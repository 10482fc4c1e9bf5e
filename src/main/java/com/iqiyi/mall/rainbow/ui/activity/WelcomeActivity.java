/*
 * A splash screen that plays a launch animation and after 3 seconds opens either the user
 * agreement (first launch) or the main screen, then finishes. The delay runs through a Handler
 * message with what = 1. The handler holds the activity softly, and onDestroy removes the pending
 * message. If the animation runs out of memory, the wait is cancelled and navigation happens at
 * once.
 */
package com.iqiyi.mall.rainbow.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.LottieAnimUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.launchad.LaunchAdPresenter;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;

import java.lang.ref.SoftReference;

public class WelcomeActivity extends FragmentActivity {
    /**
     * Read in onCreate. The delayed message is handled on the main thread only after onCreate
     * returns, so goNextPage sees the loaded value.
     */
    protected volatile boolean isFirstLaunch = false;

    protected ActivityHandler handler = null;

    protected LaunchAdPresenter presenter = new LaunchAdPresenter();

    private LottieAnimationView launchAnimView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        handler = new ActivityHandler(this);
        // Message 1 triggers goNextPage after 3 × 1000 = 3000 ms.
        handler.sendEmptyMessageDelayed(1, 3 * 1000);

        // Defaults to true when the key is absent, so a fresh install counts as a first launch.
        isFirstLaunch = AppPrefs.getInstance().getBoolean("KEY_FIRST_LAUNCH", true);

        launchAnimView = findViewById(R.id.launchAnimLav);

        showLaunchAnimation();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestory();
        }
        if(handler != null){
            handler.removeMessages(1);
        }
        super.onDestroy();
    }

    private void showLaunchAnimation(){
        try{
            if(null == launchAnimView){
                return;
            }
            // When memory is low, a static drawable replaces the Lottie animation.
            if(isLowMemory()){
                launchAnimView.setImageResource(R.drawable.welcome_bg);
            }else{
                LottieAnimUtil.doAnim(launchAnimView, "welcome.json", "welcome/images/");
            }
        }catch (OutOfMemoryError e){
            // The timer is cancelled before navigating, so goNextPage runs only once.
            if(handler != null) {
                handler.removeMessages(1);
            }
            goNextPage();
        }
    }

    //判断是否剩余内存
    private boolean isLowMemory() {
        // 2 × 5 × 1024 × 1024 = 10,485,760 bytes. freeMemory reports free space in the current
        // heap, not the maximum heap.
        final long MIN_FREE_BYTES = 2 * 5 * 1024 * 1024;
        if (Runtime.getRuntime().freeMemory() < MIN_FREE_BYTES) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Being static with a SoftReference, a queued message does not hold the activity strongly. If
     * the activity has been collected, the message is dropped.
     */
    protected static class ActivityHandler extends Handler {
        private SoftReference<WelcomeActivity> activityRef;

        public ActivityHandler(WelcomeActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WelcomeActivity activity = activityRef.get();
            if (activity != null) {
                activity.onHandlerMessage(msg);
            }
        }
    }

    public void onHandlerMessage(Message msg) {
        switch (msg.what){
            case 1:{
                goNextPage();
                break;
            }
            default:break;
        }
    }

    private void goNextPage(){
        if (isFirstLaunch) {
            ActivityRouter.launchActivity(this, "/app/ACTIVITY_USER_AGREEMENT");
        } else {
            navigateHome();
        }
        // Finishing after the launch keeps the splash screen out of the back stack.
        finish();
    }

    protected void navigateHome() {
        ActivityNavigator.openMain(this);
    }

}
