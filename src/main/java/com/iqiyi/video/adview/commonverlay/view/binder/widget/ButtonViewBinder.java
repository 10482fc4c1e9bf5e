/*
 * Binds a button by running the base layout steps and then MetaViewBinder for the text. The base
 * steps therefore run twice: once here and once inside the text binder's own bind.
 */
package com.iqiyi.video.adview.commonverlay.view.binder.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;
import com.iqiyi.video.adview.commonverlay.template.element.ButtonElement;
import com.iqiyi.video.adview.commonverlay.view.binder.ViewBinder;

public class ButtonViewBinder extends ViewBinder<ButtonElement, AdButtonView> {
    private MetaViewBinder binder;

    public ButtonViewBinder(MetaViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public void bind(@NonNull Context context, @NonNull ButtonElement element, @NonNull AdButtonView view) {
        super.bind(context, element, view);

        binder.bind(context, element, view);

        // Applied last, after the text settings.
        view.setIncludeFontPadding(false);
    }
}
