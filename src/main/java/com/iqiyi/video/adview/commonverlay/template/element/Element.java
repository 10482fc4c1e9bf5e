/*
 * Holds one template element's layout and style as parsed fields, and turns its size fields into
 * pixels on demand. Vertical values (height, top and bottom margin and padding, min height) go to
 * LayoutParamParser.parseScaleType with the screen height. Horizontal values go with the screen
 * width, and each call passes 0 as the last argument. Because of this, each getter call reads the
 * current screen size. Colours, corners, background image, border, tint and flex values come back
 * exactly as stored.
 */
package com.iqiyi.video.adview.commonverlay.template.element;

import com.iqiyi.video.adview.commonverlay.style.DisplayUtils;
import com.iqiyi.video.adview.commonverlay.style.LayoutParamParser;

public class Element {
    /**
     * Package-private with no setters, so these fields are filled from within this package. Size
     * fields stay as text until a getter converts them.
     */
    String id, width, height;
    boolean visible, autoSize;
    String marginTop, marginRight, marginBottom, marginLeft,
            minWidth, minHeight, paddingTop, paddingRight, paddingBottom, paddingLeft;
    /**
     * The getters return these arrays themselves, so a caller that changes an entry changes this
     * element.
     */
    String[] bgColors, cornerRadius;
    String backgroundImage;
    int tintColor;
    int borderWidth, borderColor;
    /**
     * Returned raw, with no screen scaling, unlike the size fields.
     */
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
        return LayoutParamParser.parseScaleType(marginBottom, DisplayUtils.getScreenHeight(), 0);
    }

    public int getPaddingBottom() {
        return LayoutParamParser.parseScaleType(paddingBottom, DisplayUtils.getScreenHeight(), 0);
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
        return LayoutParamParser.parseScaleType(height, DisplayUtils.getScreenHeight(), 0);
    }

    public int getMarginLeft() {
        return LayoutParamParser.parseScaleType(marginLeft, DisplayUtils.getScreenWidth(), 0);
    }

    public int getPaddingLeft() {
        return LayoutParamParser.parseScaleType(paddingLeft, DisplayUtils.getScreenWidth(), 0);
    }

    public int getMinHeight() {
        return LayoutParamParser.parseScaleType(minHeight, DisplayUtils.getScreenHeight(), 0);
    }

    public int getMinWidth() {
        return LayoutParamParser.parseScaleType(minWidth, DisplayUtils.getScreenWidth(), 0);
    }

    public String[] getCornerRadius() {
        return cornerRadius;
    }

    public int getMarginRight() {
        return LayoutParamParser.parseScaleType(marginRight, DisplayUtils.getScreenWidth(), 0);
    }

    public int getPaddingRight() {
        return LayoutParamParser.parseScaleType(paddingRight, DisplayUtils.getScreenWidth(), 0);
    }

    public int getTintColor() {
        return tintColor;
    }

    public int getMarginTop() {
        return LayoutParamParser.parseScaleType(marginTop, DisplayUtils.getScreenHeight(), 0);
    }

    public int getPaddingTop() {
        return LayoutParamParser.parseScaleType(paddingTop, DisplayUtils.getScreenHeight(), 0);
    }

    public int getWidth() {
        return LayoutParamParser.parseScaleType(width, DisplayUtils.getScreenWidth(), 0);
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public boolean isVisible() {
        return visible;
    }
}
