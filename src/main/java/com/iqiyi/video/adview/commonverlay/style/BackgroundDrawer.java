/*
 * Builds a view's background from style values. applyBackground first tries a GradientDrawable
 * made from a border, fill colors and corner radii. It falls back only when neither a complete
 * border nor a fully valid color list is given: then it uses an image loaded from a URL through
 * ImageLoader, or a drawable resource looked up by name. The gradient path replaces any existing
 * background, while a loaded image is layered on top of it. Color, alpha, angle and size strings
 * are parsed by StyleValueParser, and emptiness checks use DisplayUtils.isEmptyString.
 */
package com.iqiyi.video.adview.commonverlay.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.velreren.baselib.utils.res.ResourcesUtils;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

public class BackgroundDrawer {
    /**
     * When the view already has a background, the new drawable is stacked above it in a
     * LayerDrawable instead of replacing it, so each successful load adds a layer. A null drawable
     * leaves the view untouched.
     */
    private static void setBackgroundCompat(View target, Drawable background) {
        if (background == null) {
            return;
        }
        if (target.getBackground() == null) {
            target.setBackgroundDrawable(background);
        } else {
            Drawable[] array = new Drawable[] {
                target.getBackground(),
                background
            };
            target.setBackgroundDrawable(new LayerDrawable(array));
        }
    }

    public static void applyBackground(View target,
                                          int strokeWidth,
                                          int strokeColor,
                                          String[] colors,
                                          String[] radii,
                                          int tintColor,
                                          String image,
                                          String resName) {
        // Whenever the gradient path applies, image and resName are ignored.
        if (!applyGradientBackground(target, strokeWidth, strokeColor, colors, radii)) {
            applyImageBackground(target, tintColor, image, resName);
        }
    }

    private static boolean applyGradientBackground(View target,
                                               int strokeWidth,
                                               int strokeColor,
                                               String[] colors,
                                               String[] radii) {
        // A gradient is built when stroke width and stroke color are both non-zero, or when colors
        // is non-null and has no empty or "null" entry. A stroke alone gives a border with no
        // fill.
        if ((strokeWidth != 0 && strokeColor != 0) || isAllValid(colors)) {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            // performance colors
            if (!isAllValid(colors)) {
                // a border without valid colors is drawn without a fill
            } else if (colors.length == 1) {
                // A single entry is a solid color at full opacity, since the empty alpha string
                // falls back to an alpha of 1.
                int color = StyleValueParser.parseColorWithAlpha(colors[0], "", GradientDrawable.RECTANGLE);
                gd.setColor(color);
            } else if (colors.length == 2) {
                // Two entries are a color plus an alpha fraction, e.g. "#FF0000" and "0.5" give
                // red with alpha 127.
                int color = StyleValueParser.parseColorWithAlpha(colors[0], colors[1], GradientDrawable.RECTANGLE);
                gd.setColor(color);
            } else if (colors.length == 4) {
                // start color, end color, shared alpha, angle
                int TL = StyleValueParser.parseColorWithAlpha(colors[0], colors[2], GradientDrawable.RECTANGLE);
                int TR = StyleValueParser.parseColorWithAlpha(colors[1], colors[2], GradientDrawable.RECTANGLE);
                GradientDrawable.Orientation or = StyleValueParser.parseOrientation(colors[3]);
                // The gradient is set only when at least one end parsed to a non-zero color.
                // Lengths of 3 or more than 5, and an empty array, set no fill at all.
                if (TL != 0 || TR != 0) {
                    gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    gd.setColors(new int[]{TL, TR});
                    gd.setOrientation(or);
                }
            } else if (colors.length == 5) {
                // start color, start alpha, end color, end alpha, angle
                int TL = StyleValueParser.parseColorWithAlpha(colors[0], colors[1], GradientDrawable.RECTANGLE);
                int TR = StyleValueParser.parseColorWithAlpha(colors[2], colors[3], GradientDrawable.RECTANGLE);
                GradientDrawable.Orientation or = StyleValueParser.parseOrientation(colors[4]);
                if (TL != 0 || TR != 0) {
                    gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    gd.setColors(new int[]{TL, TR});
                    gd.setOrientation(or);
                }
            }
            // performance radius
            if (radii != null) {
                // One radius rounds all corners equally. Four are read clockwise from top-left,
                // and any other count leaves square corners.
                if (radii.length == 1) {
                    int r = StyleValueParser.parseDimension(radii[0]);
                    gd.setCornerRadius(r);
                } else if (radii.length == 4) {
                    int TL = StyleValueParser.parseDimension(radii[0]);
                    int TR = StyleValueParser.parseDimension(radii[1]);
                    int BR = StyleValueParser.parseDimension(radii[2]);
                    int BL = StyleValueParser.parseDimension(radii[3]);
                    if (TL > 0 || TR > 0 || BR > 0 || BL > 0) {
                        // Each corner takes an x and a y radius, so the array holds pairs in the
                        // order top-left, top-right, bottom-right, bottom-left. If all four are
                        // zero or less, nothing is set.
                        float[] f = new float[8];
                        f[0] = f[1] = TL;
                        f[2] = f[3] = TR;
                        f[4] = f[5] = BR;
                        f[6] = f[7] = BL;
                        gd.setCornerRadii(f);
                    }
                }
            }
            // performance stroke border
            if (strokeWidth != 0 && strokeColor != 0) {
                gd.setStroke(strokeWidth, strokeColor);
                gd.invalidateSelf();
            }
            // Unlike the image path, this replaces the current background instead of layering on
            // it.
            target.setBackground(gd);
            return true;
        }
        return false;
    }

    private static void applyImageBackground(View target,
                                               int tintColor,
                                               String image,
                                               String resName) {
        // A non-empty image URL takes precedence over resName, even if the load then fails.
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.loadImage(QyContext.getAppContext(), image, true, new AbstractImageLoader.ImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    if (bitmap == null) {
                        return;
                    }
                    // The bitmap is wrapped with the view's own resources. A non-zero tintColor is
                    // applied through DrawableCompat on a wrapped drawable.
                    Context context = target.getContext();
                    Drawable background = new BitmapDrawable(context.getResources(), bitmap);
                    if (tintColor != 0) {
                        background = DrawableCompat.wrap(background);
                        DrawableCompat.setTint(background, tintColor);
                    }
                    setBackgroundCompat(target, background);
                }

                @Override
                public void onErrorResponse(int errorCode) {
                }
            });
        } else if (!TextUtils.isEmpty(resName)) {
            setBackgroundResourceByName(target, resName);
        }
    }

    private static boolean isAllValid(String[] array) {
        // Null gives false, any empty or "null" element gives false, and an empty array gives
        // true.
        if (array == null) {
            return false;
        }
        for (String s : array) {
            if (DisplayUtils.isEmptyString(s)) {
                return false;
            }
        }
        return true;
    }

    private static void setBackgroundResourceByName(View view, String resName) {
        if (view == null || TextUtils.isEmpty(resName)) {
            return;
        }
        view.setBackgroundResource(ResourcesUtils.getResourceId(resName));
    }
}
