/*
 * Holds the footer row shown after the last reply once no more replies load, colouring its text
 * through ThemeUtils.setTxtColor1.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.ThemeUtils;

public class NoMoreViewHolder extends RecyclerView.ViewHolder {
    TextView noMoreView;
    public NoMoreViewHolder(@NonNull View itemView) {
        super(itemView);

        noMoreView = itemView.findViewById(R.id.tv_no_more);
        ThemeUtils.setTxtColor1(noMoreView);
    }
}
