/*
 * Holds a single themed title TextView. setText both displays the string and keeps it, so getText
 * returns the last value set rather than reading the view.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.util.ThemeUtils;

class TitleViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    /**
     * Null until setText is first called.
     */
    private String text;

    public TitleViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.title_text);
        ThemeUtils.setTxtColor1(titleView);
    }


    public void setText(String text) {
        this.text = text;
        titleView.setText(text);
    }

    public String getText() {
        return text;
    }
}
