/*
 * Custom View that paints a filled pie sector for the part of a circle not yet covered by
 * progress, so the sector shrinks as progress rises. The constructor reads colors, widths, max and
 * style from the SimpleRoundProgress attributes. setMax and setProgress update state, and
 * setProgress calls invalidate so onDraw recomputes the sector from progress and max.
 */
package com.iqiyi.mall.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.mall.common.R;

/**
 * @ClassName ArcPregressBar
 * @Description 扇形进度
*/

public class ArcPregressBar   extends View {
      private  Paint paint = new Paint();

      private  int roundColor;

      private  float roundWidth;

      private  int progressColor;

      private  float progressWidth;

      private int progress;

      private int max;

      private int style;

      private  int startAngle;
      public static final int STROKE = 0;

      public static final int FILL = 1;
      public ArcPregressBar(Context context) {
            this(context, null);
      }

      public ArcPregressBar(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
      }

      public ArcPregressBar(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleRoundProgress);
            roundColor = a.getColor(R.styleable.SimpleRoundProgress_srp_roundColor, Color.RED);
            roundWidth = a.getDimension(R.styleable.SimpleRoundProgress_srp_roundWidth, 5.0F);
            progressColor = a.getColor(R.styleable.SimpleRoundProgress_srp_progressColor, Color.GREEN);
            progressWidth = a.getDimension(R.styleable.SimpleRoundProgress_srp_progressWidth, roundWidth);
            max = a.getInteger(R.styleable.SimpleRoundProgress_srp_max, 100);
            style = a.getInt(R.styleable.SimpleRoundProgress_srp_style, STROKE);
            startAngle = a.getInt(R.styleable.SimpleRoundProgress_srp_startAngle,90);
            // The attribute value read just above is replaced here, so drawing always starts from
            // -90 degrees, the top of the circle.
            startAngle = -90;
            a.recycle();
            // Lets onDraw run even when no background is set.
            setWillNotDraw(false);
      }


      @Override
      protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int centre = getWidth()/2;
            // Insets the radius by half the stroke so the stroke stays inside the view; for width
            // 200 and roundWidth 5, centre is 100 and radius is (int)97.5 = 97.
            int radius = (int) (centre - roundWidth/2);
            // Both coordinates of the centre come from the width.
            RectF oval = new RectF(centre - radius, centre - radius, centre
                    + radius, centre + radius);
            // draws the remaining (not yet progressed) sector
            int done = max > 0 ? 360 * progress / max : 0;
            // Worked example: max 100 and progress 25 give done = 90, sweep 270 and start 0, so
            // the sector runs clockwise from 3 o'clock round to 12 o'clock. Integer division
            // rounds down, so progress 1 of 100 gives done 3.
            int sweepAngle = 360 - done;
            int startAngleNow = startAngle+done;
            paint.setStrokeWidth(roundWidth);
            paint.setColor(roundColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawArc(oval, startAngleNow, sweepAngle, true, paint);
      }
      public synchronized void setMax(int max) {
            // Zero is accepted; onDraw then uses done = 0 and draws the full circle.
            if (max < 0) {
                  throw new IllegalArgumentException("max not less than 0");
            }
            this.max = max;
      }

      public synchronized int getProgress() {
            return progress;
      }

      long timeStamp;
    public synchronized void setProgress(int progress) {
        if(this.progress == progress){
            return;
        }


        long now = System.currentTimeMillis();
        // Throttle: a change arriving less than 16 ms after the last accepted one is dropped
        // rather than deferred, so the last value in a fast burst may not be shown.
        if(now - 16 < timeStamp){
            return;
        }
        timeStamp = now;

        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so the check below always passes and progress ends in the
        // range 0..max.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            invalidate();
        }

    }
}
