/*
 * Applies the shared part of a template Element to an Android View: minimum size, layout size,
 * margins and padding, flexbox grow, shrink and basis, and then the background. The text, button,
 * image and Lottie binders call this bind through super and add their own properties after it.
 */
package com.iqiyi.video.adview.commonverlay.view.binder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.video.adview.commonverlay.template.element.Element;
import com.iqiyi.video.adview.commonverlay.style.BackgroundDrawer;

/**
 * @param <E> {@link Element}
 */
public class ViewBinder<E extends Element, V extends View> {

    /**
     * Draws no text: it passes the border, background colors, corner radii, tint and background
     * image to BackgroundDrawer.
     */
    private void applyText(Context context, Element element, View view) {
        int borderWidth = element.getBorderWidth();
        int borderColor = element.getBorderColor();
        String[] bgColors = element.getBgColors();
        String[] cornerRadius = element.getCornerRadius();
        String backgroundImage = element.getBackgroundImage();
        BackgroundDrawer.applyBackground(view, borderWidth, borderColor, bgColors, cornerRadius, element.getTintColor(), backgroundImage, "");
    }

    /**
     * Only flexbox layout params get flex values; any other params type leaves the view as it is.
     * Flex basis is set as a percent of the parent.
     */
    private void applyFlexParams(Context context, Element element, View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof FlexboxLayout.LayoutParams) {
            FlexboxLayout.LayoutParams lp = (FlexboxLayout.LayoutParams) layoutParams;
            lp.setFlexGrow(element.getFlexGrow());
            lp.setFlexShrink(element.getFlexShrink());
            lp.setFlexBasisPercent(element.getFlexBasis());
            view.setLayoutParams(lp);
        }
    }

    public void bind(@NonNull Context context, @NonNull E element, @NonNull V view) {
        if (element.getMinWidth() > 0) {
            view.setMinimumWidth(element.getMinWidth());
        }
        if (element.getMinHeight() > 0) {
            view.setMinimumHeight(element.getMinHeight());
        }
        // applyLayout runs first because it may create FlexboxLayout params for a view that has
        // none, and applyFlexParams then finds them; if applyLayout hides the view instead, those
        // new params are never set.
        applyLayout(element, view);
        applyFlexParams(context, element, view);
        applyText(context, element, view);
    }

    private void applyLayout(Element element, View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FlexboxLayout.LayoutParams(0, 0);
        }
        // Size is copied from the element only when isVisible() is false. Example: a view with no
        // params and a visible element keeps the new 0x0 params, so it is set GONE below.
        if (!element.isVisible()) {
            layoutParams.width = element.getWidth();
            layoutParams.height = element.getHeight();
        }
        if (layoutParams.width == 0 && layoutParams.height == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        // The cast needs params that extend MarginLayoutParams, as FlexboxLayout.LayoutParams
        // does.
        if (!element.isAutoSize()) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
            mlp.topMargin = element.getMarginTop();
            mlp.rightMargin = element.getMarginRight();
            mlp.bottomMargin = element.getMarginBottom();
            mlp.leftMargin = element.getMarginLeft();
        }
        view.setPadding(element.getPaddingLeft(), element.getPaddingTop(), element.getPaddingRight(), element.getPaddingBottom());
        view.setLayoutParams(layoutParams);
    }
}
