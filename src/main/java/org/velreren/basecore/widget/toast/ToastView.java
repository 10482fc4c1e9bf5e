/*
 * A BaseToastView subclass that only passes its Context to the parent constructor.
 */
package org.velreren.basecore.widget.toast;

import android.content.Context;

import androidx.annotation.NonNull;

import org.velreren.basecore.widget.toastview.BaseToastView;

public class ToastView extends BaseToastView {

    public ToastView(@NonNull Context context) {
        super(context);
    }
}
