/*
 * Text view that shows a vote's remaining time as a clock and switches to status labels once time
 * is up. bindInteractVote uses the vote's remaining time, its status and the previously bound vote
 * to decide whether to keep, restart or stop the TickCountDownTimer. Only one timer is held, and
 * each restart cancels the old one first. When a countdown reaches zero it calls the caller's
 * listener and then InteractVoteManager's singleton.
 */
package com.velreren.zt.live.room.liveroom.interactvote.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.velreren.zt.live.base.log.Logger;
import com.velreren.zt.live.base.util.TimeFormatUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteManager;
import com.velreren.zt.live.room.liveroom.interactvote.info.InteractVoteInfo;

public class VoteCountDownTimerView extends AppCompatTextView {
    private InteractVoteInfo interactVoteInfo;
    private TickCountDownTimer countDownTimer;

    public VoteCountDownTimerView(Context context) {
        this(context, null);
    }

    public VoteCountDownTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteCountDownTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Text size shrinks uniformly between 9 and 14 sp in 1 sp steps to fit the view.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this, 9, 14, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * Cancelling only flags the timer, whose scheduler stops on its next tick. Clearing the
     * reference here is what lets later binds see that no timer is held.
     */
    public void cancelTimer(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void bindInteractVote(InteractVoteInfo voteInfo, OnFinishListener listener) {

        if (voteInfo == null) {
            cancelTimer();
            // 还没有数据传过来，暂时隐藏
            setVisibility(GONE);
            Logger.i("live_interact_vote", "interactVoteInfo is null 所以隐藏");
            return;
        }

        long remainingMillis = voteInfo.getRemainingMillis();

        // Time is up, so the label depends on status and no countdown to the end time runs. This
        // branch returns before the vote is stored, so interactVoteInfo keeps the last vote that
        // still had time left.
        if(remainingMillis <= 0){
            if(voteInfo.getStatus() == 1){
                cancelTimer();
                setVisibility(VISIBLE);
                setText(R.string.zt_interact_vote_btn_statistic);
                Logger.i("live_interact_vote", "统计中");
            }else if(voteInfo.getStatus() == 3){
                cancelTimer();
                setVisibility(VISIBLE);
                setText(R.string.zt_interact_vote_btn_published);
                Logger.i("live_interact_vote", "已公布");

                // For a published vote a silent timer runs over the entry icon window. Its
                // listener fires when the window ends, or about one second after start when
                // getEntryIconRemainingMillis gives 0 or less.
                remainingMillis = voteInfo.getEntryIconRemainingMillis();
                startPublishedCountDown(listener, remainingMillis);
                Logger.i("live_interact_vote", String.valueOf(remainingMillis));
            }
            else{
                cancelTimer();
                setVisibility(GONE);
                Logger.i("live_interact_vote", "millisInFuture < 0 所以隐藏");
            }
            return;
        }

        // Nothing bound yet and time is left, so counting starts from the new value.
        if (interactVoteInfo == null) {
            cancelTimer();
            startCountDown(listener, remainingMillis);
            Logger.i("live_interact_vote", "mInteractVoteInfo is null 开始计时");
        } else if (interactVoteInfo.getInteractVoteId() == voteInfo.getInteractVoteId()) {//同一个投票
            // Both values are computed from the current clock, so a changed endTime or server
            // offset makes them differ and restarts the timer. The same vote with the same end
            // keeps a running timer untouched.
            if(interactVoteInfo.getRemainingMillis() != remainingMillis){
                cancelTimer();
                startCountDown(listener, remainingMillis);
                Logger.i("live_interact_vote", "同一个投票但是时间不一样，重新开始计时");
            }else if(countDownTimer == null || !countDownTimer.isRunning()){
                startCountDown(listener, remainingMillis);
                Logger.i("live_interact_vote", "同一个投票没有开始计时，所以开始计时");
            }
        } else if (interactVoteInfo.getInteractVoteId() != voteInfo.getInteractVoteId()) {
            cancelTimer();
            startCountDown(listener, remainingMillis);
            Logger.i("live_interact_vote", "不是同一个投票，开始计时");
        }
        interactVoteInfo = voteInfo;
    }

    /**
     * Stops the timer and changes the text but leaves visibility as it is.
     */
    public void showStatistics() {
        cancelTimer();
        setText(R.string.zt_interact_vote_btn_statistic);
        Logger.i("live_interact_vote", "倒计时 startStatistics");
    }

    private void startCountDown(OnFinishListener listener, long millisInFuture) {
        setVisibility(VISIBLE);
        // Text is set right away because the timer's first tick comes one second later; 65000 ms
        // shows formatClock(65).
        setText(TimeFormatUtils.formatClock(millisInFuture / 1000));
        countDownTimer = new TickCountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(TimeFormatUtils.formatClock(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                Logger.i("live_interact_vote", "timer onFinish");
                if(listener != null){
                    listener.onFinish();
                }

                // The manager is told after the caller's listener, whether or not a listener was
                // given.
                InteractVoteManager.getInstance().onCountDownFinish();
            }

            @Override
            public void onCancel() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Leaves the current text, which bindInteractVote has just set to the published label, and
     * only reports the end through the listener.
     */
    private void startPublishedCountDown(OnFinishListener listener, long millisInFuture) {
        setVisibility(VISIBLE);
        countDownTimer = new TickCountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Logger.i("live_interact_vote", "timer onFinish");
                if(listener != null){
                    listener.onFinish();
                }
            }

            @Override
            public void onCancel() {

            }
        };

        countDownTimer.start();
    }

    public interface OnFinishListener{
        void onFinish();
    }
}
