/*
 * Runs a once-a-second countdown on the main looper: START resets the count and schedules TICK,
 * each TICK counts down and schedules the next, and STOP cancels the pending TICK. The callback is
 * held weakly; once it is gone, the next message drops any pending TICK, which ends the chain.
 */
package com.iqiyi.pbui.lite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The SMS resend countdown: message 1 starts 60 seconds, message 2 stops it. Each second the page
 * is told the time left, and at the end (or on stop) the send button comes back.
 */
public class SmsHandler extends Handler {
    private static final int START = 1;
    private static final int STOP = 2;
    private static final int TICK = 3;
    private static final int SECONDS = 60;

    private final WeakReference<SmsHandlerCallback> callbackRef;
    private int left;

    public interface SmsHandlerCallback {
        void updateCountdown(int time);

        void resetSendButton();
    }

    public SmsHandler(SmsHandlerCallback callback) {
        super(Looper.getMainLooper());
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        SmsHandlerCallback callback = callbackRef.get();
        if (callback == null) {
            removeMessages(TICK);
            return;
        }
        switch (msg.what) {
            case START:
                // Drops a TICK left from an earlier run, so a restart never runs two chains that
                // would each decrement the count.
                removeMessages(TICK);
                left = SECONDS;
                callback.updateCountdown(left);
                sendEmptyMessageDelayed(TICK, 1000);
                break;
            case TICK:
                left--;
                // With 60 seconds the page sees 60 at START, then 59 down to 1; the sixtieth TICK
                // brings the count to 0 and resets the button instead of showing 0.
                if (left > 0) {
                    callback.updateCountdown(left);
                    sendEmptyMessageDelayed(TICK, 1000);
                } else {
                    callback.resetSendButton();
                }
                break;
            case STOP:
                removeMessages(TICK);
                callback.resetSendButton();
                break;
            default:
                break;
        }
    }
}
