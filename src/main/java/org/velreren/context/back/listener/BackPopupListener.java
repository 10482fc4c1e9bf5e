package org.velreren.context.back.listener;

import android.view.View;

/** Told when the "back to the calling app" button is shown, clicked, closed or removed. */
public interface BackPopupListener {

    void onShow();

    void onClick(View view);

    void onCloseClick(View view);

    void onDismiss();
}
