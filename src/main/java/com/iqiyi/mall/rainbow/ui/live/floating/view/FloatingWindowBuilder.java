package com.iqiyi.mall.rainbow.ui.live.floating.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

/**
 * Collects a floating window's view, size, start position, how it moves and its listeners.
 */
public class FloatingWindowBuilder {
    /** Move types: fixed in place, or dragged by the user within the margins. */
    public static final int MOVE_FIXED = 0;
    public static final int MOVE_SLIDE = 3;

    final Context context;
    View view;
    int width;
    int height;
    int x;
    int y;
    int moveType = MOVE_FIXED;
    FloatingWindowMargins margins = new FloatingWindowMargins(0, 0, 0, 0);
    long moveDuration;
    TimeInterpolator moveInterpolator;
    FloatingViewStateListener viewStateListener;
    FloatingPermissionListener permissionListener;
    boolean desktopShow = true;
    boolean autoAttach = true;

    public FloatingWindowBuilder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public FloatingWindowBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public FloatingWindowBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public FloatingWindowBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public FloatingWindowBuilder setX(int x) {
        this.x = x;
        return this;
    }

    public FloatingWindowBuilder setY(int y) {
        this.y = y;
        return this;
    }

    public FloatingWindowBuilder setMoveType(int moveType, FloatingWindowMargins margins) {
        this.moveType = moveType;
        if (margins != null) {
            this.margins = margins;
        }
        return this;
    }

    /** Duration and curve of the animation of moveTo and of the snap to an edge. */
    public FloatingWindowBuilder setMoveStyle(long duration, TimeInterpolator interpolator) {
        this.moveDuration = duration;
        this.moveInterpolator = interpolator;
        return this;
    }

    public FloatingWindowBuilder setViewStateListener(FloatingViewStateListener listener) {
        this.viewStateListener = listener;
        return this;
    }

    public FloatingWindowBuilder setPermissionListener(FloatingPermissionListener listener) {
        this.permissionListener = listener;
        return this;
    }

    /** false: the window is hidden (onBackToDesktop) while no activity of the app is started. */
    public FloatingWindowBuilder setDesktopShow(boolean desktopShow) {
        this.desktopShow = desktopShow;
        return this;
    }

    /** true: a dragged window snaps to the nearer side edge when let go. */
    public FloatingWindowBuilder setAutoAttach(boolean autoAttach) {
        this.autoAttach = autoAttach;
        return this;
    }

    public FloatingWindow build() {
        return new FloatingWindow(this);
    }
}
