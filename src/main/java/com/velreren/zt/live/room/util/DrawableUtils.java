/*
 * Builds GradientDrawable backgrounds with rounded corners and either a solid color or a
 * left-to-right gradient, all starting from the same base drawable.
 */
package com.velreren.zt.live.room.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {
    public static GradientDrawable solidRoundRect(int color, float radius) {
        GradientDrawable drawable = createBaseDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * radii follows GradientDrawable's corner array of eight values, two per corner.
     */
    public static Drawable solidRoundRectRadii(int color, float[] radii) {
        GradientDrawable drawable = createBaseDrawable();
        drawable.setCornerRadii(radii);
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable gradientRoundRect(int[] color, float radius) {
        GradientDrawable drawable = createBaseDrawable();
        drawable.setCornerRadius(radius);
        // A single color cannot form a gradient, so a one-element array falls back to a solid
        // fill; an empty array throws on color[0].
        if (color.length > 1) {
            drawable.setColors(color);
        } else {
            drawable.setColor(color[0]);
        }
        return drawable;
    }

    private static GradientDrawable createBaseDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return drawable;
    }
}
