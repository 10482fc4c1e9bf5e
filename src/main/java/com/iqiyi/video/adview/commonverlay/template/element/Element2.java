package com.iqiyi.video.adview.commonverlay.template.element;

import com.iqiyi.video.adview.commonverlay.style.DisplayUtils;
import com.iqiyi.video.adview.commonverlay.style.LayoutParamParser;

public class Element2 {
    String id, width, height;
    boolean visible, autoSize;
    String marginTop, marginRight, marginBottom, marginLeft,
            minWidth, minHeight, paddingTop, paddingRight, paddingBottom, paddingLeft;
    String[] bgColors, cornerRadius;
    String backgroundImage;
    int tintColor;
    int borderWidth, borderColor;
    float flexGrow, flexShrink, flexBasis;

    public String[] getBgColors() {
        return bgColors;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getMarginBottom() {
        return LayoutParamParser.toPixels(marginBottom, DisplayUtils.getReferenceHeight(), 0);
    }

    public int getPaddingBottom() {
        return LayoutParamParser.toPixels(paddingBottom, DisplayUtils.getReferenceHeight(), 0);
    }

    public float getFlexBasis() {
        return flexBasis;
    }

    public float getFlexGrow() {
        return flexGrow;
    }

    public float getFlexShrink() {
        return flexShrink;
    }

    public int getHeight() {
        return LayoutParamParser.toPixels(height, DisplayUtils.getReferenceHeight(), 0);
    }

    public int getMarginLeft() {
        return LayoutParamParser.toPixels(marginLeft, DisplayUtils.getReferenceWidth(), 0);
    }

    public int getPaddingLeft() {
        return LayoutParamParser.toPixels(paddingLeft, DisplayUtils.getReferenceWidth(), 0);
    }

    public int getMinHeight() {
        return LayoutParamParser.toPixels(minHeight, DisplayUtils.getReferenceHeight(), 0);
    }

    public int getMinWidth() {
        return LayoutParamParser.toPixels(minWidth, DisplayUtils.getReferenceWidth(), 0);
    }

    public String[] getCornerRadius() {
        return cornerRadius;
    }

    public int getMarginRight() {
        return LayoutParamParser.toPixels(marginRight, DisplayUtils.getReferenceWidth(), 0);
    }

    public int getPaddingRight() {
        return LayoutParamParser.toPixels(paddingRight, DisplayUtils.getReferenceWidth(), 0);
    }

    public int getTintColor() {
        return tintColor;
    }

    public int getMarginTop() {
        return LayoutParamParser.toPixels(marginTop, DisplayUtils.getReferenceHeight(), 0);
    }

    public int getPaddingTop() {
        return LayoutParamParser.toPixels(paddingTop, DisplayUtils.getReferenceHeight(), 0);
    }

    public int getWidth() {
        return LayoutParamParser.toPixels(width, DisplayUtils.getReferenceWidth(), 0);
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public boolean isVisible() {
        return visible;
    }
}
