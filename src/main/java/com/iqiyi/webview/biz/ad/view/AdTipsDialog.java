/*
 * Wraps AlertDialog.Builder: title and button pass straight through, while message and highlight
 * are held until create(), which builds the span-coloured message and then the dialog.
 */
package com.iqiyi.webview.biz.ad.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/** The ad page's tips dialog: a title, a message whose highlighted part is coloured, one button. */
public class AdTipsDialog {

    public static class Builder {
        private final AlertDialog.Builder builder;
        private String message = "";
        private String highlight;
        private String highlightColor;

        public Builder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public Builder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            // Null becomes "", so create() can always search the message.
            this.message = message == null ? "" : message;
            return this;
        }

        /** Colours the first occurrence of highlight in the message ("#RRGGBB"). */
        public Builder setHighlight(String highlight, String color) {
            this.highlight = highlight;
            this.highlightColor = color;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(text, listener);
            return this;
        }

        public AlertDialog create() {
            SpannableString text = new SpannableString(message);
            // Only the first match is coloured; with no highlight or no match start stays -1 and
            // the message stays plain. For example message "Tap OK now" with highlight "OK" gives
            // start 4 and colours characters 4 to 6. Whenever a match is found the colour must be
            // a string Color.parseColor accepts, or create() throws.
            int start = TextUtils.isEmpty(highlight) ? -1 : message.indexOf(highlight);
            if (start >= 0) {
                text.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), start,
                        start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.setMessage(text);
            return builder.create();
        }
    }
}
