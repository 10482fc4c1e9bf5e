/*
 * Data holder for a text element: colour, size, alignment, line settings, size limits and text,
 * plus child spans and a keyed text map that TextParser fills.
 */
package com.iqiyi.video.adview.commonverlay.template.element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.video.adview.commonverlay.style.DisplayUtils;
import com.iqiyi.video.adview.commonverlay.style.LayoutParamParser;

public class TextElement extends Element {
    int textColor, textFontSize, align, lineSpace, lineNumber;
    /**
     * Kept as raw strings and converted against the screen size only when read.
     */
    String maxWidth, maxHeight;
    String text, fontStyle;
    /**
     * Nested spans in JSON order; the list is final and only grows while parsing.
     */
    final List<TextElement> spans = new ArrayList<>();
    final Map<String, String> textList = new HashMap<>();

    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * Resolved on every call against the current screen width, and the max-height getter does the
     * same with the screen height.
     */
    public int getMaxWidth() {
        return LayoutParamParser.parseScaleType(maxWidth, DisplayUtils.getScreenWidth(), 0);
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextFontSize() {
        return textFontSize;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    @Override
    public String toString() {
        return "Meta=[id=" + id + ", text=" + text + "]";
    }

    public int getAlign() {
        return align;
    }

    public int getLineSpace() {
        return lineSpace;
    }

    public int getMaxHeight() {
        return LayoutParamParser.parseScaleType(maxHeight, DisplayUtils.getScreenHeight(), 0);
    }
}
