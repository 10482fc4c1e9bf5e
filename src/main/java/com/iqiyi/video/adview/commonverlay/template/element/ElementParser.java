/*
 * Turns a JSON object into a layout element in a fixed order. parse asks the subclass for a fresh
 * element, fills the fields every element shares, then calls the subclass's fillFields, so a
 * subclass can overwrite any shared field.
 */
package com.iqiyi.video.adview.commonverlay.template.element;

import org.json.JSONObject;

import com.iqiyi.video.adview.commonverlay.adblock.JsonParser;
import com.iqiyi.video.adview.commonverlay.style.DisplayUtils;
import com.iqiyi.video.adview.commonverlay.style.LayoutParamParser;
import com.iqiyi.video.adview.commonverlay.style.StyleValueParser;
import com.velreren.baselib.utils.JsonUtils;

public abstract class ElementParser<T extends Element> implements JsonParser<T> {
    private void parseCommon(T el, JSONObject object) {
        el.id = object.optString("");
        el.tintColor = StyleValueParser.parseColor(object.optString("tintColor"), 0);
        // Width and height are set only when the helper returns an array, with index 0 as width
        // and index 1 as height.
        String[] size = LayoutParamParser.splitExactly(object.optString("size"), 2);
        if (size != null) {
            el.width = size[0]; el.height = size[1];
        }
        // Array order is top, right, bottom, left, and a null result leaves the margins untouched.
        String[] margin = LayoutParamParser.parseSpacingValues(object.optString("margin"));
        if (margin != null) {
            el.marginTop = margin[0];
            el.marginRight = margin[1];
            el.marginBottom = margin[2];
            el.marginLeft = margin[3];
        }
        String[] padding = LayoutParamParser.parseSpacingValues(object.optString("padding"));
        if (padding != null) {
            el.paddingTop = padding[0];
            el.paddingRight = padding[1];
            el.paddingBottom = padding[2];
            el.paddingLeft = padding[3];
        }
        // For example "#fff,#000" gives two entries, while a missing key gives one empty string.
        el.bgColors = object.optString("bgColor").split(",");
        String cWidth = object.optString("borderWidth");
        String[] cColor = object.optString("borderColor").split(",");
        // The border is set only when both a width and a first colour are present. With three or
        // more colours the width is set but borderColor keeps its prior value.
        if (!DisplayUtils.isEmptyString(cWidth) && !DisplayUtils.isEmptyString(cColor[0])) {
            el.borderWidth = StyleValueParser.parseDimension(cWidth);
            if (cColor.length == 1) {
                el.borderColor = StyleValueParser.parseColorWithAlpha(cColor[0], "", 0);
            } else if (cColor.length == 2){
                el.borderColor = StyleValueParser.parseColorWithAlpha(cColor[0], cColor[1], 0);
            }
        }

        el.cornerRadius = object.optString("cornerRadius").split(",");
        el.minWidth = object.optString("minWidth");
        el.minHeight = object.optString("minHeight");
        el.flexGrow = (float) JsonUtils.readDouble(object, "flexGrow", 0d);
        el.flexShrink = (float) JsonUtils.readDouble(object,"flexShrink", 1d);
        el.flexBasis = StyleValueParser.parseFloatValue(JsonUtils.readString(object, "flexBasis", ""));
    }

    @Override
    public T parse(JSONObject jsonObject) {
        T el = createElement();
        // A null from createElement ends parsing with a null result, so callers must check for it.
        if (el == null) {
            return null;
        }
        parseCommon(el, jsonObject);
        fillFields(el, jsonObject);
        return el;
    }

    protected abstract T createElement();

    protected abstract void fillFields(T el, JSONObject object);
}
