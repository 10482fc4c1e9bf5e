/*
 * Applies colors from the current AppTheme to views: backgrounds, text colors, image tints, button
 * drawables and edit-text styling. Every method reads the theme afresh from the LiveRoomManager
 * singleton and writes it once into the view, so a theme change only shows on views styled again
 * afterwards. Corner radii and stroke widths are given in dp and converted with DensityUtils, and
 * every method leaves a null view alone.
 */
package com.velreren.zt.live.room.util;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

/**
 * 功能:APP主题设置工具.
 */
public class ThemeUtils {


    public static AppTheme getAppTheme() {
        // The theme is looked up on every call rather than cached, so styling follows whatever
        // theme the room manager currently holds.
        return LiveRoomManager.getInstance().getAppTheme();
    }

    /**
     * 设置背景色1 ，有圆角 radius > 0, 设置矩形背景
     */
    public static void setBgColor1Background(View view, float radius) {
        // The four setBgColorN methods differ only in which theme background color they pass to
        // the shared helper.
        setBackgroundColorOrRounded(view, getAppTheme().getBgColor1(), radius);
    }

    /**
     * 设置背景色2 ,有圆角 radius > 0, 设置矩形背景
     */
    public static void setBgColor2Background(View view, float radius) {
        setBackgroundColorOrRounded(view, getAppTheme().getBgColor2(), radius);
    }

    /**
     * 设置背景色3 ，有圆角 radius > 0, 设置矩形背景
     */
    public static void setBgColor3Background(View view, float radius) {
        setBackgroundColorOrRounded(view, getAppTheme().getBgColor3(), radius);
    }

    /**
     * 设置背景色4， 有圆角 radius > 0, 设置矩形背景
     */
    public static void setBgColor4Background(View view, float radius) {
        setBackgroundColorOrRounded(view, getAppTheme().getBgColor4(), radius);
    }

    private static void setBackgroundColorOrRounded(View view, int color, float radius) {
        if (view == null) {
            return;
        }
        // A positive radius, given in dp and converted to pixels, yields a solid rounded
        // rectangle; a zero or negative radius sets a plain color instead.
        if (radius > 0) {
            view.setBackground(DrawableUtils.solidRoundRect(color, DensityUtils.dipToPx(radius)));
        } else {
            view.setBackgroundColor(color);
        }
    }

    /** 文字颜色**/

    /**
     * 设置文字主色, 注意文字设置的是textcolor
     */
    public static void setTxtColor1(TextView textView) {
        if (textView != null) {
            // Text colors are set as a single color, replacing any state list the view had.
            textView.setTextColor(getAppTheme().getTxtColor1());
        }
    }

    /**
     * 设置文字次色
     */
    public static void setTxtColor2(TextView textView) {
        if (textView != null) {
            textView.setTextColor(getAppTheme().getTxtColor2());
        }
    }

    /**
     * 设置字三色
     */
    public static void setTxtColor3(TextView textView) {
        if (textView != null) {
            textView.setTextColor(getAppTheme().getTxtColor3());
        }
    }

    /**
     * 设置线条色
     */
    public static void setLineColorBackground(View textView) {
        if (textView != null) {
            // The line color is applied as a flat background, so the view itself acts as the
            // divider.
            textView.setBackgroundColor(getAppTheme().getLineColor());
        }
    }

    /**
     * 设置按钮文字色1
     */
    public static void setBtTxtColor1(TextView textView) {
        if (textView != null) {
            textView.setTextColor(getAppTheme().getBtTxtColor1());
        }
    }

    /**
     * 设置按钮文字色2
     */
    public static void setBtTxtColor2(TextView textView) {
        if (textView != null) {
            textView.setTextColor(getAppTheme().getBtTxtColor2());
        }
    }

