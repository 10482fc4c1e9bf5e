/*
 * Shows a horizontally scrolling row of tag cards, each with a title and a browse count, and opens
 * the tag's target when a card is tapped. Every constructor runs init, which sets a horizontal
 * linear layout and an item decoration that puts only a left gap before each card. setTags hides
 * the whole row for a null or empty list; otherwise it makes the row visible and attaches a new
 * LabelAdapter over that list. The adapter and holder are inner classes, so they reach the outer
 * view's context for inflation and for click routing.
 */
package com.iqiyi.mall.rainbow.ui.tag.detail.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.tag.bean.BWTagDetailBean;
import com.iqiyi.mall.rainbow.util.TargetRouter;

import java.util.List;

public class HorizontalTagGroupView extends RecyclerView {
    private Context context;
    private LabelAdapter adapter;


    public HorizontalTagGroupView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull State state) {
                // getChildLayoutPosition gives the card's layout position, so only the first card
                // gets the wider lead-in; for three tags the left offsets are 14dp, 4dp and 4dp,
                // with no right offset.
                int firstIndex = parent.getChildLayoutPosition(view);
                if (firstIndex == 0) {
                    outRect.set(DeviceUtil.dip2px(14), 0, 0, 0);
                } else {
                    outRect.set(DeviceUtil.dip2px(4), 0, 0, 0);
                }
            }
        });
    }

    public HorizontalTagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalTagGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    /**
     * Each call replaces the adapter instead of updating the old one; the adapter keeps the
     * caller's list reference.
     */
    public void setTags(List<BWTagDetailBean.TagItem> tagItems) {
        if (tagItems == null || tagItems.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            adapter = new LabelAdapter(tagItems);
            setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    private class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder> {
        List<BWTagDetailBean.TagItem> items;

        LabelAdapter(List<BWTagDetailBean.TagItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new LabelViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content_label, null));
        }

        @Override
        public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list; setTags never attaches one, so this only guards direct
            // use.
            return items == null ? 0 : items.size();
        }

    }

    private class LabelViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView viewCountView;


        public LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_label);
            viewCountView = itemView.findViewById(R.id.tv_view_count);
        }

        void bind(BWTagDetailBean.TagItem item) {
            titleView.setText(item.title);
            // The browse value is joined with the suffix "次浏览" (times viewed); a browse value of
            // 120 shows "120次浏览".
            viewCountView.setText(item.browse + "次浏览");
            // The listener is set again on every bind, so a recycled card routes to the item bound
            // to it now.
            itemView.setOnClickListener(v -> {
                TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), item.target);
            });

        }
    }
}
