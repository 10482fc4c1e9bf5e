/*
 * Bottom-anchored help dialog for chat connection failures, shown through showDialog and closed by
 * its close button.
 */
package com.velreren.zt.live.room.liveroom.tab.chat;

import androidx.fragment.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.dialog.BaseDialogFragment;

public class ConnectFailureHelpDialogFragment extends BaseDialogFragment {

    public static void showDialog(final FragmentManager fragmentManager) {
        ConnectFailureHelpDialogFragment fragment = new ConnectFailureHelpDialogFragment();
        // The class name serves as the fragment tag.
        fragment.show(fragmentManager, "ConnectFailureHelpDialogFragment");
    }

    private ImageView closeButton;

    @Override
    protected int getLayoutId() {
        return R.layout.zt_dialog_chat_connect_failure_help;
    }

    @Override
    protected void initViews(View contentView) {
        closeButton = (ImageView) findView(R.id.close_btn);
    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses even after the host state is saved, where a plain dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        params.dimAmount = 0;

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A positive slot count from LiveRoomManager is used directly as the pixel height, while
        // zero or less falls back to 457dp. For example, a count of 0 gives dp2px(457) and a count
        // of 600 gives a dialog 600 pixels tall.
        params.height = LiveRoomManager.getInstance().getSlotCount() <= 0 ? DensityUtils.dp2px(457)
                : LiveRoomManager.getInstance().getSlotCount();
    }
}
