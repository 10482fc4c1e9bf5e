/*
 * Fades one edge of a RecyclerView by drawing its content into an offscreen layer and masking that
 * layer with a gradient. The fading attribute picks the edge at construction. The mask shader is
 * rebuilt only in onSizeChanged, so setFading and setSpanPixel take effect at the next size
 * change.
 */
package com.velreren.zt.live.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FadingRecyclerView extends RecyclerView {

    private Paint paint;

    private int width;
    private int height;

    private int spanPixel = 60;

    int fading = 0;

    public FadingRecyclerView(Context context) {
        super(context);
        initAttributes(context, null);
    }


    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FadingRecyclerView);
        fading = a.getInt(R.styleable.FadingRecyclerView_fading, 0);
        a.recycle();
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        // DST_IN keeps the drawn content only where the mask is opaque, scaling its alpha by the
        // gradient's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer limits DST_IN to this view's own pixels; without it the mask would
        // also erase whatever was drawn behind the list.
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawRect(0, 0, width, height, paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        // Value 0 fades the top: with h = 600, span = 60 / 300 = 0.2, so alpha rises from zero at
        // y = 0 to full at y = 60, and CLAMP keeps it opaque below y = 300.
        if (fading == 0) {
            float span = spanPixel / (h / 2f);
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, height / 2f, new int[]{0x000000, 0xFF000000, 0xFF000000}, new float[]{0, span, 1f}, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        } else if (fading == 1) {
            float span = spanPixel / (w * 0.5f);
            LinearGradient linearGradient = new LinearGradient(width * 0.5f, 0, width, 0, new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT}, new float[]{0, span, 1f}, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        } else {
            float span = spanPixel / (h / 2f);
            LinearGradient linearGradient = new LinearGradient(0, height, 0, height / 2f, new int[]{0x000000, 0xFF000000, 0xFF000000}, new float[]{0, span, 1f}, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        }
    }

    public void setFading(int fading) {
        this.fading = fading;
    }

    public void setSpanPixel(int spanPixel) {
        this.spanPixel = spanPixel;
    }
}
