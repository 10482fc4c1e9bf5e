/*
 * List row that opens the reply history dialog and shows either a count of new replies or a plain
 * entry title. It reads the count from McCommentStateManager on refresh, on attach, and whenever
 * NID_UPDATE_REPLY_HISTORY arrives. Each onAttach should be matched by onDetach, so the observer
 * is registered only while the row is attached.
 */
package com.velreren.zt.live.room.liveroom.host;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.host.reply.McCommentStateManager;
import com.velreren.zt.live.room.liveroom.tab.host.reply.ReplyHistoryDialogFragment;
import com.velreren.zt.live.room.util.DrawableUtils;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

public class ReplyHistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, NotificationCenter.NotificationObserver {
    private View containerView = null;
    private TextView titleView = null;
    private ImageView arrowView = null;

    public ReplyHistoryHolder(View itemView) {
        super(itemView);
        // The listener is set on the whole row, so a tap anywhere on it opens the dialog, not just
        // a tap on the arrow.
        this.itemView.setOnClickListener(this);
        containerView = itemView.findViewById(R.id.container_history);
        titleView = itemView.findViewById(R.id.tv_history);
        arrowView = itemView.findViewById(R.id.img_history_arrow);
    }

    private void refreshView() {
        int newCount = McCommentStateManager.getInstance().getCount();
        // With a count of 3, the title shows the new_history_count text for 3 on a brand-colored
        // pill; with 0 or less it falls back to the neutral style.
        if (newCount > 0) {
            titleView.setText(titleView.getContext().getResources().getString(R.string.new_history_count, newCount));
            ThemeUtils.setBtStyle2(titleView);
            // Both branches use a 15 dp corner radius converted to pixels.
            containerView.setBackground(DrawableUtils.solidRoundRect(ThemeUtils.getAppTheme().getBrandColor(), DensityUtils.dpToPx(15.0F)));
            arrowView.setColorFilter(ThemeUtils.getAppTheme().getBtTxtColor2(), PorterDuff.Mode.SRC_IN);
        } else {
            titleView.setText(R.string.goto_history_title);
            ThemeUtils.setTxtColor1(titleView);
            containerView.setBackground(DrawableUtils.solidRoundRect(containerView.getContext().getResources().getColor(R.color.color_1A000000), DensityUtils.dpToPx(15.0F)));
            arrowView.setColorFilter(ThemeUtils.getAppTheme().getTxtColor1(), PorterDuff.Mode.SRC_IN);
        }
    }


    public void refresh() {
        refreshView();
    }

    public void onAttach() {
        refreshView();
        // The view is refreshed before registering, so it is current even if no notification ever
        // arrives.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_UPDATE_REPLY_HISTORY);
    }

    public void onDetach() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_UPDATE_REPLY_HISTORY);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if(id == R.id.NID_UPDATE_REPLY_HISTORY) {
            refreshView();
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks from any other context do nothing, since the dialog needs this activity's
        // fragment manager.
        if (v.getContext() instanceof SimpleLiveRoomActivity) {
            // A logged-out user is sent to login and the dialog is not shown; they must tap again
            // afterwards.
            if (!LoginHelper.isLoggedIn()) {
                LoginHelper.login(v.getContext());
                return;
            }
            ReplyHistoryDialogFragment dialog = new ReplyHistoryDialogFragment();
            dialog.show(((SimpleLiveRoomActivity)v.getContext()).getSupportFragmentManager(), "ReplyHistoryDialog");
        }
    }
}
