/*
 * Shows a countdown button while a gift can be sent again as a combo, and hides itself when the
 * time runs out. setPresentResult resolves the gift for the result, turns its combo time into
 * milliseconds and starts both a progress animation and a delayed main-thread message. When the
 * message fires, the view is hidden and the cached gift is cleared. Each new result restarts the
 * timer.
 */
package com.velreren.zt.live.room.liveroom.gift.gifttap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftInfo;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftPresentResult;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.widget.CircleProgressBar;

/**
 * 显示礼物连续点击btn
 */
public class GiftTapView extends FrameLayout {
    private GiftPresentResult presentResult;
    private GiftInfo currentGift;
    private CircleProgressBar progressBar;
    /**
     * Runs on the main looper, so the hide and the field change happen on the UI thread. It does
     * not check msg.what, so any message it receives hides the view.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            setVisibility(GONE);
            currentGift = null;
        }
    };

    public GiftPresentResult getPresentResult() {
        return presentResult;
    }

    public GiftTapView(Context context) {
        this(context, null);
    }

    public GiftTapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftTapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.zt_view_gift_tap, this, true);
        progressBar = findViewById(R.id.timing_progress);
    }

    public void setPresentResult(GiftPresentResult result) {
        if (result == null) {
            return;
        }
        presentResult = result;
        // The gift list is searched only when the gift id changes, so repeated results for the
        // same gift reuse the cached GiftInfo.
        if (currentGift == null || !TextUtils.equals(currentGift.getGiftId(), result.getGiftId())) {
            for (GiftInfo gift : LiveRoomManager.getInstance().getGiftList()) {
                if (TextUtils.equals(gift.getGiftId(), result.getGiftId())) {
                    currentGift = gift;
                    break;
                }
            }
        }
        // The cast applies before the multiplication, so a combo time of 3 gives a 3000 ms
        // countdown.
        int showTime = (int) currentGift.getComboBtnTime() * 1000;
        // 展示定时器
        startCountdown(showTime);
    }

    private void startCountdown(int millisecond){
        setVisibility(VISIBLE);
        progressBar.startAnimation(millisecond);
        // Removing the pending hide first makes the countdown restart from full, rather than an
        // earlier deadline hiding the view mid-combo.
        if(handler.hasMessages(1)){
            handler.removeMessages(1);
        }
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessageDelayed(msg, millisecond);
    }

    /**
     * Stops the animation and drops every pending message, so the scheduled hide never fires;
     * visibility and the cached gift are left as they are.
     */
    public void reset(){
        progressBar.cancelAnimation();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
