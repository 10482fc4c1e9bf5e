/*
 * Wraps a FreeGiftView driven by the given FreeGiftController as a player button whose layout and
 * visibility depend on the screen mode. A disabled button ignores both setHidden and onHide;
 * otherwise it stays visible except when hidden in landscape.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbstractPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftController;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftView;

public class FreeGiftBtn extends AbstractPlayerBtn {

    private ScreenMode screenMode;
    private FreeGiftController giftController = null;

    public FreeGiftBtn(int order, ScreenMode screenMode, FreeGiftController giftController) {
        super(order);
        this.screenMode = screenMode;
        this.giftController = giftController;
    }

    @Override
    public void setHidden(boolean hidden) {
        // The hidden argument is ignored: an enabled button is always made visible here.
        if (this.disabled) {
            return;
        }
        getView().setVisibility(View.VISIBLE);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        // Landscape puts a 36dp square 15dp after its neighbour at the bottom; other modes use 8dp
        // vertical and 12dp right margins.
        if(screenMode == ScreenMode.LANDSCAPE) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp(36),
                    DensityUtils.dp(36));
            layoutParams.leftMargin = DensityUtils.dp(15);
            return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, layoutParams);
        }
        else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp(36),
                    DensityUtils.dp(36));
            layoutParams.topMargin = DensityUtils.dp(8);
            layoutParams.bottomMargin = DensityUtils.dp(8);
            layoutParams.rightMargin = DensityUtils.dp(12);
            return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM, layoutParams);
        }
    }

    @Override
    public void onHide() {
        if(this.disabled) {
            return;
        }
        // Only landscape actually hides the button; portrait full keeps it visible and other modes
        // leave visibility unchanged.
        if(this.screenMode == ScreenMode.LANDSCAPE) {
            getView().setVisibility(View.GONE);
        }
        else if(this.screenMode == ScreenMode.PORTRAIT_FULL) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createView(@NonNull Context context) {
        // The controller passed to the constructor drives the gift view.
        FreeGiftView freeGiftView = new FreeGiftView(context);
        freeGiftView.setFreeGiftController(giftController);
        freeGiftView.setId(R.id.zt_player_port_full_btn_free_gift);
        return freeGiftView;
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}
