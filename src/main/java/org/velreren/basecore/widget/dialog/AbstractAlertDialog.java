/*
 * Shows a fixed alert layout whose texts, buttons, icon and custom view come from a Params holder
 * that a generic fluent Builder fills. Builder.create() gets the concrete dialog from the subclass
 * through createDialog, then gives it the builder's Params, the auto-dismiss flag and the cancel,
 * dismiss and key settings. onCreate, which the framework runs when the dialog is first created
 * (normally on its first show), then inflates the layout and binds each part from those Params. A
 * button tap passes the matching DialogInterface.BUTTON_* code to the stored listener.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.velreren.widget.R;

/**
 * Alert dialog of the base widgets: icon, title, message, an optional custom view and up to
 * three buttons (cancel, neutral, confirm). Parts left empty stay hidden.
 */
public abstract class AbstractAlertDialog extends Dialog {

    /**
     * Filled in onCreate, so these stay null until the dialog has been created, and subclasses
     * must not use them earlier.
     */
    protected TextView titleView;
    protected TextView contentView;
    protected TextView hintView;
    protected TextView confirmView;
    protected TextView cancelView;
    protected TextView neutralView;
    protected ImageView iconView;
    protected FrameLayout customContainer;

    /**
     * Set by Builder.create() to !checkQImen.
     */
    protected boolean useDefaultTheme;
    /** Whether a button with a listener also closes the dialog after telling it. */
    boolean autoDismiss;

    /**
     * Set by Builder.create() to the builder's own Params object, not a copy; a dialog made
     * without the builder leaves it null.
     */
    Params params;

    /** themeResId: a theme resource, or a small style number of the builders (0, 1) for the default theme. */
    public AbstractAlertDialog(@NonNull Context context, int themeResId) {
        // Theme resource ids are large numbers with the package id in the top byte, so anything at
        // or below 0xffff, including 0, 1 and negatives, becomes 0, and Dialog then uses the
        // context's default dialog theme. For example 1 gives 0, while 0x7f120005 passes through
        // unchanged.
        super(context, themeResId > 0xffff ? themeResId : 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the lookups below, because findViewById on a dialog
        // searches its current content view.
        setContentView(R.layout.base_alert_dialog);
        titleView = findViewById(R.id.base_dialog_title);
        contentView = findViewById(R.id.base_dialog_message);
        hintView = findViewById(R.id.base_dialog_hint);
        confirmView = findViewById(R.id.base_dialog_confirm);
        cancelView = findViewById(R.id.base_dialog_cancel);
        neutralView = findViewById(R.id.base_dialog_neutral);
        iconView = findViewById(R.id.base_dialog_icon);
        customContainer = findViewById(R.id.base_dialog_custom);
        // Falls back to an empty Params when no builder set one, so every text is null and
        // bindText hides all text parts and buttons.
        Params p = params != null ? params : new Params();
        bindText(titleView, p.title);
        bindText(contentView, p.message);
        bindButton(confirmView, p.confirmText, p.confirmListener, DialogInterface.BUTTON_POSITIVE);
        bindButton(cancelView, p.cancelText, p.cancelListener, DialogInterface.BUTTON_NEGATIVE);
        bindButton(neutralView, p.neutralText, p.neutralListener, DialogInterface.BUTTON_NEUTRAL);
        // Icon resource 0 means no icon; this code only ever makes the icon view visible and never
        // hides it.
        if (p.iconRes != 0) {
            iconView.setImageResource(p.iconRes);
            iconView.setVisibility(View.VISIBLE);
        }
        if (p.customView != null) {
            // A view can have only one parent, and addView throws when it already has one, so the
            // custom view is detached first. This matters when one Builder creates a second dialog
            // while the view still sits in the first dialog's container.
            if (p.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) p.customView.getParent()).removeView(p.customView);
            }
            customContainer.addView(p.customView);
            customContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null and empty text both hide the view with GONE, so it takes no space; any other text shows
     * it.
     */
    private static void bindText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * The click handler is installed even on a hidden button. With no listener a tap only
     * dismisses. With a listener, the listener runs first with this dialog and which, and the
     * dialog then closes only when autoDismiss is true, so by default a listener has to dismiss
     * the dialog itself.
     */
    private void bindButton(TextView view, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        bindText(view, text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AbstractAlertDialog.this, which);
                    if (autoDismiss) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Holder that the builder fills and the dialog reads once in onCreate; a null field or an
     * iconRes of 0 means that part is absent.
     */
    static class Params {
        CharSequence title;
        CharSequence message;
        CharSequence confirmText;
        CharSequence cancelText;
        CharSequence neutralText;
        DialogInterface.OnClickListener confirmListener;
        DialogInterface.OnClickListener cancelListener;
        DialogInterface.OnClickListener neutralListener;
        int iconRes;
        View customView;
    }

    /**
     * T is the dialog built, B the builder's own type (so that chained calls keep it).
     * Positive, confirm and preferential buttons fill the confirm slot; negative, cancel and basic
     * buttons the cancel slot.
     */
    @SuppressWarnings("unchecked")
    public static abstract class Builder<T extends AbstractAlertDialog, B extends Builder<T, B>> {

        protected final Activity activity;
        protected final int themeResId;
        protected final boolean checkQImen;

        /**
         * Shared by every dialog this builder creates, so a setter called later still changes a
         * dialog that has been created but not yet shown.
         */
        private final Params params = new Params();
        /**
         * cancelable and canceledOnTouchOutside both default to true; autoDismiss defaults to
         * false.
         */
        private boolean cancelable = true;
        private boolean autoDismiss;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnKeyListener keyListener;

        public Builder(Activity aty) {
            this(aty, 0);
        }

        public Builder(Activity aty, int themeResId) {
            this(aty, themeResId, false);
        }

        /** checkQImen: the dialog follows the app theme instead of the default light style. */
        public Builder(Activity aty, int themeResId, boolean checkQImen) {
            this.activity = aty;
            this.themeResId = themeResId;
            this.checkQImen = checkQImen;
        }

        /**
         * Package-private, so concrete builders have to sit in this package; it only constructs
         * the dialog, and create() configures it afterwards.
         */
        abstract T createDialog(Activity aty, int themeResId);

        /**
         * Resolves the string through the activity, so a bad id throws Resources.NotFoundException
         * at the setter call.
         */
        private CharSequence text(int resId) {
            return activity.getString(resId);
        }

        public B setTitle(CharSequence title) {
            params.title = title;
            return (B) this;
        }

        public B setTitleRes(int resId) {
            return setTitle(text(resId));
        }

        public B setMessage(CharSequence message) {
            params.message = message;
            return (B) this;
        }

        public B setMessage(int resId) {
            return setMessage(text(resId));
        }

        public B setIcon(int resId) {
            params.iconRes = resId;
            return (B) this;
        }

        public B setContentView(View view) {
            params.customView = view;
            return (B) this;
        }

        /**
         * Alias of setConfirmButton; because the two share one slot, setting both keeps only the
         * later text and listener.
         */
        public B setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setConfirmButton(text, listener);
        }

        public B setPositiveButton(int textid, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text(textid), listener);
        }

        public B setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setCancelButton(text, listener);
        }

