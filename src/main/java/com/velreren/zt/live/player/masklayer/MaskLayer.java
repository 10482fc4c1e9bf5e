package com.velreren.zt.live.player.masklayer;

import android.view.View;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.model.MaskItem;
import com.velreren.zt.live.player.ui.AbsControllerView;

/**
 * A view laid over the video for one mask type (loading, error, network, ...), bound to the mask
 * item the player shows.
 */
public interface MaskLayer<T extends MaskItem> {

    View getView();

    /**
     * Same type as the mask items this layer shows.
     */
    int getType();

    void bind(AbsControllerView controller, T mask);

    T getMask();

    /**
     * Top margin of the view in the given screen mode.
     */
    int getLayoutMargin(ScreenMode screenMode, T mask);

    /**
     * True when the layer covers the player's controls too.
     */
    boolean isShownAlways();

    void onScreenChanged(ScreenMode mode, int width, int height);

    void handleCutout(int cutoutHeight);

    void release();
}
