/*
 * Holds the title row above the replies, showing the reply total and styled by the device
 * orientation at the moment it is created.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.ThemeUtils;

public class ReplyTitleViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;

    public ReplyTitleViewHolder(@NonNull View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tv_reply_title);
        ThemeUtils.setTxtColor1(titleView);

        // Portrait gets the theme background and a left inset from host_item_padding, while
        // landscape clears all padding; orientation is read only here, so the holder keeps its
        // first styling.
        if(itemView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            ThemeUtils.setBgColor2Background(titleView, 0.0F);

            int padding = (int) itemView.getResources().getDimension(R.dimen.host_item_padding);
            itemView.setPadding(padding, 0, 0, 0);
        } else {

            itemView.setPadding(0, 0, 0, 0);
        }
    }

    public void setReplyCount(int count) {
        // The count goes into the title through %s, so 12 is placed at the front of the text.
        titleView.setText(String.format("%s条回复", count));
    }
}
