/*
 * Feeds a two-column staggered RecyclerView from a flat list of MallHomePageData, where each entry
 * carries a row type and a payload. The type picks both the layout and the holder:
 * ProductViewHolder for recommended products, the plain BaseViewHolder for the recommend title,
 * and ModuleViewHolder for everything else. Holders bind themselves through bindViewHolder, and
 * every tap comes back through open, which hands the Target to TargetRouter.
 */
package com.iqiyi.mall.rainbow.ui.adapter.mall

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.view.pull2refresh.recyclerview.XRecyclerBaseAdapter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.Target
import com.iqiyi.mall.rainbow.beans.mall.MallHomePageData
import com.iqiyi.mall.rainbow.beans.mall.MallHomePageModule
import com.iqiyi.mall.rainbow.beans.mall.Product
import com.iqiyi.mall.rainbow.util.TargetRouter

/**
 * The mall tab's list: MallTabFragment's row types 0 banner, 1 new products, 2 brands,
 * 4 flash sale and 5 the single recommended product are module rows (a title and the module's
 * pictures); 7 is the recommended-goods title and 6 one recommended product (two columns).
 * A tap opens the picture's or product's target.
 */
class MallHomeAdapter(val context: Context?, data: List<MallHomePageData>) :
    XRecyclerBaseAdapter<MallHomePageData, BaseViewHolder<MallHomeAdapter, MallHomePageData>>(data) {

    /** Nothing in the rows plays by itself, so there is nothing to stop or restart. */
    fun onPause() {
    }

    fun onResume() {
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<MallHomeAdapter, MallHomePageData>) {
        super.onViewAttachedToWindow(holder)
        // Every row but a product spans both columns.
        val lp = holder.itemView.layoutParams
        // Span is set on attach because the holder's class already decides it; products keep the
        // default single column, which forms the two-column grid. Under any other layout manager,
        // the params don't match and nothing changes.
        if (holder !is ProductViewHolder && lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = true
        }
    }

    /**
     * The row type is the data's own type field, so the list order alone decides where each row
     * appears.
     */
    override fun getAdapterItemViewType(position: Int): Int = mData[position].type

    /**
     * Any type without its own case, the module types and unknown values included, gets the module
     * layout.
     */
    override fun getLayoutId(viewType: Int): Int = when (viewType) {
        MallHomePageData.TYPE_RECOMMEND_ITEM -> R.layout.vh_mall_home_product
        MallHomePageData.TYPE_RECOMMEND_TITLE -> R.layout.vh_mall_home_recommend_title
        else -> R.layout.vh_mall_home_module
    }

    override fun generateViewHolder(v: View, viewType: Int, isItem: Boolean): BaseViewHolder<MallHomeAdapter, MallHomePageData> =
        when (viewType) {
            MallHomePageData.TYPE_RECOMMEND_ITEM -> ProductViewHolder(v, this)
            MallHomePageData.TYPE_RECOMMEND_TITLE -> BaseViewHolder(v, this)
            else -> ModuleViewHolder(v, this)
        }

    override fun operatorViewHolder(holder: BaseViewHolder<MallHomeAdapter, MallHomePageData>?, position: Int, isItem: Boolean) {
        // Binding goes to the holder, whose class generateViewHolder chose from the same row type.
        holder?.bindViewHolder(mData[position], position)
    }

    fun open(target: Target?) {
        // A null context or a null target makes the tap do nothing.
        if (context != null && target != null) {
            TargetRouter.getInstance().dispatchTargetWithoutCallback(context, target)
        }
    }

    class ProductViewHolder(v: View, adapter: MallHomeAdapter) : BaseViewHolder<MallHomeAdapter, MallHomePageData>(v, adapter) {
        private val cover: SimpleDraweeView = v.findViewById(R.id.iv_cover)
        private val title: TextView = v.findViewById(R.id.tv_title)
        private val price: TextView = v.findViewById(R.id.tv_price)

        override fun bindViewHolder(model: MallHomePageData, position: Int) {
            // Rows of TYPE_RECOMMEND_ITEM must carry a Product payload; any other payload makes
            // this cast throw ClassCastException.
            val product = model.data as Product
            FrescoUtil.loadingImage(cover, product.imageUrl)
            title.text = product.title
            // A null price shows just "¥"; a price of 99 shows "¥99".
            price.text = "¥" + (product.price ?: "")
            // The listener is replaced on each bind, so a recycled view opens the product it shows
            // now.
            itemView.setOnClickListener { adapter.open(product.target) }
        }
    }

    class ModuleViewHolder(v: View, adapter: MallHomeAdapter) : BaseViewHolder<MallHomeAdapter, MallHomePageData>(v, adapter) {
        private val title: TextView = v.findViewById(R.id.tv_module_title)
        private val images: LinearLayout = v.findViewById(R.id.ll_module_images)

        /**
         * The when dispatches on the payload's runtime class, not on the row type, turning each
         * known payload into a title and a list of (picture, target) pairs.
         */
        override fun bindViewHolder(model: MallHomePageData, position: Int) {
            // (picture, target) pairs of the module
            val pictures = ArrayList<Pair<String?, Target?>>()
            val name: Int
            when (val m = model.data) {
                is MallHomePageModule.TopBanner -> {
                    name = R.string.mall_home_banner
                    m.bannerList?.forEach { pictures.add(Pair(it.imgUrl, it.target)) }
                }
                is MallHomePageModule.NewReleaseProduct -> {
                    name = R.string.mall_home_new_release
                    // poster wins, and displayCover is used only when poster is null.
                    m.items?.forEach { pictures.add(Pair(it.poster ?: it.displayCover, it.target)) }
                }
                is MallHomePageModule.BrandHall -> {
                    name = R.string.mall_home_brand
                    m.brandList?.forEach { pictures.add(Pair(it.image, it.target)) }
                }
                is MallHomePageModule.SecKill -> {
                    name = R.string.mall_home_seckill
                    m.poductList?.forEach { pictures.add(Pair(it.imageUrl, it.target)) }
                }
                is Product -> {
                    name = R.string.mall_home_single_product
                    // A single product becomes a module with one picture.
                    pictures.add(Pair(m.imageUrl, m.target))
                }
                else -> name = 0
            }
            // 0 marks an unknown payload: its title is cleared and, with no pictures collected,
            // the row stays empty.
            if (name != 0) title.setText(name) else title.text = ""
            // Old pictures must go first, or a recycled holder would keep the previous module's
            // images next to the new ones.
            images.removeAllViews()
            // Each picture is an 80 dp square, converted to pixels for the device's density.
            val size = DeviceUtil.dip2px(80f)
            for ((url, target) in pictures) {
                val image = SimpleDraweeView(itemView.context)
                images.addView(image, LinearLayout.LayoutParams(size, size))
                FrescoUtil.loadingImage(image, url)
                // Each picture keeps its own target, so a banner of three images opens three
                // different targets.
                image.setOnClickListener { adapter.open(target) }
            }
        }
    }
}
