/*
 * Binds a text element to a text view after the shared layout steps. It sets text, color, pixel
 * font size, bold, gravity, line limits, spacing and maximum size.
 */
package com.iqiyi.video.adview.commonverlay.view.binder.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;
import com.iqiyi.video.adview.commonverlay.template.element.TextElement;
import com.iqiyi.video.adview.commonverlay.view.binder.ViewBinder;

public class MetaViewBinder extends ViewBinder<TextElement, AdMetaView> {
    @Override
    public void bind(@NonNull Context context, @NonNull TextElement element, @NonNull AdMetaView view) {
        super.bind(context, element, view);

        view.setText(element.getText());
        view.setTextColor(element.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, element.getTextFontSize());

        // Only the "bold" style sets fake bold; other styles do not clear it.
        if (TextUtils.equals(element.getFontStyle(), "bold")) {
            view.getPaint().setFakeBoldText(true);
        }

        view.setGravity(element.getAlign());

        // A line number of 1 also makes the view single-line; 0 or below leaves the line limits
        // unchanged.
        if (element.getLineNumber() > 0) {
            view.setMaxLines(element.getLineNumber());
            if (element.getLineNumber() == 1) {
                view.setSingleLine();
            }
        }

        // Line space is added in pixels with a multiplier of 1.
        view.setLineSpacing(element.getLineSpace(), 1F);

        // A positive max width also turns on ellipsizing at the end.
        if (element.getMaxWidth() > 0) {
            view.setMaxWidth(element.getMaxWidth());
            view.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (element.getMaxHeight() > 0) {
            view.setMaxHeight(element.getMaxHeight());
        }
    }
}
