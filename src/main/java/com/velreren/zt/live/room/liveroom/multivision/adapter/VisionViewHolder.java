/*
 * Base holder for both item layouts: bind draws an item fully from its data, and refresh handles
 * the payload update that selectById triggers.
 */
package com.velreren.zt.live.room.liveroom.multivision.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;

abstract class VisionViewHolder extends RecyclerView.ViewHolder {

    VisionViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    abstract void bind(final MultiVisionInfo.VisionItem item);

    abstract void refresh(final MultiVisionInfo.VisionItem item);
}