        public B setNegativeButton(int textid, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text(textid), listener);
        }

        public B setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.neutralText = text;
            params.neutralListener = listener;
            return (B) this;
        }

        public B setNeutralButton(int textid, DialogInterface.OnClickListener listener) {
            return setNeutralButton(text(textid), listener);
        }

        public B setConfirmButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.confirmText = text;
            params.confirmListener = listener;
            return (B) this;
        }

        public B setConfirmButton(int textid, DialogInterface.OnClickListener listener) {
            return setConfirmButton(text(textid), listener);
        }

        public B setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.cancelText = text;
            params.cancelListener = listener;
            return (B) this;
        }

        public B setCancelButton(int textid, DialogInterface.OnClickListener listener) {
            return setCancelButton(text(textid), listener);
        }

        public B setBasicButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setCancelButton(text, listener);
        }

        public B setPreferentialButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setConfirmButton(text, listener);
        }

        public B setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return (B) this;
        }

        public B setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return (B) this;
        }

        public B setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return (B) this;
        }

        /**
         * Does not show the dialog, so onCreate and the binding of Params run only when show() is
         * called later.
         */
        public T create() {
            T dialog = createDialog(activity, themeResId);
            dialog.params = params;
            dialog.autoDismiss = autoDismiss;
            dialog.useDefaultTheme = !checkQImen;
            dialog.setCancelable(cancelable);
            // Dialog.setCanceledOnTouchOutside(true) would also turn cancelable back on, so the
            // flag is combined with cancelable: setCancelable(false) with the default
            // outside-touch true passes false, and the dialog stays uncancelable.
            dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
            dialog.setOnDismissListener(dismissListener);
            dialog.setOnKeyListener(keyListener);
            return dialog;
        }

        /** Creates the dialog and shows it. */
        public T build() {
            T dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * Same as build(): creates and shows a dialog on each call, and all of those dialogs share
         * this builder's Params.
         */
        public T show() {
            return build();
        }
    }
}
