/*
 * Backs the multi-vision strip and picks the round shoot layout or the chip layout once, at
 * construction. Each item's index field holds its state (0 idle, 1 preparing, 2 current), which
 * updateStatus, clearSelection and selectById rewrite. A list given to setPendingItems waits until
 * the next status change moves it into place. selectById pauses full redraws and sends the chosen
 * item as a payload. The holder's refresh then plays its effect; in the chip layout it also calls
 * resumeUpdates, which redraws everything and applies any pending list that arrived meanwhile.
 */
package com.velreren.zt.live.room.liveroom.multivision.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.room.R;

import java.util.List;

public class VisionAdapter extends RecyclerView.Adapter<VisionViewHolder> {

    private List<MultiVisionInfo.VisionItem> items;
    private List<MultiVisionInfo.VisionItem> pendingItems;
    private int totalWidth;
    private int maxItemWidth;
    private int itemMargin;
    private boolean shootMode;

    // 0: idle, 1: an item was selected by id, 2: pending items were set,
    // 3: pending items were updated and replace the items once updates resume
    private int pendingState = 0;
    // true from selectById until resumeUpdates; while set, the whole list is not refreshed
    private boolean updatesPaused = false;

    public VisionAdapter(Context context, boolean isShootMode) {
        shootMode = isShootMode;
        // The shorter screen side keeps the width the same in either orientation; 12dp of padding
        // is subtracted.
        totalWidth = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)) - DensityUtils.dip2px(12.0F);
        maxItemWidth = DensityUtils.dip2px(85.0F);
        itemMargin = DensityUtils.dip2px(6.0F);
    }

    public void setItems(List<MultiVisionInfo.VisionItem> items) {
        this.items = items;
    }

    public void setPendingItems(List<MultiVisionInfo.VisionItem> pendingItems) {
        pendingState = 2;
        this.pendingItems = pendingItems;
    }

    void resumeUpdates() {
        updatesPaused = false;
        // State 3 means a status change already went to the pending list, so that list becomes the
        // shown one.
        if (pendingState == 3) {
            items = pendingItems;
            notifyDataSetChanged();
            pendingState = 0;
        } else {
            notifyDataSetChanged();
            // State 2 is kept, so the next status change still goes to the pending list.
            if (pendingState == 1) {
                pendingState = 0;
            }
        }
    }

    /**
     * While pending, the pending list replaces items even during a pause. Only the redraw and the
     * reset to 0 wait, so resumeUpdates still finds state 3 and redraws then.
     */
    private void commitPending() {
        if (isPending()) {
            items = pendingItems;
        }
        if (!updatesPaused) {
            notifyDataSetChanged();
            pendingState = 0;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VisionViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public VisionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (shootMode) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zt_item_multi_vision_shoot, parent, false);
            return new ShootViewHolder(itemView);
        } else {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.zt_item_multi_vision, parent, false);
            // Example at density 3 on a 1080px-wide screen: totalWidth is 1080 - 36 = 1044. With 3
            // items, 1044 / 3 = 348 exceeds 255, so each item is 348 - 18 = 330px wide. With 5
            // items, 208 does not exceed it, and the layout's own width stays.
            if ((totalWidth / getItemCount()) > maxItemWidth) {
                itemView.getLayoutParams().width = totalWidth / getItemCount() - itemMargin;
            }
            return new PortraitViewHolder(itemView, this);
        }

    }

    public boolean isPending() {
        return pendingState > 1;
    }

    @Override
    public void onBindViewHolder(@NonNull VisionViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is checked; a VisionItem payload comes from selectById and leads
        // to the holder's partial refresh.
        if (payloads.isEmpty() || !(payloads.get(0) instanceof MultiVisionInfo.VisionItem)) {
            onBindViewHolder(holder, position);
        } else {
            MultiVisionInfo.VisionItem item = (MultiVisionInfo.VisionItem) payloads.get(0);
            holder.refresh(item);
        }
    }

    /**
     * update status based on visionId
     */
    public void updateStatus(VisionChangeStatus status, int visionId) {
        List<MultiVisionInfo.VisionItem> targetItems = items;
        // While a pending list exists, status changes are written to it, and state 3 marks that it
        // must replace items.
        if (isPending()) {
            pendingState = 3;
            targetItems = pendingItems;
        }
        if (targetItems == null) {
            return;
        }
        // Preparing moves the index-1 mark to the target but leaves any index-2 item as is, so the
        // current vision stays marked.
        if (status == VisionChangeStatus.PREPARING) {
            for (MultiVisionInfo.VisionItem item : targetItems) {
                if (item.getId() == visionId) {
                    item.index = 1;
                } else if (item.index ==
                        1) {
                    item.index = 0;
                }
            }
        } else if (status == VisionChangeStatus.SUCCESS) {
            // Success makes the target current and resets every other item to 0, which ends any
            // preparing state.
            for (MultiVisionInfo.VisionItem item : targetItems) {
                if (item.getId() == visionId) {
                    item.index = 2;
                } else {
                    item.index = 0;
                }
            }
        }

        commitPending();
    }

    /**
     * clear all prepare status
     */
    public void clearSelection() {
        List<MultiVisionInfo.VisionItem> targetItems = items;
        if (isPending()) {
            pendingState = 3;
            targetItems = pendingItems;
        }
        if (targetItems == null) {
            return;
        }
        for (MultiVisionInfo.VisionItem item : targetItems) {
            if (item.index == 1) {
                item.index = 0;
            }
        }

        commitPending();
    }

    /**
     * set certain vision item to prepared status by id
     * status of other items will be updated as well
     */
    public void selectById(int visionId) {
        // With no matching id, the state and pause stay untouched. A match is passed as payload so
        // its holder refreshes in place, and rank 1 lifts its locked condition. Other preparing
        // items go back to 0 with a full rebind.
        for (int i = 0; i < items.size(); i++) {
            MultiVisionInfo.VisionItem item = items.get(i);
            if (item.getId() == visionId) {
                pendingState = 1;
                updatesPaused = true;
                item.index = 1;
                item.setRank(1);
                notifyItemChanged(i, item);
            } else if (item.index == 1) {
                item.index = 0;
                notifyItemChanged(i);
            }
        }
    }
}
