package com.iqiyi.mall.rainbow.video.holder

import android.content.Context
import android.view.View
import com.iqiyi.mall.common.base.adapter.RecyclerBaseAdapter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.video.VideoPlayRsp
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView

/**
 * The video room's pages: one video card per item. The cards report their clicks through
 * [getListener]; the page hears them as [VideoActionListener] actions.
 */
class VideoAdapter(val context: Context, list: MutableList<VideoPlayRsp>) :
    RecyclerBaseAdapter<VideoPlayRsp, VideoCardViewHolder>(list) {

    /** What the video room does for a card: comment, follow, like, favour, open a product, float the player. */
    interface VideoActionListener {
        fun onComment(rsp: VideoPlayRsp?)
        fun onFollow(rsp: VideoPlayRsp?)
        fun onLike(rsp: VideoPlayRsp?)
        fun onFavor(rsp: VideoPlayRsp?)
        fun onGoods(itemId: String, pingbackParam: String?)
        fun onPlayerFloat(view: RBWPlayerView?)
    }

    /** What a card reports. */
    interface CardListener {
        fun onProductClick(itemId: String, sourceTag: String?)
        fun onLikeClick(video: VideoPlayRsp)
        fun onFollowClick(video: VideoPlayRsp)
        fun onFavorClick(video: VideoPlayRsp)
        fun onCommentClick(video: VideoPlayRsp)
        fun onPlayerCreated(view: RBWPlayerView)
    }

    private var actionListener: VideoActionListener? = null

    private val cardListener = object : CardListener {
        override fun onProductClick(itemId: String, sourceTag: String?) {
            actionListener?.onGoods(itemId, sourceTag)
        }

        override fun onLikeClick(video: VideoPlayRsp) {
            actionListener?.onLike(video)
        }

        override fun onFollowClick(video: VideoPlayRsp) {
            actionListener?.onFollow(video)
        }

        override fun onFavorClick(video: VideoPlayRsp) {
            actionListener?.onFavor(video)
        }

        override fun onCommentClick(video: VideoPlayRsp) {
            actionListener?.onComment(video)
        }

        /** A card's new player is the one the floating player takes over when the page is left. */
        override fun onPlayerCreated(view: RBWPlayerView) {
            actionListener?.onPlayerFloat(view)
        }
    }

    fun setVideoActionListener(listener: VideoActionListener?) {
        actionListener = listener
    }

    fun getListener(): CardListener? = if (actionListener == null) null else cardListener

    override fun generateViewHolder(view: View, viewType: Int): VideoCardViewHolder {
        return VideoCardViewHolder(view, this)
    }

    override fun operatorViewHolder(holder: VideoCardViewHolder, position: Int) {
        holder.bindViewHolder(mData[position], position)
    }

    override fun getLayoutId(viewType: Int): Int = R.layout.item_video_card
}
