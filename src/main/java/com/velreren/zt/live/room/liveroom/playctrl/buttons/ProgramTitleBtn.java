/*
 * Builds the program-title control for the portrait full-screen player. It is a TitleBtn that
 * shows the given title in large text at the top left, just below the status bar. Its view id is
 * the anchor that SubscribeBtn sits below when neither the live-info row nor the anchor row is
 * shown.
 */
package com.velreren.zt.live.room.liveroom.playctrl.buttons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.playctrl.TitleBtn;

public class ProgramTitleBtn extends TitleBtn {
    public ProgramTitleBtn(Context context, String title, int screenMode) {
        super(context, title, 3, screenMode);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager();
            }
        });
    }

    /**
     * Returns the support fragment manager when the context is a FragmentActivity, otherwise null.
     */
    private FragmentManager getFragmentManager() {
        if (context instanceof FragmentActivity) {
            return ((FragmentActivity) context).getSupportFragmentManager();
        } else {
            return null;
        }
    }


    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(36f));
        layoutParams.leftMargin = DensityUtils.dp2px(8f);
        // Adding the status bar height keeps the title clear of the status bar, with the usual 8dp
        // gap on top of that.
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(context) + DensityUtils.dp2px(8f);

        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, layoutParams);
    }

    @Override
    protected void setupView(Context context) {
        super.setupView(context);
        // SubscribeBtn positions itself below this id, so changing it breaks that layout rule.
        setId(R.id.zt_player_port_full_title);
    }

    @Override
    protected TextView createTitleView(Context context) {
        TextView textView = super.createTitleView(context);
        // The int overload of setTextSize takes scaled pixels, so this is 22sp, and long titles
        // are limited to 220dp wide.
        textView.setTextSize(22);
        textView.setMaxWidth(DensityUtils.dp2px(220f));
        return textView;
    }


}
