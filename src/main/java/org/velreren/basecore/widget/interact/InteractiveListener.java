package org.velreren.basecore.widget.interact;

import android.view.MotionEvent;
import android.view.View;

/** Told how a touch on an interactive layer ended: a tap, or a drawn move. */
public interface InteractiveListener {
    void onInteractiveClick(View v, boolean clicked, MotionEvent event);

    void onInteractiveMove(View v, MotionEvent event);
}
