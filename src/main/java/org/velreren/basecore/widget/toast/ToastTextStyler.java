package org.velreren.basecore.widget.toast;

import android.content.Context;
import android.view.View;

/**
 * Description: applies named styles to the views of a toast.
 */
public interface ToastTextStyler {

    /**
     * Applies the style without theme support
     *  @param context android context
     * @param target the view to be styled
     * @param styleId the name of the style
     */
    void setText(Context context, View target, String styleId);

    /**
     * Applies the style with the given theme
     *
     * @param context android context
     * @param target the view to be styled
     * @param styleId the name of the style
     * @param theme the theme-string
     */
    void setTextWithTheme(Context context, View target, String styleId, String theme);
}
