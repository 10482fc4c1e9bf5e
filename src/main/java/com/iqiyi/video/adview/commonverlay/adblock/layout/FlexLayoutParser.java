/*
 * Builds a FlexLayout tree from one layout JSON object. parse reads the node's content from its
 * data object: style and background, flex properties, metas, images, buttons and the others map.
 * Each element array is handed to its own element parser. parse then recurses into the
 * MultipleList array of the outer object to build the children. Each helper writes only fields of
 * the node it is given, and missing or rejected parts are skipped, so a node is returned whenever
 * a data object exists. The four sub-parsers are created once per FlexLayoutParser and reused for
 * every node, children included.
 */
package com.iqiyi.video.adview.commonverlay.adblock.layout;

import com.iqiyi.video.adview.commonverlay.adblock.JsonParser;
import com.iqiyi.video.adview.commonverlay.template.element.ButtonElement;
import com.iqiyi.video.adview.commonverlay.template.element.ButtonParser;
import com.iqiyi.video.adview.commonverlay.template.element.ImageElement;
import com.iqiyi.video.adview.commonverlay.template.element.ImageParser;
import com.iqiyi.video.adview.commonverlay.template.element.TextElement;
import com.iqiyi.video.adview.commonverlay.template.element.TextParser;
import com.iqiyi.video.adview.commonverlay.style.DisplayUtils;
import com.iqiyi.video.adview.commonverlay.style.LayoutParamParser;
import com.iqiyi.video.adview.commonverlay.style.StyleValueParser;
import com.velreren.baselib.utils.JsonUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlexLayoutParser implements JsonParser<FlexLayout> {
    /**
     * 文案解析器
     */
    private final JsonParser<TextElement> metaParser = new TextParser<>();

    /**
     * 图片解析器
     */
    private final JsonParser<ImageElement> imageParser = new ImageParser();

    /**
     * 按钮解析器
     */
    private final JsonParser<ButtonElement> textParser = new ButtonParser();

    /**
     * 背景解析器
     */
    private final JsonParser<FlexLayout.Background> backgroundParser = new BackgroundParser();

    /**
     * 获取文字信息
     *
     * @param layout    布局对象
     * @param jsonLayout json数据
     */
    private void parseTexts(FlexLayout layout, JSONObject jsonLayout) {
        // Entries that are not objects, or that the button parser rejects, are skipped; accepted
        // ones go to layout.texts in order.
        JSONArray jsonTexts = jsonLayout.optJSONArray("");
        if (jsonTexts == null || jsonTexts.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonTexts.length(); i++) {
            JSONObject jsonText = jsonTexts.optJSONObject(i);
            if (jsonText == null) {
                continue;
            }
            ButtonElement text = textParser.parse(jsonText);
            if (text == null) {
                continue;
            }
            layout.addText(text);
        }
    }

    /**
     * 获取子节点
     *
     * @param parent     父节点对象
     * @param jsonLayout json数据
     */
    private void parseChildren(FlexLayout parent, JSONObject jsonLayout) {
        // Called with the outer object, not its data object, so children sit beside data rather
        // than inside it.
        JSONArray jsonLayouts = jsonLayout.optJSONArray("MultipleList");
        if (jsonLayouts == null) {
            return;
        }

        for (int i = 0; i < jsonLayouts.length(); i++) {
            JSONObject jsonChild = jsonLayouts.optJSONObject(i);
            if (jsonChild == null) {
                continue;
            }
            // Recursive call: each child must carry its own data object, or it is dropped together
            // with its whole subtree. Depth follows the JSON nesting.
            FlexLayout child = parse(jsonChild);
            if (child == null) {
                continue;
            }
            parent.children.add(child);
        }

    }

    /**
     * 获取flex布局信息
     *
     * @param layout    布局对象
     * @param jsonLayout json数据
     */
    private void parseFlexStyle(FlexLayout layout, JSONObject jsonLayout) {
        // Every flex field is assigned here, each read supplying a default such as row, nowrap,
        // grow 0 or shrink 1, so the initial values in FlexLayout do not survive parsing.
        layout.flexDirection = JsonUtils.readString(jsonLayout, "flexDirection", "row");
        layout.justifyContent = JsonUtils.readString(jsonLayout, "justifyContent", "flexStart");
        layout.alignItems = JsonUtils.readString(jsonLayout, "alignItems", "flexStart");
        layout.alignContent = JsonUtils.readString(jsonLayout, "alignContent", "flexStart");
        layout.flexWrap = JsonUtils.readString(jsonLayout, "flexWrap", "nowrap");
        layout.flexGrow = (float) JsonUtils.readDouble(jsonLayout, "flexGrow", 0.0);
        layout.flexShrink = (float) JsonUtils.readDouble(jsonLayout, "flexShrink", 1.0);
        String basis = JsonUtils.readString(jsonLayout, "flexBasis", "");
        layout.flexBasis = StyleValueParser.parseFloatValue(basis);
    }

    /**
     * 获取图片信息
     *
     * @param layout    布局对象
     * @param jsonLayout json数据
     */
    private void parseImages(FlexLayout layout, JSONObject jsonLayout) {
        JSONArray jsonImages = jsonLayout.optJSONArray("imgs");
        if (jsonImages == null || jsonImages.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonImages.length(); i++) {
            JSONObject jsonImage = jsonImages.optJSONObject(i);
            if (jsonImage == null) {
                continue;
            }
            ImageElement image = imageParser.parse(jsonImage);
            if (image == null) {
                continue;
            }
            layout.addImage(image);
        }
    }

    /**
     * 获取文案信息
     *
     * @param layout    布局对象
     * @param jsonLayout json数据
     */
    private void parseMetas(FlexLayout layout, JSONObject jsonLayout) {
        JSONArray jsonMetas = jsonLayout.optJSONArray("metas");
        if (jsonMetas == null || jsonMetas.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonMetas.length(); i++) {
            JSONObject jsonMeta = jsonMetas.optJSONObject(i);
            if (jsonMeta == null) {
                continue;
            }
            TextElement meta = metaParser.parse(jsonMeta);
            if (meta == null) {
                continue;
            }
            layout.addMeta(meta);
        }
    }

    /**
     * 获取一些其他的相关信息
     */
    private void parseOthers(FlexLayout layout, JSONObject jsonLayout) {
        // others is optional; each value is stored through optString, which turns numbers,
        // booleans and nested JSON into their string form.
        JSONObject jsonOthers = jsonLayout.optJSONObject("others");
        if (jsonOthers == null) {
            return;
        }
        Iterator<String> keys = jsonOthers.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            layout.others.put(key, jsonOthers.optString(key));
        }
    }

    /**
     * 获取style信息
     *
     * @param layout    布局对象
     * @param jsonLayout json数据
     */
    private void parseStyle(FlexLayout layout, JSONObject jsonLayout) {
        JSONObject jsonStyle = jsonLayout.optJSONObject("style");
        if (jsonStyle == null) {
            return;
        }

        // size holds width and height in one string. They are assigned only when splitExactly
        // returns a pair, so a malformed size leaves both null.
        String size = jsonStyle.optString("size");
        String[] split = LayoutParamParser.splitExactly(size, 2);
        if (split != null) {
            layout.width = split[0];
            layout.height = split[1];
        }
        layout.bgColor = jsonStyle.optString("bgColor");
        // The background lives inside the style object, so a node without style has no background
        // either.
        parseBackground(layout, jsonStyle);
    }

    /**
     * 获取背景信息
     *
     * @param layout     布局对象
     * @param jsonLayout json数据
     */
    private void parseBackground(FlexLayout layout, JSONObject jsonLayout) {
        JSONObject jsonBg = jsonLayout.optJSONObject("background");
        if (jsonBg == null) {
            return;
        }
        // BackgroundParser never returns null, so any background object present yields a
        // Background, even when all its fields are empty.
        layout.background = backgroundParser.parse(jsonBg);
    }

    @Override
    public FlexLayout parse(JSONObject jsonObject) {
        // A node without a data object is rejected; parseChildren drops such children, and
        // UiInfoParser stores the null as the block's layout.
        JSONObject jsonLayout = jsonObject.optJSONObject("data");
        if (jsonLayout == null) {
            return null;
        }

        FlexLayout flexLayout = new FlexLayout();

        flexLayout.key = jsonObject.optString("");

        jsonObject.optString("UIType");
        jsonObject.optJSONObject("extendInfo");

        parseStyle(flexLayout, jsonLayout);
        parseFlexStyle(flexLayout, jsonLayout);

        parseMetas(flexLayout, jsonLayout);
        parseImages(flexLayout, jsonLayout);
        parseTexts(flexLayout, jsonLayout);

        parseOthers(flexLayout, jsonLayout);

        parseChildren(flexLayout, jsonObject);

        return flexLayout;
    }

    /**
     * Converts a background object into FlexLayout.Background. Tint and border are resolved to
     * ints immediately, while sizes, color lists and corner radii stay as strings for later
     * resolution.
     */
    private static class BackgroundParser implements JsonParser<FlexLayout.Background> {
        @Override
        public FlexLayout.Background parse(JSONObject jsonObject) {
            FlexLayout.Background background = new FlexLayout.Background();

            jsonObject.optString("");

            String tintColor = jsonObject.optString("tintColor");
            background.tintColor = StyleValueParser.parseColor(tintColor, 0);

            String size = jsonObject.optString("size");
            String[] split = LayoutParamParser.splitExactly(size, 2);
            if (split != null) {
                background.width = split[0];
                background.height = split[1];
            }
            String colors = jsonObject.optString("bgColor");
            // String.split always returns at least one element, so a missing bgColor becomes a
            // one-element array rather than null; a value like "a,b" gives two entries.
            background.bgColors = colors.split(",");

            String borderWidth = jsonObject.optString("borderWidth");
            String[] splitBorderColor = jsonObject.optString("borderColor").split(",");

            // The border is set only when both the width and the first color are present. Example:
            // borderColor "red,0.5" splits into two parts, so "0.5" is passed as the second
            // argument of parseColorWithAlpha. "red" alone is passed with no alpha part. Three or
            // more parts leave borderColor at 0 while borderWidth is still set.
            if (!DisplayUtils.isEmptyString(borderWidth) && !DisplayUtils.isEmptyString(splitBorderColor[0])) {
                background.borderWidth = StyleValueParser.parseDimension(borderWidth);
                if (splitBorderColor.length == 1) {
                    background.borderColor = StyleValueParser.parseColorWithAlpha(splitBorderColor[0], "", 0);
                } else if (splitBorderColor.length == 2) {
                    background.borderColor = StyleValueParser.parseColorWithAlpha(splitBorderColor[0], splitBorderColor[1], 0);
                }
            }
            String cornerRadius = jsonObject.optString("cornerRadius");
            // Same split rule as bgColor: "4,4,0,0" gives four radius strings, and a missing value
            // gives a single one.
            background.cornerRadius = cornerRadius.split(",");

            background.url = jsonObject.optString("url");
            background.localSrc = jsonObject.optString("localSrc");
            return background;
        }
    }
}
