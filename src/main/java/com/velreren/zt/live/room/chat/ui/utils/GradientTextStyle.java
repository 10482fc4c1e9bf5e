/*
 * Provides a CharacterStyle that fills a span's glyphs with a horizontal linear gradient, plus a
 * helper that turns a dash-separated color string into the color array the style needs. The
 * gradient starts at the measured width of fullText's first prefixLength characters and runs for
 * the measured width of text. It therefore lines up only when text follows that prefix on the same
 * line with the same paint.
 */
package com.velreren.zt.live.room.chat.ui.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import com.velreren.zt.live.base.util.PreferenceUtils;

/**
 * Paints {@code text} with a horizontal gradient, starting after the first
 * {@code prefixLength} characters of {@code fullText}.
 */
public class GradientTextStyle extends CharacterStyle {

    private int[] colors;    // 渐变字体颜色组
    private String text;
    private String fullText;
    private int prefixLength; // 前缀长度

    public GradientTextStyle(int[] colors, int prefixLength, String text, String fullText) {
        this.colors = colors;
        this.text = text;
        Rect rect = new Rect();
        this.fullText = fullText;
        this.prefixLength = prefixLength;
    }

    /**
     * Parses colors separated by "-"; unparsable entries become white, and a single
     * color is doubled so the gradient always has at least two stops.
     */
    public static int[] parseColors(String colors) {
        int[] intColor = null;
        if (!TextUtils.isEmpty(colors)) {
            // For example, "#FF0000-bad" yields red then white, because parseColor throws on
            // "bad", and "#FF0000" alone becomes red twice.
            String[] colorsStrings = colors.split("-");
            if (colorsStrings != null && colorsStrings.length > 0) {
                intColor = new int[colorsStrings.length];
                for (int i = 0; i < colorsStrings.length; i++) {
                    try {
                        intColor[i] = Color.parseColor(colorsStrings[i]);
                    } catch (Exception e) {
                        intColor[i] = Color.WHITE;
                    }
                }
            } else {
                // Reached when the string is made only of dashes, such as "--", because split
                // drops trailing empty strings and returns an empty array.
                intColor = new int[]{Color.WHITE};
            }
        } else {
            intColor = new int[]{Color.WHITE};
        }
        if (intColor.length < 2) {
            intColor = new int[]{intColor[0], intColor[0]};
        }
        return intColor;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // No shader is set when colors is null or when isNullString reports text as empty, so the
        // glyphs keep the paint's plain color.
        if (colors != null && !PreferenceUtils.isNullString(text)) {
            // Both widths come from the paint's current text size, so the shader is rebuilt on
            // every draw-state update. CLAMP holds the end colors beyond the gradient's range.
            float gradientWidth = tp.measureText(text);
            // substring throws unless prefixLength lies within 0..fullText.length().
            float prefixWidth = tp.measureText(fullText.substring(0, prefixLength));

            LinearGradient shader = new LinearGradient(
                    prefixWidth, 0, prefixWidth + gradientWidth, 0, colors, null, Shader.TileMode.CLAMP);
            tp.setShader(shader);
        }
    }
}
