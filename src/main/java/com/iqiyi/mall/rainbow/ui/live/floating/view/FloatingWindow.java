/*
 * The builder supplies the view, size, start position, margins, move style and listeners; the
 * constructor turns them into one LayoutParams that every later call edits in place. show adds the
 * view to the WindowManager only the first time and afterwards just makes it visible, while hide
 * only sets it GONE. Once added is true it stays true, and showing follows show and hide. moveTo,
 * the drag listener and the foreground watcher all end in place or hide, which push the new state
 * to the window and the state listener.
 */
package com.iqiyi.mall.rainbow.ui.live.floating.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.HashSet;
import java.util.Set;

/**
 * A view shown above other windows (an application overlay) at a position on the screen. Showing
 * needs the "draw over other apps" permission; without it the permission listener hears onFail.
 */
public class FloatingWindow {
    private final FloatingWindowBuilder config;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private boolean added;
    private boolean showing;
    private int startedActivities;
    private ValueAnimator animator;

    FloatingWindow(FloatingWindowBuilder builder) {
        this.config = builder;
        this.windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        // From Android O an app's overlay window must use TYPE_APPLICATION_OVERLAY; older versions
        // use TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys and the input method stay with the window below; no layout
        // limits, so the window may sit partly off screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, which
        // the drag and snap math assumes.
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = builder.width;
        params.height = builder.height;
        params.x = builder.x;
        params.y = builder.y;
        if (builder.moveType != FloatingWindowBuilder.MOVE_FIXED && builder.view != null) {
            builder.view.setOnTouchListener(new DragListener());
        }
        // Hiding in the background needs an Application to watch activities. When desktopShow is
        // set, or the context is of another kind, the window stays up after the app leaves the
        // foreground.
        if (!builder.desktopShow && builder.context instanceof Application) {
            ((Application) builder.context).registerActivityLifecycleCallbacks(new ForegroundWatcher());
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing || config.view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(config.context)) {
            if (config.permissionListener != null) {
                config.permissionListener.onFail();
            }
            return;
        }
        try {
            if (!added) {
                windowManager.addView(config.view, params);
                added = true;
            } else {
                config.view.setVisibility(View.VISIBLE);
            }
        } catch (RuntimeException e) {
            // addView throws a runtime exception when the system refuses the window. added and
            // showing stay false here, so a later show tries addView again.
            if (config.permissionListener != null) {
                config.permissionListener.onFail();
            }
            return;
        }
        // The permission listener hears onSuccess before the state listener hears onShow.
        showing = true;
        if (config.permissionListener != null) {
            config.permissionListener.onSuccess();
        }
        if (config.viewStateListener != null) {
            config.viewStateListener.onShow();
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        // Cancelled first so that a running move cannot keep repositioning a hidden window.
        cancelAnimation();
        if (added) {
            config.view.setVisibility(View.GONE);
        }
        if (config.viewStateListener != null) {
            config.viewStateListener.onHide();
        }
    }

    /** Moves the window to x, y (px), animated when a move style was given. */
    public void moveTo(int x, int y) {
        cancelAnimation();
        // With no move duration, or while hidden, the window jumps straight there and still
        // reports the new position.
        if (config.moveDuration <= 0 || !showing) {
            place(x, y);
            return;
        }
        final int fromX = params.x;
        final int fromY = params.y;
        final int toX = x;
        final int toY = y;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(config.moveDuration);
        if (config.moveInterpolator != null) {
            animator.setInterpolator(config.moveInterpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Each frame rounds the interpolated offset on each axis; going from x 0 to 100,
                // at f 0.25 the window is placed at 25.
                place(fromX + Math.round((toX - fromX) * f), fromY + Math.round((toY - fromY) * f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (config.viewStateListener != null) {
                    config.viewStateListener.onMoveAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when a move is cancelled, because ValueAnimator calls
                // onAnimationEnd after a cancel.
                if (config.viewStateListener != null) {
                    config.viewStateListener.onMoveAnimEnd();
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = null;
    }

    private void place(int x, int y) {
        // The params change even before the view is added, so the first addView uses the latest
        // position.
        params.x = x;
        params.y = y;
        if (added) {
            try {
                windowManager.updateViewLayout(config.view, params);
            } catch (RuntimeException ignored) {
                // the view left the window manager meanwhile
            }
        }
        if (config.viewStateListener != null) {
            config.viewStateListener.onPositionUpdate(x, y);
        }
    }

    /** Drags the window within the margins; with auto attach it snaps to the nearer side when let go. */
    private class DragListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int screenWidth = v.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = v.getResources().getDisplayMetrics().heightPixels;
            FloatingWindowMargins m = config.margins;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    cancelAnimation();
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    // A non-clickable view claims the gesture here so that it gets the moves. A
                    // clickable view leaves the down to its own click handling, and its moves
                    // still reach this listener because the view takes the down.
                    return !v.isClickable() && !v.isLongClickable();
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Movement within the touch slop is not yet a drag, so a tap stays a tap. Once
                    // the slop is passed, dragging stays true until the finger lifts.
                    if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        break;
                    }
                    dragging = true;
                    int x = clamp(startX + (int) dx, m.left, screenWidth - params.width - m.right);
                    int y = clamp(startY + (int) dy, m.top, screenHeight - params.height - m.bottom);
                    place(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && config.autoAttach) {
                        int left = m.left;
                        int right = screenWidth - params.width - m.right;
                        // Snaps by the window's centre. For example, on a 1080 px screen a 200 px
                        // window at x 300 has its centre at 400, which is under 540, so it goes to
                        // the left margin with y unchanged.
                        moveTo(params.x + params.width / 2 < screenWidth / 2 ? left : right, params.y);
                    }
                    if (dragging) {
                        dragging = false;
                        // Consuming the up after a drag keeps the view from taking the drag as a
                        // click.
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return dragging;
        }

        private int clamp(int value, int min, int max) {
            // When the window is wider than the space between the margins, max falls below min and
            // the result is pinned at min: min 20 and max -50 give 20.
            return Math.max(min, Math.min(value, Math.max(min, max)));
        }
    }

    /** Hides the window (after onBackToDesktop) once no activity of the app is started. */
    private class ForegroundWatcher implements Application.ActivityLifecycleCallbacks {
        private final Set<Activity> seenStarted = new HashSet<>();

        @Override
        public void onActivityStarted(Activity activity) {
            // The set keeps a repeated start of one activity from being counted twice, and only
            // activities seen starting are subtracted when they stop.
            if (seenStarted.add(activity)) {
                startedActivities++;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (seenStarted.remove(activity)) {
                startedActivities--;
            }
            // Checked on every stop: with no started activity left, the state listener hears
            // onBackToDesktop and then, through hide, onHide.
            if (startedActivities <= 0 && showing) {
                if (config.viewStateListener != null) {
                    config.viewStateListener.onBackToDesktop();
                }
                hide();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
