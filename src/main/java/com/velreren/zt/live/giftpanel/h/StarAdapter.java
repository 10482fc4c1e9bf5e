/*
 * Shows a grid of GiftSummary entries in which one item can be selected at a time; the selection
 * is kept as a position in selectedPosition, with -1 meaning none. A click in the inner view
 * holder updates that position, asks RecyclerView to rebind the old and new items with a payload,
 * and reports the pick to an OnStarSelectListener. The three-argument onBindViewHolder does all
 * the binding.
 */
package com.velreren.zt.live.giftpanel.h;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.giftpanel.R;
import com.velreren.zt.live.giftpanel.f.GiftSummary;
import com.velreren.zt.live.giftpanel.g.GiftPanelStyle;
import com.velreren.zt.live.giftpanel.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class StarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private GiftPanelStyle style = new GiftPanelStyle(null);

    private ArrayList<GiftSummary> gifts = new ArrayList<>();

    private int selectedPosition = -1;

    private OnStarSelectListener listener;

    public StarAdapter(GiftPanelStyle style) {
        this.style = style;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (selectedPosition == position) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        if (payloads.isEmpty()) {
            holder.itemView.setTag(position);
        }
        ((StarViewHolder) holder).bind(gifts.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gt_item_gift_panel_more_star, parent, false);
        return new StarViewHolder(view);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not shown. Null or empty input leaves the grid empty, and selectedPosition is not reset.
     */
    public void setGifts(List<GiftSummary> gifts) {
        this.gifts.clear();
        if (gifts != null && gifts.size() > 0) {
            this.gifts.addAll(gifts);
        }
        notifyDataSetChanged();
    }
    class StarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private ImageView bgImage;
        private SimpleDraweeView icon;
        private TextView nickName;
        private GiftSummary gift;

        public StarViewHolder(@NonNull View itemView) {
            super(itemView);

            bgImage = itemView.findViewById(R.id.bg_img);
            icon = itemView.findViewById(R.id.icon);
            nickName = itemView.findViewById(R.id.nick_name);

            nickName.setTextColor(style.getTitleColor());
            bgImage.setBackground(style.createStrokedDrawable(DensityUtils.dp2px(4f),
                    DensityUtils.dp2px(1f)));

            itemView.setOnClickListener(this);
        }

        public void bind(GiftSummary next, int position) {
            gift = next;
            ImageUtils.loadImage(icon, next.getIconUrl(), R.drawable.gt_default_icon);
            nickName.setText(next.getPrice());

            // The outlined background appears only at the selected position, matching
            // itemView.setSelected in onBindViewHolder.
            if (selectedPosition == position) {
                bgImage.setVisibility(View.VISIBLE);
            } else {
                bgImage.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Example: with item 2 selected, a click on item 5 sets selectedPosition to 5 and
            // rebinds items 5 and 2, so 5 gains the outline and 2 loses it. Clicking the already
            // selected item rebinds nothing but still calls the listener.
            int prevPosition = selectedPosition;
            int position = (int) v.getTag();
            if (selectedPosition != position) {
                selectedPosition = position;
                notifyItemChanged(selectedPosition, 1);
                notifyItemChanged(prevPosition, 1);
            }

            if (listener != null) {
                listener.onSelect(gift, selectedPosition);
            }
        }
    }
    public interface OnStarSelectListener {
        void onSelect(GiftSummary gift, int position);
    }

    /**
     * Only stores the position without notifying RecyclerView, so it takes effect on the next
     * bind; StarDialog calls it before setGifts.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setListener(OnStarSelectListener listener) {
        this.listener = listener;
    }
}
