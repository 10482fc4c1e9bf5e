/*
 * Builds a dialog with cancel, neutral and confirm actions. The builder passes 1 as themeResId to
 * BaseBuilder and presets all three button labels, which create then copies onto the dialog.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 提供包含三个操作按钮风格的弹窗
 */
public class ThreeButtonDialog extends BaseDialog {

    public ThreeButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class ThreeButtonBuilder extends BaseBuilder<ThreeButtonDialog> {

        public ThreeButtonBuilder(Activity aty) {
            // The fixed value 1 is passed as themeResId to every dialog from this builder.
            super(aty, 1);
        }

        @Override
        protected void initDefaults() {
            // All three button texts are preset, so all three button views receive text when
            // bindTexts runs and the view is visible.
            cancelText = "base_view_alert_n3_cancel_black";
            neutralText = "base_view_alert_n3_neutral_black";
            confirmText = "base_view_alert_n3_confirm_black";
        }

        @Override
        ThreeButtonDialog createDialog(Activity aty, int themeResId) {
            return new ThreeButtonDialog(aty, themeResId);
        }

        @Override
        public ThreeButtonDialog create() {
            return super.create();
        }
    }
}
