/*
 * Three-button dialog variant whose builder calls the three-argument BaseBuilder constructor with
 * theme value 1 and flag true, and presets its own set of cancel, neutral and confirm labels.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

public class ThreeButtonStyledDialog extends BaseDialog {

    public ThreeButtonStyledDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ThreeButtonStyledBuilder extends BaseBuilder<ThreeButtonStyledDialog> {

        public ThreeButtonStyledBuilder(Activity aty) {
            // Unlike ThreeButtonBuilder, this passes the extra flag true along with theme value 1.
            super(aty, 1, true);
        }

        @Override
        protected void initDefaults() {
            cancelText = "base_view_alert_q3_cancel_black";
            neutralText = "base_view_alert_q3_neutral_black";
            confirmText = "base_view_alert_q3_confirm_black";
        }

        /**
         * No create override here; the generic type argument already makes BaseBuilder.create
         * return ThreeButtonStyledDialog.
         */
        @Override
        ThreeButtonStyledDialog createDialog(Activity aty, int themeResId) {
            return new ThreeButtonStyledDialog(aty, themeResId);
        }
    }
}
