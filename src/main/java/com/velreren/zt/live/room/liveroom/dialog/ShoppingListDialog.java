/*
 * Shows a bottom sheet listing shopping products for the current live room, with loading, error,
 * empty and content states and paged loading. loadData fetches the first page with cursor "0" and
 * replaces the adapter's items, while the adapter fetches later pages itself when its last row
 * attaches, passing the last item's id as the cursor. pendingState records the last requested
 * state, so a state set before findViews or after onDestroyView is replayed once views exist.
 * Tapping a row merges extra parameters from the last jump into the item's target and passes it to
 * JumpDataHolder as JSON.
 */
package com.velreren.zt.live.room.liveroom.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.biz.BizJumpData;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.room.JumpDataHolder;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.ShoppingApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.ShoppingItem;
import com.velreren.zt.live.room.bean.ShoppingListPageResult;
import com.velreren.zt.live.player.util.ResourceUtils;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.widget.span.RoundBackgroundSpan;
import com.velreren.zt.live.room.util.JsonUtils;
import com.velreren.zt.live.room.util.StatsReporter;
import com.velreren.zt.live.room.util.StatsReporter.BlockClickBuilder;
import com.velreren.zt.live.room.util.StatsReporter.ExposureBuilder;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物列表页
 */
public class ShoppingListDialog extends BaseDialog {
    private boolean viewsReady = false;
    /**
     * 0 means nothing requested, 1 loading, 2 error and 3 content; findViews replays the last
     * value.
     */
    private int pendingState = 0;
    private View loadingView;
    private View networkErrorView;
    private View retryButton;
    private View emptyView;
    private TextView titleView;
    private View closeButton;
    private RecyclerView itemList;

