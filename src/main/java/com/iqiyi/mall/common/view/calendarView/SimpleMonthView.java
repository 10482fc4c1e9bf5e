/*
 * Month-grid cell renderer for the calendar view. onPreviewHook sets the circle radius and makes
 * all text paints 14 dp without fake bold. Then, for each cell, the drawing hooks outline a
 * selected day, fill a scheme circle and draw the day label in the paint that matches its state.
 * All circles share one centre, shifted down by offset from the cell middle.
 */
package com.iqiyi.mall.common.view.calendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.k;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.util.DeviceUtil;

public class SimpleMonthView extends k {

    private int mRadius;
    private int offset;

    public SimpleMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // 41% of the smaller cell side: a 100 x 80 cell gives (int)32.8 = 32, so the selected ring
        // is drawn at radius 36 and the scheme fill at 28, keeping the fill inside the ring.
        mRadius = (int)(Math.min(mItemWidth, mItemHeight) * 0.41f);
        offset = DeviceUtil.dip2px(2);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(3);
        int textSize = DeviceUtil.dip2px(14);
        mCurMonthTextPaint.setFakeBoldText(false);
        mCurMonthTextPaint.setTextSize(textSize);

        mOtherMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setTextSize(textSize);

        mSelectTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setTextSize(textSize);

        mCurDayTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setTextSize(textSize);

        mSchemeTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setTextSize(textSize);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2 + offset, mRadius + 4, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2 + offset, mRadius - 4, mSchemePaint);
    }

    private String getDay(Calendar calendar) {
        // When calendar.e() is true the common_today string is shown; otherwise the value of
        // calendar.c() is turned into text.
        return String.valueOf(calendar.e() ? getResources().getString(R.string.common_today) : calendar.c());
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        final int top = y;
        final float baseLine = top + mTextBaseLine;
        // Computed once and used by both the scheme branch and the plain branch below.
        boolean isInRange = isInRange(calendar);

        if (isSelected) {
            // A selected cell uses the scheme text paint if it has a scheme, and the selected text
            // paint otherwise.
            canvas.drawText(getDay(calendar), cx,
                    baseLine, hasScheme ? mSchemeTextPaint : mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(getDay(calendar), cx, baseLine,
                    calendar.d() && isInRange ? mSchemeTextPaint : mOtherMonthTextPaint);

        } else {
            // Order matters here: the calendar.e() case is checked first, then calendar.d()
            // together with isInRange chooses the current-month paint, and every other cell gets
            // the other-month paint.
            canvas.drawText(getDay(calendar), cx, baseLine,
                    calendar.e() ? mCurDayTextPaint :
                            calendar.d() && isInRange ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    @Override
    protected void onLoopStart(int x, int y) {

    }
}
