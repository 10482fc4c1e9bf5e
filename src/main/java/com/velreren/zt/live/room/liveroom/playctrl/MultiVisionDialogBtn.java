/*
 * Provides a bottom-aligned, 30 dp tall player button that opens the multi-vision dialog and
 * reports a full-screen multi-camera click event.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.multivision.MultiVisionDialog;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.base.util.DensityUtils;

public class MultiVisionDialogBtn extends AbsPlayerFrameLayout implements View.OnClickListener {

    public MultiVisionDialogBtn(@NonNull Context context) {
        super(context);
        // Overrides the order on the layout info returned by getLayoutInfo once the base
        // constructor has run.
        getLayoutInfo().setOrder(0x1D);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(30));
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, params);
    }

    @Override
    public long getBtnId() {
        return 0L;
    }

    @Override
    public void onClick(View view) {
        // The id check means only the txt_vision_view child, wired in setupView, opens the dialog.
        if(view.getId() == R.id.txt_vision_view){
            // The context must be a SimpleLiveRoomActivity, because its support fragment manager
            // hosts the dialog; any other context fails the cast.
            SimpleLiveRoomActivity attachment = (SimpleLiveRoomActivity) context;
            MultiVisionDialog fragment = new MultiVisionDialog(attachment);
            fragment.show(attachment.getSupportFragmentManager(), "shoot_dialog");

            // Reported on every click, after the dialog is shown, with page full_screen and block
            // multi_camera.
            StatsReporter.BlockClickBuilder builder = new StatsReporter.BlockClickBuilder();
            builder.setRpage("full_screen");
            builder.setBlock("multi_camera");
            StatsReporter.reportAction(builder.build());
        }
    }

    @Override
    protected void setupView(Context context) {
        inflate(context, R.layout.layout_btn_mutil_vision_shoot,this);
        findViewById(R.id.txt_vision_view).setOnClickListener(this);

    }
}
