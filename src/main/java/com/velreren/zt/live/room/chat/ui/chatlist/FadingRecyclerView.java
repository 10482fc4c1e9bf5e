/*
 * A RecyclerView that fades its content toward transparency on one side by masking every frame
 * with a gradient. init reads the fading attribute. onSizeChanged stores the size and builds the
 * gradient shader for that mode. draw renders the list into an offscreen layer, then paints the
 * gradient over it with DST_IN, so the gradient's alpha scales the content. The shader is built
 * only on a size change, so a later change to fadingMode takes effect only at the next one.
 */
package com.velreren.zt.live.room.chat.ui.chatlist;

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

import com.velreren.zt.live.room.chat.R;

public class FadingRecyclerView extends RecyclerView {
    // 1: fade horizontally, otherwise fade vertically
    int fadingMode = 0;

    /**
     * Length in pixels of the opaque-to-transparent ramp, used to derive the gradient stop.
     */
    private int fadingLength = 60;

    private int width;
    private int height;

    private Paint paint;

    public FadingRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FadingRecyclerView);
        // With null attrs, as from the one-argument constructor, the default 0 gives vertical
        // fading.
        fadingMode = typedArray.getInt(R.styleable.FadingRecyclerView_fading, 0);
        typedArray.recycle();

        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
        // DST_IN keeps each drawn pixel multiplied by this paint's alpha, so transparent gradient
        // stops erase content.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

    }


    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer confines DST_IN to this view's own pixels. Without it, the mask
        // would also erase what the parent drew beneath.
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // The shader set in onSizeChanged provides the per-pixel alpha here.
        canvas.drawRect(0, 0, width, height, paint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        height = h;
        width = w;

        LinearGradient linearGradient;
        if (fadingMode == 1) {

            // Converts 60 px into a fraction of the gradient span w/2. For w=600, this gives
            // 60/300 = 0.2.
            float fadingArea = fadingLength / (0.5F * w);

            // The gradient runs from x=w/2 to w: opaque up to the stop, then fading to transparent
            // at the right edge. With w=600, x 300-360 is opaque, the fade spans 360-600, and
            // CLAMP keeps everything left of 300 opaque.
            linearGradient = new LinearGradient(width * 0.5F, 0, width, 0, new int[]{0xFF000000, 0xFF000000, 0x00000000}, new float[]{0, fadingArea, 1}, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);

        } else {

            // Converts 60 px into a fraction of the gradient span h/2. For h=600, this gives 0.2.
            float fadingArea = fadingLength / (0.5F * h);

            // The gradient runs from y=0 to h/2: transparent at the top, opaque by the stop. With
            // h=600, the top 60 px fade in, and CLAMP keeps everything below 300 opaque.
            linearGradient = new LinearGradient(0, 0, 0, height / 2, new int[]{0x00000000, 0xFF000000, 0xFF000000}, new float[]{0, fadingArea, 1}, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
        }
    }


    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FadingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