    /**
     * 设置文字主色的tint颜色
     */
    public static void tintTxtColor1(ImageView imageView) {
        if (imageView != null) {
            // SRC_IN keeps the image's alpha and replaces its colors, so icons show as solid
            // shapes in the text color.
            imageView.setColorFilter(getAppTheme().getTxtColor1(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 设置文字次色的tint颜色
     */
    public static void tintTxtColor2(ImageView imageView) {
        if (imageView != null) {
            imageView.setColorFilter(getAppTheme().getTxtColor2(), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 设置当前分支下主要抽象按钮1, 渐变背景
     */
    public static void setBtBackground1(View view) {
        if (view != null) {
            // Button color 1 is an array of colors drawn as a gradient with 2dp corners, while the
            // other button colors are single solid fills.
            view.setBackground(DrawableUtils.gradientRoundRect(getAppTheme().getBtColor1(), DensityUtils.dipToPx(2f)));
        }
    }

    /**
     * 设置当前分支下主要抽象按钮2, 普通背景
     */
    public static void setBtBackground2(View view) {
        if (view != null) {
            view.setBackground(DrawableUtils.solidRoundRect(getAppTheme().getBtColor2(), DensityUtils.dipToPx(2f)));
        }
    }

    /**
     * 设置当前分支下主要抽象按钮4, 普通背景
     */
    public static void setBtBackground4(View view) {
        if (view != null) {
            view.setBackground(DrawableUtils.solidRoundRect(getAppTheme().getBtColor4(), DensityUtils.dipToPx(2f)));
        }
    }

    /**
     * 设置当前分支下主要抽象按钮5, 普通背景
     */
    public static void setBtBackground5(View view) {
        if (view != null) {
            view.setBackground(DrawableUtils.solidRoundRect(getAppTheme().getBtColor5(), DensityUtils.dipToPx(2f)));
        }
    }

    /**
     * 设置当前分支下主要按钮背景样式1
     */
    public static void setBtStyle1(TextView textView) {
        if (textView != null) {
            textView.setTextColor(getAppTheme().getBtTxtColor1());
            // Each style pairs the matching button text color with its background, so the two stay
            // consistent.
            textView.setBackground(DrawableUtils.gradientRoundRect(getAppTheme().getBtColor1(), DensityUtils.dipToPx(2f)));
        }
    }

    /**
     * 设置当前分支下主要按钮背景样式2
     */
    public static void setBtStyle2(TextView textView) {
        if (textView != null) {
            textView.setTextColor(getAppTheme().getBtTxtColor2());
            textView.setBackground(DrawableUtils.solidRoundRect(getAppTheme().getBtColor2(), DensityUtils.dipToPx(2f)));
        }
    }

    /**
     * 设置当前分支下按钮背景样式3
     */
    public static void setBtStyle3(TextView textView) {
        if (textView != null) {
            textView.setTextColor(getAppTheme().getBtTxtColor3());
            textView.setBackground(DrawableUtils.solidRoundRect(getAppTheme().getBtColor3(), DensityUtils.dipToPx(2f)));
        }
    }

    /**
     * 设置按钮背景   支持可用和禁用的状态
     */
    public static void setBtStateBackground(View view) {
        if (view != null) {
            StateListDrawable drawable = new StateListDrawable();
            Drawable enableDrawable = DrawableUtils.gradientRoundRect(getAppTheme().getBtColor1(), DensityUtils.dipToPx(2f));
            Drawable disableDrawable = DrawableUtils.solidRoundRect(getAppTheme().getBtColor2(), DensityUtils.dipToPx(2f));
            // StateListDrawable picks the first entry whose states match, so enabled views get the
            // gradient of button color 1 and disabled ones the solid button color 2.
            drawable.addState(new int[]{android.R.attr.state_enabled}, enableDrawable);
            drawable.addState(new int[]{-android.R.attr.state_enabled}, disableDrawable);

            view.setBackground(drawable);
        }
    }

    /**
     * 设置按钮文字 可用和禁用的颜色
     *
     * @param textView 必须是textView
     */
    public static void setBtTxtStateColor(TextView textView) {
        if (textView != null) {
            // Row i of states goes with colors[i]: enabled text uses button text color 1 and
            // disabled text uses button text color 2, matching setBtStateBackground.
            int[][] states = new int[2][];
            states[0] = new int[]{android.R.attr.state_enabled};
            states[1] = new int[]{-android.R.attr.state_enabled};

            int[] colors = new int[2];
            colors[0] = getAppTheme().getBtTxtColor1();
            colors[1] = getAppTheme().getBtTxtColor2();

            ColorStateList stateList = new ColorStateList(states, colors);
            textView.setTextColor(stateList);
        }
    }

    /**
     * 设置描边按钮背景
     */
    public static void setBtStrokeBackground(View view) {
        if (view != null) {
            // The stroke takes only the first color of the button-1 gradient, drawn 1dp wide
            // around an unfilled shape with 2dp corners.
            int strokeColor = getAppTheme().getBtColor1()[0];
            GradientDrawable gd = new GradientDrawable();
            gd.setStroke(DensityUtils.dipToPx(1f), strokeColor);
            gd.setCornerRadius(DensityUtils.dipToPx(2f));
            view.setBackgroundDrawable(gd);
        }
    }

    public static void setEditTextTheme(EditText editText) {
        if (editText != null) {
            // Hint text uses the theme's third text color and typed text its first.
            editText.setHintTextColor(getAppTheme().getTxtColor3());
            editText.setTextColor(getAppTheme().getTxtColor1());
            // setTextCursorDrawable exists only from API 29, so older devices keep the default
            // cursor.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                // This corner radius is in raw pixels, unlike the dp values used elsewhere in this
                // class.
                gradientDrawable.setCornerRadius(10);
                gradientDrawable.setColor(getAppTheme().getBrandColor());
                // The cursor is 1.5dp wide and 17dp tall, filled with the theme's brand color.
                gradientDrawable.setSize(DensityUtils.dipToPx(1.5f), DensityUtils.dipToPx(17f));
                editText.setTextCursorDrawable(gradientDrawable);
            }
        }
    }

}
