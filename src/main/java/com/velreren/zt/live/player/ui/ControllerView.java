/*
 * Declares what a player controller view offers: showing and hiding the whole view or only its
 * controls, attaching tracking and extension callbacks, and gravity control. It also covers mask
 * layers, bottom tips, extension layers and player buttons, plus a page-change listener for the
 * portrait-full pager. Adding and removing extension layers and buttons reports its outcome as a
 * boolean.
 */
package com.velreren.zt.live.player.ui;

import androidx.viewpager.widget.ViewPager;

import com.velreren.zt.live.player.ExtendCallback;
import com.velreren.zt.live.player.PlayerLifecycleItem;
import com.velreren.zt.live.player.bottomtip.item.BottomTip;
import com.velreren.zt.live.player.masklayer.MaskLayer;
import com.velreren.zt.live.player.masklayer.MaskLayerManager;
import com.velreren.zt.live.player.masklayer.model.MaskItem;
import com.velreren.zt.live.player.ui.extlayer.ExtLayer;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;

public interface ControllerView {

    void show();

    void hideControls();

    void setVisible(boolean visible);

    MaskLayerManager getMaskLayerManager();

    void setGravityEnable(boolean enable);

    void setTrackCallback(PlayerLifecycleItem trackCallback);

    void setExtendCallback(ExtendCallback extendCallback);

    void setControlVisible(boolean visible);

    void releaseButtons();

    void showTip(BottomTip tips);

    void addMaskLayer(MaskLayer layer);

    void showMask(MaskItem item);

    boolean addExtLayer(ExtLayer layer);

    boolean removeExtLayer(ExtLayer layer);

    boolean addPlayerBtn(int layer, IPlayerBtn.Gravity gravity, IPlayerBtn button);

    boolean removePlayerBtn(IPlayerBtn button);

    void setPortFullPagerChangeListener(ViewPager.OnPageChangeListener listener);
}
