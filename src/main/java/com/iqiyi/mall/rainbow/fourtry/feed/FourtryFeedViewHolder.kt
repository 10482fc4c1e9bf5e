/*
 * Binds one feed post to its row in the feed list: author header, expandable text, a video cover
 * or an image banner, topic tags, a comment preview, and the like, favourite, comment, share,
 * follow and more buttons. bindViewHolder stores the item in feedItem, replaces the content of
 * deleted items with a placeholder, sizes the media box, and then attaches click listeners that
 * read that same item. Network actions go through a lazily created FourtryCommunityPresenter, and
 * their success callbacks change both the views and the data item. Comment, share and list removal
 * go to the adapter and its listener, and every user action sends a pingback event.
 */
package com.iqiyi.mall.rainbow.fourtry.feed

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.iqiyi.mall.common.base.adapter.BaseViewHolder
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.dialog.FFSimpleDialog
import com.iqiyi.mall.common.dialog.SheetDialog
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.DataUtil
import com.iqiyi.mall.common.util.DeviceUtil
import com.iqiyi.mall.common.util.FrescoUtil
import com.iqiyi.mall.common.util.NumberUtils
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.MallTagsLayout
import com.iqiyi.mall.common.view.banner.BannerBaseAdapter
import com.iqiyi.mall.common.view.banner.BannerItem
import com.iqiyi.mall.common.view.banner.MallBannerView
import com.iqiyi.mall.common.view.expandabletext.ExpandableTextView
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import com.iqiyi.mall.rainbow.beans.Target
import com.iqiyi.mall.rainbow.beans.article.FavouriteReq
import com.iqiyi.mall.rainbow.beans.fourtry.FeedItemData
import com.iqiyi.mall.rainbow.beans.fourtry.FourtryHomePageData
import com.iqiyi.mall.rainbow.beans.fourtry.FtUserBean
import com.iqiyi.mall.rainbow.beans.video.LikeReq
import com.iqiyi.mall.rainbow.presenter.FourtryCommunityPresenter
import com.iqiyi.mall.rainbow.ui.custumview.FourtryCommunityCommentView
import com.iqiyi.mall.rainbow.ui.player.BasePlayerController
import com.iqiyi.mall.rainbow.ui.player.PlayerParams
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder
import com.iqiyi.mall.rainbow.util.ActivityNavigator
import com.iqiyi.mall.rainbow.util2.ViewExtensions

/**
 * Row holder for the feed adapter; it is open so subclasses can override how comments, sharing and
 * removal are routed.
 */
