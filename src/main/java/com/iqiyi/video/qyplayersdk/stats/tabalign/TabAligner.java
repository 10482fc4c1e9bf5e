/*
 * Turns text made of "key\tvalue" lines into a SpannableString in which each tab is covered by a
 * transparent spacer, so all values start at the same horizontal position. Key widths are measured
 * with the current text size, and the spacers are cached until the key list changes, setTextSize
 * is called or reset runs. Each spacer is sized so that key width plus spacer width is the same
 * for every line.
 */
package com.iqiyi.video.qyplayersdk.stats.tabalign;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import java.util.ArrayList;
import java.util.List;

public class TabAligner {
    private Paint paint;

    private volatile boolean measured;

    private List<String> keys;

    private List<ShapeDrawable> drawables;

    public TabAligner() {
        this.paint = new Paint();
        this.keys = new ArrayList<>();
        this.drawables = new ArrayList<>();
    }

    public SpannableString alignTabs(String from) {
        final List<String> keys = splitKeys(from);

        // Comparing the lists element by element lets repeated updates with the same keys but new
        // values reuse the cached spacers.
        if (!this.keys.equals(keys)) {
            PlayerLog.verbose("{TabAlignHelpper}", "keys had been changed, so need measure again.");
            measured = false;
            this.keys = keys;
        }

        if (!measured) {
            PlayerLog.verbose("{TabAlignHelpper}", "begin to measure key and create tab drawable.");
            drawables = measureDrawables(keys);
            measured = true;
        }
        return buildSpannable(from, drawables);
    }

    private List<String> splitKeys(String from) {
        final List<String> keys = new ArrayList<>();
        final String[] lines = from.split("\n");
        if (lines != null) {
            for (String line : lines) {
                if (line != null) {
                    final String[] keyWithVal = line.split("\t");
                    // The key is the text before the first tab; a line without a tab contributes
                    // its whole text.
                    keys.add(keyWithVal[0]);
                }
            }
        }
        return keys;
    }

    private SpannableString buildSpannable(String from, List<ShapeDrawable> drawables) {
        final SpannableString content = new SpannableString(from);
        final int size = drawables.size();
        int start = 0;
        // The i-th tab found in the text gets the i-th line's spacer, so the alignment holds when
        // each line has exactly one tab.
        for (int i = 0; i < size; i++) {
            // replace each tab with a transparent spacer so values line up
            final int pos = from.indexOf("\t", start);
            if (pos >= 0) {
                final ShapeDrawable img = drawables.get(i);
                final ImageSpan span = new ImageSpan(img);
                // The span covers only the tab character itself, range pos to pos + 1.
                content.setSpan(span, pos, pos + 1, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                start = pos + 1;
            }
        }

        return content;
    }

    private List<ShapeDrawable> measureDrawables(List<String> keys) {
        final float[] widths = new float[keys.size()];
        float maxWidth = 0;
        for (int i = 0, size = keys.size(); i < size; i++) {
            final float w = paint.measureText(keys.get(i));
            maxWidth = w >= maxWidth ? w : maxWidth;
            widths[i] = w;
        }

        // 50 pixels of gap follow the widest key, e.g. widths 80 and 120 give tabWidth 170 and
        // spacers of 90 and 50.
        final float tabWidth = maxWidth + 50;
        final List<ShapeDrawable> drawables = new ArrayList<>(keys.size());
        for (int i = 0; i < keys.size(); i++) {
            final ShapeDrawable d = new ShapeDrawable();
            d.getPaint().setColor(Color.TRANSPARENT);
            // The 5-pixel height is arbitrary because the drawable is transparent; only its width
            // matters.
            d.setBounds(0, 0, (int) (tabWidth - widths[i]), 5);
            drawables.add(d);
        }
        return drawables;
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        // A new text size changes key widths, so the next alignTabs call has to measure again.
        measured = false;
    }

    public void reset() {
        measured = false;
        keys.clear();
        drawables.clear();
    }

}
