/*
 * Abstract tip entry whose presenter is a TrySeeTipView built from the subclass's context and
 * controller view. It keeps the last presenter it creates, so dismiss can cancel that presenter's
 * countdown. Type 10 is shared with ShowingTipItem.
 */
package com.velreren.zt.live.player.bottomtip.item;

import android.content.Context;

import com.velreren.zt.live.player.bottomtip.trysee.TipPresenter;
import com.velreren.zt.live.player.bottomtip.trysee.TrySeeTipView;
import com.velreren.zt.live.player.model.PlayerModel;
import com.velreren.zt.live.player.ui.AbsControllerView;

public abstract class ControllerTipItem implements BottomTip {

    /**
     * {@link TrySeeTipView}
     */
    private TrySeeTipView presenter;

    public abstract AbsControllerView getControllerView();

    public abstract PlayerModel getPlayerModel();

    public abstract Context getContext();

    @Override
    public TipPresenter createPresenter() {
        presenter = new TrySeeTipView(getContext(), getControllerView());
        return presenter;
    }

    @Override
    public int getType() {
        return 10;
    }

    public abstract boolean isPersistent();

    public void dismiss() {
        if (presenter != null) {
            presenter.cancelCountDown();
        }
    }

}
