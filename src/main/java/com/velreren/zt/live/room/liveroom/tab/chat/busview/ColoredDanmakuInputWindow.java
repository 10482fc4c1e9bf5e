/*
 * Input window variant that inflates the colored-danmaku layout and forwards keyboard, show and
 * dismiss events to a ColoredDanmakuContainerView when the top container is one. Unlike the base
 * controller, hiding the keyboard does not close the window here. Dismissing also sends no dismiss
 * broadcast with the typed text.
 */
package com.velreren.zt.live.room.liveroom.tab.chat.busview;

import android.app.Activity;
import android.view.View;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.notification.NotificationCenter;

public class ColoredDanmakuInputWindow extends InputWindowController {

    public ColoredDanmakuInputWindow(Activity context) {
        super(context);
    }

    /**
     * Only forwards the new keyboard state; the base version's dismiss-on-hide and show
     * notification are replaced entirely.
     */
    @Override
    public void onKeyboardChanged(boolean isKeyboardShown) {
        if (inputWindowView instanceof ColoredDanmakuContainerView) {
            ((ColoredDanmakuContainerView) inputWindowView).onKeyboardStateChanged(isKeyboardShown);
        }
    }

    @Override
    public View createContentView() {
        return activity.getLayoutInflater()
                .inflate(R.layout.zt_layout_colored_danmaku_input_window, rootLayout, false);
    }

    /**
     * Repeats the base teardown, but calls the container's dismiss hook where the base broadcasts
     * the current text.
     */
    @Override
    public void dismiss() {
        if (rootLayout == null) {
            return;
        }
        rootLayout.removeLayoutListener();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        keyboardShown = false;
        state = STATE_NONE;

        if (inputWindowView instanceof ColoredDanmakuContainerView) {
            ((ColoredDanmakuContainerView) inputWindowView).onInputWindowDismiss();
        }
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_SEND_MSG_SUCCESS);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_SEND_MSG_FAILED);
    }
}
