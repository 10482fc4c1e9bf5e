/*
 * Drawable that shows loading progress as a white ring around a white pie sector, driven by
 * setLevel instead of an animation. onLevelChange stores the level as mProgress and requests a
 * redraw. draw then paints the ring, followed by a sector whose sweep is mProgress out of
 * mMaxValue.
 */
package com.iqiyi.mall.common.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.iqiyi.mall.common.util.DeviceUtil;

/**
 *
 * 加载进度Drawable，此类不自带动画，而是通过设置不同的level动态调整进度
 * # 设置level调用 setLevel(int sampleLevel);参数为1-9999代表进度，如果不是这个区间则不触发重绘
 *
 * 思路
 * 绘制一个随level值改变进度的白色扇形，外面包裹一个白色圆环
 */
public class FrescoLoadingDrawable extends Drawable {
    protected int mCircleRadius;
    /**
     * Matches the 0..10000 range of Drawable levels handled in onLevelChange.
     */
    protected long mMaxValue = 10000;

    protected Paint mCirclePaint;
    protected Paint mArchPaint;
    protected int mProgress;

    public FrescoLoadingDrawable() {
        initAttrs();
    }

    private void initAttrs() {
        mCircleRadius = DeviceUtil.dip2px(19);
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(DeviceUtil.dip2px(1));

        mArchPaint = new Paint();
        mArchPaint.setAntiAlias(true);
        mArchPaint.setColor(Color.WHITE);
        mArchPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    public void draw(Canvas canvas) {
        drawCircle(canvas);
        drawArch(canvas);
    }

    private void drawCircle(Canvas canvas) {
        // The ring is hidden while progress is 0; the sector then has zero sweep, so nothing
        // shows.
        if (mProgress == 0) {
            return;
        }

        Rect bounds = getBounds();
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), mCircleRadius, mCirclePaint);
    }

    private void drawArch(Canvas canvas) {
        Rect bounds = getBounds();
        int cX = bounds.centerX();
        int cY = bounds.centerY();
        // 3 dp smaller than the ring, which leaves a gap between the sector and the ring's stroke.
        int radius = mCircleRadius - DeviceUtil.dip2px(3);
        RectF r = new RectF(cX - radius, cY - radius, cX + radius, cY + radius);
        // Starts at 270 degrees (12 o'clock) and sweeps clockwise; level 2500 gives 2500 / 10000 *
        // 360 = 90 degrees, a quarter. The float cast keeps the division from truncating to 0.
        canvas.drawArc(r, 270f, (float) mProgress / mMaxValue * 360, true, mArchPaint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        mProgress = level;
        // mProgress is stored before this check, but level 0, level 10000 and anything outside
        // that range return false without invalidating, so no redraw is requested for them here.
        if (level <= 0 || level >= 10000) {
            return false;
        } else {
            invalidateSelf();
            return true;
        }
    }

    @Override
    public void setAlpha(int i) {
        // Alpha and color filter go to both paints so the ring and the sector stay matched.
        mCirclePaint.setAlpha(i);
        mArchPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorfilter) {
        mCirclePaint.setColorFilter(colorfilter);
        mArchPaint.setColorFilter(colorfilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
