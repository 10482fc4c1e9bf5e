/*
 * Parses a text element. After ElementParser's shared fields, fillFields reads text styling, line
 * settings and size limits, then collects nested spans and a keyed text map. Each span goes
 * through this same parser's parse, so spans get both the shared and the text fields and can hold
 * their own spans at any depth. parseAlign maps the align word to Android Gravity flags.
 */
package com.iqiyi.video.adview.commonverlay.template.element;

import android.view.Gravity;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.iqiyi.video.adview.commonverlay.style.DisplayUtils;
import com.iqiyi.video.adview.commonverlay.style.StyleValueParser;

public class TextParser<T extends TextElement> extends ElementParser<T> {
    private void parseSpans(T el, JSONObject object) {
        JSONArray spans = object.optJSONArray("spans");
        // Entries that are not JSON objects, or that parse to null, are skipped, and the rest keep
        // their array order.
        if (spans != null && spans.length() != 0) {
            for (int i = 0; i < spans.length(); i++) {
                JSONObject spanObject = spans.optJSONObject(i);
                if (spanObject != null) {
                    // Recursive: the span is parsed by this parser, so its own spans are handled
                    // the same way.
                    TextElement spanElement = (TextElement) parse(spanObject);
                    if (spanElement != null) {
                        el.spans.add(spanElement);
                    }
                }
            }
        }
    }

    private void parseTextList(T el, JSONObject object) {
        JSONObject textLists = object.optJSONObject("textList");
        if (textLists != null) {
            Iterator<String> keys = textLists.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is read with optString, so numbers and booleans are stored as their
                // text form.
                el.textList.put(key, textLists.optString(key));
            }
        }
    }

    @Override
    protected T createElement() {
        return (T) (new TextElement());
    }

    @Override
    protected void fillFields(T el, JSONObject object) {
        el.text = object.optString("text");
        el.textColor = StyleValueParser.parseColor(object.optString("textColor"), -1);
        el.textFontSize = StyleValueParser.parseDimension(object.optString("textFontSize"));
        el.fontStyle = object.optString("fontStyle");
        el.align = parseAlign(object.optString("align"));
        el.lineNumber = DisplayUtils.parseIntOrDefault(object.optString("lineNumber"), 1);
        el.lineSpace = StyleValueParser.parseDimension(object.optString("lineSpace"));
        el.maxWidth = object.optString("maxWidth");
        el.maxHeight = object.optString("maxHeight");
        parseSpans(el, object);
        parseTextList(el, object);
    }

    /**
     * Same mapping as ButtonParser: empty or unknown values give vertical centring, "center"
     * centres both ways, and "left" or "right" also centre vertically.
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
