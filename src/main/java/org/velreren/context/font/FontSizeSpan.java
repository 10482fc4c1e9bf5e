/*
 * A line-height span that forces each covered line to a fixed pixel height. It scales the descent
 * in proportion, so the baseline keeps its relative position.
 */
package org.velreren.context.font;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

public class FontSizeSpan implements LineHeightSpan {
    private final int lineHeight;

    public FontSizeSpan(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
        int originHeight = fm.descent - fm.ascent;
        if (originHeight <= 0) {
            // skip these
            return;
        }

        // Example: an ascent of -12 and a descent of 4 give a height of 16. For a line height of
        // 24, the factor is 1.5, so the descent becomes 6 and the ascent -18.
        float factor = lineHeight * 1.0f / originHeight;
        fm.descent = Math.round(fm.descent * factor);
        fm.ascent = fm.descent - lineHeight;
    }
}
