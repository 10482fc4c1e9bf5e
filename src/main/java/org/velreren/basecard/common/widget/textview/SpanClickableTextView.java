/*
 * A TextView that routes clicks and long clicks to the ClickableSpan under the last touch point.
 * onTouchEvent records each event's coordinates before normal handling. performClick and
 * performLongClick then map that point to a character offset and dispatch to the span found there,
 * falling back to the normal view behaviour when no span is hit. Measurement on some older API
 * levels removes the extra line spacing below the last line. In findClickableSpan, onMeasure and
 * performLongClick, exceptions are rethrown only in debug mode.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import org.velreren.basecard.common.statics.ResolverFactory;
import org.velreren.basecard.common.utils.CardViewHelper;

public class SpanClickableTextView extends TextView
{
    /**
     * Overwritten on every touch event, including move and up, so it holds the most recent
     * position whatever later triggers a click.
     */
    private PointF lastTouchPoint = new PointF();
    /**
     * Scratch rect reused by getLastLineExtraSpacing, so measuring allocates no new rect.
     */
    private Rect textBounds = new Rect();
    /**
     * Row view helper
     */
    CardViewHelper rowHelper = new CardViewHelper<>(this);


    public SpanClickableTextView(Context context) {
        this(context, null);
    }

    public SpanClickableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastTouchPoint.set(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // When a span consumes the click, the view's own click listener is not invoked.
        ClickableSpan clickableSpan = findClickableSpan(this, lastTouchPoint);
        if (dispatchClick(this, clickableSpan)) {
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        // Outside debug mode, any failure becomes a printed stack trace and the long click reports
        // that it was not handled.
        try {
            ClickableSpan clickableSpan = findClickableSpan(this, lastTouchPoint);
            if (dispatchLongClick(this, clickableSpan)) {
                return true;
            }
            return super.performLongClick();
        } catch (Exception e) {
            if (ResolverFactory.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 分发点击触发事件
     */
    private boolean dispatchClick(TextView textView, ClickableSpan clickableSpan) {
        // Spans implementing SpanClickHandler decide whether the click is consumed; a plain
        // ClickableSpan always gets onClick and consumes it.
        if (clickableSpan != null) {
            if (clickableSpan instanceof SpanClickHandler) {
                return ((SpanClickHandler)clickableSpan).handleClick(textView);
            } else {
                clickableSpan.onClick(textView);
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 如果span返回true表示span已经处理完长按事件，我们要消费掉，否则由view去处理
     * 如果span不是支持长按事件的，默认只会处理点击事件
     */
    private boolean dispatchLongClick(TextView textView, ClickableSpan clickableSpan) {
        if (clickableSpan != null) {
            if (clickableSpan instanceof SpanLongClickHandler) {
                return ((SpanLongClickHandler)clickableSpan).handleLongClick(textView);
            } else {
                clickableSpan.onClick(textView);
                return true;
            }
        }

        return false;
    }

    /**
     * Converts the view-local touch point to layout coordinates by subtracting total padding and
     * adding scroll, then asks the layout for the line and character offset. Example: touch x 50,
     * left padding 10 and scrollX 0 give layout x 40. Only SpannedString text is searched; other
     * text types return null.
     */
    private ClickableSpan findClickableSpan(TextView textView, PointF point) {
        if (point == null) {
            return null;
        }

        try {

            if (textView.getText() instanceof SpannedString) {
                SpannedString span = (SpannedString)textView.getText();
                int x = (int)point.x;
                int y = (int)point.y;

                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                int offset = layout.getOffsetForHorizontal(line, x);
                // An offset equal to the text length means the touch lies past the last character,
                // so no span is reported. When several spans cover the offset, the first one
                // returned wins.
                if (getText() != null && offset < getText().length()) {
                    ClickableSpan[] link = span.getSpans(offset, offset, ClickableSpan.class);

                    if (link.length == 0) {
                        return null;
                    }

                    return link[0];
                }
            }

        } catch (Exception e) {
            if (ResolverFactory.isDebug()) {

                throw e;
            }
        }


        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // On API 17-23 the extra line spacing is kept below the last line; trim it from the measured height.

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                    && this.getLineSpacingExtra() > 0) {

                // Only the height is reduced; the measured width stays as the base class computed
                // it.
                int measuredHeight = getMeasuredHeight();

                int bottomPaddingOffset = this.getLastLineExtraSpacing();

                if (bottomPaddingOffset > 0) {
                    this.setMeasuredDimension(getMeasuredWidth(), measuredHeight - bottomPaddingOffset);
                }

            }
        } catch (Exception e) {
            if (ResolverFactory.isDebug()) {

                throw e;
            }
        }

    }

    /**
     * @return extra spacing below the last line
     */
    public int getLastLineExtraSpacing() {

        // Measures the gap between the bottom of the last line and its baseline plus the font
        // descent. getLineBounds returns the baseline and fills textBounds. For example, a bounds
        // bottom of 120, a baseline of 100 and a descent of 8 give 12. With no lines the result is
        // 0.
        textBounds.setEmpty();

        int lineCount = this.getLineCount();

        int bottomOffset = 0;

        int lastLineNumber = lineCount - 1;

        if (lastLineNumber >= 0) {
            Layout layout = getLayout();
            int lineBounds = this.getLineBounds(lastLineNumber, textBounds);
            // The gap is computed only when the measured height equals the layout's own height;
            // otherwise the result stays 0.
            if (this.getMeasuredHeight() == getLayout().getHeight()) {
                int layoutLineSpacingAdded = lineBounds;
                int fontDescent = layout.getPaint().getFontMetricsInt().descent;

                bottomOffset = textBounds.bottom - (layoutLineSpacingAdded + fontDescent);
            }



        }

        return bottomOffset;
    }
}
