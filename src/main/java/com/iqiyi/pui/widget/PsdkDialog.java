/*
 * Collects a title, a message and two button texts with their listeners, then builds and shows a
 * platform AlertDialog from them in show(). The setters only store values, so they must come
 * before show(). setBackgroundColor works only after show(): before it there is no dialog, and the
 * call changes nothing. Each button is wrapped so the dialog closes first and then the caller's
 * View listener runs with a null view.
 */
package com.iqiyi.pui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * The passport pages' two-button dialog: a title, a message and the negative and positive
 * buttons, each running its listener after the dialog closes.
 */
public class PsdkDialog {

    public static class Builder {
        private final Activity activity;
        private String title;
        private String message;
        private String negativeText;
        private View.OnClickListener negativeListener;
        private String positiveText;
        private View.OnClickListener positiveListener;
        /**
         * Null until show() runs. Each show() builds and shows a new AlertDialog and keeps only
         * the newest one here, so calling show() twice leaves two dialogs on screen.
         */
        private Dialog dialog;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder show() {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(negativeText, click(negativeListener))
                    .setPositiveButton(positiveText, click(positiveListener))
                    .show();
            return this;
        }

        public Builder setBackgroundColor(int color) {
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(color));
            }
            return this;
        }

        public Dialog getDialog() {
            return dialog;
        }

        /**
         * Listeners get null as their view, so they cannot use the argument. A null listener just
         * closes the dialog.
         */
        private DialogInterface.OnClickListener click(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    d.dismiss();
                    if (listener != null) {
                        listener.onClick(null);
                    }
                }
            };
        }
    }
}