open class FourtryFeedViewHolder(itemView: View, adapter: FourtryHomeAdapter?) :
    BaseViewHolder<FourtryHomeAdapter, FourtryHomePageData>(
        itemView,
        adapter
    ) {

    /**
     * Width-to-height ratios for the media box; adjustMediaSize divides the available width by one
     * of them to get the height.
     */
    companion object {
        private var defaultRatio = 1.78f
        private var portraitRatio = 0.75f
    }

    /**
     * Item from the latest bind. The init-time comment listeners, performLike and
     * openAuthorProfile read it, so they fail with an uninitialized-property error if a click
     * arrives before the first bindViewHolder.
     */
    private lateinit var feedItem: FeedItemData

    /**
     * Created on the first bind and reused by later binds of this holder; every request is sent
     * through it with a safe call.
     */
    private var presenter: FourtryCommunityPresenter? = null

    private val avatarView: SimpleDraweeView
    private val roleView: ImageView
    private val nicknameView: TextView
    private val timeView: TextView
    private val contentView: ExpandableTextView
    private val likeButton: ImageView
    private val commentButton: ImageView
    private val favorButton: ImageView
    private val shareButton: ImageView
    private val moreButton: ImageView
    private val followLayout: LinearLayout
    private val topicsLayout: MallTagsLayout
    private val bodyLayout: FrameLayout

    private val likeCountView: TextView
    private val commentCountView: TextView
    private val commentView: FourtryCommunityCommentView

    /**
     * Views are looked up once per holder. The comment-preview listener is also registered once
     * here, so it always acts on whatever feedItem currently holds rather than on the item that
     * was bound when it was created.
     */
    init {
        avatarView = itemView.findViewById(R.id.sdv_avatar)
        roleView = itemView.findViewById(R.id.iv_role)
        nicknameView = itemView.findViewById(R.id.tv_nickname)
        timeView = itemView.findViewById(R.id.tv_time)
        contentView = itemView.findViewById(R.id.etv_content)
        likeButton = itemView.findViewById(R.id.btn_like)
        commentButton = itemView.findViewById(R.id.btn_comment)
        favorButton = itemView.findViewById(R.id.btn_favor)
        shareButton = itemView.findViewById(R.id.btn_share)
        moreButton = itemView.findViewById(R.id.btn_more)
        followLayout = itemView.findViewById(R.id.ll_follow)
        topicsLayout = itemView.findViewById(R.id.mtl_topics)
        bodyLayout = itemView.findViewById(R.id.ll_body)
        likeCountView = itemView.findViewById(R.id.tv_like_num)
        commentCountView = itemView.findViewById(R.id.tv_comment_num)
        commentView = itemView.findViewById(R.id.comment_view)

        commentView.setOnItemClickListener(object :
            FourtryCommunityCommentView.OnItemClickListener {

            // showEdit picks both whether the comment screen opens with input and which pingback
            // block is sent. The event is sent even when canOperate blocks the action.
            override fun onCommentClick(showEdit: Boolean) {
                if (!canOperate(feedItem)) {
                    //打开评论界面
                    sendComment(feedItem.contentId, "", null, showEdit)
                }

                trackTopicEvent(
                    if (showEdit) "fourtry_faxian_xiangguan_commentinput" else "fourtry_faxian_xiangguan_allcomment",
                    ""
                )
            }

            // Opens the input as a reply to the tapped comment and records that comment's id in
            // the pingback extras.
            override fun onCommentItemClick(comment: FeedItemData.Comment, position: Int) {
                if (!canOperate(feedItem)) {
                    //展示评论输入框，回复此条评论
                    sendComment(feedItem.contentId, "", comment, true)
                }

                val map: MutableMap<String, String> = HashMap()
                map["commentid"] = comment.id
                PingbackSender.sendEventWithExtras(
                    PingbackSender.discoverRelatedPage,
                    "fourtry_faxian_xiangguan",
                    "fourtry_faxian_xiangguan_hotcomment", "", map
                )
            }

            // Wraps the emoji text in a new Comment so the listener receives it as prefilled
            // content for a direct comment.
            override fun onEmojiClick(emojiText: String) {
                if (!canOperate(feedItem)) {
                    //直接评论
                    val tmpComment = FeedItemData.Comment()
                    tmpComment.content = emojiText
                    sendComment(feedItem.contentId, "", tmpComment, true)
                }

            }
        })
    }

    /**
     * An item with null data is skipped, so the views keep whatever the previous binding showed.
     * The cast below throws if data is not a FeedItemData. The order matters: the deleted-content
     * reset must run before media and topics are bound so they see the placeholder state.
     */
    override fun bindViewHolder(item: FourtryHomePageData, position: Int) {
        if (item.data == null) {
            return
        }
        if (presenter == null) {
            presenter = FourtryCommunityPresenter()
        }

        feedItem = item.data as FeedItemData
        resetDeletedContent(feedItem)

        //用户昵称
        nicknameView.text = feedItem.nickName
        //用户头像
        FrescoUtil.loadingImage(avatarView, feedItem.userAvatar)

        //角色标签
        val roleDrawable: Drawable? =
            FtUserBean.getRoleDrawable28x28(mContext, FtUserBean.getRole(feedItem.role))
        if (roleDrawable != null) {
            ViewExtensions.setVisible(roleView, true)
            roleView.setImageDrawable(roleDrawable)
        } else {
            ViewExtensions.setVisible(roleView, false)
        }

        //发布时间
        timeView.text = feedItem.showTime

        //添加内容
        if (feedItem.text.isNullOrEmpty()) {
            ViewExtensions.setVisibleOrGone(contentView, false)
        } else {
            ViewExtensions.setVisibleOrGone(contentView, true)

            // The available width is the screen width minus 40dp, the same width adjustMediaSize
            // gives the media box. The text view needs it to work out where the third line ends
            // and where the " 全部" suffix goes.
            val maxWidth = DeviceUtil.getScreenWidth() - DeviceUtil.dip2px(40f)
            contentView.initWidth(maxWidth)
            contentView.setMaxLines(3)//显示行数
            contentView.setHasAnimation(false)
            contentView.setCloseInNewLine(false)
            contentView.setOpenSuffix(" 全部")
            contentView.setOpenSuffixColor(mContext.resources.getColor(R.color.white_50))
            contentView.setCloseSuffix("")
            contentView.setCloseSuffixColor(mContext.resources.getColor(R.color.white_50))

            contentView.setOriginalText(feedItem.text ?: "")
        }

        //是否点赞
        likeButton.isSelected = feedItem.isLike()
        likeCountView.text = formatCount(feedItem.likeNum, R.string.prefer)

        //是否收藏
        favorButton.isSelected = feedItem.isFavor()

        //是否展示关注按钮
        ViewExtensions.setVisible(followLayout, !feedItem.isFollow() && !feedItem.isAuthor())

        //评论数量
        commentCountView.text = formatCount(feedItem.commentNum, R.string.comment)
        //添加评论内容
        commentView.setComments(feedItem.comments, feedItem.commentNum)

        //图文/视频内容
        bindMedia(feedItem)

        //话题
        bindTopics(feedItem)

        //事件操作
        bindActions(feedItem, position)
    }

    /**
     * A feedType of "4" gets a tappable video cover; every other type, including the "5" set on
     * deleted items, gets an image banner. Both branches clear bodyLayout first, so the recommend
     * label added afterwards sits on top of the media in the FrameLayout and does not pile up
     * across rebinds.
     */
    private fun bindMedia(data: FeedItemData?) {
        if (data == null) {
            return
        }

        adjustMediaSize(data)

        when (data.feedType) {
            "4" -> {
                bindVideoCover(data);
            }
            else -> {
                bindBanner(data)
            }
        }

        //添加左上角文案标签
        if (!data.recommendViewName.isNullOrEmpty()) {
            val labelView = createRecommendLabel(data)
            bodyLayout.addView(labelView)
        }
    }

    /**
     * The cover view is inflated without a parent and gets its layout parameters from bodyLayout
     * when it is added. An item under audit gets the check icon, and taps on it are ignored.
     */
    private fun bindVideoCover(data: FeedItemData?) {
        if (data == null) {
            return
        }
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_fourtry_player_cover_img, null)
        val playIcon = view.findViewById<ImageView>(R.id.iv_play_icon)
        val coverImage = view.findViewById<SimpleDraweeView>(R.id.iv_cover_img)
        if (!data.images.isNullOrEmpty()) {
            FrescoUtil.loadingImage(coverImage, data.images[0].url)
        }
        // Each tap builds a new player sized to the current body box and adds it over the cover.
        // The playvideo event is sent only when a player is actually created.
        view.setOnClickListener(View.OnClickListener {
            if (data.isAuditing()) {
                //审核视频，不允许播放
                return@OnClickListener
            }

            val player: RBWPlayerView = createPlayer(data)
            player.getQYVideoView()
                .doChangeVideoSize(bodyLayout.width, bodyLayout.height, 1, 0)
            bodyLayout.addView(player)

            //播放视频事件点击
            trackTopicEvent("fourtry_faxian_xiangguan_playvideo", "")
        })
        if (data.isAuditing()) {
            //视频审核中
            playIcon.setBackgroundResource(R.drawable.ft_social_tz_check)
        } else {
            //可播放状态
            playIcon.setBackgroundResource(R.drawable.fourtry_video_start)
        }
        // Earlier media and labels are cleared only at this point, after the cover is fully set
        // up.
        bodyLayout.removeAllViews()
        bodyLayout.addView(view)
    }

    /**
     * The ratio comes from the first image. It falls back to defaultRatio when there are no images
     * or when that image has a non-positive size, and non-video images use their own
     * getImageRatio.
     */
    private fun adjustMediaSize(data: FeedItemData?) {
        val chartWidth: Int
        val chartHeight: Int
        val mediaRatio: Float
        if (data == null || data.images.isNullOrEmpty()) {
            mediaRatio = defaultRatio
        } else {
            val coverImage = data.images[0]
            chartWidth = coverImage.width
            chartHeight = coverImage.height
            // For video covers the 4:3 test compares cross products as Long values. So an
            // exact 4:3 cover such as 1024x768 is not wider than 4:3 and gets 3:4. A 1280x720
            // cover (1.78) gets 16:9, and 720x1280 (0.56) gets 3:4.
            mediaRatio = if (chartWidth <= 0 || chartHeight <= 0) {
                defaultRatio
            } else if (data.isVideo()) {
                //视频封面，宽高比大于4:3按照16:9显示，否则按照3:4显示
                if (chartWidth.toLong() * 3 > chartHeight.toLong() * 4) {
                    defaultRatio
                } else {
                    portraitRatio
                }
            } else {
                coverImage.getImageRatio()
            }
        }

        // The box width is the screen width minus 20dp on each side. For example, if the screen is
        // 1080 px and dip2px(20f) is 60, the width is 960 and a 1.78 ratio gives a height of 539.
        val width = DeviceUtil.getScreenWidth() - 2 * DeviceUtil.dip2px(20f)
        bodyLayout.layoutParams.width = width

        // Picture arrays get 10dp more height, which matches the 10dp bottom padding the banner
        // puts under its pages.
        val aduitHeight = if (data != null && data.isPictureArray()) {
            (width / mediaRatio).toInt() + DeviceUtil.dip2px(10f)
        } else {
            (width / mediaRatio).toInt()
        }
        bodyLayout.layoutParams.height = aduitHeight
    }

    /**
     * Returns true when the action must be blocked, after showing a toast: first for an item under
     * audit, then for a deleted one. Callers go ahead only when it returns false.
     */
    private fun canOperate(data: FeedItemData): Boolean {
        if (data.isAuditing()) {
            ToastUtils.showText(mContext, R.string.content_aduiting_no_allowed_operate)
            return true
        }

        if (data.isDelete()) {
            ToastUtils.showText(mContext, R.string.content_delete_no_allowed_operate)
            return true
        }

        return false
    }

    /**
     * Does nothing without a network connection, login or author id. The login check may open the
     * SMS login screen.
     */
    private fun followAuthor(view: View, data: FeedItemData) {
        if (!checkLoginAndNetwork()) {
            return
        }

        val uid = data.authorId
        if (uid.isNullOrEmpty()) {
            return
        }
        // On success it hides the given view (the follow layout) and sets isFollowing to "1" on
        // the item so the next bind hides the button too.
        presenter?.follow(uid, object : BasePresenter.OnRequestDataListener<Boolean?> {
            override fun returnDataSuccess(result: Boolean?) {
                ViewExtensions.setVisible(view, false)

                ToastUtils.showText(mContext, "关注成功")
                data.isFollowing = "1"
            }

            override fun returnDataFailed(code: String?, msg: String?) {
                // For codes "999" and "408" the server's own message is shown; every other failure
                // shows a generic retry toast. The like and favourite callbacks use the same
                // split.
                if (code == "999" || code == "408") {
                    ToastUtils.showText(mContext, msg)
                } else {
                    ToastUtils.showText(mContext, "关注失败，请重试")
                }
            }
        })
    }


    /**
     * No view is added when the item has no images, so bodyLayout stays empty but keeps the size
     * adjustMediaSize gave it.
     */
    private fun bindBanner(data: FeedItemData) {
        bodyLayout.removeAllViews()
        val bannerView: MallBannerView<*>? = createBannerView(data)
        if (bannerView != null) {
            bodyLayout.addView(bannerView)
        }
    }

    /**
     * Returns null for null or empty images, which bindBanner treats as "add nothing".
     */
    private fun createBannerView(data: FeedItemData): MallBannerView<FeedImageBannerAdapter>? {
        if (data.images.isNullOrEmpty()) {
            return null
        }

        val coverImageList: MutableList<FeedItemData.CoverImage> = ArrayList()
        //赋值标签
        for (image in data.images) {
            // Writes the label onto every image of the item, even the ones that are not shown. The
            // item's recommend name is used only when isRecommend() is true; otherwise an empty
            // string clears any earlier value.
            image.recommendViewName = if (data.isRecommend()) {
                data.getRecommendViewName()
            } else {
                ""
            }
        }

        // Picture arrays show every image as a page; other types show only the first image, so a
        // three-image plain post shows one page.
        if (data.isPictureArray()) {
            //图文多图类型
            coverImageList.addAll(data.images)
        } else {
            //图文、视频展示一张封面图
            coverImageList.add(data.images[0])
        }

        // Auto-scroll and looping are turned off, so the pages move only when the user swipes and
        // stop at both ends.
        val mallBannerView = MallBannerView<FeedImageBannerAdapter>(mContext)
        mallBannerView.closeAutoSmoothScroll()
        mallBannerView.bannerRv.setPadding(
            0,
            0,
            0,
            DeviceUtil.dip2px(10f)
        )
        val itemList: MutableList<BannerItem> = ArrayList()
        for (image in coverImageList) {
            itemList.add(BannerItem(1, image))
        }
        // Pages are fit-centred inside the box, so an image whose ratio differs from the box ratio
        // gets empty bands instead of being cropped.
        val adapter: FeedImageBannerAdapter = FeedImageBannerAdapter(mContext, itemList)
        adapter.setImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
        adapter.setSupportLoop(false)
        mallBannerView.setAdapter(adapter)

        return mallBannerView
    }

    /**
     * Builds a small bold black-on-white tag with a 10dp top and left margin and a 9dp text size.
     */
    private fun createRecommendLabel(data: FeedItemData): TextView {
        val padLeft = DeviceUtil.dip2px(5f)
        val padTop = DeviceUtil.dip2px(2f)
        val label = TextView(mContext)
        label.setBackgroundColor(mContext.resources.getColor(R.color.white))
        label.text = data.recommendViewName
        label.setTypeface(Typeface.DEFAULT_BOLD)
        label.setTextColor(mContext.resources.getColor(R.color.black))
        label.setPadding(padLeft, padTop, padLeft, padTop)
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9.0f)
        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.leftMargin = DeviceUtil.dip2px(10f)
        params.topMargin = DeviceUtil.dip2px(10f)
        label.layoutParams = params
        return label
    }

    /**
     * The player is created muted, with no replay, no full-screen control and a seek bar that
     * hides after 3000 ms, and it starts straight away. The cover URL is set only when the item
     * has at least one image.
     */
    private fun createPlayer(data: FeedItemData): RBWPlayerView {
        val playParams = PlayerParams()
        playParams.tvid = data.tvid
        playParams.aid = data.tvid

        data.images?.let {
            if (it.isNotEmpty()) {
                playParams.coverImage = it[0].url
            }
        }

        // If the new player already has a parent holding two or three children, the last of those
        // children is removed before the player is returned.
        val playerView: RBWPlayerView = RBWPlayerViewBuilder.Builder(mContext).build()
        playerView.setPlayParams(playParams)
        playerView.hideSeekBar()
        playerView.hideFullScreenView()
        playerView.setReplay(false)
        playerView.setAutoHideSeekBarDelayedMillis(3000)
        playerView.hideSeekbarPlayView()
        playerView.setMuteMode(true)
        val controler: BasePlayerController = playerView.getRBWPlayerController()
        val seekbar: ProgressBar = controler.getSimpleProgressBar()
        seekbar.setProgress(0)

        playerView.start(false)

        var parent = playerView.parent
        if (parent != null) {
            val group = parent as ViewGroup
            val childCount = group.childCount
            if (childCount == 2 || childCount == 3) {
                group.removeViewAt(childCount - 1)
            }
        }

        return playerView
    }


    private fun bindActions(data: FeedItemData, position: Int) {
        //点赞
        likeButton.setOnClickListener(object : View.OnClickListener {
            // Like reads feedItem through performLike, while the other listeners capture the data
            // and position passed to this bind. Each bind replaces all of these listeners, so a
            // recycled row never acts on an older item.
            override fun onClick(view: View?) {
                performLike(false)
            }
        })

        //收藏
        favorButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //审核中，不允许收藏
                if (data.isAuditing()) {
                    ToastUtils.showText(mContext, R.string.content_aduiting_no_allowed_operate)
                    return
                }

                // The collect or uncollect event is chosen from the favourite state at the moment
                // of the tap, before the request's callback flips it.
                sendFavorRequest(favorButton, data)

                if (data.isFavor()) {
                    trackTopicEvent("fourtry_faxian_xiangguan_uncollect", data.contentId)
                } else {
                    trackTopicEvent("fourtry_faxian_xiangguan_collect", data.contentId)
                }
            }
        })

        //评论
        commentButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Comment and share are blocked for items that are under audit or deleted; the
                // more menu does its own checks in showMoreMenu.
                if (!canOperate(data)) {
                    //直接评论
                    sendComment(data.contentId, "", null, true)

                    trackTopicEvent("fourtry_faxian_xiangguan_commenticon", data.contentId)
                }
            }
        })

        //分享
        shareButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!canOperate(data)) {
                    shareContent(data.shareTarget)

                    trackTopicEvent("fourtry_faxian_xiangguan_share", data.contentId)
                }
            }
        })

        //更多功能：举报删除
        moreButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The moremenu event is sent even when showMoreMenu refuses to open the sheet.
                showMoreMenu(data, position)

                trackTopicEvent("fourtry_faxian_xiangguan_moremenu", "")
            }
        })

        //关注
        followLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // On the bound data the button is visible only when the user neither follows the
                // author nor is the author, and followAuthor hides it again after a successful
                // follow.
                if (!canOperate(data)) {
                    followAuthor(followLayout, data)

                    trackTopicEvent("fourtry_faxian_xiangguan_follow", data.contentId)
                }
            }
        })

        //用户头像
        avatarView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                openAuthorProfile()
            }
        })

        //用户昵称
        nicknameView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                openAuthorProfile()
            }
        })
    }

    /**
     * Public so other code can trigger a like on the bound item. Passing true makes
     * sendLikeRequest post the like-result notification. The dislike or like event is picked from
     * the like state when this method is called.
     */
    fun performLike(isCommentAction: Boolean) {
        if (!canOperate(feedItem)) {
            sendLikeRequest(likeButton, likeCountView, feedItem, isCommentAction)

            if (feedItem.isLike()) {
                trackTopicEvent("fourtry_faxian_xiangguan_dislike", feedItem.contentId)
            } else {
                trackTopicEvent("fourtry_faxian_xiangguan_like", feedItem.contentId)
            }
        }
    }

    /**
     * Only items under audit are blocked here; a deleted item still opens its author's page.
     */
    private fun openAuthorProfile() {
        if (feedItem.isAuditing()) {
            ToastUtils.showText(mContext, R.string.content_aduiting_no_allowed_operate)
            return
        }

        ActivityNavigator.openUserHomepage(mContext, feedItem.authorId)

        trackTopicEvent("fourtry_faxian_xiangguan_user", feedItem.contentId)
    }

    /**
     * Every event in this class uses the same page and rpage, and the given id goes in as
     * "topicid", with null sent as an empty string.
     */
    private fun trackTopicEvent(block: String, id: String?) {
        val map: MutableMap<String, String> = HashMap()
        map["topicid"] = id ?: ""
        PingbackSender.sendEventWithExtras(
            PingbackSender.discoverRelatedPage,
            "fourtry_faxian_xiangguan",
            block, "", map
        )
    }

    /**
     * Null, zero, negative or unparseable text (if parseInt returns zero or less for it) shows the
     * label string for resId. Otherwise the original text is parsed again with Integer.valueOf and
     * formatted, so "12" becomes DataUtil.formatNum(12) and "-3" shows the label.
     */
    private fun formatCount(commentNumber: String?, resId: Int): String {
        var validNum = if (commentNumber == null) {
            "0"
        } else {
            val commentNum = NumberUtils.parseInt(commentNumber)
            if (commentNum > 0) {
                commentNumber
            } else {
                "0"
            }
        }
        return if (validNum == "0") {
            mContext.getString(resId)
        } else {
            DataUtil.formatNum(Integer.valueOf(commentNumber!!))
        }
    }

    /**
     * Lets subclasses reach the comment preview view.
     */
    protected fun getCommentView(): FourtryCommunityCommentView {
        return commentView
    }

    /**
     * Works in place on the bound data object, so the change stays on the item for later binds and
     * for anyone else holding it.
     */
    private fun resetDeletedContent(data: FeedItemData?) {
        if (data == null) {
            return
        }
        // A deleted item is rewritten to one 326 by 326 placeholder image with feedType "5", no
        // topics, no comments and empty text. Its row then shows a square banner, hides the text
        // and topics, and shows an empty comment preview.
        if (data.isDelete()) {
            if (data.images == null) {
                data.images = ArrayList()
            }
            data.images.clear()
            val defaultImage = FeedItemData.CoverImage()
            defaultImage.url =
                "http://images.example/deleted_cover.jpg"
            defaultImage.width = 326
            defaultImage.height = 326
            data.images.add(defaultImage)
            data.feedType = "5"

            data.topicTags.clear()
            data.comments.clear()
            data.text = ""
        }
    }

    /**
     * Open so subclasses can handle comments themselves. By default it forwards to the adapter's
     * listener and does nothing when the adapter or the listener is null. The calls in this class
     * always pass an empty authorId.
     */
    open fun sendComment(
        contentId: String,
        authorId: String,
        replyComment: FeedItemData.Comment?,
        showKeyboard: Boolean?
    ) {
        adapter?.let {
            it.listener?.let { listener ->
                listener.onCommentAction(
                    contentId,
                    authorId,
                    replyComment,
                    showKeyboard
                )
            }
        }
    }

    /**
     * 点赞
     */
    private fun sendLikeRequest(
        button: View,
        postLikeNumFromData: View?,
        data: FeedItemData,
        isCommentAction: Boolean
    ) {
        // Nothing is sent and nothing changes without network or login.
        if (!checkLoginAndNetwork()) {
            return
        }


        // post holds the current like state and status asks for the opposite: a liked item sends
        // "0" and an unliked item sends "1". The count is read before the request so the callback
        // can adjust it by one.
        val req = LikeReq()
        val status = if (data.isLike()) {
            "0"
        } else {
            "1"
        }
        req.setContentId(data.contentId)
        req.setStatus(status)
        val post = data.isLike()
        val likeNumTotal = NumberUtils.parseInt(data.likeNum)

        presenter?.contentLike(req, object : BasePresenter.OnRequestDataListener<Any?> {
            override fun returnDataSuccess(result: Any?) {
                // Only a successful reply changes the button, the count and the item. For example,
                // a liked item with likeNum "9" becomes unliked with "8", and an unliked item with
                // "0" becomes liked with "1".
                button.isSelected = !post
                val newPostNum: String? = if (post) {
                    (likeNumTotal - 1).toString()
                } else {
                    (likeNumTotal + 1).toString()
                }
                // The new count and status are stored on the item, so the next bind and the next
                // like toggle start from the new state.
                data.likeNum = newPostNum
                data.isLike = status
                //设置点赞数
                (postLikeNumFromData as TextView).text = formatCount(newPostNum, R.string.prefer)

                // When the like came through performLike(true), the result is broadcast with 1 for
                // success; the failure path below posts 0.
                if (isCommentAction) {
                    NotificationUtil.getInstance()
                        .postNotificationName(R.id.EVENT_ID_FEED_DETAIL_LIKE_NOTIFY_RESULT, 1)
                }
            }

            override fun returnDataFailed(code: String?, msg: String?) {
                if (code == "999" || code == "408") {
                    ToastUtils.showText(mContext, msg)
                } else {
                    val errMsg = if (post) {
                        "取消喜欢失败，请重试"
                    } else {
                        "喜欢失败，请重试"
                    }
                    ToastUtils.showText(mContext, errMsg)
                }
                if (isCommentAction) {
                    NotificationUtil.getInstance()
                        .postNotificationName(R.id.EVENT_ID_FEED_DETAIL_LIKE_NOTIFY_RESULT, 0)
                }
            }
        })
    }

    /**
     * 收藏或者取消收藏
     */
    private fun sendFavorRequest(button: View, data: FeedItemData) {
        // post is the favourite state being asked for, the opposite of the current one. A deleted
        // item can still be unfavourited but never newly favourited.
        if (!checkLoginAndNetwork()) {
            return
        }

        val post = !data.isFavor()

        if (post && data.isDelete()) {
            ToastUtils.showText(mContext, R.string.content_delete_no_allowed_operate)
            return
        }

        val feedId = data.contentId
        val postDesc = if (post) "收藏" else "取消"
        val status = if (post) "1" else "0"
        val req = FavouriteReq(feedId, status)
        presenter?.setFavor(req, object : BasePresenter.OnRequestDataListener<Any?> {
            override fun returnDataSuccess(data2: Any?) {
                button.isSelected = post
                // Flips the flag on the item instead of setting it from post; this matches post as
                // long as the flag has not changed since the tap.
                data.isFavor = if (data.isFavor()) "0" else "1"

                ToastUtils.showText(mContext, postDesc + "成功")
            }

            override fun returnDataFailed(code: String?, msg: String?) {
                if (code == "999" || code == "408") {
                    ToastUtils.showText(mContext, msg)
                } else {
                    // Builds the failure text from postDesc, so a failed favourite shows
                    // "收藏失败，请重试" and a failed unfavourite shows "取消收藏失败".
                    if (post) {
                        ToastUtils.showText(mContext, postDesc + "失败，请重试")
                    } else {
                        ToastUtils.showText(mContext, postDesc + "收藏失败")
                    }
                }
            }
        })
    }

    /**
     * Network is checked first, so when both are missing the user sees the no-network toast and
     * the login screen does not open.
     */
    private fun checkLoginAndNetwork(): Boolean {
        //判断是否有网络
        if (!DeviceUtil.isNetworkConnected()) {
            ToastUtils.showText(mContext, "没有网络连接")
            return false
        }
        //判断是否登录
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(mContext)
            return false
        }
        return true
    }

    /**
     * Public entry point for the sheet. Deleted items are always refused, and items under audit
     * are refused unless the current user is the author. The moremenulist event is sent only when
     * the sheet is actually shown.
     */
    fun showMoreMenu(data: FeedItemData?, position: Int?) {
        if (data == null) {
            return
        }

        if (data.isDelete()) {
            ToastUtils.showText(mContext, R.string.content_delete_no_allowed_operate)
            return
        }

        if (data.isAuditing() && !data.isAuthor()) {
            ToastUtils.showText(mContext, R.string.content_aduiting_no_allowed_operate)
            return
        }

        showMoreMenuSheet(data, position)

        PingbackSender.sendSimpleEvent(
            PingbackSender.discoverRelatedPage,
            "fourtry_faxian_xiangguan_moremenulist"
        )
    }

    /**
     * The sheet always has exactly one button: delete for the author, report for everyone else.
     */
    private fun showMoreMenuSheet(data: FeedItemData, position: Int?) {
        val buttons: MutableList<String> = ArrayList()
        if (data.isAuthor()) {
            buttons.add("删除")
        } else {
            buttons.add("举报")
        }
        // The same stateless cancel listener is shared by every sheet, and a new item listener is
        // made for each sheet with the data and position from the bind.
        SheetDialog.Builder(mContext)
            .setButtons(buttons)
            .addOnCancelClickListener(CancelClickListener)
            .addOnItemClickListener(MoreMenuClickListener(data, position))
            .build().show()
    }

    /**
     * Only sends the cancel pingback; dismissing the sheet is left to SheetDialog.
     */
    private object CancelClickListener : SheetDialog.OnCancelClickListener {
        override fun onCancelClick(dialog: SheetDialog) {
            PingbackSender.sendClickEvent(
                PingbackSender.discoverRelatedPage,
                "fourtry_faxian_xiangguan_moremenulist",
                "fourtry_faxian_xiangguan_moremenulist_cancel"
            )
        }
    }

    /**
     * Inner class so it can reach the holder's context and its removal methods; it keeps the item
     * and the bound adapter position for the delete path.
     */
    private inner class MoreMenuClickListener(
        private val data: FeedItemData,
        private val position: Int?
    ) : SheetDialog.OnItemClickListener {
        /**
         * The button index is ignored because the sheet has only one button; isAuthor() decides
         * between delete and report. A user who is not logged in is sent to the SMS login screen
         * instead.
         */
        override fun onClick(dlg: SheetDialog, index: Int) {
            if (!UserInfoGetter.getInstance().hasLogin()) {
                ActivityRouter.launchSmsLoginActivity(mContext)
            } else if (data.isAuthor()) {
                //删除

                if (!DeviceUtil.isNetworkConnected()) {
                    // Returning here skips the dismiss at the end of onClick, so the sheet stays
                    // open after the no-network toast.
                    ToastUtils.showText(mContext, "没有网络连接")
                    return
                }
                // Deletion waits for confirmation in a second dialog; the delete pingback is sent
                // as soon as that dialog opens.
                showDeleteDialog(DeleteConfirmListener())

                PingbackSender.sendClickEvent(
                    PingbackSender.discoverRelatedPage,
                    "fourtry_faxian_xiangguan_moremenulist",
                    "fourtry_faxian_xiangguan_moremenulist_delete"
                )
            } else {
                //举报
                val url = "https://mall.example/fourtry/tipOffs?itemId=" + data.contentId + "&type=1"
                // The report page is opened in an H5 page whose query carries the item's contentId
                // and type 1.
                ActivityNavigator.openH5(mContext, url, true)
                PingbackSender.sendClickEvent(
                    PingbackSender.discoverRelatedPage,
                    "fourtry_faxian_xiangguan_moremenulist",
                    "fourtry_faxian_xiangguan_moremenulist_report"
                )
            }
            // Dismisses the sheet after every path except the no-network return above.
            dlg.dismiss()
        }

        /**
         * Inner to the menu listener so the confirm handler can use the captured contentId and
         * position.
         */
        inner class DeleteConfirmListener : FFSimpleDialog.OnDialogClickListener {
            /**
             * The right button is the confirm button, and a null contentId is sent as an empty
             * string; the left button only closes the dialog.
             */
            override fun OnRightClick() {
                removeContent(data.contentId ?: "", position)
            }

            override fun OnLeftClick() {

            }
        }
    }

    /**
     * The right button is labelled delete and the left button cancel, which matches how
     * DeleteConfirmListener handles them.
     */
    private fun showDeleteDialog(listener: FFSimpleDialog.OnDialogClickListener) {
        val deleteDialog = FFSimpleDialog(mContext)
        deleteDialog.setContent(R.string.delete_tips)
        deleteDialog.setRightButton(R.string.delete)
        deleteDialog.setLeftButton(R.string.cancel)
        deleteDialog.setOnDialogClickListener(listener)
        deleteDialog.show()
    }

    /**
     * On success the row is removed from the adapter; on failure only the server's message is
     * shown, and the row stays.
     */
    private fun removeContent(contentId: String, position: Int?) {
        presenter?.removeContent(contentId, object : BasePresenter.OnRequestDataListener<Boolean?> {
            override fun returnDataSuccess(data: Boolean?) {
                updateAdapterPosition(position)

                ToastUtils.showText(mContext, "删除成功")
            }

            override fun returnDataFailed(code: String?, msg: String?) {
                ToastUtils.showText(mContext, msg)
            }
        })
    }

    /**
     * Open so subclasses can remove rows their own way. The position is the one captured when the
     * actions were bound, and null becomes 0.
     */
    open fun updateAdapterPosition(position: Int?) {
        adapter?.removeItem(position ?: 0)
    }

    /**
     * Open; by default it hands the share target to the adapter listener's onTargetClick and does
     * nothing without an adapter or listener.
     */
    open fun shareContent(target: Target?) {
        adapter?.let {
            it.listener?.onTargetClick(target)
        }
    }

    /**
     * A null or empty tag list hides the layout with GONE, so it takes no space. Otherwise earlier
     * tags are cleared and one inflated view is added per tag, in list order.
     */
    private fun bindTopics(data: FeedItemData?) {
        if (data == null) {
            return
        }

        if ((data.topicTags.isNullOrEmpty())) {
            ViewExtensions.setVisibleOrGone(topicsLayout, false)
        } else {
            topicsLayout.removeAllViews()
            ViewExtensions.setVisibleOrGone(topicsLayout, true)
            for (tag in data.topicTags) {
                val topicView: View =
                    LayoutInflater.from(mContext).inflate(R.layout.item_topic_tag, null)
                val tvLabel: TextView = topicView.findViewById(R.id.tv_topic_content)
                tvLabel.setText("${tag.topicName}")
                val layoutParams = MallTagsLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Every tag gets 15dp of horizontal spacing inside the tags layout, which arranges
                // the tag views.
                layoutParams.setHorizontalSpacing(DeviceUtil.dip2px(15f))
                topicsLayout.addView(topicView, layoutParams)
            }
        }
    }
}
