/*
 * Binds one video feed entry to a card in a list: titles, counters, author info, tags and a
 * horizontal product strip are filled in bindViewHolder, while the player is built only when
 * playVideo runs. bindViewHolder stores the entry in videoRsp, which createPlayerView,
 * showComments, playVideo and the player callbacks read later, so those only do work after a bind.
 * User actions go to the adapter's listener; the holder refreshes its own views afterwards through
 * toggleFavor and updateLikeState. The expanded flag, set by the content text's expand listener,
 * decides whether player control changes also switch the shadow background.
 */
package com.iqiyi.mall.rainbow.video.holder

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.util.CalendarUtil
import com.iqiyi.mall.common.util.DataUtil
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.util.NumberUtils
import com.iqiyi.mall.common.view.FadeInOutLayout
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.beans.live.ProductItem
import com.iqiyi.mall.rainbow.beans.live.ProductListRsp
import com.iqiyi.mall.rainbow.beans.video.VideoPlayRsp
import com.iqiyi.mall.rainbow.ui.custumview.BarrageView
import com.iqiyi.mall.rainbow.ui.custumview.ExpandTextView
import com.iqiyi.mall.rainbow.ui.custumview.TagsView
import com.iqiyi.mall.rainbow.ui.live.ProductListAdapter
import com.iqiyi.mall.rainbow.ui.player.PlayerParams
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder
import com.iqiyi.mall.rainbow.util.ActivityNavigator
import com.iqiyi.mall.rainbow.util2.ViewExtensions
import com.iqiyi.rainbow.R.id.mAvatarSdv
import com.velreren.zt.live.base.util.DensityUtils
import com.velreren.zt.live.room.chat.ui.chatlist.SpaceItemDecoration
import com.velreren.zt.live.widgets.FadingRecyclerView

/**
 * adapter and mContext used throughout are not declared here, so they come from BaseViewHolder,
 * typed to VideoAdapter and VideoPlayRsp.
 */
