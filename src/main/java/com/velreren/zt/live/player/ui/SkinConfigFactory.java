/*
 * Builds the default skin from the library's own layouts: one ScreenLayouts each for portrait,
 * landscape and portrait full, each with its left, top, right, bottom and custom layout and
 * reserved set to 0. The three are combined into a single SkinConfig. DefaultControllerView starts
 * with this skin until setSkinConfig replaces it.
 */
package com.velreren.zt.live.player.ui;

import com.velreren.zt.live.player.R;

public class SkinConfigFactory {

    /**
     * Returns a new SkinConfig on every call, so a caller may keep or change its builder-made
     * parts without affecting other callers.
     */
    public static SkinConfig createDefaultSkin() {
        SkinConfig.ScreenLayouts.ScreenLayoutsBuilder screenLayoutsBuilder = new SkinConfig.ScreenLayouts.ScreenLayoutsBuilder();
        screenLayoutsBuilder.setLeft(R.layout.player_ui_portrait_left);
        screenLayoutsBuilder.setTop(R.layout.player_ui_portrait_top);
        screenLayoutsBuilder.setRight(R.layout.player_ui_portrait_right);
        screenLayoutsBuilder.setBottom(R.layout.player_ui_portrait_bottom);
        screenLayoutsBuilder.setReserved(0);
        screenLayoutsBuilder.setCustom(R.layout.player_ui_portrait_custom);
        SkinConfig.ScreenLayouts.ScreenLayoutsBuilder landScreenBuilder = new SkinConfig.ScreenLayouts.ScreenLayoutsBuilder();
        landScreenBuilder.setLeft(R.layout.player_ui_landscape_left);
        landScreenBuilder.setTop(R.layout.player_ui_landscape_top);
        landScreenBuilder.setRight(R.layout.player_ui_landscape_right);
        landScreenBuilder.setBottom(R.layout.player_ui_landscape_bottom);
        landScreenBuilder.setReserved(0);
        landScreenBuilder.setCustom(R.layout.player_ui_landscape_custom);

        SkinConfig.ScreenLayouts.ScreenLayoutsBuilder portFullBuilder = new SkinConfig.ScreenLayouts.ScreenLayoutsBuilder();
        portFullBuilder.setLeft(R.layout.player_ui_portfull_left);
        portFullBuilder.setTop(R.layout.player_ui_portfull_top);
        portFullBuilder.setRight(R.layout.player_ui_portfull_right);
        portFullBuilder.setBottom(R.layout.player_ui_portfull_bottom);
        portFullBuilder.setReserved(0);
        portFullBuilder.setCustom(R.layout.player_ui_portfull_custom);
        SkinConfig.SkinConfigBuilder skinConfigBuilder = new SkinConfig.SkinConfigBuilder();
        skinConfigBuilder.setPortraitSkin(screenLayoutsBuilder.build());
        skinConfigBuilder.setLandscapeSkin(landScreenBuilder.build());
        skinConfigBuilder.setPortFullSkin(portFullBuilder.build());
        return skinConfigBuilder.build();
    }


}
