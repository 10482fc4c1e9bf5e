/*
 * Shows one introduce-list row as a horizontally scrolling strip of recommended videos taken from
 * a ViewMoreGroup. The outer holder builds the inner RecyclerView, its horizontal layout manager,
 * adapter and spacing decoration once in the constructor. bind then hands the group to the nested
 * adapter, which flattens it into IntroduceItem rows: one per video detail, plus an optional
 * view-more entry at the end. The adapter picks the holder class from each row's type,
 * RecommendViewHolder for videos and ViewMoreViewHolder for anything else.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.ViewMoreGroup;

import java.util.ArrayList;
import java.util.List;

public class HorizontalListViewHolder extends RecyclerView.ViewHolder {
    private final RecyclerView recyclerView;
    private final RecommendAdapter adapter;
    private final RecyclerView.ItemDecoration itemDecoration;

    public HorizontalListViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new RecommendAdapter();
        recyclerView.setAdapter(adapter);
        // The three spacing values go to SpacingItemDecoration unchanged. The decoration is not
        // attached here; bind attaches it.
        itemDecoration = new SpacingItemDecoration(DensityUtils.dip2px(12.0F), DensityUtils.dip2px(15.0F), DensityUtils.dip2px(5.0F));
    }

    public void bind(IntroduceItem introduceItem) {
        // Removing first keeps the decoration attached exactly once even when a recycled holder is
        // bound again. On a fresh holder the removal simply finds nothing to remove.
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.addItemDecoration(itemDecoration);
        // The cast expects the item's data to be a ViewMoreGroup. A null data value passes
        // through, and setGroup then leaves the strip empty.
        ViewMoreGroup videoGroup = (ViewMoreGroup) introduceItem.getData();
        adapter.setGroup(videoGroup);
    }

    private static class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Rebuilt on each setGroup call; its order is the on-screen order, with videos first and
         * the view-more entry last.
         */
        private final ArrayList<IntroduceItem> items = new ArrayList<>();

        public void setGroup(ViewMoreGroup group) {
            // Clearing happens before the null checks, so a null group or a group without a detail
            // list empties the strip. For example, a group with three details and hasmore true
            // yields four rows: three recommend rows, then one view-more row that carries the
            // whole group.
            items.clear();
            if(group != null && group.groupdetaillist != null){
                List<ViewMoreGroup.VideoDetail> viewMoreList = group.groupdetaillist;
                for(ViewMoreGroup.VideoDetail detail : viewMoreList){
                    // type 6: recommended video
                    IntroduceItem item = new IntroduceItem();
                    item.setType(IntroduceItem.TYPE_ITEM_RECOMMEND);
                    item.setData(detail);
                    items.add(item);
                }
                if(group.hasmore){
                    // type 11: "view more" button
                    IntroduceItem item = new IntroduceItem();
                    item.setType(IntroduceItem.TYPE_VIEW_MORE_BTN);
                    item.setData(group);
                    items.add(item);
                }
            }
            // A full refresh is used because the whole list has just been replaced.
            notifyDataSetChanged();
        }

        public RecommendAdapter() {
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The item type doubles as the RecyclerView view type, which onCreateViewHolder
            // branches on.
            return items.get(position).getType();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            IntroduceItem item = items.get(position);
            // The holder class, not the item type, decides the branch here. Any holder that is not
            // a RecommendViewHolder is treated as a view-more holder, matching the split in
            // onCreateViewHolder.
            if (holder instanceof RecommendViewHolder) {
                ViewMoreGroup.VideoDetail video = (ViewMoreGroup.VideoDetail) item.getData();
                ((RecommendViewHolder) holder).bindVideo(video);
            } else {
                ((ViewMoreViewHolder) holder).bind(item);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Every type other than TYPE_ITEM_RECOMMEND gets the "view more" layout.
            if (viewType == IntroduceItem.TYPE_ITEM_RECOMMEND) {
                View itemView = inflater.inflate(R.layout.zt_view_recommend, parent, false);
                // Replaces the inflated layout params with a fixed width of dip2px(155) and a
                // wrapped height, so every card in the strip has the same width. The false
                // argument builds the card in its non-half-screen mode.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dip2px(155.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecommendViewHolder(itemView, false);
            } else {
                View itemView = inflater.inflate(R.layout.zt_view_more_btn_vertical, parent, false);
                return new ViewMoreViewHolder(itemView);
            }
        }
    }
}