    private ShoppingItemAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.zt_dialog_shopping_list;
    }

    /**
     * Uses closeButton, retryButton and itemList, so findViews must have run before this.
     */
    @Override
    protected void initData() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reissues the first page, which replaces the current items instead of
                // appending.
                loadData();
            }
        });

        adapter = new ShoppingItemAdapter();
        itemList.setAdapter(adapter);
    }

    /**
     * Shows loading first, then requests the page with cursor "0". The adapter is filled even when
     * the views are gone, but the title is only set while viewsReady; showContent records the
     * state either way.
     */
    public void loadData() {
        showLoading();
        String roomId = LiveRoomManager.getInstance().getRoomCode();
        // Room code, anchor id and the program's live track id identify the room's product list;
        // the same three values are sent by loadMore.
        String anchorId = LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId();
        String programId = String.valueOf(LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId());
        ApiServiceFactory.createService(ShoppingApi.class)
                .getShoppingProducts(roomId, anchorId, programId, "0")
                .compose(new ApiServiceFactory.ResponseTransformer<ShoppingListPageResult>())
                .subscribe(new ApiObserver<ShoppingListPageResult>() {

                    @Override
                    public void onNext(ShoppingListPageResult result) {
                        // setItems also moves the adapter's paging cursor to the last returned
                        // item's id, so the next loadMore continues after this page.
                        adapter.setItems(result.products);
                        if (viewsReady) {
                            // The title is formatted with the total product count from the server
                            // rather than the size of the loaded page.
                            titleView.setText(getString(R.string.dialog_title, result.totalSize));
                        }
                        showContent();
                    }

                    @Override
                    public void onError(APIException e) {
                        showError();
                    }
                });
    }

    /**
     * Chooses between the empty view and the list by the adapter's count: zero items shows the
     * empty view, one or more shows the list.
     */
    public void showContent() {
        pendingState = 3;
        if (viewsReady) {
            loadingView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            if (adapter.getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
                itemList.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                itemList.setVisibility(View.GONE);
            }
        }
    }

    public void showError() {
        pendingState = 2;
        if (viewsReady) {
            loadingView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            itemList.setVisibility(View.GONE);
            // The title shows a count of zero while the error view is visible.
            titleView.setText(getString(R.string.dialog_title, 0));
        }
    }

    @Override
    protected void findViews(View v) {
        loadingView = findViewById(R.id.shopping_dialog_loading);
        networkErrorView = findViewById(R.id.shopping_dialog_network_err);
        retryButton = findViewById(R.id.shopping_dialog_retry_btn);
        emptyView = findViewById(R.id.shopping_dialog_empty);
        titleView = findViewById(R.id.shopping_dialog_title);
        closeButton = findViewById(R.id.shopping_dialog_close_btn);
        itemList = findViewById(R.id.shopping_dialog_item_list);
        viewsReady = true;
        // apply the state requested before the views existed
        if (pendingState == 1) {
            showLoading();
        } else if (pendingState == 2) {
            showError();
        } else if (pendingState == 3) {
            showContent();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a dismissed dialog's views are gone: an answer arriving later only keeps its state
        viewsReady = false;
    }

    @Override
    public void show(FragmentManager paramFragmentManager, String paramTag) {
        super.show(paramFragmentManager, paramTag);
        BlockClickBuilder builder = new BlockClickBuilder("merch_list");
        builder.setRpage("vertical_screen");
        builder.setOrderItemId();
        StatsReporter.reportAction(builder.build());
    }

    public void showLoading() {
        pendingState = 1;
        if (viewsReady) {
            loadingView.setVisibility(View.VISIBLE);
            networkErrorView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            itemList.setVisibility(View.GONE);
            titleView.setText("");
        }
    }

    @Override
    protected void applyLayoutParams(WindowManager.LayoutParams params) {
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DensityUtils.dpToPx(450f);
        int animRes = ResourceUtils.getAnimationStyle(getContext(), ResourceUtils.DirectType.BOTTOM_TO_TOP);
        params.windowAnimations = animRes != 0 ? animRes : R.style.ShoppingDialogAnimation;
    }

    static class ShoppingItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private SimpleDraweeView imageView;
        private TextView seqView;
        private TextView titleView;
        private TextView sourceView;
        private TextView priceView;
        /**
         * Set by bind; null before the first bind, which is why onClick and the adapter's
         * page-view event check it.
         */
        private ShoppingItem item;

        public ShoppingItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_img);
            seqView = itemView.findViewById(R.id.item_seq);
            titleView = itemView.findViewById(R.id.item_title);
            sourceView = itemView.findViewById(R.id.item_source);
            priceView = itemView.findViewById(R.id.item_price);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                // Merges the last jump's extra parameters into the item's own target: item params
                // "a=1" with last params "b=2" give "a=1&b=2", and empty item params give just
                // "b=2". The merged string is written back into item.registerTarget.
                BizJumpData jumpData = item.registerTarget;
                BizJumpData lastJumpData = JumpDataHolder.getInstance().getLastJumpData();
                if (lastJumpData != null && lastJumpData.getBizParams() != null) {
                    String lastParams = lastJumpData.getBizParams().getBizExtendParams();
                    String jumpParams = jumpData.getBizParams().getBizExtendParams();
                    if (!TextUtils.isEmpty(jumpParams)) {
                        jumpParams += "&" + lastParams;
                    } else {
                        jumpParams = lastParams;
                    }
                    jumpData.getBizParams().setBizExtendParams(jumpParams);
                }
                // handleJump takes a JSON string, so the target object is serialized first.
                String jumpDataJson = JsonUtils.toJson(jumpData);
                JumpDataHolder.getInstance().handleJump(v.getContext(), jumpDataJson);
                // The click event records the row's sequence number as the seat and the item id as
                // the product id.
                ExposureBuilder builder = new ExposureBuilder("merch_list");
                builder.setRpage("vertical_screen");
                builder.setRseat(String.valueOf(item.seqNum));
                builder.setOrderItemId();
                builder.setPid(item.itemId);
                StatsReporter.reportExposure(builder.build());
            }
        }

        void bind(ShoppingItem item) {
            this.item = item;
            imageView.setImageURI(item.itemImage);
            seqView.setText(String.valueOf(item.seqNum));
            // Top items get a HOT badge in front of the title; other titles are shown as plain
            // text.
            if (item.isTop()) {
                titleView.setText(buildHotTitle(item.title));
            } else {
                titleView.setText(item.title);
            }
            // The source line is hidden when empty, so rows without a source take no space for it.
            if (TextUtils.isEmpty(item.source)) {
                sourceView.setVisibility(View.GONE);
            } else {
                sourceView.setVisibility(View.VISIBLE);
                sourceView.setText(item.source);
            }
            priceView.setText(item.price);
        }

        /**
         * Builds a rich title: the three characters "HOT" are covered by RoundBackgroundSpan,
         * which draws a 25x14dp rounded two-stop gradient with padding behind white text, followed
         * by the title with its own foreground color span.
         */
        private CharSequence buildHotTitle(String title) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            GradientDrawable drawable = new GradientDrawable();
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setSize(DensityUtils.dpToPx(25f), DensityUtils.dpToPx(14f));
            drawable.setColors(new int[]{Color.parseColor("#FFCF1E"), Color.parseColor("#FF7A27")});
            drawable.setCornerRadius(DensityUtils.dpToPx(2f));

            RoundBackgroundSpan span = new RoundBackgroundSpan(drawable, DensityUtils.dpToPx(5f));
            span.setHorizontalPadding(DensityUtils.dpToPx(10f));
            span.setTextColor(Color.parseColor("#FFFFFF"));
            SpannableString ss = new SpannableString("HOT");
            ss.setSpan(span, 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(ss);

            SpannableString titleSpan = new SpannableString(title);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#222222"));
            titleSpan.setSpan(colorSpan, 0, title.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(titleSpan);
            return builder;
        }
    }

    static class ShoppingItemAdapter extends RecyclerView.Adapter<ShoppingItemViewHolder> {
        /**
         * Paging states: IDLE and ERROR let the next attach of the last row trigger loadMore,
         * LOADING blocks duplicate requests, and END stops paging.
         */
        final static int LOAD_STATE_IDLE = 0;
        final static int LOAD_STATE_LOADING = 1;
        final static int LOAD_STATE_END = 2;
        final static int LOAD_STATE_ERROR = 3;

        private final List<ShoppingItem> items = new ArrayList<>();

        private int loadState = LOAD_STATE_IDLE;
        /**
         * Cursor for the next page; "0" is the same value loadData sends for the first page.
         */
        private String lastItemId = "0";

        /**
         * Replaces the whole list. The cursor moves only when the new list is non-empty, so an
         * empty or null result keeps the previous cursor.
         */
        public void setItems(List<ShoppingItem> newItems) {
            items.clear();
            if (newItems != null && newItems.size() > 0) {
                items.addAll(newItems);
                lastItemId = items.get(items.size() - 1).itemId;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Notifies only the inserted range: with 10 existing rows and 5 new ones, positions 10 to
         * 14 are inserted. loadMore calls this only with a non-empty page, which the last-item
         * lookup needs.
         */
        public void appendItems(List<ShoppingItem> newItems) {
            int preSize = items.size();
            items.addAll(newItems);
            notifyItemRangeInserted(preSize, newItems.size());
            lastItemId = items.get(items.size() - 1).itemId;
        }

        @NonNull
        @Override
        public ShoppingItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.zt_shopping_item, viewGroup, false);
            return new ShoppingItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ShoppingItemViewHolder shoppingItemViewHolder, int i) {
            shoppingItemViewHolder.bind(items.get(i));
        }

        /**
         * Attaching the last row starts the next page when paging is IDLE or ERROR, so an error is
         * retried by scrolling back to the end. A page-view event is reported on every attach.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull ShoppingItemViewHolder holder) {
            if (holder.getAdapterPosition() == items.size() - 1) {
                if (loadState == LOAD_STATE_IDLE || loadState == LOAD_STATE_ERROR) {
                    loadMore();
                }
            }
            BlockClickBuilder builder = new BlockClickBuilder("merch_list");
            builder.setRpage("vertical_screen");
            builder.setOrderItemId();
            // A holder not yet bound has no item and is reported with an empty product id.
            builder.setPid(holder.item == null ? "" : holder.item.itemId);
            StatsReporter.reportPageView(builder.build());
        }

        /**
         * Marks LOADING before the request so further attaches of the last row do not start a
         * second request.
         */
        public void loadMore() {
            loadState = LOAD_STATE_LOADING;
            String roomId = LiveRoomManager.getInstance().getRoomCode();
            String anchorId = LiveRoomManager.getInstance().getLiveRoomInfo().getAnchorInfo().getAnchorId();
            String programId = String.valueOf(LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId());
            ApiServiceFactory.createService(ShoppingApi.class)
                    .getShoppingProducts(roomId, anchorId, programId, lastItemId)
                    .compose(new ApiServiceFactory.ResponseTransformer<ShoppingListPageResult>())
                    .subscribe(new ApiObserver<ShoppingListPageResult>() {

                        @Override
                        public void onBusinessError(APIException e) {
                            // Business errors and network errors both set ERROR, leaving paging
                            // open for a retry.
                            loadState = LOAD_STATE_ERROR;
                        }

                        @Override
                        public void onError(APIException e) {
                            loadState = LOAD_STATE_ERROR;
                        }

                        @Override
                        public void onNext(ShoppingListPageResult result) {
                            // An empty or null page means no more products, so paging ends. The
                            // finally block sets IDLE again even if appending throws, so paging is
                            // not stuck in LOADING.
                            if (result.products != null && result.products.size() > 0) {
                                try {
                                    appendItems(result.products);
                                } finally {
                                    loadState = LOAD_STATE_IDLE;
                                }
                            } else {
                                loadState = LOAD_STATE_END;
                            }
                        }
                    });
        }
    }
}
