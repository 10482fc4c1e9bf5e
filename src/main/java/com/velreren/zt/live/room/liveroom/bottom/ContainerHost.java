/*
 * Exposes the overlay layer and chat container a tab builds.
 */
package com.velreren.zt.live.room.liveroom.bottom;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public interface ContainerHost {
    RelativeLayout getOverlayLayer();

    LinearLayout getChatContainer();
}
