/*
 * ViewPager that shows a BannerPagerAdapter's pages, optionally looping and advancing itself on a
 * timer. setAdapter copies the adapter's page views and page-to-data map, installs a
 * BannerScroller and a page-change listener, and moves to the first real page. Whenever a scroll
 * settles on a padding page, setPosition jumps without animation to the matching real page so the
 * loop appears endless. Auto-scroll runs a Timer whose task posts a one-page advance to the UI
 * thread. Touches, detaching and scrolling out of view pause it, while scroll-state changes,
 * selection and reattaching resume it as long as timerRunning is set.
 */
package com.iqiyi.mall.rainbow.ui.contentpage.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.mall.common.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends ViewPager {
    private final String TAG = BannerView.class.getSimpleName();

    /**
     * Current page index in the adapter, not a data index.
     */
    private int position;
    private float pageOffset;
    private Timer timer;
    private TimerTask timerTask;
    private BannerScroller scroller;
    private BannerPagerAdapter adapter;

    private ArrayList<View> views;
    /**
     * Copy of the adapter's page-to-data map, refreshed on each setAdapter.
     */
    private final HashMap<Integer, Integer> positionMap = new HashMap<>();

    private boolean drawingPostOrder;
    /**
     * True while auto-scroll is wanted, even when the timer is paused and null; only
     * cancelTimers(true), as called by stopAutoScroll, clears it.
     */
    private boolean timerRunning = false;
    /**
     * Set when the banner has scrolled out above the window, so auto-scroll restarts once the
     * banner is back in range.
     */
    private boolean resumeOnIdle = false;
    /**
     * Holds off the out-of-view pause until the banner has been seen within range once after
     * setAdapter.
     */
    private boolean firstStart = true;

    private OnChangedListener listener;
    private WeakReference<Context> contextRef;
    private WeakReference<Activity> activityRef;

    private boolean loop = false;

    public BannerView(Context context) {
        super(context);
    }

    private Context getCurrentContext(){
        if (contextRef != null && contextRef.get() != null){
            return contextRef.get();
        }
        return null;
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer task holds this view, so the timer is dropped while detached and restarted on
        // attach.
        pauseAutoScroll();
        super.onDetachedFromWindow();
    }

    /**
     * Example with five children and current item 2: the raised list is 2, 3, 1, so steps 2, 3 and
     * 4 draw children 1, 3 and 2, while steps 0 and 1 draw the remaining children 0 and 4. A
     * neighbour joins the list only if it exists, so at either end only one neighbour is raised.
     */
    private static int postOrderChild(int childCount, int current, int i) {
        int[] top = new int[3];
        int topCount = 0;
        top[topCount++] = current;
        if (current < childCount - 1) {
            top[topCount++] = current + 1;
        }
        if (current > 0) {
            top[topCount++] = current - 1;
        }
        if (i >= childCount - topCount) {
            return top[childCount - 1 - i];
        }
        int rank = i;
        for (int child = 0; child < childCount; child++) {
            if (Math.abs(child - current) > 1 && rank-- == 0) {
                return child;
            }
        }
        return i;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // With post order on, the current item is drawn last so it sits above its neighbours,
        // which are drawn just before it; the other children are drawn first in ascending order.
        int childDrawingOrder = super.getChildDrawingOrder(childCount, i);
        int order = childDrawingOrder;
        if (drawingPostOrder) {
            order = postOrderChild(childCount, getCurrentItem(), i);
        }
        LogUtils.d(TAG, "getChildDrawingOrder:childCount = " + childCount + ", i = " + i +
                ",count = " + childDrawingOrder + ",order = " + order);
        return order;
    }

    public int getPosition() {
        // Returns the data index of the current page; unboxing throws NullPointerException when
        // the map has no entry for it, as before setAdapter.
        return positionMap.get(position);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (timerRunning) {
            // A touch cancels the timer but keeps timerRunning set, so the next scroll-state
            // change restarts auto-scroll.
            cancelTimers(false);
        }
        return super.onTouchEvent(ev);
    }

    public void setAdapter(BannerPagerAdapter adapter) {
        this.adapter = adapter;
        // Loop must reach the adapter before refresh builds its map and pages, so setLoop on this
        // view only takes effect at the next setAdapter.
        adapter.setLoop(loop);
        adapter.refresh();
        contextRef = new WeakReference<>(adapter.getContext());
        firstStart = true;
        syncAdapterData();
        super.setAdapter(adapter);
        setupPager();
    }

    public void setCurrentIndex(int index) {
        // Index is a data index offset by the first real page; with three looping items, index 1
        // gives page 3.
        final int position = this.adapter.getStartPosition() + index;
        setCurrentItem(position, true);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setDrawingPostOrder(boolean bool) {
        drawingPostOrder = bool;
        setChildrenDrawingOrderEnabled(bool);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setPosition(boolean moveAnim) {
        LogUtils.v(TAG, "before setPosition:mPosition = " + position);
        if (loop){
            // getCount here is the page count. With three looping items there are seven pages:
            // page 0 jumps to 3 and page 1 to 4, matching data 1 and 2, while pages 5 and 6 jump
            // to 2 and 3, matching data 0 and 1.
            if (adapter.getCount() > 1) {
                // Jump from the padding pages back to the matching real page
                if (position == 0) {
                    position = views.size() - 4;
                    setCurrentItem(position, moveAnim);
                    views.get(position).setScaleY(1);
                } else if (position == 1) {
                    position = views.size() - 3;
                    setCurrentItem(position, moveAnim);
                    views.get(position).setScaleY(1);
                } else if (position >= views.size() - 2) {
                    position = (position - views.size() + 2) % adapter.getCount() + 2;
                    setCurrentItem(position, moveAnim);
                    views.get(position).setScaleY(1);
                }
            }
        }
        else {
            setCurrentItem(position, moveAnim);
        }
        LogUtils.v(TAG, "after setPosition:mPosition = " + position);
    }

    private void syncAdapterData() {
        positionMap.clear();
        views = adapter.getPageViews();
        positionMap.putAll(adapter.getPositionMap());
    }

    private void setupPager() {
        // Without a live context no scroller is installed and the pager is not positioned.
        if (getCurrentContext() == null) return;
        scroller = new BannerScroller(getCurrentContext());
        scroller.setDuration(500);
        scroller.attachToPager(this);
        if (loop){
            // Page 2 is the first real page when padding exists; a single item has only page 0.
            position = adapter.getCount() > 1 ? 2 : 0;
        }
        setCurrentItem(position, false);
        setPosition(false);
        // Keeps up to ten pages on each side of the current one attached.
        setOffscreenPageLimit(10);
        // Drops listeners added by an earlier setAdapter so they do not pile up.
        clearOnPageChangeListeners();
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                LogUtils.v(TAG, "onPageScrollStateChanged:state = " + state);
                resumeAutoScroll();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogUtils.v(TAG, "onPageScrolled:position = " + position + ",positionOffset = " + positionOffset + ",positionOffsetPixels = " + positionOffsetPixels);
                // An offset of zero means the scroll has settled on a page.
                if (positionOffset == 0) {
                    BannerView.this.position = position;
                    setPosition(false);

                    int[] location = new int[2];
                    getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];

                    LogUtils.v(TAG, "getLocationInWindow:" + x + "," + y + ",getHeight() = " + getHeight());
                    LogUtils.v(TAG, "mIsFirstStart:" + firstStart);

                    // Pause while the banner is scrolled out above the window, resume when it comes back
                    if (firstStart) {
                        // A y value below minus the view height means the whole banner lies above
                        // the window's top edge.
                        if (y >= -getHeight()) {
                            firstStart = false;
                        }
                    } else {
                        if (y < -getHeight()) {
                            resumeOnIdle = true;
                            pauseAutoScroll();
                        } else {
                            if (resumeOnIdle) {
                                resumeAutoScroll();
                            }
                        }
                    }
                }
                pageOffset = positionOffset;
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.v(TAG, "onPageSelected:mPosition = " + BannerView.this.position);
                resumeAutoScroll();
                if (listener != null) {
                    // Reports the data index of the selected page, not the page index.
                    listener.onSelected(positionMap.get(position));
                }
            }
        });
    }

    private void resumeAutoScroll() {
        // Restarts only when auto-scroll is wanted and no timer is live.
        if (timerRunning && timer == null) {
            startAutoScroll();
        }
    }

    private void pauseAutoScroll() {
        if (timerRunning && timer != null) {
            cancelTimers(false);
        }
    }

    public void startAutoScroll() {
        startAutoScrollWithInterval(4000);
    }
    public void stopAutoScroll() {
        cancelTimers(true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        LogUtils.d("setCurrentItem:item = " + item);
        // For a non-animated change, the scroller is made instant for this one call so the pager
        // jumps with zero duration, and is then restored. scroller must already exist; setupPager
        // creates it before its first call here.
        if (!smoothScroll) {
            scroller.setInstant(true);
            super.setCurrentItem(item, smoothScroll);
            scroller.setInstant(false);
        } else {
            scroller.setInstant(false);
            super.setCurrentItem(item, smoothScroll);
        }
    }

    public void startAutoScrollWithInterval(long delayTime) {
        if (adapter == null) {
            throw new UnsupportedOperationException("Required setAdapter before start");
        }

        // A live timer means auto-scroll is already scheduled, so repeated starts are ignored.
        if (timer != null) {
            return;
        }

        timer = new Timer();
        if (getCurrentContext() != null){
            // The context must be an Activity; any other context makes this cast throw
            // ClassCastException.
            activityRef = new WeakReference<>((Activity) getCurrentContext());
            // A cancelled TimerTask cannot be scheduled again, which is why cancelTimers nulls it
            // and a fresh one is made here.
            if (timerTask == null){
                timerTask  = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread; once the activity is gone, auto-scroll is
                        // stopped for good.
                        if (activityRef == null || activityRef.get() == null) {
                            cancelTimers(true);
                            return;
                        }
                        activityRef.get().runOnUiThread(() -> {
                            // In loop mode, landing on a padding page is corrected by setPosition
                            // once the scroll settles.
                            setCurrentItem(position + 1, true);
                        });
                    }
                };
            }

            timer.schedule(timerTask, delayTime, delayTime);
            timerRunning = true;
        }
        else {
            activityRef = null;
        }
    }

    /**
     * pause true stops auto-scroll for good by clearing timerRunning; false only drops the timer
     * so that resumeAutoScroll can restart it. timerRunning changes only when a timer existed.
     */
    public void cancelTimers(boolean pause) {
        if (timer != null) {
            timer.cancel();
            timer = null;
            timerRunning = !pause;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public interface OnChangedListener {
        void onSelected(int position);
    }
}
