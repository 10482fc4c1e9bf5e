/*
 * Builds a dialog with cancel and confirm actions. TwoButtonBuilder presets both labels through
 * initDefaults, uses the default-theme BaseBuilder constructor, and overrides both negative-button
 * setters so their text and listener are dropped.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * 包含两个按钮的弹窗
 */
public class TwoButtonDialog extends BaseDialog {

    public TwoButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class TwoButtonBuilder extends BaseBuilder<TwoButtonDialog> {

        public TwoButtonBuilder(Activity aty) {
            super(aty);
        }

        @Override
        protected void initDefaults() {
            // neutralText stays null, so the neutral view is never written by bindTexts for this
            // dialog.
            cancelText = "base_view_alert_n2_cancel_black";
            confirmText = "base_view_alert_n2_confirm_black";
        }

        @Override
        TwoButtonDialog createDialog(Activity aty, int themeResId) {
            return new TwoButtonDialog(aty, themeResId);
        }

        @Override
        public TwoButtonDialog create() {
            // Only narrows the return type; the text copying is done in BaseBuilder.create.
            return super.create();
        }

        /**
         * Ignores the text and listener and returns this; the cancel label therefore comes only
         * from cancelText, set in initDefaults or through setCancelText.
         */
        @Override
        public TwoButtonBuilder setNegativeButton(int textid,
                                                  DialogInterface.OnClickListener listener) {
            return this;
        }

        @Override
        public TwoButtonBuilder setNegativeButton(CharSequence text,
                                                  DialogInterface.OnClickListener listener) {
            return this;
        }
    }
}
