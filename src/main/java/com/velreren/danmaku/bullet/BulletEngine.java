/*
 * Java-side front for a native danmaku renderer addressed by nativePtr. Setters cache each value
 * and skip the native call when it has not changed; the layout values (widthDp, height, offsetX,
 * fontSize) and the viewport height all feed updateLayout, which pushes top, bottom, width and
 * height to native code. Bullets, images and masks are passed on only while nativePtr is nonzero
 * and playbackState reports ready, and each accepted bullet is also given to the scheduler.
 */
package com.velreren.danmaku.bullet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;

import com.velreren.danmaku.danmaku.util.DanmakuLogger;

public class BulletEngine {
    private Context context;
    private BulletScheduler scheduler;
    private long nativePtr;

    private int widthDp;
    private int height;
    private int offsetX;
    private int fontSize;
    private float fontSizePt;
    private boolean maskEnabled;
    private float speedMultiplier;
    private float alpha;
    private Viewport viewport;
    private Surface surface;
    private PlaybackState playbackState;

    public void setFontSize(int fontSize) {
        if (this.fontSize == fontSize) {
            return;
        }

        this.fontSize = fontSize;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts dp to px with scaledDensity, then px to points at 72 per inch using ydpi: 16 dp
        // at scaledDensity 3 is 48 px, and at ydpi 480 that is 7.2 pt.
        float fontSizePx = fontSize * metrics.scaledDensity;
        fontSizePt = fontSizePx * 72f / metrics.ydpi;

        DanmakuLogger.log("[glEngine]", "change font size: %d dp, %f px, %f pt", fontSize, fontSizePx, fontSizePt);

        updateLayout();
        // Bullets already queued were stamped with the old point size in addBullet, so the waiting
        // ones are dropped.
        clearPending();
    }

    public void setWidthDp(int width) {
        if (this.widthDp == width) {
            return;
        }

        this.widthDp = width;
        updateLayout();
    }

    public void setOffsetX(int offsetX) {
        if (this.offsetX == offsetX) {
            return;
        }

        this.offsetX = offsetX;
        updateLayout();
    }

    public void setHeight(int height) {
        if (this.height == height) {
            return;
        }

        this.height = height;
        updateLayout();
    }

    public void setAlphaValue(float alpha) {
        // Exact float comparison; any different value, however close, reaches native code.
        if (this.alpha == alpha) {
            return;
        }
        this.alpha = alpha;
        setAlpha(nativePtr, alpha);
    }

    public void setSpeedMultiplierValue(float speedMultiplier) {
        if (this.speedMultiplier == speedMultiplier) {
            return;
        }
        this.speedMultiplier = speedMultiplier;
        setSpeedMultiplier(nativePtr, speedMultiplier);
    }

    private void updateLayout() {
        // Top comes straight from offsetX; bottom is derived from the viewport height and widthDp.
        int top = offsetX, bottom = computeOffsetX();
        int width = (int) (context.getResources().getDisplayMetrics().scaledDensity * widthDp);
        int height = this.height;

        // Layout is not sent until height, scaled width and font size are all nonzero, so early
        // setter calls only store their values.
        if (height == 0 || width == 0 || fontSize == 0) {
            return;
        }

        setLayoutParams(nativePtr, top, bottom, width, height);
    }

    private int computeOffsetX() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Half the viewport height minus widthDp in pixels, rounded: viewport height 1080, widthDp
        // 100 and scaledDensity 3 give 540 - 300 = 240.
        return Math.round(viewport.height / 2 - widthDp * metrics.scaledDensity);
    }

    public void updateViewport(int px, int py, int width, int height) {
        // Only size is compared, so a call that changes px or py alone is ignored.
        if (viewport.height == height && viewport.width == width) {
            return;
        }

        viewport.height = height;
        viewport.width = width;
        // Layout is recomputed before setViewport because computeOffsetX reads the new viewport
        // height.
        updateLayout();

        setViewport(nativePtr, px, py, width, height);
    }

    public void clearAll() {
        scheduler.clearAll();
        clear(nativePtr);
    }

    public synchronized void syncPlayerTime(long timeMs) {
        if (nativePtr == 0 || !playbackState.isReady()) {
            return;
        }
        setPlayerTime(nativePtr, timeMs);
    }

    public synchronized void addBullet(Bullet bullet) {
        if (nativePtr == 0 || !(playbackState.isReady())) {
            return;
        }

        // The current point size is stamped on the bullet before both the native side and the
        // scheduler receive it.
        bullet.setFontSizePt(fontSizePt);
        addRawBullet(nativePtr, bullet);
        scheduler.addBullet(bullet);
    }

    public synchronized void setImage(BulletImage image, boolean reset) {
        if (nativePtr == 0 || !playbackState.isReady()) {
            return;
        }
        setImageBitmap(nativePtr, image.positionX, image.positionY,
                image.bitmap, reset, image.widthPx,
                image.heightPx, image.marginLeft,
                image.marginTop);
    }

    public void setMaskBitmap(Bitmap bitmap, Rect source, Rect dest) {
        if (nativePtr == 0 || !playbackState.isReady()) {
            return;
        }
        setMask(nativePtr, bitmap, source, dest);
    }

    public void setMaskEnabled(boolean maskEnabled) {
        if (maskEnabled == this.maskEnabled) {
            return;
        }
        if (nativePtr == 0 || !playbackState.isReady()) {
            return;
        }
        enableMask(nativePtr, maskEnabled);
        // The flag is stored only after the native call, so a request made while not ready is
        // dropped and can be repeated later.
        this.maskEnabled = maskEnabled;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        // setSurface and drawFrame call the same native render, with action 0 and 1 respectively;
        // the surface is kept so drawFrame can reuse it.
        render(nativePtr, 0, surface);
    }

    public void drawFrame() {
        render(nativePtr, 1, surface);
    }

    public void clearPending() {
        clearWaitingBullets(nativePtr);
    }

    private native void setImageBitmap(long nativePtr, int i, int j,
                                       Bitmap bitmap, boolean reset,
                                       int widthPx, int heightPx,
                                       int marginLeft, int marginTop);

    private native void addRawBullet(long nativePtr, Bullet bullet);

    private native void clearWaitingBullets(long nativePtr);

    private native void clear(long nativePtr);

    private native void setLayoutParams(long nativePtr, int top, int bottom, int width, int height);

    private native void setViewport(long nativePtr, int px, int py, int width, int height);

    private native void setPlayerTime(long nativePtr, long time_ms);

    private native void setMask(long nativePtr, Bitmap bitmap, Rect src, Rect dst);

    private native void enableMask(long nativePtr, boolean maskEnabled);

    private native void setAlpha(long nativePtr, float alpha);

    private native void setSpeedMultiplier(long nativePtr, float speedMultiplier);

    private native void render(long nativePtr, int action, Surface surface);
}
