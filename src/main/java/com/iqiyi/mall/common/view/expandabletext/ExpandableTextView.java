/*
 * Shows text folded to maxLines lines that ends in "..." and an open suffix, and on tap switches
 * to the full text plus a close suffix. show() builds what is displayed. It measures the text with
 * a StaticLayout at the view's width, or at initWidth before the view has a width, and only folds
 * when the text needs more lines than maxLines. The suffix setters and colors don't redraw, so
 * they must be set before setOriginalText, which resets to the folded state and renders.
 */
package com.iqiyi.mall.common.view.expandabletext;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows its text cut to a number of lines with an "open" suffix; a tap shows the whole text with a
 * "close" suffix, and a tap on that folds it again.
 */
public class ExpandableTextView extends TextView {
    private CharSequence originalText = "";
    /**
     * This class's own limit; the overridden setMaxLines doesn't pass it to TextView, so the
     * expanded text isn't cut by it. Integer.MAX_VALUE means text never folds.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Width used to lay out the text while getWidth() is still 0, before the first layout pass.
     */
    private int initWidth;
    private boolean hasAnimation;
    private boolean closeInNewLine;
    private String openSuffix = "";
    private String closeSuffix = "";
    private int openSuffixColor;
    private int closeSuffixColor;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both suffixes start in the view's text color at construction.
        openSuffixColor = closeSuffixColor = getCurrentTextColor();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that fits in maxLines has no suffix, so a tap on it does nothing.
                if (isFoldable()) {
                    expanded = !expanded;
                    show();
                }
            }
        });
    }

    /** The width the text is laid out in before the view is measured. */
    public void initWidth(int width) {
        initWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    public void setOpenSuffix(String openSuffix) {
        this.openSuffix = openSuffix;
    }

    public void setOpenSuffixColor(int color) {
        openSuffixColor = color;
    }

    public void setCloseSuffix(String closeSuffix) {
        this.closeSuffix = closeSuffix;
    }

    public void setCloseSuffixColor(int color) {
        closeSuffixColor = color;
    }

    public void setOriginalText(CharSequence text) {
        // null becomes empty text, and new text always starts folded.
        originalText = text == null ? "" : text;
        expanded = false;
        show();
    }

    private int layoutWidth() {
        // Falls back to initWidth before layout; the result is clamped to at least 1 so a layout
        // can still be built when neither width is known.
        int w = getWidth() > 0 ? getWidth() : initWidth;
        return Math.max(1, w - getPaddingLeft() - getPaddingRight());
    }

    private StaticLayout layout(CharSequence text) {
        return new StaticLayout(text, getPaint(), layoutWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    private boolean isFoldable() {
        // Folds only when the full text needs more lines than maxLines.
        return layout(originalText).getLineCount() > maxLines;
    }

    private void show() {
        if (!isFoldable()) {
            setText(originalText);
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (expanded) {
            sb.append(originalText);
            // Puts the close suffix on its own line when closeInNewLine is set.
            if (closeInNewLine) sb.append('\n');
            append(sb, closeSuffix, closeSuffixColor);
        } else {
            // Cut the text back from the end of the last shown line until it and the suffix fit.
            int end = layout(originalText).getLineEnd(maxLines - 1);
            String ellipsis = "...";
            while (end > 0) {
                SpannableStringBuilder t = new SpannableStringBuilder(originalText.subSequence(0, end))
                        .append(ellipsis).append(openSuffix);
                if (layout(t).getLineCount() <= maxLines) break;
                end--;
            }
            sb.append(originalText.subSequence(0, end)).append(ellipsis);
            append(sb, openSuffix, openSuffixColor);
        }
        setText(sb);
    }

    /**
     * The color span covers only the suffix characters, and EXCLUSIVE_EXCLUSIVE keeps text
     * appended later out of it.
     */
    private static void append(SpannableStringBuilder sb, String suffix, int color) {
        int start = sb.length();
        sb.append(suffix);
        sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
