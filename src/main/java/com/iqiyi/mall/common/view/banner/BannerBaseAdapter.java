/*
 * Maps a list of BannerItem entries onto banner pages for the recycler base class, and can repeat
 * them endlessly. getAdapterItemViewType and operatorViewHolder reduce each adapter position
 * modulo the data size, so the huge count reported in loop mode still indexes real items. Items of
 * the custom type take their layout and holder from the two abstract hooks. All other types use
 * the built-in image holder, and taps report the real data index to one listener.
 */
package com.iqiyi.mall.common.view.banner;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.mall.common.R;
import com.iqiyi.mall.common.base.adapter.BaseViewHolder;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.common.view.pull2refresh.recyclerview.XRecyclerBaseAdapter;

import java.util.List;

public abstract class BannerBaseAdapter extends XRecyclerBaseAdapter<BannerItem, BaseViewHolder<BannerBaseAdapter, BannerItem>> {


    /**
     * On by default, so a list of two or more items reports an effectively endless count unless
     * setSupportLoop(false) is called.
     */
    protected boolean isSupportLoop = true;

    protected Context mContext;

    public OnItemClickListener mListener;

    /**
     * Read on every image bind, so a change takes effect for pages bound after it.
     */
    protected ScalingUtils.ScaleType imageScaleType = ScalingUtils.ScaleType.CENTER_CROP;

    public BannerBaseAdapter(Context mContext, List<BannerItem> mData) {
        super(mData);

        this.mContext = mContext;
    }

    @Override
    public int getAdapterItemCount() {
        // Null or empty data gives zero pages; the modulo steps elsewhere depend on this, because
        // they would divide by zero on an empty list.
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        //轮滚模式
        if (isSupportLoop) {
            // A single item is not looped: it reports one page so it cannot be scrolled.
            if (mData.size() < 2) {
                return 1;
            } else {
                // With two or more items the count is Integer.MAX_VALUE, and every position maps
                // back through position % size.
                return Integer.MAX_VALUE;
            }

        } else {
            return mData.size();
        }
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // For example, with 3 items adapter position 7 gives 7 % 3 = 1, so the type comes from the
        // second item.
        position = position % mData.size();
        return mData.get(position).type;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Only the custom type asks the subclass; every other type value falls back to the shared
        // banner image layout.
        if (viewType == BannerItem.TYPE_CUSTOM_ITEM) {
            return providerCustomItemLayoutId();
        }
        return R.layout.vh_banner_item;
    }

    /**
     * to provide a custom viewholder
     */
    public abstract BaseViewHolder<BannerBaseAdapter, BannerItem> providerCustomViewHolder(View v, int viewType);

    /**
     * to provide a custom layout
     */
    public abstract int providerCustomItemLayoutId();

    @Override
    public BaseViewHolder<BannerBaseAdapter, BannerItem> generateViewHolder(View v, int viewType, boolean isItem) {
        if (viewType == BannerItem.TYPE_CUSTOM_ITEM) {
            return providerCustomViewHolder(v, viewType);
        }

        return new BannerImageViewHolder(v, viewType, this);
    }

    @Override
    public void operatorViewHolder(BaseViewHolder<BannerBaseAdapter, BannerItem> holder, int position, boolean isItem) {
        // The real index is computed once and captured as final, so the click handler reports the
        // data index and not the looped adapter position.
        final int pos = position % mData.size();
        holder.bindViewHolder(mData.get(pos), pos);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still
                // receives clicks.
                if (null != mListener) {
                    mListener.onItemClick(pos);
                }
            }
        });
    }


    /**
     * Loads each page's image through Fresco into the view found by sdv_banner_image.
     */
    public static class BannerImageViewHolder extends BaseViewHolder<BannerBaseAdapter, BannerItem> {

        private int viewType;
        protected SimpleDraweeView bannerSDV;

        public BannerImageViewHolder(View v, int viewType, BannerBaseAdapter adapter) {
            super(v, adapter);
            this.viewType = viewType;
            bannerSDV = v.findViewById(R.id.sdv_banner_image);
        }

        @Override
        public void bindViewHolder(BannerItem item, int position) {
            super.bindViewHolder(item, position);

            // Only type 0 (TYPE_IMG) loads anything; a holder built for any other non-custom type
            // binds without showing an image.
            if (viewType == 0) {
                // Data whose string form is all digits is cast to Integer and shown as a local
                // resource, so it must really be an Integer. Any other data is loaded as a string
                // source with the adapter's scale type.
                if (NumberUtils.isDigitsOnly(item.data.toString())) {
                    FrescoUtil.showImageResource(mContext, bannerSDV, (Integer) item.data);
                } else {
                    FrescoUtil.loadingImage(mContext, bannerSDV, item.data.toString(),
                            adapter.imageScaleType);
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    public void setImageScaleType(ScalingUtils.ScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    public void setSupportLoop(boolean supportLoop) {
        // Changes the count that getAdapterItemCount reports, so set it before the adapter is
        // attached.
        isSupportLoop = supportLoop;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
