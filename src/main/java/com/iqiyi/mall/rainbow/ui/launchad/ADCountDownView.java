/*
 * Counts down in whole seconds, rewriting a label with the remaining count and a fixed suffix
 * every second, and notifies a listener when the count reaches zero. startCountDown converts the
 * duration and schedules the first tick; each tick arrives through run() into onTick, which posts
 * the view itself again a second later until the end.
 */
package com.iqiyi.mall.rainbow.ui.launchad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.mall.rainbow.R;

public class ADCountDownView extends FrameLayout implements Runnable {
    protected TextView countDownText;
    protected long remainingSeconds;  // 剩余秒数，定时任务每次触发，都会触发onTick()
    protected OnCountDownEndListener endListener = null;

    public ADCountDownView(Context context) {
        this(context, null);
    }

    public ADCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ad_count_down, this, true);
        countDownText = findViewById(R.id.tv_sec);
    }

    protected void onTick() {
        // Example for startCountDown(5000): the label starts at 5, ticks show 4, 3, 2, 1, and the
        // fifth tick shows 0 and calls the listener, about five seconds after the start.
        remainingSeconds -= 1;
        if (remainingSeconds < 0) {
            remainingSeconds = 1;
        }
        countDownText.setText(remainingSeconds + " 跳过");
        if (0 >= remainingSeconds) {
            // With a null listener, as LaunchAdActivity sets after opening a landing page,
            // reaching zero stops the ticks without notifying anyone.
            if (endListener != null) {
                endListener.onCountDownEnd();
            }
        } else {
            // 每秒调用onTick()
            removeCallbacks(this);
            // Removing pending callbacks first leaves at most one tick queued.
            postDelayed(this, 1000);
        }
    }

    @Override
    public void run() {
        onTick();
    }

    public void setOnCountDownEndListener(OnCountDownEndListener listener) {
        this.endListener = listener;
    }

    public void startCountDown(long millis) {
        // Integer division drops partial seconds: 5000 gives 5 and 2500 gives 2.
        this.remainingSeconds = millis / 1000;
        countDownText.setText(remainingSeconds + " 跳过");
        postDelayed(this, 1000);
    }


    public interface OnCountDownEndListener {
        void onCountDownEnd();
    }
}
