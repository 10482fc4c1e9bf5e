package com.velreren.zt.live.room.liveroom.multivision;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.multivision.adapter.VisionAdapter;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

/**
 * The row of camera views under the portrait player (in the multi-vision anchor): shown while the
 * program has several views; a tap asks the room to switch (the view holders send
 * NID_CHANGE_MULTI_VISION) and the row follows the switch's progress.
 */
public class MultiVisionManager implements NotificationCenter.NotificationObserver {

    private final FrameLayout anchor;
    private final RecyclerView list;
    private final VisionAdapter adapter;

    public MultiVisionManager(Context context, FrameLayout anchor) {
        this.anchor = anchor;
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new VisionAdapter(context, false);
        list.setAdapter(adapter);
        list.setVisibility(View.GONE);
        anchor.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        NotificationCenter.getInstance().addObserver(this, R.id.NID_MULTI_VISION_CHANGE);
    }

    public void setMultiVisionInfo(MultiVisionInfo info) {
        if (info != null && info.isMultiVision() && info.getItems() != null) {
            adapter.setItems(info.getItems());
            adapter.notifyDataSetChanged();
            list.setVisibility(View.VISIBLE);
        } else {
            list.setVisibility(View.GONE);
        }
    }

    /** Shows the row again after overlays were hidden, if it has views to offer. */
    public void show() {
        if (adapter.getItemCount() > 1) {
            list.setVisibility(View.VISIBLE);
        }
    }

    /** A view the viewer unlocked (paid for) becomes the one being switched to. */
    public void switchVision(int visionId) {
        adapter.updateStatus(VisionChangeStatus.PREPARING, visionId);
    }

    public void release() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_MULTI_VISION_CHANGE);
        anchor.removeView(list);
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_MULTI_VISION_CHANGE && args != null) {
            Object status = args.get("notification_center_args_key_status");
            Object visionId = args.get("notification_center_args_key_cur_id");
            if (status instanceof VisionChangeStatus && visionId instanceof Integer) {
                adapter.updateStatus((VisionChangeStatus) status, (Integer) visionId);
            }
        }
    }
}
