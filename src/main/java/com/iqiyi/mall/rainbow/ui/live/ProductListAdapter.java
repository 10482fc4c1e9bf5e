/*
 * Turns a list of ProductItem into clickable product cards. setProducts copies the list, decides
 * compact mode and refreshes every row. Each bound card shows the thumbnail, then either a sticky
 * badge or a 1-based position number, and in non-compact mode also the title and formatted price.
 * A click reports the item to the ProductClickListener together with the adapter's current source
 * tag.
 */
package com.iqiyi.mall.rainbow.ui.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.live.ProductItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表适配器
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ProductViewHolder> {

    /**
     * The adapter keeps its own list, which setProducts clears and refills. Later changes to the
     * caller's list do not affect the rows.
     */
    private ArrayList<ProductItem> products = new ArrayList<>();

    private String sourceTag = null;

    private Context context = null;

    private ProductClickListener listener;

    /**
     * True when more than two products are set. For example, three items hide the title and price
     * on every card, while two items show them.
     */
    private boolean compactMode = false;

    public ProductListAdapter(Context context, ProductClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.rainbow_product_item_view, parent, false);

        return new ProductViewHolder(v);
    }

    public void setProducts(List<ProductItem> products) {
        this.products.clear();
        this.products.addAll(products);

        // Compact mode is decided once for the whole list, so every card uses the same layout.
        compactMode = getItemCount() > 2;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductViewHolder holder, int position) {
        final ProductItem item = this.products.get(position);
        // sourceTag is read when the card is clicked, so a tag set after binding still applies.
        holder.bindItem(item, position, compactMode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProductClick(item, sourceTag);
                }
            }
        });
    }

    /**
     * 商品点击响应
     */
    public interface ProductClickListener {
        void onProductClick(ProductItem item, String sourceTag);
    }

    /**
     * ViewHolder
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView thumbnail = null;

        private View stickyBadge = null;

        private TextView orderText = null;

        private View detailContainer = null;

        private TextView titleText = null;

        private TextView priceText = null;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img_thumbnail);
            stickyBadge = itemView.findViewById(R.id.img_sticky);
            orderText = itemView.findViewById(R.id.tv_order);
            detailContainer = itemView.findViewById(R.id.container_detail);
            titleText = itemView.findViewById(com.iqiyi.payment.R.id.tv_title);
            priceText = itemView.findViewById(R.id.tv_price);
        }

        public void bindItem(ProductItem item, int position, boolean compactMode, View.OnClickListener clickListener) {
            // A null item leaves the recycled views showing whatever they held before.
            if (item == null) {
                return;
            }
            thumbnail.setImageURI(item.getThumbnail());
            // A sticky item shows the badge instead of its number. With the pinned item first, the
            // next card still shows 2, because the number is position + 1.
            stickyBadge.setVisibility(item.getSticky() ? View.VISIBLE : View.GONE);
            orderText.setVisibility(item.getSticky() ? View.GONE : View.VISIBLE);
            orderText.setText(String.valueOf(position + 1));

            if (compactMode) {
                detailContainer.setVisibility(View.GONE);
            } else {
                detailContainer.setVisibility(View.VISIBLE);
                titleText.setText(item.getTitle());
                priceText.setText(formatPrice(item.getPrice()));
            }

            if (clickListener != null) {
                itemView.setOnClickListener(clickListener);
            }
        }

        /**
         * 格式化内容
         */
        String formatPrice(long price) {
            // Treats price as hundredths. For example, 1999 gives "¥ 19.99" and 5 gives "¥ 0.05".
            return "¥ " + new DecimalFormat("#0.00").format(price / 100f);
        }
    }
}
