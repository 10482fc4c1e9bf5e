/*
 * Shows the multi-vision items as a two-column grid in a right-hand dialog. The grid is filled
 * once from LiveRoomManager when the view is created. The observer is registered in onCreateView
 * and removed in onDestroyView, so status updates arrive only while the view exists. Each
 * NID_MULTI_VISION_CHANGE notification that carries a status and a vision id is passed to the
 * adapter.
 */
package com.velreren.zt.live.room.liveroom.multivision;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.multivision.adapter.VisionAdapter;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.Map;

/**
 * The landscape sheet of camera views ("shoot" mode): the program's views in a grid; a tap asks
 * the room to switch and the grid follows the switch's progress.
 */
public class MultiVisionDialog extends DialogFragment implements NotificationCenter.NotificationObserver {

    private VisionAdapter adapter;

    public MultiVisionDialog() {
    }

    /**
     * The activity argument is not kept, so this builds the same dialog as the no-argument
     * constructor.
     */
    public MultiVisionDialog(FragmentActivity activity) {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar must be turned off here, before the dialog's content is set up.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(requireContext());
        grid.setBackgroundColor(Color.parseColor("#E6000000"));
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        adapter = new VisionAdapter(requireContext(), true);
        MultiVisionInfo info = LiveRoomManager.getInstance().getMultiVisionInfo();
        // With no multi-vision info the grid stays empty, and later notifications only update
        // status on that empty adapter.
        if (info != null) {
            adapter.setItems(info.getItems());
        }
        grid.setAdapter(adapter);
        // Observing starts only once the adapter exists, so the adapter null check in the handler
        // never fails after registration.
        NotificationCenter.getInstance().addObserver(this, R.id.NID_MULTI_VISION_CHANGE);
        return grid;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null, and then the window is left as it is.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // The window is pinned to the end edge at full height, and its width follows the grid.
            window.setGravity(Gravity.END);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroyView() {
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_MULTI_VISION_CHANGE);
        super.onDestroyView();
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_MULTI_VISION_CHANGE && args != null && adapter != null) {
            Object status = args.get("notification_center_args_key_status");
            Object visionId = args.get("notification_center_args_key_cur_id");
            // A notification missing either key, or with a value of the wrong type, is ignored.
            if (status instanceof VisionChangeStatus && visionId instanceof Integer) {
                adapter.updateStatus((VisionChangeStatus) status, (Integer) visionId);
            }
        }
    }
}
