/*
 * Builds a ButtonElement from a JSON object. ElementParser.parse creates the element and fills the
 * shared layout fields first, then fillFields adds the button's text styling, alignment,
 * background image and click area. parseAlign turns the align word into Android Gravity flags.
 */
package com.iqiyi.video.adview.commonverlay.template.element;

import android.view.Gravity;

import org.json.JSONObject;

import com.iqiyi.video.adview.commonverlay.style.DisplayUtils;
import com.iqiyi.video.adview.commonverlay.style.StyleValueParser;

public class ButtonParser extends ElementParser<ButtonElement> {
    @Override
    protected ButtonElement createElement() {
        return new ButtonElement();
    }

    @Override
    protected void fillFields(ButtonElement el, JSONObject object) {
        el.text = object.optString("text");
        el.textColor = StyleValueParser.parseColor(object.optString("textColor"), -1);
        el.textFontSize = StyleValueParser.parseDimension(object.optString("textFontSize"));
        el.fontStyle = object.optString("fontStyle");
        el.align = parseAlign(object.optString("align"));
        el.backgroundImage = object.optString("backImgNormal");
        // Comma-split, so a missing key yields a one-entry array holding an empty string.
        el.clickArea = object.optString("clickArea").split(",");
    }

    /**
     * Empty or unrecognised values fall back to vertical centring, while "center" centres on both
     * axes.
     */
    private int parseAlign(String s) {
        if (DisplayUtils.isEmptyString(s)) {
            return Gravity.CENTER_VERTICAL;
        }
        return switch (s) {
            case "right" -> Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            case "left" -> Gravity.LEFT | Gravity.CENTER_VERTICAL;
            case "center" -> Gravity.CENTER;
            default -> Gravity.CENTER_VERTICAL;
        };
    }
}
