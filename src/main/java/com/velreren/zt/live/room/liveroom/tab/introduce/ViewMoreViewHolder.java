/*
 * Shows the view-more button at the end of a recommendation strip and, on tap, opens
 * MoreGroupFragment for the group stored by the last bind.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;
import com.velreren.zt.live.room.util.ThemeUtils;

class ViewMoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView viewMoreText;
    private ViewMoreGroup group;

    public ViewMoreViewHolder(@NonNull View itemView) {
        super(itemView);
        viewMoreText = itemView.findViewById(R.id.view_more_txt);
        ThemeUtils.setBtStyle3(viewMoreText);
    }

    public void bind(IntroduceItem item) {
        group = (ViewMoreGroup) item.getData();
        viewMoreText.setText(R.string.zt_view_more);
        // The listener is attached at bind time, so the button responds only after a group has
        // been stored.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The view's context must be a FragmentActivity; any other context type makes this cast
        // throw ClassCastException.
        MoreGroupFragment.show(((FragmentActivity)(v.getContext())).getSupportFragmentManager(), group);
    }
}
