/*
 * Fades one edge of the list by drawing its content into an offscreen layer, then drawing a
 * gradient rectangle over it with DST_IN so the content's alpha is multiplied by the gradient's.
 * The gradient is built in onSizeChanged from the current size and reused by each draw. Vertical
 * mode fades the top edge; horizontal mode fades toward the right edge.
 */
package com.velreren.zt.live.room.liveroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;

public class FadingRecyclerView extends RecyclerView {

    private Paint fadePaint;
    private int viewHeight;
    private int viewWidth;
    /**
     * Pixel length used as the fade's gradient stop position.
     */
    private int fadeLength = 60; //渐变长度



    // 渐变模式
     int fadingMode = FADING_MODE_VERTICAL;

    public static final int FADING_MODE_VERTICAL = 0;   // 垂直渐变
    public static final int FADING_MODE_HORIZONAL = 1;  // 水平渐变

    public FadingRecyclerView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * 初始化view属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FadingRecyclerView);
        // Mode comes from the fading attribute, defaulting to vertical.
        fadingMode = typedArray.getInt(R.styleable.FadingRecyclerView_fading, FADING_MODE_VERTICAL);
        typedArray.recycle();

        // Keeps the view's own draw pass from being skipped, so the mask step in draw() runs.
        setWillNotDraw(false);      // view重绘
        fadePaint = new Paint();
        fadePaint.setAntiAlias(true);
        // DST_IN keeps existing pixels scaled by the paint's alpha, so transparent gradient areas
        // erase content and opaque ones leave it unchanged.
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));   // 颜色混合模式
    }

    @Override
    public void draw(Canvas canvas) {
        // The separate layer limits DST_IN to this view's content instead of also erasing whatever
        // was drawn beneath it.
        canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG); // 保存图层
        super.draw(canvas);

        // 绘制渐变样式
        canvas.drawRect(0, 0, viewWidth, viewHeight, fadePaint);
        // Restoring composites the masked layer back onto the parent canvas.
        canvas.restore();  // canvas的状态还原
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth  = w;

        if (fadingMode == FADING_MODE_HORIZONAL) {
            // 创建水平渐变
            float pos = (float) fadeLength / (viewWidth * 0.5f);
            LinearGradient linearGradient = new LinearGradient(
                    viewWidth * 0.5f,
                    0,
                    viewWidth,
                    0,
                    new int[]{0xff000000, 0xff000000, 0},
                    new float[]{0, pos, 1.0f},
                    Shader.TileMode.CLAMP
            );
            fadePaint.setShader(linearGradient);
        } else {
            // 创建垂直渐变，高度是一半
            float pos = (float) fadeLength / ((float) viewHeight / 2);
            LinearGradient linearGradient = new LinearGradient(
                    0,
                    0,
                    0,
                    viewHeight / 2,
                    new int[] {0, 0xff000000, 0xff000000},
                    new float[] {0, pos, 1.0f},
                    Shader.TileMode.CLAMP
            );

            fadePaint.setShader(linearGradient);
        }

    }
}
