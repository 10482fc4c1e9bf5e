/*
 * Adds a pull-down header to a WebView. When the page is dragged down past its top, the view
 * shifts down by a damped distance and an optional TextView header is shown and nudged; on release
 * everything springs back and an optional callback fires. Touch handling in onTouchEvent and
 * scroll deltas in overScrollBy both feed updateHeadOffset and share the header state fields. Each
 * ACTION_DOWN resets that state, and each ACTION_UP or ACTION_CANCEL closes it through
 * touchFinished. An optional side-scroll mode asks a scrolling parent to stop intercepting while
 * the WebView scrolls, and hands control back once the content hits a horizontal edge.
 */
package com.iqiyi.webcontainer.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.log.AppLog;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.widget.ViewPager;

public class MyScrollWebView extends WebView {

    /**
     * Sum of vertical scroll offsets while the header is shown in the current gesture; it goes
     * negative as the user pulls down and is reset to 0 on ACTION_DOWN.
     */
    private int headOffset = 0;
    private int lastTouchY;
    private TextView headView;
    /**
     * Cached header text height in pixels; 0 or less means it has not been measured yet.
     */
    private int headTextHeightCache = 0;
    private ValueAnimator animator;
    private boolean scrollEnabled = true;
    private boolean headShown = false;
    /**
     * Set on ACTION_UP or ACTION_CANCEL and cleared on ACTION_DOWN, so scroll deltas arriving
     * after the finger lifts no longer move the header.
     */
    private boolean touchFinished = false;
    /**
     * Set when a move hides the header; the next overScrollBy call then pins the content at the
     * top once and clears it.
     */
    private boolean suppressNextOverScroll = false;
    private boolean moveHeadText = true;

    /**
     * Cleared on every touch event; only setMayBeRedirect sets it.
     */
    private boolean mayBeRedirect = false;

    private boolean fitSideScrollEnabled = false;

    /**
     * Decides from the scroll position whether the header is shown, then applies the pull. The
     * damped distance is |(int)(headOffset / 3.5 + 0.5)|: a headOffset of -35 gives -9.5, which
     * truncates to -9, so the view moves down 9 px. Once that distance passes the header text
     * height, the text moves by half the excess; for example, 30 and 20 give 5 px.
     */
    private void updateHeadOffset(int scrollOffset) {
        boolean atTopOfPage = this.getScrollY() + scrollOffset < this.getTop();
        if (atTopOfPage) {
            if (!headShown) {
                showHeadView();
                AppLog.warn("ScrollWebView", "show head view");
            }
            headShown = true;
        } else if (headOffset > 0) {
            if (headShown) {
                hideHeadView();
                AppLog.warn("ScrollWebView", "hide head view");
            }
            headShown = false;
        }

        if (headShown) {
            headOffset += scrollOffset;
            // A positive offset leaves the translation as it was; a later call hides the header
            // and resets the translation to 0.
            if (headOffset <= 0) {
                // Damped pull distance
                int result = Math.abs((int)(headOffset / 3.5 + 0.5));
                this.setTranslationY(result);
                if (this.moveHeadText && this.headView != null) {
                    if (result >= this.getHeadTextHeight()) {
                        this.headView.setTranslationY((result - this.getHeadTextHeight()) / 2.0F);
                    }
                }
            }
        } else {
            this.setTranslationY(0);
            if (this.moveHeadText && this.headView != null) {
                this.headView.setTranslationY(0);
            }
        }
    }

    private void hideHeadView() {
        if (this.headView != null) {
            this.headView.setVisibility(View.GONE);
        }
    }

