package org.velreren.basecore.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velreren.qyui.style.theme.ThemeMode;

/**
 * Applies a named text style (a style resource such as "base_view_alert_n1_confirm_black") to a
 * text view. The app has one palette, so both theme modes use the same styles.
 */
public class ViewFontHelper {

    public static void applyStyle(Context context, View view, String styleName) {
        applyStyle(context, view, styleName, ThemeMode.DEFAULT);
    }

    public static void applyStyle(Context context, View view, String styleName, ThemeMode mode) {
        if (!(view instanceof TextView) || styleName == null) {
            return;
        }
        int styleId = context.getResources().getIdentifier(styleName, "style", context.getPackageName());
        if (styleId != 0) {
            ((TextView) view).setTextAppearance(styleId);
        }
    }
}
