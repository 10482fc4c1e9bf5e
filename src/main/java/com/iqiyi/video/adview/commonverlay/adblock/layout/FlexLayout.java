/*
 * Models one node of a flex-style layout tree: its flex properties, size strings, an optional
 * background, the text, image and button elements it shows, free-form extra values and nested
 * child layouts. FlexLayoutParser in this package fills the package-private fields directly, and
 * everything else reads them through the getters. Width and height are resolved again on each
 * call. The background's own size is preferred; otherwise the node's size string is converted
 * against the current screen dimensions.
 */
package com.iqiyi.video.adview.commonverlay.adblock.layout;

import com.iqiyi.video.adview.commonverlay.template.element.ButtonElement;
import com.iqiyi.video.adview.commonverlay.template.element.ImageElement;
import com.iqiyi.video.adview.commonverlay.template.element.TextElement;
import com.iqiyi.video.adview.commonverlay.adblock.node.Node;
import com.iqiyi.video.adview.commonverlay.style.DisplayUtils;
import com.iqiyi.video.adview.commonverlay.style.LayoutParamParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlexLayout implements Node {
    String key;

    /**
     * Overwritten by FlexLayoutParser.parseFlexStyle, which assigns every flex property.
     */
    String flexDirection = "row";

    String justifyContent = "";

    String alignItems;

    String alignContent;

    String flexWrap;
    float flexGrow;
    float flexShrink;
    float flexBasis;
    Background background;

    /**
     * 背景颜色
     */
    String bgColor;
    /**
     * Raw size strings from style.size; they stay null unless splitExactly accepts that value.
     */
    String width;
    String height;

    final List<TextElement> metas = new ArrayList<>();

    final List<ImageElement> images = new ArrayList<>();

    final List<ButtonElement> texts = new ArrayList<>();

    /**
     * Values are stored as strings even when the JSON held numbers or objects.
     */
    final Map<String, String> others = new HashMap<>();

    /**
     * Child nodes in source order, exposed through getChildren so the tree can be walked as Node.
     */
    final List<FlexLayout> children = new ArrayList<>();

    @Override
    public List<? extends Node> getChildren() {
        return children;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getAlignContent() {
        return alignContent;
    }

    public String getAlignItems() {
        return alignItems;
    }

    public Background getBackground() {
        return background;
    }

    public List<ButtonElement> getTexts() {
        return texts;
    }

    public float getFlexBasis() {
        return flexBasis;
    }

    public String getFlexDirection() {
        return flexDirection;
    }

    public float getFlexGrow() {
        return flexGrow;
    }

    public float getFlexShrink() {
        return flexShrink;
    }

    public String getFlexWrap() {
        return flexWrap;
    }

    /**
     * A non-zero background height wins. A zero from the background counts as unset and falls
     * through to the node's own height string, which LayoutParamParser resolves against the screen
     * height.
     */
    public int getHeight() {
        if (background != null) {
            int backgroundHeight = background.getHeight();
            if (backgroundHeight != 0) {
                return backgroundHeight;
            }
        }
        return LayoutParamParser.parseScaleType(height, DisplayUtils.getScreenHeight(), 0);
    }

    public String getName() {
        return key;
    }

    public List<ImageElement> getImages() {
        return images;
    }

    public String getJustifyContent() {
        return justifyContent;
    }

    public List<TextElement> getMetas() {
        return metas;
    }

    /**
     * Same rule as getHeight, using the background width and the screen width.
     */
    public int getWidth() {
        if (background != null) {
            int backgroundWidth = background.getWidth();
            if (backgroundWidth != 0) {
                return backgroundWidth;
            }
        }
        return LayoutParamParser.parseScaleType(width, DisplayUtils.getScreenWidth(), 0);
    }

    public void addText(ButtonElement button) {
        if (button == null) {
            return;
        }
        texts.add(button);
    }

    public void addImage(ImageElement image) {
        if (image == null) {
            return;
        }
        images.add(image);
    }

    public void addMeta(TextElement text) {
        if (text == null) {
            return;
        }
        metas.add(text);
    }

    /**
     * Background decoration for a layout node, filled by FlexLayoutParser's BackgroundParser.
     * Colors and radii are kept as raw strings, while tint and border values are already converted
     * to ints.
     */
    public static class Background {
        String url;

        int borderColor;
        String localSrc;

        int tintColor;

        int borderWidth;

        String[] cornerRadius;

        String width;

        String height;

        String[] bgColors;

        public String[] getBgColors() {
            return bgColors;
        }

        public String getUrl() {
            return url;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public int getBorderWidth() {
            return borderWidth;
        }

        /**
         * Recomputed on each call from the raw size string, so the result follows the current
         * screen height.
         */
        public int getHeight() {
            return LayoutParamParser.parseScaleType(height, DisplayUtils.getScreenHeight(), 0);
        }

        public String getLocalSrc() {
            return localSrc;
        }

        public String[] getCornerRadius() {
            return cornerRadius;
        }

        public int getTintColor() {
            return tintColor;
        }

        public int getWidth() {
            return LayoutParamParser.parseScaleType(width, DisplayUtils.getScreenWidth(), 0);
        }
    }
}
