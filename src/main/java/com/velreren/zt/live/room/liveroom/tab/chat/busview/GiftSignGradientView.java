/*
 * Draws itself instead of using child views. On each draw it fills its bounds with a pill that
 * fades left to right from startColor to transparent, then writes giftText, vertically centred.
 * setGiftData and setStartColor store their values and invalidate to trigger a redraw. The image
 * URLs are only stored and handed back through getImageUrls; they are not drawn here.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.velreren.zt.live.base.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Background of the gift sign card: a rounded bar fading from the gift colour to transparent,
 * with the gift text at its start.
 */
public class GiftSignGradientView extends View {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String giftText;
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Default start colour, used until setStartColor replaces it.
     */
    private int startColor = Color.parseColor("#CCFF3366");

    public GiftSignGradientView(Context context) {
        this(context, null);
    }

    public GiftSignGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtils.spToPx(context, 12));
    }

    public void setGiftData(String giftText, List<String> imageUrls) {
        this.giftText = giftText;
        // Null becomes an empty list, so getImageUrls never returns null. A non-null list is kept
        // as given, not copied.
        this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
        invalidate();
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setStartColor(int color) {
        startColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // The size is 0 before layout; skipping avoids building a zero-width gradient.
        if (w == 0 || h == 0) {
            return;
        }
        // The shader is rebuilt on every draw because it depends on the current width and
        // startColor.
        bgPaint.setShader(new LinearGradient(0, 0, w, 0, startColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        rect.set(0, 0, w, h);
        // Radius h/2 makes both ends full semicircles. Example: h 40 gives radius 20.
        canvas.drawRoundRect(rect, h / 2f, h / 2f, bgPaint);
        if (giftText != null) {
            // ascent is negative, so subtracting half of (descent + ascent) puts the text's visual
            // middle at h/2. Example: ascent -11 and descent 3 give y = h/2 + 4.
            float y = h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            // Starting x at h/2 keeps the text clear of the rounded left end.
            canvas.drawText(giftText, h / 2f, y, textPaint);
        }
    }
}
