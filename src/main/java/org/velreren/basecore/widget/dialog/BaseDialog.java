/*
 * Holds the six texts of an alert dialog (title, content, hint and three button labels) and writes
 * them into the inherited views when the dialog is created. The nested BaseBuilder collects the
 * same texts, lets each subclass preset button labels in initDefaults, and in create copies every
 * field onto the dialog returned by the parent builder. In onCreate, while autoBind is true,
 * bindTexts sets each non-empty text on its view through ViewFontHelper.
 */
package org.velreren.basecore.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.velreren.qyui.style.theme.ThemeMode;

import org.velreren.basecore.widget.ViewFontHelper;

public class BaseDialog extends AbstractAlertDialog {

    protected String title;
    protected String content;
    protected String hint;
    protected String confirmText;
    protected String cancelText;
    protected String neutralText;

    /**
     * When false, onCreate skips bindTexts, so the views keep whatever the layout and parent gave
     * them until a subclass calls bindTexts itself.
     */
    protected boolean autoBind = true;

    public BaseDialog(@NonNull Context context, int layoutResId) {
        super(context, layoutResId);
    }

    /**
     * Looks up a resource id by name in the app's own package; returns -1 without calling
     * getIdentifier when resources are null or the name is null or empty, otherwise whatever
     * getIdentifier returns.
     */
    private static int findResourceId(@NonNull Context context, String tagName, String typeName) {
        final Resources res = context.getResources();
        final String packageName = context.getPackageName();

        return (res != null && !TextUtils.isEmpty(tagName)) ? res.getIdentifier(tagName, typeName, packageName) : -1;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setNeutralText(String neutralText) {
        this.neutralText = neutralText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A text is applied only when non-null and non-empty, so for example a null title leaves
     * titleView unchanged; applyViewText also drops texts for views that are not VISIBLE.
     */
    protected void bindTexts() {
        if (!TextUtils.isEmpty(title)) {
            applyViewText(titleView, title);
        }
        if (!TextUtils.isEmpty(content)) {
            applyViewText(contentView, content);
        }
        if (!TextUtils.isEmpty(hint)) {
            applyViewText(hintView, hint);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            applyViewText(confirmView, confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            applyViewText(cancelView, cancelText);
        }
        if (!TextUtils.isEmpty(neutralText)) {
            applyViewText(neutralView, neutralText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's creation step runs first and binding comes after it, so the texts are
        // written once per onCreate call.
        super.onCreate(savedInstanceState);
        if (autoBind) {
            bindTexts();
        }
    }

    /**
     * Does nothing for GONE or INVISIBLE views, so a hidden button keeps its earlier text even
     * after bindTexts runs.
     */
    private void applyViewText(View textView, String text) {
        if (textView.getVisibility() == View.VISIBLE) {
            // 设置不受font-family影响
            int systemFontTag = findResourceId(textView.getContext(),
                    "view_tag_ignore_reset_font_family", "id");
            if (systemFontTag != -1)
                textView.setTag(systemFontTag, "1");
            // useDefaultTheme is inherited; when true the text is styled with ThemeMode.DEFAULT,
            // otherwise through the two-argument overload.
            if (useDefaultTheme) {
                ViewFontHelper.applyStyle(getContext(), textView, text, ThemeMode.DEFAULT);
            } else {
                ViewFontHelper.applyStyle(getContext(), textView, text);
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Builder side of BaseDialog: holds the texts until create, where they are copied onto the new
     * dialog; subclasses supply createDialog and their own defaults.
     */
    public static abstract class BaseBuilder<T extends BaseDialog> extends AbstractAlertDialog.Builder<T, BaseBuilder<T>> {

        protected String title;
        protected String content;
        protected String hint;
        protected String confirmText;
        protected String cancelText;
        protected String neutralText;

        protected boolean autoBind = true;

        public BaseBuilder(Activity aty) {
            super(aty);
            // initDefaults runs after super(...) and after this class's field initializers, so the
            // presets a subclass writes survive; setters called later on the builder replace them.
            initDefaults();
        }

        public BaseBuilder(Activity aty, int themeResId) {
            super(aty, themeResId);
            initDefaults();
        }

        public BaseBuilder(Activity aty, int themeResId, boolean checkQImen) {
            super(aty, themeResId, checkQImen);
            initDefaults();
        }

        /**
         * Empty here; subclasses override it to preset button labels.
         */
        protected void initDefaults() {
        }

        public BaseBuilder<T> setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public BaseBuilder<T> setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public BaseBuilder<T> setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        @Override
        abstract T createDialog(Activity aty, int themeResId);

        @Override
        public T create() {
            // Every field is copied, nulls included, so a text never set stays null on the dialog
            // and bindTexts skips its view.
            T dialog = super.create();
            dialog.setTitle(title);
            dialog.setContent(content);
            dialog.setHint(hint);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            dialog.setNeutralText(neutralText);
            dialog.autoBind = autoBind;
            return dialog;
        }
    }
}
