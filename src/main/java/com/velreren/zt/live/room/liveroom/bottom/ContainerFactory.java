/*
 * Supplies a custom chat container for a tab fragment.
 */
package com.velreren.zt.live.room.liveroom.bottom;

import android.widget.LinearLayout;

public interface ContainerFactory {
    LinearLayout createContainer(BaseTabFragment fragment);
}
