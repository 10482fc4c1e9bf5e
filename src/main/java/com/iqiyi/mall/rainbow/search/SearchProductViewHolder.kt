/*
 * Fills one product card in the search results, view type 0, from a Product carried in
 * SearchResultPageData.data. Views are looked up once when the holder is built and reused on every
 * bind. Each bind loads the cover and brand icon through FrescoUtil and sets the brand line,
 * title, price and sales count from string resources. It also sets a click handler on the card
 * body that routes to the product's target.
 */
package com.iqiyi.mall.rainbow.search

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.util.DataUtil
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.util.StringUtils
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.mall.Product
import com.iqiyi.mall.rainbow.beans.search.SearchResultPageData
import com.iqiyi.mall.rainbow.util.TargetRouter

class SearchProductViewHolder(itemView: View, adapter: SearchResultAdapter) :
    BaseViewHolder<SearchResultAdapter, SearchResultPageData>(itemView, adapter) {

    private val coverImage: SimpleDraweeView = itemView.findViewById(R.id.iv_cover)
    private val tv_title: TextView = itemView.findViewById(R.id.tv_title)
    private val iv_brand_logo: SimpleDraweeView = itemView.findViewById(R.id.iv_brand_logo)
    private val tv_coutry_brand_name: TextView = itemView.findViewById(R.id.tv_coutry_brand_name)
    private val tv_price: TextView = itemView.findViewById(R.id.tv_price)
    private val rl_body: RelativeLayout = itemView.findViewById(R.id.rl_body)
    private val tv_sale_num: TextView = itemView.findViewById(R.id.tv_sale_num)


    override fun bindViewHolder(item: SearchResultPageData, position: Int) {
        // When data is null, bind returns early and the views keep whatever the previous bind set.
        // Data of any other type than Product makes the cast throw ClassCastException.
        val product = (item.data ?: return) as Product
        FrescoUtil.loadingImage(coverImage, product.imageUrl)
        FrescoUtil.loadingImage(iv_brand_logo, product.brandIcon)
        // An empty or null country shows the brand name alone; otherwise both go into
        // product_country_brand.
        if (TextUtils.isEmpty(product.brandCountry)) {
            tv_coutry_brand_name.text = product.brandName
        } else {
            tv_coutry_brand_name.text = mContext.getString(
                R.string.product_country_brand,
                product.brandCountry, product.brandName
            )
        }
        tv_title.text = product.title
        // price is converted with toInt() before coverFenToYuan, and that result fills
        // product_price_format.
        tv_price.text =
            mContext.getString(
                R.string.product_price_format, StringUtils.coverFenToYuan(
                    product.price.toInt())
            )
        tv_sale_num.text =
            mContext.getString(R.string.content_item_product_sale_count, DataUtil.formatNum(product.saleQuantity))

        // The listener is replaced on every bind and captures this product, so a recycled card
        // routes to the product it currently shows.
        rl_body.setOnClickListener {
             // 点击跳转
            TargetRouter.getInstance().dispatchTargetWithoutCallback(
                mContext,
                product.target
            )

        }
    }

}