class VideoCardViewHolder(itemView: View, videoAdapter: VideoAdapter) :
    BaseViewHolder<VideoAdapter, VideoPlayRsp>(itemView, videoAdapter) {

    private val playerContainer = itemView.findViewById<RelativeLayout>(R.id.rl_player_view)
    private val productList = itemView.findViewById<FadingRecyclerView>(R.id.mRVProducts)
    /**
     * Its background switches between transparent and half_trans to dim the card while the content
     * text is expanded.
     */
    val shadowLayout = itemView.findViewById<FrameLayout>(R.id.fl_shadow)
    /**
     * Faded out over 200 ms together with bottomLayout while the player's seek bar is visible, and
     * faded back in when it hides.
     */
    val operationLayout = itemView.findViewById<FadeInOutLayout>(R.id.mRightOperationLl)
    private val likeIcon = itemView.findViewById<ImageView>(R.id.mLikeIv)
    private val likeAniIcon = itemView.findViewById<ImageView>(R.id.mLikeAniIv)
    private val likeNumText = itemView.findViewById<TextView>(R.id.mLikeNumTv)
    private val commentText = itemView.findViewById<TextView>(R.id.mCommentTv)
    private val favorNumText = itemView.findViewById<TextView>(R.id.mFavorNumTv)
    private val favorIcon = itemView.findViewById<ImageView>(R.id.mFavorIv)
    private val avatarView = itemView.findViewById<SimpleDraweeView>(mAvatarSdv)
    val followIcon = itemView.findViewById<ImageView>(R.id.mFollowIv)
    val bottomLayout = itemView.findViewById<FadeInOutLayout>(R.id.mBottomLl)
    private val nicknameText = itemView.findViewById<TextView>(R.id.mNicknameTv)
    private val titleText = itemView.findViewById<TextView>(R.id.mTitleTv)
    private val copyrightText = itemView.findViewById<TextView>(R.id.mContentTypeTv)
    private val contentText = itemView.findViewById<ExpandTextView>(R.id.mContentTv)
    private val timeText = itemView.findViewById<TextView>(R.id.mTimeTv)
    private val coverImage = itemView.findViewById<SimpleDraweeView>(R.id.sdv_cover_image)
    private val playIcon = itemView.findViewById<ImageView>(R.id.iv_play_icon)
    private val barrageView = itemView.findViewById<BarrageView>(R.id.barrage_view)
    private val tagsView = itemView.findViewById<TagsView>(R.id.view_tags)
    /**
     * Stays null until playVideo first runs; each later playVideo call replaces it with a newly
     * built view.
     */
    var playerView: RBWPlayerView? = null
        private set
    /**
     * Replaced on every bind; before the first bind it is null, and the methods reading it then
     * return early or pass nulls on.
     */
    var videoRsp: VideoPlayRsp? = null
        private set
    private lateinit var productAdapter: ProductListAdapter
    /**
     * Mirrors the ExpandTextView state reported through its listener; starts false and is not
     * reset by a new bind.
     */
    private var expanded: Boolean = false

    /**
     * Products scroll horizontally with an 8 dp spacing decoration, and a product tap forwards its
     * item id and source tag to the adapter's listener.
     */
    init {
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        productList.layoutManager = linearLayoutManager
        productList.addItemDecoration(SpaceItemDecoration(0, DensityUtils.dp2px(8f)))
        productAdapter = ProductListAdapter(
            mContext,
            object : ProductListAdapter.ProductClickListener {

                override fun onProductClick(product: ProductItem, sourceTag: String) {
                    adapter.getListener()?.onProductClick(product.itemId as String, sourceTag)
                }
            }
        )
        productList.adapter = productAdapter
    }

    /**
     * Builds a player from the current videoRsp with seek bar, full screen and mute views hidden,
     * and wires double tap and control visibility back into this card.
     */
    private fun createPlayerView(): RBWPlayerView {
        val playerParams = PlayerParams()
        playerParams.tvid = videoRsp?.tvid
        playerParams.aid = videoRsp?.tvid
        playerParams.coverImage = videoRsp?.imgUrl
        val playView = RBWPlayerViewBuilder.Builder(mContext).build()
        playView.setPlayParams(playerParams)
        playView.hideSeekBar()
        playView.hideFullScreenView()
        playView.hideMuteView()
        playView.setOnPlayerListener(object : RBWPlayerView.OnRBWPlayerListener() {
            override fun onDoubleTap() {
                // Double tap only ever likes, never unlikes, and is ignored before a bind.
                val video = videoRsp ?: return
                if (!video.isLiked) {
                    adapter.getListener()?.onLikeClick(video)
                }

            }

            override fun onSeekBarVisiable(isVisiabled: Boolean) {
                // The shadow only follows the controls while the text is expanded: controls shown
                // gives transparent, hidden gives half_trans; a collapsed card keeps its
                // transparent background.
                if (isExpanded()) {
                    shadowLayout.setBackgroundResource(
                        if (isVisiabled) R.color.transparent else R.color.half_trans
                    )
                }
                if (isVisiabled) {
                    operationLayout.fadeOut(200)
                    bottomLayout.fadeOut(200)
                } else {
                    operationLayout.fadeIn(200)
                    bottomLayout.fadeIn(200)
                }
            }
        })

        // A null isAudit counts as not audited, so playback starts only for true; otherwise the
        // controller shows the under-review message.
        if (videoRsp?.isAudit == true) {
            playView.start()
        } else {
            playView.rbwPlayerController.showError(
                mContext.getString(R.string.content_under_reviewing),
                true
            )
        }
        val parent = playView.parent

        // If the built view already sits in a parent holding exactly three children, the child at
        // index 2 is removed before the view is returned.
        if (parent != null) {
            val group = parent as ViewGroup
            if (group.childCount == 3) {
                group.removeViewAt(2)
            }

        }

        return playView
    }

    fun hideBarrageView() {
        barrageView.hideBarrage()
    }

    /**
     * Does nothing when the bound entry has no comments or an empty list.
     */
    fun showComments() {
        val danmuList = videoRsp?.comments
        if (danmuList == null || danmuList.isEmpty()) {
            return
        }
        barrageView.showBarrage(danmuList)
    }

    fun playFollowAnimation() {
        // The follow icon's drawable must be an AnimationDrawable or this cast throws; the icon is
        // hidden 1000 ms later through the view's message queue.
        val animationDrawable: AnimationDrawable =
            followIcon.drawable as AnimationDrawable
        animationDrawable.start()
        followIcon.postDelayed({
            followIcon.visibility = View.INVISIBLE
        }, 1000)
    }

    /**
     * videoRsp is set before bindProducts because bindProducts writes the product package back
     * into it.
     */
    override fun bindViewHolder(video: VideoPlayRsp, position: Int) {
        super.bindViewHolder(video, position)
        videoRsp = video
        bindProducts(video.productPackageDTO)
        bindVideo(video, position)
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    /**
     * Each optional text view is set to GONE when its value is null or empty, so it takes no
     * layout space.
     */
    private fun bindVideo(video: VideoPlayRsp, position: Int) {
        if (video.title.isNullOrEmpty()) {
            titleText.visibility = View.GONE
        } else {
            titleText.visibility = View.VISIBLE
            titleText.text = video.title
        }
        if (video.copyrightType.isNullOrEmpty()) {
            copyrightText.visibility = View.GONE
        } else {
            copyrightText.visibility = View.VISIBLE
            copyrightText.text = video.copyrightType
        }
        if (video.text.isNullOrEmpty()) {
            contentText.visibility = View.GONE
        } else {
            contentText.visibility = View.VISIBLE
            contentText.setText(video.text)
            contentText.addExpandListener(object : ExpandTextView.OnExpandListener {
                override fun onExpand(expand: Boolean) {
                    setExpanded(expand)
                    if (expand) {
                        shadowLayout.setBackgroundResource(R.color.half_trans)
                    } else {
                        shadowLayout.setBackgroundResource(R.color.transparent)
                    }
                }
            })
        }
        nicknameText.text = "@${video.nickName}"
        nicknameText.setOnClickListener {
            ActivityNavigator.openUserHomepage(
                mContext, video.anchorId
            )
        }
        // The upload time is shown only when status is "2", formatted as yyyy-MM-dd HH:mm.
        if (video.status == "2") {
            val uploadTime = CalendarUtil.timeStamp2Date(video.uploadTime, "yyyy-MM-dd HH:mm")
            timeText.text = uploadTime
            ViewExtensions.setVisible(timeText, true)
        } else {
            ViewExtensions.setVisibleOrGone(timeText, false)
        }

        FrescoUtil.loadingImage(avatarView, video.userAvatar)
        avatarView.setOnClickListener {
            ActivityNavigator.openUserHomepage(
                mContext, video.anchorId
            )
        }
        // A followed author gets INVISIBLE rather than GONE, so the icon's layout space is kept.
        if (video.isFollowed as Boolean) {
            followIcon.visibility = View.INVISIBLE
        } else {
            followIcon.visibility = View.VISIBLE
            followIcon.setOnClickListener {
                adapter.getListener()?.onFollowClick(video)
            }
        }
        // Bound cards show a static like image; the animated drawable is only set by
        // updateLikeState.
        if (video.isLiked) {
            likeIcon.setImageResource(R.mipmap.ani_like_small_009)
        } else {
            likeIcon.setImageResource(R.mipmap.ani_like_small_001)
        }
        favorIcon.setImageResource(if (video.isFavor) R.mipmap.content_collect_00017 else R.mipmap.content_collect_00000)
        // A count of exactly "0" shows the label text, such as the like string, instead of a
        // number.
        likeNumText.text = formatCount(video.likeNum, R.string.like)
        commentText.text = formatCount(video.commentNum, R.string.comment)
        favorNumText.text = formatCount(video.favorNum, R.string.collection)
        likeIcon.setOnClickListener {
            adapter.getListener()?.onLikeClick(video)
        }
        favorIcon.setOnClickListener {
            adapter.getListener()?.onFavorClick(video)
        }
        commentText.setOnClickListener {
            adapter.getListener()?.onCommentClick(video)
        }
        FrescoUtil.loadingImage(coverImage, video.imgUrl)
        // Passing false skips the Wi-Fi check, so a tap always tries to play.
        playIcon.setOnClickListener {
            playVideo(false)
        }
        if (video.tags != null && !video.tags!!.isEmpty()) {
            tagsView.visibility = View.VISIBLE
            tagsView.showTags(video.tags)
        } else {
            tagsView.visibility = View.GONE
        }
    }

    /**
     * Hides the strip for a null package or an empty list; otherwise orders the products and hands
     * them, with the package's odtrk as source tag, to the adapter.
     */
    private fun bindProducts(productRsp: ProductListRsp?) {
        val productItems = productRsp?.products
        if (productItems.isNullOrEmpty()) {
            productList.visibility = View.GONE
        } else {
            // productRsp is the same value bindViewHolder read from this entry, so this writes it
            // back unchanged.
            videoRsp?.productPackageDTO = productRsp
            val products = mutableListOf<ProductItem>()
            if (!TextUtils.isEmpty(productRsp?.sticky)) {
                // The sticky product goes to the front of the list
                productItems.forEach {
                    // Each match is inserted at index 0 and the rest keep their order, so items
                    // [A, B, C] with sticky C become [C, A, B]; with several matches the last one
                    // ends first.
                    if (TextUtils.equals(productRsp?.sticky, it.itemId)) {
                        products.add(0, it)
                    } else {
                        products.add(it)
                    }
                }
            } else {
                products.addAll(productItems)
            }
            productList.visibility = View.VISIBLE
            // productRsp cannot be null here because productItems was non-empty.
            productAdapter.setSourceTag(productRsp!!.odtrk)
            productAdapter.setProducts(products)
        }
    }

    fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * Does nothing before a bind, and an automatic start is dropped when not on Wi-Fi.
     */
    fun playVideo(autoPlay: Boolean) {
        videoRsp ?: return
        // Auto play only on Wi-Fi
        if (autoPlay && !DeviceUtil.isWifiConnecting()) {
            return
        }
        // Every call builds a fresh player, which starts at once when audited.
        playerView = createPlayerView()
        // Only add the player when the container holds no player yet
        if (playerContainer.childCount == 2) {
            playerContainer.addView(playerView)
        }
        adapter.getListener()?.onPlayerCreated(playerView!!)
    }

    /**
     * Flips the favor state in the entry and moves favorNum by one, such as "12" to "13" when
     * favoring, then refreshes text and icon.
     */
    fun toggleFavor(video: VideoPlayRsp?) {
        if (video?.isFavor == true) {
            video.isFavor = false
            val favorNum = NumberUtils.parseInt(video.favorNum)
            video.favorNum = (favorNum - 1).toString()
        } else {
            video?.isFavor = true
            val favorNum = NumberUtils.parseInt(video?.favorNum)
            video?.favorNum = (favorNum + 1).toString()
        }
        favorNumText.text = formatCount(video?.favorNum, R.string.collection)
        // The favor animation plays only when becoming favored; unfavoring sets the static image.
        if (video?.isFavor == true) {
            favorIcon.setImageResource(R.drawable.ani_favor)
            val animationDrawable: AnimationDrawable =
                favorIcon.drawable as AnimationDrawable
            animationDrawable.start()
        } else {
            favorIcon.setImageResource(R.mipmap.content_collect_00000)
        }
    }

    /**
     * "0" gives the label string, "15" gives DataUtil.formatNum(15), and null is formatted as 0.
     */
    private fun formatCount(src: String?, stringRes: Int): String {
        return if (src == "0") {
            mContext.getString(stringRes)
        } else {
            DataUtil.formatNum(src?.toInt() ?: 0)
        }
    }

    /**
     * Plays both the small and the big like animations when the entry is liked and shows a static
     * image otherwise; the count is read from video.likeNum, which this method does not change.
     */
    fun updateLikeState(video: VideoPlayRsp) {
        if (video.isLiked) {
            likeIcon.setImageResource(R.drawable.ani_like_small)
            val likeAnim: AnimationDrawable = likeIcon.drawable as AnimationDrawable
            likeAnim.start()

            likeAniIcon.setImageResource(R.drawable.ani_like_big)
            val likeAniAnim: AnimationDrawable = likeAniIcon.drawable as AnimationDrawable
            likeAniAnim.start()
        } else {
            likeIcon.setImageResource(R.mipmap.ani_like_small_001)
        }

        likeNumText.text = formatCount(video.likeNum, R.string.like)
    }
}
