/*
 * Counts down to a target timestamp. setTime compares the target with the server time, starts a
 * one-second CountDownTimer and feeds each remaining-seconds value to setTimeResult, which formats
 * days, hours, minutes and seconds with enlarged number spans. The target is kept so
 * onAttachedToWindow can restart the countdown, and onDetachedFromWindow cancels it. The runnable
 * from setTimerCallback runs when a started countdown finishes.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;

public class WidgetStartTiming extends TextView {
    private CountDownTimer countDownTimer;
    /**
     * Target in milliseconds; it stays 0 until setTime is called, so attaching before that shows a
     * zero countdown whenever server time is positive.
     */
    private long targetTime = 0;
    private Runnable timerCallback = null;

    public WidgetStartTiming(Context context) {
        this(context, null);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTime(targetTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 根据时间戳变更
     */
    public void setTime(long millis) {
        this.targetTime = millis;

        long currentTime = ApiServiceFactory.getServerTime();
        // The target is cut to whole seconds and compared with the server time in seconds; a
        // target 90 seconds ahead gives diffTimeInSecond 90 and a 90000 ms timer.
        long diffTimeInSecond = (millis / 1000) - currentTime;

        // Any running timer is cancelled first, so repeated calls never leave two timers updating
        // the text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (diffTimeInSecond >= 0) {
            countDownTimer = new CountDownTimer(diffTimeInSecond * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division rounds down, so 89400 ms left shows 89 seconds.
                    long delta = millisUntilFinished / 1000;
                    setTimeResult(delta);
                }

                @Override
                public void onFinish() {
                    setTimeResult(0);
                    if (timerCallback != null) {
                        timerCallback.run();
                    }
                }
            };
            countDownTimer.start();
        } else {
            // A target already in the past shows zero and does not run timerCallback.
            setTimeResult(0);
        }
    }

    void setTimeResult(long diff) {
        if (diff < 0) {
            return;
        }

        // Splits the seconds into fields: 90061 gives day 1 with 3661 left, then hour 1, minute 1
        // and second 1.
        long day = diff / (24 * 60 * 60);
        diff -= day * (24 * 60 * 60);
        long hour = diff / (60 * 60);
        diff -= hour * (60 * 60);
        long minute = diff / (60);
        diff -= minute * 60;
        long second = diff;

        SpannableString text;
        if (day > 0) {
            text = new SpannableString(String.format(getResources().getString(R.string.zt_start_time_day), day, hour, minute, second));
            // The first number span starts at index 4, and each later one starts 3 characters
            // after the end of the previous number. With 90061 seconds the spans cover 4-5, 8-9,
            // 12-13 and 16-17, so the offsets depend on the text around the numbers in the format
            // string.
            int pos = 4;
            text.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 16)), pos, pos + String.valueOf(day).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += String.valueOf(day).length() + 3;
            text.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 16)), pos, pos + String.valueOf(hour).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += String.valueOf(hour).length() + 3;
            text.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 16)), pos, pos + String.valueOf(minute).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += String.valueOf(minute).length() + 3;
            text.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 16)), pos, pos + String.valueOf(second).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Under one day the day field is dropped, and the same offset walk starts with the
            // hour.
            text = new SpannableString(String.format(getResources().getString(R.string.zt_start_time), hour, minute, second));
            int pos = 4;
            text.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 16)), pos, pos + String.valueOf(hour).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += String.valueOf(hour).length() + 3;
            text.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 16)), pos, pos + String.valueOf(minute).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            pos += String.valueOf(minute).length() + 3;
            text.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 16)), pos, pos + String.valueOf(second).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
        postInvalidate();
    }

    public void setTimerCallback(Runnable timerCallback) {
        this.timerCallback = timerCallback;
    }

    public WidgetStartTiming(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetStartTiming(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