    private void showHeadView() {
        if (this.headView != null) {
            this.headView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Line height of the header font plus the top padding counted twice, measured once and then
     * cached. It reads headView, so it is only reached when headView is set.
     */
    private int getHeadTextHeight() {
        if (headTextHeightCache <= 0) {
            Paint p = new Paint();
            p.setTextSize(headView.getTextSize());
            p.setTypeface(headView.getTypeface());
            Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
            headTextHeightCache = fontMetrics.descent - fontMetrics.ascent + headView.getPaddingTop() * 2;
        }
        return headTextHeightCache;
    }

    public MyScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public MyScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    /**
     * When the content is clamped at a horizontal edge, the scrolling parent may intercept touches
     * again, so a swipe past the edge can move an enclosing ViewPager, for example.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if (clampedX) {
            ViewParent mParent = getScrollParent(this);
            if (mParent != null) {
                mParent.requestDisallowInterceptTouchEvent(false);
            }
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        setMayBeRedirect(false);
        if (!scrollEnabled) return super.onTouchEvent(ev);
        // Each new gesture starts with the header hidden and no accumulated pull.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            headShown = false;
            headOffset = 0;
            touchFinished = false;
            lastTouchY = (int) ev.getY();
        }
        if (!touchFinished && ev.getAction() == MotionEvent.ACTION_MOVE) {
            // While the header is shown, the move is computed from the finger position and
            // consumed, so the WebView does not scroll. If the move hides the header, the
            // following over-scroll is told to stay at the top.
            if (headShown) {
                int scrollOffset = lastTouchY - (int) ev.getY();
                lastTouchY = (int) ev.getY();
                updateHeadOffset(scrollOffset);
                if (headShown) {
                    return true;
                } else {
                    suppressNextOverScroll = true;
                }
            } else if (fitSideScrollEnabled && headOffset == 0) {
                ViewParent mParent = getScrollParent(this);
                if (mParent != null) {
                    mParent.requestDisallowInterceptTouchEvent(true);
                }
                return super.onTouchEvent(ev);
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (headShown) {
                // Springs the view back to 0 from the same damped distance used in
                // updateHeadOffset.
                this.animateTranslationY(Math.abs((int) (this.headOffset / 3.5 + 0.5)), 0);
                if (this.moveHeadText && this.headView != null) {
                    this.headView.setTranslationY(0);
                }
                if (this.pushCallback != null) {
                    pushCallback.callback();
                }
            }
            touchFinished = true;
        }
        lastTouchY = (int) ev.getY();
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // With scrolling disabled, or in side-scroll mode once the content is scrolled
        // horizontally, the platform over-scroll runs untouched.
        if (!scrollEnabled || fitSideScrollEnabled && scrollX > 0) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        if (!touchFinished) {
            // Setting deltaY to -scrollY makes super scroll to exactly 0, keeping the page pinned
            // at its top while the header is pulled.
            updateHeadOffset(deltaY);
            if (headShown) {
                deltaY = -1 * scrollY;
            }
        }
        if (suppressNextOverScroll) {
            deltaY = -1 * scrollY;
            suppressNextOverScroll = false;
        }

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /**
     * Reuses one animator across calls; each run animates from the damped offset to the target
     * over 200 ms, decelerating.
     */
    private void animateTranslationY(int from, int to) {
        if (animator == null) {
            animator = new ValueAnimator();
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                MyScrollWebView.this.setTranslationY(value);
            }
        });
        animator.setIntValues(from, to);
        animator.setDuration(200L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    public void setScrollEnable(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    public void setHeadView(TextView view) {
        this.headView = view;
    }

    public void setFitSideScrollEnable(boolean enable) {
        this.fitSideScrollEnabled = enable;
    }

    public void setMayBeRedirect(boolean mayBeRedirect) {
        this.mayBeRedirect = mayBeRedirect;
    }

    public boolean getMayBeRedirect() {
        return this.mayBeRedirect;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Errors from the platform call are reported and swallowed, so the constructors that call
        // it do not fail because of it.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * Yields null when the view has no parent; otherwise the immediate parent is returned.
     */
    private ViewParent getScrollParent(View view) {
        ViewParent parent = view.getParent();
        if (parent == null) {
            return null;
        } else {
            if (parent instanceof ViewPager || parent instanceof AbsListView || parent instanceof ScrollView || parent instanceof HorizontalScrollView) {
                return parent;
            } else if (parent instanceof View) {
                getScrollParent((View) parent);
            }
        }
        return parent;
    }


    /**
     * Invoked on release when the header was shown, after the spring-back starts.
     */
    private PushCallback pushCallback;

    public interface PushCallback {
        void callback();
    }

    public void setPushCallback(PushCallback callback) {
        this.pushCallback = callback;
    }
}
