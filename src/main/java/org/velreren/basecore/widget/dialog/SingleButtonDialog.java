/*
 * Builds a dialog with a single confirm action. SingleButtonBuilder presets only confirmText, uses
 * the default-theme BaseBuilder constructor, and turns both negative-button setters into no-ops so
 * callers cannot add a second button through the builder.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * 仅包含一个操作按钮的弹窗
 */
public class SingleButtonDialog extends BaseDialog {

    public SingleButtonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Passing SingleButtonDialog as the type argument makes createDialog and create return this
     * concrete type.
     */
    public static class SingleButtonBuilder extends BaseBuilder<SingleButtonDialog> {

        public SingleButtonBuilder(Activity aty) {
            super(aty);
        }

        @Override
        protected void initDefaults() {
            // cancelText and neutralText stay null, so bindTexts leaves their views untouched.
            confirmText = "base_view_alert_n1_confirm_black";
        }

        @Override
        protected SingleButtonDialog createDialog(Activity aty, int themeResId) {
            return new SingleButtonDialog(aty, themeResId);
        }

        @Override
        public SingleButtonDialog create() {
            // Only narrows the declared return type; all copying of texts happens in
            // BaseBuilder.create.
            return super.create();
        }

        /**
         * @return 单按钮只使用positive按钮，因此屏蔽negative的相关方法
         */
        @Override
        public SingleButtonBuilder setNegativeButton(int textid, DialogInterface.OnClickListener listener) {
            // Returns this without storing anything, keeping builder chains intact.
            return this;
        }

        /**
         * @return 单按钮只使用positive按钮，因此屏蔽negative的相关方法
         */
        @Override
        public SingleButtonBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return this;
        }
    }
}
