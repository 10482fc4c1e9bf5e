/*
 * Shows its children one at a time and cycles through them while attached to a window. A Timer
 * runs RollTask every interval on the timer thread. The task posts an out message and an in
 * message to RollHandler on the main looper, which fades the current child out, advances
 * currentIndex with wrap-around and fades the next child in, keeping the optional indicator and
 * listener informed. Rolling needs two or more children, and the task and handler hold the view
 * only weakly.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.velreren.android.bizexception.reporter.CardErrorReporter;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.log.CardLogger;

public class AutoLoopRollView extends FrameLayout {

    /**
     * Bound to the main looper, so child visibility and animation changes run on the UI thread
     * even though the timer fires elsewhere.
     */
    private Handler handler;
    private int currentIndex;
    private boolean running;
    private Timer timer;
    private RollTask rollTask;
    private Animation inAnimation;
    private Animation outAnimation;
    private RollIndicator indicator;
    private OnRollListener rollListener;
    /**
     * Milliseconds between rolls, and also the delay before the first roll after starting.
     */
    private long interval = 4000L;
    private boolean attached;

    /**
     * Clears every page and rewinds to the first. Rolling is not stopped here, but with no
     * children each later tick finds nothing to animate.
     */
    public void reset() {
        removeAllViews();
        setCurrentIndex(0);
    }

    public AutoLoopRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new RollHandler(this);
        // Each roll fades the current page out while the next one fades in.
        inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
        outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        reset();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startRolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopRolling();
    }

    /**
     * 停止自动轮播
     */
    public void stopRolling() {
        // With one page or none and nothing running, there is nothing to stop. startRolling also never starts in that case.
        if (getChildCount() <= 1 && !running) {
            return;
        }
        if (handler != null) {
            handler.removeMessages(RollHandler.WHAT_OUT);
            handler.removeMessages(RollHandler.WHAT_IN);
        }
        running = false;
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped here and
        // startRolling builds new ones.
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (rollTask != null) {
                rollTask.cancel();
                rollTask = null;
            }
        } catch (Exception e) {
            CardLogger.log(RollTask.TAG, e);
        }
    }

    /**
     * 设置当前位置
     */
    public void setCurrentIndex(int value){
        // Negative values are ignored. Values past the last child are not rejected here; animateIn
        // wraps them to 0 on the next roll.
        if (value >= 0) {
            currentIndex = value;
        }
    }

    /**
     * 启动自动轮播
     */
    public void startRolling() {
        // This first calls stopRolling, which in this state cancels and clears any old timer and
        // task, so every start schedules a fresh pair.
        if (getChildCount() > 1 && !running && attached) {
            stopRolling();
            if(indicator != null){
                setCurrentIndex(indicator.getCurrentIndex());
            }
            // Only the current child stays visible: with three children and currentIndex 1, child
            // 1 is VISIBLE and children 0 and 2 are GONE.
            int index = 0;
            for (int n = getChildCount(); index < n; index++) {
                setChildVisible(index, index == currentIndex);
            }
            if (handler != null) {
                handler.removeMessages(RollHandler.WHAT_OUT);
                handler.removeMessages(RollHandler.WHAT_IN);
            }
            running = true;
            if (timer == null) {
                timer = new Timer();
            }
            if (rollTask == null) {
                rollTask = new RollTask(this);
            }
            try {
                // The first tick comes after one interval and then repeats at the same period;
                // with the default 4000 ms, the first roll happens about 4 s after start.
                timer.schedule(rollTask, interval, interval);
            } catch (Exception e) {
                // Debug builds rethrow the scheduling failure; other builds report it under the
                // card_v3 tag.
                if (DebugLog.isDebug()) {
                    throw e;
                } else {
                    CardErrorReporter.report("card_v3", e);
                }
            }
        }
    }

    public void setChildVisible(int index, boolean newValue) {
        View child = getChildAt(index);
        if (child != null) {
            child.setVisibility(newValue ? VISIBLE : GONE);
        }
    }

    /**
     * Receives the three stages of each roll: onPageLeaving when the outgoing fade starts,
     * onPageLeft when it ends, and onPageSelected when the next page is made visible, which
     * happens before the outgoing fade ends.
     */
    public interface OnRollListener {
        /**
         * 即将离开第X页
         *
         * @param index
         *         The begin index of the page, which start with 0
         */
        void onPageLeaving(int index);

        /**
         * 已经离开第x页
         *
         * @param index
         *         The leaving index of the page, which start with 0
         */
        void onPageLeft(int index);

        /**
         * 已经跳转到第x页
         *
         * @param index
         *         The destination index of the page
         */
        void onPageSelected(int index);
    }

    /**
     * Its index seeds currentIndex on start, and each roll marks the outgoing index unselected and
     * the incoming one selected.
     */
    public interface RollIndicator {
        /**
         * @return The current page index of the rolling
         */
        int getCurrentIndex();

        /**
         * @param desIndex
         *         The destination index
         * @param selected
         *         True if the destination index is selected
         */
        void setItemVisible(int desIndex, boolean selected);
    }

    /**
     * RollTask posts WHAT_OUT and WHAT_IN as a pair, out first, so the current child starts fading
     * before the index moves.
     */
    static class RollHandler extends Handler {
        static final int WHAT_OUT = 0;
        static final int WHAT_IN = 1;
        WeakReference<AutoLoopRollView> viewRef;

        RollHandler(AutoLoopRollView autoLoopRollView) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference(autoLoopRollView);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AutoLoopRollView autoLoopRollView = viewRef.get();
            // A collected view or a stopped roll clears both message kinds, so ticks queued before
            // stopRolling do nothing.
            if (autoLoopRollView == null || !autoLoopRollView.running) {
                removeMessages(WHAT_OUT);
                removeMessages(WHAT_IN);
                return;
            }
            switch (msg.what) {
                case WHAT_OUT:
                    animateOut(autoLoopRollView);
                    break;
                case WHAT_IN:
                    animateIn(autoLoopRollView);
                    break;
                default:
            }
        }

        void animateOut(final AutoLoopRollView autoLoopRollView) {
            // Skips the fade-out when currentIndex is past the last child; animateIn then resets
            // the index to 0.
            if (autoLoopRollView == null || !autoLoopRollView.running || autoLoopRollView.getChildCount() <= autoLoopRollView.currentIndex) {
                return;
            }
            View childAt = autoLoopRollView.getChildAt(autoLoopRollView.currentIndex);
            if (childAt == null) {
                return;
            }
            childAt.startAnimation(autoLoopRollView.outAnimation);
            // The index is captured because animateIn advances currentIndex right after this,
            // before the fade-out ends; the end callback must hide the old page, not the new one.
            final int index = autoLoopRollView.currentIndex;
            autoLoopRollView.outAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                    if (autoLoopRollView.rollListener != null) {
                        autoLoopRollView.rollListener.onPageLeaving(index);
                    }
                }

                public void onAnimationEnd(Animation animation) {
                    autoLoopRollView.setChildVisible(index, false);
                    if (autoLoopRollView.indicator != null) {
                        autoLoopRollView.indicator.setItemVisible(index, false);
                    }
                    if (autoLoopRollView.rollListener != null) {
                        autoLoopRollView.rollListener.onPageLeft(index);
                    }
                    DebugLog.log("AutoLoopRollView", "AutoLoopRollView out:" + index);
                }
            });
        }

        void animateIn(AutoLoopRollView autoLoopRollView) {
            if (autoLoopRollView == null || !autoLoopRollView.running) {
                return;
            }
            // Advance with wrap-around: with three children, index 2 becomes 3, which equals the
            // count and wraps to 0. An index already at or past the count also goes to 0.
            if (autoLoopRollView.currentIndex < autoLoopRollView.getChildCount()) {
                autoLoopRollView.currentIndex = autoLoopRollView.currentIndex + 1;
                if (autoLoopRollView.currentIndex == autoLoopRollView.getChildCount()) {
                    autoLoopRollView.currentIndex = 0;
                }
            } else {
                autoLoopRollView.currentIndex = 0;
            }
            View childAt = autoLoopRollView.getChildAt(autoLoopRollView.currentIndex);
            if (childAt == null) {
                return;
            }
            // The new page is marked and shown before its fade-in starts, while the old page stays
            // visible beneath it until its own fade-out ends.
            if (autoLoopRollView.indicator != null) {
                autoLoopRollView.indicator.setItemVisible(autoLoopRollView.currentIndex, true);
            }
            autoLoopRollView.setChildVisible(autoLoopRollView.currentIndex, true);
            if (autoLoopRollView.rollListener != null) {
                autoLoopRollView.rollListener.onPageSelected(autoLoopRollView.currentIndex);
            }
            childAt.startAnimation(autoLoopRollView.inAnimation);
            DebugLog.log("AutoLoopRollView", "AutoLoopRollView in:" + autoLoopRollView.currentIndex);
        }
    }

    private static class RollTask extends TimerTask {
        private static final String TAG = "AutoLoopRollView";
        private WeakReference<AutoLoopRollView> viewRef;

        RollTask(AutoLoopRollView autoLoopRollView) {
            viewRef = new WeakReference(autoLoopRollView);
        }

        /**
         * Runs on the Timer thread, so it only posts messages; what values 0 and 1 are WHAT_OUT
         * and WHAT_IN, which are handled on the main looper.
         */
        public void run() {
            AutoLoopRollView autoLoopRollView;
            if (viewRef == null) {
                autoLoopRollView = null;
            } else {
                autoLoopRollView = viewRef.get();
            }
            if (autoLoopRollView == null) {
            } else if (autoLoopRollView.running) {
                autoLoopRollView.handler.sendEmptyMessage(0);
                autoLoopRollView.handler.sendEmptyMessage(1);
            } else {
                autoLoopRollView.handler.removeMessages(0);
                autoLoopRollView.handler.removeMessages(1);
            }
        }
    }

}
