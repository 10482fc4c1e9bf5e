/*
 * Creates the tab fragment for one tab configuration.
 */
package com.velreren.zt.live.room.liveroom.bottom;

import com.velreren.zt.live.room.bean.liveroom.TabControl;

public interface TabFactory {
    BaseTabFragment createTab(TabControl tabControl);
}
