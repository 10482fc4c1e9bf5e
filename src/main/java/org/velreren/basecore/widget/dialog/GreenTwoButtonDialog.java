/*
 * Builds a two-button dialog with preset cancel and confirm labels, created with theme value 0 and
 * the extra flag true passed to BaseBuilder. The builder extends the raw BaseBuilder type and
 * overrides both negative-button setters to ignore their arguments.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

public class GreenTwoButtonDialog extends BaseDialog {

    public GreenTwoButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Because BaseBuilder is used without a type argument, the inherited create is typed against
     * BaseDialog rather than GreenTwoButtonDialog.
     */
    public static class GreenTwoButtonBuilder extends BaseBuilder {

        public GreenTwoButtonBuilder(Activity aty) {
            super(aty, 0, true);
        }

        @Override
        GreenTwoButtonDialog createDialog(Activity aty, int themeResId) {
            return new GreenTwoButtonDialog(aty, themeResId);
        }

        @Override
        protected void initDefaults() {
            // These strings become the dialog's cancelText and confirmText in create and are later
            // set as view text by bindTexts.
            cancelText = "base_view_alert_q2_cancel_black";
            confirmText = "base_view_alert_q2_confirm_green";
        }

        /**
         * Both overloads ignore the text and listener and return this, so chained calls keep
         * working.
         */
        @Override
        public GreenTwoButtonBuilder setNegativeButton(int textid,
                                                       DialogInterface.OnClickListener listener) {
            return this;
        }

        @Override
        public GreenTwoButtonBuilder setNegativeButton(CharSequence text,
                                                       DialogInterface.OnClickListener listener) {
            return this;
        }
    }
}
