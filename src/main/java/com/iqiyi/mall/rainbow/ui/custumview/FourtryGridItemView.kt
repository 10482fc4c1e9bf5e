/*
 * A frame layout that shows one feed item as a grid cell: it inflates a layout with a cover image,
 * a recommend label and a type icon, and fills them from a FeedItemData. The bound item is the
 * only state shared between binding and click handling. A tap on the cover first tells the
 * optional listener, then posts a content-id notification, then sends a pingback event.
 */
package com.iqiyi.mall.rainbow.ui.custumview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.util2.ViewExtensions
import java.util.HashMap

class FourtryGridItemView constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    View.OnClickListener {

    private var feedItemData: FeedItemData? = null
    lateinit var sdvCoverImage: SimpleDraweeView
    lateinit var mRecommendTextTv: TextView
    lateinit var mTypeIv: ImageView
    var onItemClickListener: OnItemClickListener? = null
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflated with attachToRoot false, so the lookups below run on the returned child, which
        // is then added explicitly.
        val view = LayoutInflater.from(context).inflate(R.layout.vh_fourtry_discover_grid_item, this, false)
        sdvCoverImage = view.findViewById(R.id.sdv_cover_image)
        mRecommendTextTv=view.findViewById(R.id.tv_recommend)
        mTypeIv=view.findViewById(R.id.iv_type)
        // Only the cover image gets this listener, and onClick acts only on its id.
        sdvCoverImage.setOnClickListener(this)
        addView(view)
    }

    private fun launchRecommendFeedListPage(contentId: String?, recommendId: String?) {
        // A null or empty content id posts no notification.
        if (!TextUtils.isEmpty(contentId)) {
            NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_CONTENT_ID, contentId, recommendId)
        }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.sdv_cover_image -> {
                onItemClickListener?.onGridItemClick(feedItemData)
                launchRecommendFeedListPage(feedItemData?.contentId, feedItemData?.recommendId)
                var extras= HashMap<String,String>()
                // With no item bound yet, the topicid extra is an empty string.
                extras["topicid"]= feedItemData?.contentId ?: ""
                PingbackSender.sendEventWithExtras(PingbackSender.discoverPage,"fourtry_faxian_jgg","fourtry_faxian_jgg_tapcontent","", extras)
            }
        }
    }
    fun setFeedItemData(feedItemData: FeedItemData?) {
        // A null item leaves the view and the stored item unchanged, so a reused cell keeps
        // showing its previous item.
        if (feedItemData == null) {
            return
        }
        this.feedItemData = feedItemData
        val urls = feedItemData.images
        // The image loads only when the list is non-empty and its first url is non-empty;
        // otherwise the previous image is not cleared.
        if (urls?.isNotEmpty() == true) {
            if (!TextUtils.isEmpty(feedItemData?.images?.get(0)?.url)) {
                FrescoUtil.loadingImage(sdvCoverImage, feedItemData.images!![0].url)
            }
        }
        ViewExtensions.setVisible(mRecommendTextTv, feedItemData.isRecommend())
        mRecommendTextTv.text = feedItemData.recommendViewName?:""
        // If both flags are true, the picture-array icon wins; if neither is true, the icon is
        // hidden.
        if (feedItemData.isPictureArray){
            ViewExtensions.setVisible(mTypeIv, true)
            mTypeIv.setBackgroundResource(R.drawable.fourtry_social_duozhang)
        }else if (feedItemData.isVideo){
            ViewExtensions.setVisible(mTypeIv, true)
            mTypeIv.setBackgroundResource(R.drawable.fourtry_social_video)
        }else{
            ViewExtensions.setVisible(mTypeIv, false)
        }
    }

    /**
     * Called with the bound item, which is null if setFeedItemData was never given one.
     */
    interface OnItemClickListener {
        fun onGridItemClick(feedItemData: FeedItemData?)
    }
}
