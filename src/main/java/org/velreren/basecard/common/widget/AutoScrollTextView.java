/*
 * Alternates between two child views, binding item content into whichever is about to appear. A
 * background thread sleeps for interval, flips showingSecond and posts WHAT_SWITCH to
 * ScrollHandler on the main looper. The handler fades out the leaving view and, as that fade
 * starts, advances index, asks OnSwitchListener to fill the entering view and fades it in.
 * Scrolling starts on attach and stops on detach; with one item, the visible view is bound once
 * and nothing moves.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.log.CardLogger;

/**
 * 自动滚动控件，用于两个View之间切换
 */
public class AutoScrollTextView extends LinearLayout {

    private Handler handler;
    private View firstView;
    private View secondView;
    private boolean showingSecond;
    /**
     * Number of items; index cycles from 0 to count - 1.
     */
    private int count;
    private int index;
    private boolean running;
    private Thread thread;
    private Animation enterAnimation;
    private Animation exitAnimation;
    /**
     * Static, so every instance waits the same 3500 ms between switches.
     */
    private static long interval = 3500L;
    private OnSwitchListener listener;
    private boolean attached;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new ScrollHandler(this);
    }

    /**
     * 停止滚动
     */
    public void stopScrolling() {
        // Interrupting the thread wakes it from sleep, and clearing the reference lets
        // startScrolling create a new thread next time.
        if (count > 1 && running) {
            running = false;
            if (thread != null) {
                try {
                    thread.interrupt();
                } catch (Exception e) {
                    CardLogger.log(ScrollRunnable.TAG, e);
                }
                thread = null;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startScrolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopScrolling();
    }

    /**
     * 显示当前页的内容
     */
    public void showCurrentView(){
        // Expects listener and both views to be set. showingSecond picks which view is bound with
        // the current index and shown, and any queued switch is dropped.
        if (showingSecond) {
            listener.onSwitch(index, secondView);
            firstView.setVisibility(GONE);
            secondView.setVisibility(VISIBLE);
        } else {
            listener.onSwitch(index, firstView);
            secondView.setVisibility(GONE);
            firstView.setVisibility(VISIBLE);
        }
        if (handler != null) {
            handler.removeMessages(ScrollHandler.WHAT_SWITCH);
        }

    }
    /**
     * 开始滚动
     */
    public void startScrolling() {
        // With no items, nothing happens. A single item is bound at index 0 to the visible view
        // without starting the thread or setting running.
        if (count > 0 && !running && attached) {
            if (count == 1) {
                if (!showingSecond) {
                    listener.onSwitch(0, firstView);
                } else {
                    listener.onSwitch(0, secondView);
                }
                return;
            }
            if (handler != null) {
                handler.removeMessages(ScrollHandler.WHAT_SWITCH);
            }

            running = true;
            showCurrentView();
            // A new thread is made only when none exists or the old one has finished, so only one
            // loop runs at a time.
            if (thread == null || Thread.State.TERMINATED == thread.getState()){
                thread = new Thread(new ScrollRunnable(this), "AutoScrollTextView");
                thread.start();
            }
        }
    }



    public interface OnSwitchListener {
        /**
         * 切换时的回调
         * @param index 当前显示的是第几个
         * @param view 当前页的view
         */
        void onSwitch(int index, View view);
    }

    /**
     * Bound to the main looper so view changes run on the UI thread; the view is held weakly.
     */
    static class ScrollHandler extends Handler {
        final static int WHAT_SWITCH = 0;
        WeakReference<AutoScrollTextView> viewRef;

        public ScrollHandler(AutoScrollTextView v) {
            super(Looper.getMainLooper());
            viewRef = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AutoScrollTextView view = viewRef.get();
            if (view == null) {
                return;
            }
            // After stopScrolling, switches already queued are discarded.
            if (!view.running) {
                removeMessages(WHAT_SWITCH);
                return;
            }
            switch (msg.what) {
                case WHAT_SWITCH:
                    animateCurrent(view);
                    break;
            }

        }

        void animateCurrent(final AutoScrollTextView textView) {
            // showingSecond has already been flipped by the thread, so true means the first view
            // leaves and the second enters, and false means the reverse.
            if (textView.showingSecond) {
                textView.exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        advanceIndex(textView);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        textView.firstView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                textView.firstView.startAnimation(textView.exitAnimation);
            } else {
                textView.exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        advanceIndex(textView);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        textView.secondView.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                textView.secondView.startAnimation(textView.exitAnimation);
            }
        }

        /**
         * Wrap-around example: with count 3, index 2 becomes 3, which equals count, so index goes
         * to 0; an index at or past count also resets to 0.
         */
        void advanceIndex(AutoScrollTextView textView) {
            if (textView.index < textView.count) {
                textView.index++;
                if (textView.index == textView.count) {
                    textView.index = 0;
                }
            } else {
                textView.index = 0;
            }
            // The entering fade starts 150 ms after the call, so the leaving view begins fading
            // first.
            textView.enterAnimation.setStartOffset(150L);
            if (textView.showingSecond) {
                textView.listener.onSwitch(textView.index, textView.secondView);
                textView.secondView.setVisibility(VISIBLE);
                textView.secondView.startAnimation(textView.enterAnimation);
            } else {
                textView.listener.onSwitch(textView.index, textView.firstView);
                textView.firstView.setVisibility(VISIBLE);
                textView.firstView.startAnimation(textView.enterAnimation);
            }

        }
    }

    /**
     * Holds the view weakly and loops until interrupted or until running is false. Each pass
     * sleeps first, so the first switch comes one interval after start.
     */
    private static class ScrollRunnable implements Runnable{
        private WeakReference<AutoScrollTextView> viewRef;
        private static final String TAG = "AutoScrollTextView";
        public ScrollRunnable(AutoScrollTextView v){
            viewRef = new WeakReference<>(v);

        }

        @Override
        public void run() {
            AutoScrollTextView view = viewRef == null ? null : viewRef.get();
            if (view != null) {
                while (true) {
                    if (Thread.currentThread().isInterrupted() || !view.running) {
                        break;
                    }
                    try {
                        Thread.sleep(interval);
                        view.showingSecond = !view.showingSecond;
                        view.handler.sendEmptyMessage(ScrollHandler.WHAT_SWITCH);
                    } catch (InterruptedException err) {
                        CardLogger.log(TAG, err);
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }

}
