/*
 * Shows a vertical, one-card-per-page video feed that starts at the content id passed in the
 * intent and grows toward either end as the user pages. initParams reads the ids, findViewByIds
 * wires the refresh view, the pager layout manager and the adapter, and fetchPageData loads the
 * first list and scrolls to the starting item. Reaching the first or last page asks
 * VideoRoomPresenter for more items with op "-1" or "1". videoList is shared with VideoAdapter, so
 * each change to it is followed by an adapter notify. Card actions such as like, favor, follow,
 * comment, share and delete check audit state and login, call a presenter, update the item and the
 * visible holder, and send pingback events.
 */
package com.iqiyi.mall.rainbow.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.OrientationHelper

import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.common.config.UserInfoGetter
import com.iqiyi.mall.common.dialog.FFSimpleDialog
import com.iqiyi.mall.common.util.ActivityRouter
import com.iqiyi.mall.common.util.KeyboardUtil
import com.iqiyi.mall.common.util.LogUtils
import com.iqiyi.mall.common.util.ToastUtils
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.pull2refresh.XRVRainbowRecyclerFooter
import com.iqiyi.mall.common.view.pull2refresh.XRVRainbowRecyclerHeader
import com.iqiyi.mall.common.view.pull2refresh.XRefreshView
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils
import com.iqiyi.mall.net.BasePresenter
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.widget.ViewUtils
import com.iqiyi.mall.rainbow.beans.article.FavouriteReq
import com.iqiyi.mall.rainbow.beans.video.LikeReq
import com.iqiyi.mall.rainbow.beans.video.VideoListReq
import com.iqiyi.mall.rainbow.beans.video.VideoPlayRsp
import com.iqiyi.mall.rainbow.video.holder.VideoAdapter
import com.iqiyi.mall.rainbow.video.holder.VideoCardViewHolder
import com.iqiyi.mall.rainbow.presenter.ContentPresenter
import com.iqiyi.mall.rainbow.presenter.VideoRoomPresenter
import com.iqiyi.mall.rainbow.ui.article.CommentDialogFragment
import com.iqiyi.mall.rainbow.ui.custumview.rv_layout_manager.ViewPagerLayoutManager
import com.iqiyi.mall.rainbow.ui.dialog.ShareDialog
import com.iqiyi.mall.rainbow.ui.player.FloatingPlayer
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerView
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder
import com.iqiyi.mall.rainbow.util.ActivityNavigator
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import kotlinx.android.synthetic.main.activity_rbw_video_room.*

@Route(path = "/app/ACTIVITY_RBW_VIDEO_ROOM")
class RBWVideoRoomActivity : MallBaseActivity(), View.OnClickListener {
    // Built once in findViewByIds over videoList, so it renders whatever that list holds at notify
    // time.
    private var adapter: VideoAdapter? = null
    private var sourceId: String? = null
    private var targetId: String? = null
    private var pageType: String? = null
    private var presenter: VideoRoomPresenter? = null
    private var layoutManager: ViewPagerLayoutManager? = null
    // Index in videoList of the page last treated as shown. onPageSelected compares against it,
    // loadPreviousPage shifts it when items are prepended, and the share button reads the item at
    // it.
    private var currentPosition: Int = 0
    private var contentPresenter: ContentPresenter? = null
    private var commentDialog: CommentDialogFragment? = null
    // When non-empty, the comment dialog opens automatically for the starting video after the
    // first load, and every CommentDialogFragment built here receives it.
    private var commentId: String? = null
    // These end flags are only ever set to true here. They make the pull-to-refresh and load-more
    // gestures show "first" or "last" toasts.
    private var reachedLast = false
    private var reachedFirst = false
    // Inflated on the first failure with no data, then only shown or hidden afterwards.
    private var errorView: View? = null

    private val videoList = ArrayList<VideoPlayRsp>()

    override fun isShowTitleBar(): Boolean {
        return false
    }

    // Takes the first visible adapter position as the current page, because the pager layout fills
    // the screen with one card. It returns null when that position is negative or no holder is
    // bound there. layoutManager must already be set by findViewByIds.
    private fun findCurrentHolder(): VideoCardViewHolder? {
        val firstVisItemPos = layoutManager?.findFirstVisibleItemPosition() as Int
        if (firstVisItemPos >= 0 && mRV != null) {
            return mRV.findViewHolderForAdapterPosition(firstVisItemPos) as VideoCardViewHolder?
        }
        return null
    }

    private fun hideErrorView() {
        errorView?.apply {
            ViewUtils.setVisibleOrGone(this, false)
        }
    }

    private fun isCommentShowing(): Boolean {
        return commentDialog?.isVisible ?: false
    }

    // Creates the presenter lazily. On success it closes the screen, and on failure it shows the
    // server message.
    private fun removeContent(contentId: String?) {
        if (contentPresenter == null) {
            contentPresenter = ContentPresenter()
        }
        contentPresenter?.removeContent(contentId, object : BasePresenter.OnRequestDataListener<Boolean> {
            override fun returnDataFailed(eCode: String, eMsg: String) {
                ToastUtils.showText(this@RBWVideoRoomActivity, eMsg)
            }

            override fun returnDataSuccess(s: Boolean?) {
                finish()
            }
        })
    }

    // On the first call the error layout is added at full size over mContainerFl. Its retry button
    // hides it and runs fetchPageData again.
    private fun showErrorView() {
        if (errorView == null) {
            errorView = LayoutInflater.from(this).inflate(R.layout.layout_error, mContainerFl, false)
            errorView?.findViewById<TextView>(R.id.tv_error_retry)?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    hideErrorView()
                    fetchPageData()
                }
            })
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mContainerFl.addView(errorView, params)
        } else {
            errorView?.apply {
                ViewUtils.setVisibleOrGone(this, true)
            }
        }
    }

    override fun addListener() {
        mBackBtn.setOnClickListener(this)
        mShareBtn.setOnClickListener(this)
    }

    // When the tap only dismisses the keyboard, the ACTION_DOWN is consumed so views under the
    // touch do not also react to it.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (hideSoftKeyboardOutSide(ev)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    // With no result it shows the empty UI. A failure shows the full error view only while nothing
    // is loaded; otherwise it shows a toast and keeps the current list.
    override fun fetchPageData() {
        super.fetchPageData()
        if (presenter == null) {
            presenter = VideoRoomPresenter()
        }

        showLoading()

        val req = VideoListReq(sourceId)
        req.setTargetId(targetId)
        req.setPageType(pageType)
        presenter?.getVideoRoomData(req, object : BasePresenter.OnRequestDataListener<List<VideoPlayRsp>> {
            override fun returnDataSuccess(list: List<VideoPlayRsp>?) {
                if (list == null || list.isEmpty()) {
                    hideLoading()
                    showEmptyUI("")
                } else {
                    // Clearing first means a retry replaces the list instead of appending
                    // duplicates.
                    videoList.clear()
                    hideLoading()
                    videoList.addAll(list)
                    adapter?.notifyDataSetChanged()

                    // Example: a result of 3 items with the source at index 2 sets reachedLast and
                    // currentPosition to 2. A single item sets both end flags.
                    val location = indexOfContent(sourceId)
                    if (location == 0) reachedFirst = true
                    if (location == videoList.size - 1) reachedLast = true
                    // Setting this before the scroll means the pager's selection of this same
                    // index fails the position check in onPageSelected, so it does not page again.
                    currentPosition = location

                    mRV.scrollToPosition(location)

                    if (!commentId.isNullOrEmpty()) {
                        openComment(videoList[location])
                    }
                }
            }

            override fun returnDataFailed(eCode: String, eMsg: String?) {
                hideLoading()
                if (videoList.isEmpty()) {
                    showErrorView()
                } else {
                    ToastUtils.showText(this@RBWVideoRoomActivity, eMsg)
                }
            }
        })
    }

    // The pull gestures never load data. They only show an end toast and stop at once. Real paging
    // happens in onPageSelected.
    override fun findViewByIds(view: View?) {
        mXRV.setPinnedTime(1000)
        mXRV.setAutoLoadMore(false)
        mXRV.setPullLoadEnable(true)
        mXRV.setPullRefreshEnable(true)
        mXRV.setCustomHeaderView(XRVRainbowRecyclerHeader(this, true))
        mXRV.setCustomFooterView(XRVRainbowRecyclerFooter(this))
        mXRV.setXRefreshViewListener(object : XRefreshView.SimpleXRefreshListener() {
            override fun onLoadMore(isSilence: Boolean) {
                super.onLoadMore(isSilence)
                if (reachedLast) {
                    ToastUtils.showText(this@RBWVideoRoomActivity, R.string.already_the_last)
                }
                mXRV.stopLoadMore()
            }

            override fun onRefresh(isSilence: Boolean) {
                super.onRefresh(isSilence)
                if (reachedFirst) {
                    ToastUtils.showText(this@RBWVideoRoomActivity, R.string.already_the_first)
                }
                mXRV.stopRefresh()
            }
        })

        layoutManager = ViewPagerLayoutManager(this, OrientationHelper.VERTICAL)

        mRV.layoutManager = layoutManager
        mRV.setHasFixedSize(true)

        layoutManager?.setOnViewPagerListener(object : ViewPagerLayoutManager.OnViewPagerListener {
            // The 200 ms delay gives the first card time to bind before findCurrentHolder looks it
            // up to start playback.
            override fun onInitComplete() {
                println("----------->onInitComplete")
                mXRV.postDelayed(object : Runnable {
                    override fun run() {
                        findCurrentHolder()?.playVideo(true)
                    }
                }, 200)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                println("----------->onPageSelected:$position, isBottom=$isBottom")
                // Only a change of page starts playback and may trigger paging. Re-selecting the
                // same index does nothing.
                if (position != currentPosition) {
                    findCurrentHolder()?.playVideo(true)
                    currentPosition = position
                    // In a one-item list, position 0 is both the last and the first index, so both
                    // page loads are issued.
                    if (position == videoList.size - 1) {
                        loadNextPage(videoList[videoList.size - 1].contentId)
                    }
                    if (position == 0) {
                        loadPreviousPage(videoList[0].contentId)
                    }
                }
            }
        })

        if (adapter == null) {
            adapter = VideoAdapter(this, videoList)
        }

        adapter?.apply {
            setVideoActionListener(object : VideoAdapter.VideoActionListener {
                override fun onComment(rsp: VideoPlayRsp?) {
                    openComment(rsp)
                }

                override fun onFollow(rsp: VideoPlayRsp?) {
                    followAnchor(rsp)
                }

                override fun onLike(rsp: VideoPlayRsp?) {
                    likeVideo(rsp)
                }

                override fun onFavor(rsp: VideoPlayRsp?) {
                    favorVideo(rsp)
                }

                // Schedules ShowVideoRunnable 600 ms later, so FloatingPlayer shows its video
                // after the product detail screen has been opened.
                override fun onGoods(itemId: String, pingbackParam: String?) {
                    mXRV.postDelayed(ShowVideoRunnable, 600)
                    ActivityNavigator.openProductDetail(this@RBWVideoRoomActivity, itemId, pingbackParam,true)
                    PingbackSender.sendEvent(PingbackSender.videoPlayPage, "videoplay_goods", "goods", itemId)
                }

                // Moves playback into FloatingPlayer, then asks the current card to show its
                // comments.
                override fun onPlayerFloat(view: RBWPlayerView?) {
                    playInFloating(view)
                    findCurrentHolder()?.apply {
                        showComments()
                    }
                }
            })
        }

        mRV.adapter = adapter
    }

    // Only ACTION_DOWN is checked. The keyboard is hidden and focus cleared when isShouldHideInput
    // accepts the focused EditText.
    protected fun hideSoftKeyboardOutSide(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val focus = currentFocus
            if (isShouldHideInput(focus, ev)) {
                val et = focus as EditText
                KeyboardUtil.hideKeyboard(et)
                et.clearFocus()
                return true
            }
        }
        return false
    }

    override fun initParams() {
        // All four values come from the "param" bundle. A missing bundle or key leaves the field
        // null.
        sourceId = intent.getBundleExtra("param")?.getString("KEY_ID")
        pageType = intent.getBundleExtra("param")?.getString("KEY_PAGE_TYPE")
        targetId = intent.getBundleExtra("param")?.getString("KEY_TARGET_ID")
        commentId = intent.getBundleExtra("param")?.getString("KEY_COMMENT_ID")
    }

    // Example: an EditText whose top is at y=800 in the window, with 10dp equal to 30px, gives
    // top=770. A touch at y<=770 counts as outside and returns true.
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if ((v != null) && (v is EditText)) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val top = l[1] - Utils.dip2px(this, 10f)
            return event.y <= top
        }
        return false
    }

    // Returns the index of the first item whose contentId matches. The list must hold such an
    // item, because first() throws NoSuchElementException when none matches.
    fun indexOfContent(contentId: String?): Int {
        return videoList.filter {
            it.contentId == contentId
        }.first().run {
            videoList.indexOf(this)
        }
    }

    // Asks for items after contentId with op "1" and appends them. An empty answer marks the end
    // and adds nothing.
    fun loadNextPage(contentId: String?) {
        val req = VideoListReq(sourceId)
        req.setContentId(contentId)
        req.setOp("1")
        req.setTargetId(targetId)
        req.setPageType(pageType)
        presenter?.getVideoRoomData(req, object : BasePresenter.OnRequestDataListener<List<VideoPlayRsp>> {
            override fun returnDataSuccess(list: List<VideoPlayRsp>?) {
                if (list == null || list.isEmpty()) {
                    reachedLast = true
                } else {
                    videoList.addAll(list)
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun returnDataFailed(eCode: String, eMsg: String?) {
                hideLoading()
                ToastUtils.showText(this@RBWVideoRoomActivity, eMsg)
            }
        })
    }

    // Asks for items before contentId with op "-1". An empty answer marks the start.
    fun loadPreviousPage(contentId: String?) {
        val req = VideoListReq(sourceId)
        req.setContentId(contentId)
        req.setOp("-1")
        req.setTargetId(targetId)
        req.setPageType(pageType)
        presenter?.getVideoRoomData(req, object : BasePresenter.OnRequestDataListener<List<VideoPlayRsp>> {
            override fun returnDataSuccess(list: List<VideoPlayRsp>?) {
                if (list == null || list.isEmpty()) {
                    reachedFirst = true
                } else {
                    // The shown item moves right by the inserted count. For example, at position 0
                    // with 5 items prepended it is now at index 5, so currentPosition becomes 5 to
                    // keep later comparisons aligned.
                    currentPosition += list.size
                    videoList.addAll(0, list)
                    // A range insert at 0, unlike a full data-set change, lets RecyclerView keep
                    // the visible card in place.
                    adapter?.notifyItemRangeInserted(0, list.size)
                }
            }

            override fun returnDataFailed(eCode: String, eMsg: String?) {
                hideLoading()
                ToastUtils.showText(this@RBWVideoRoomActivity, eMsg)
            }
        })
    }


    // Back closes an open comment dialog first, and leaves the screen only when no dialog is
    // showing.
    override fun onBackPressed() {
        if (isCommentShowing()) {
            commentDialog?.dismiss()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            com.iqiyi.rainbow.R.id.mBackBtn -> {
                finish()
            }
            com.iqiyi.rainbow.R.id.mShareBtn -> {
                // Uses currentPosition as an index into videoList and does nothing while the list
                // has no item there.
                videoList.getOrNull(currentPosition)?.let { shareVideo(it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rbw_video_room)
    }

    // Releases player state through RBWPlayerViewBuilder once the screen is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        RBWPlayerViewBuilder.Builder(this).destory()
    }

    override fun isPageStayingStatisticsSwitchOpened(): Boolean {
        return true
    }

    override fun onPageStayingPingback(stayingTime: Long) {
        super.onPageStayingPingback(stayingTime)
        PingbackSender.sendShowEvent(PingbackSender.videoPlayPage, stayingTime.toString())
    }

    // Lifecycle calls go only to the player of the card found by findCurrentHolder.
    override fun onPause() {
        super.onPause()
        findCurrentHolder()?.apply {
            playerView?.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        findCurrentHolder()?.apply {
            playerView?.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        findCurrentHolder()?.apply {
            playerView?.onStop()
        }
    }

    // A null item or an isAudit value that is not true both count as not passed. They show the
    // review toast and stop the caller.
    private fun checkAudit(rsp: VideoPlayRsp?): Boolean {
        if (rsp?.isAudit != true) {
            ToastUtils.showText(this, R.string.content_under_review)
            return false
        }
        return true
    }

    // Copies title, description, url, image and weibo title from shareTarget.bizParams into the
    // dialog. Any null step leaves that field null.
    private fun shareVideo(rsp: VideoPlayRsp) {
        if (!checkAudit(rsp)) {
            return
        }
        val target = rsp.shareTarget
        val info = ShareDialog.ShareInfo()
        info.title = target?.bizParams?.title
        info.discription = target?.bizParams?.description
        info.url = target?.bizParams?.url
        info.thumbUrl = target?.bizParams?.image
        info.webotitle = target?.bizParams?.weibotitle
        val debugStr = "title=" + info.title + "\ndisc=" + info.discription + "\nurl=" + info.url + "\nthumburl=" + info.thumbUrl + "\nweibotile=" + info.webotitle
        LogUtils.DebugTick(debugStr)

        // Item 10 is shown only when rsp.isSelfAuthor. Its click opens the delete confirmation in
        // ShareItemClickListener.
        ShareDialog.Builder(this)
                .showItem(7, false)
                .showItem(6, true)
                .showItem(8, true)
                .showItem(10, rsp.isSelfAuthor)
                .setOnItemClickListener(ShareItemClickListener(this@RBWVideoRoomActivity, rsp))
                .setShareInfo(info).show()
    }

    // Login is checked before the request. On success, following is set to "1" and the visible
    // card plays its animation.
    fun followAnchor(b: VideoPlayRsp?) {
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(this)
            return
        }
        presenter?.followAnchor(b?.anchorId as String, object : BasePresenter.OnRequestDataListener<Boolean> {
            override fun returnDataFailed(eCode: String, eMsg: String?) {
                ToastUtils.showText(this@RBWVideoRoomActivity, eMsg)
            }

            override fun returnDataSuccess(isFollow: Boolean?) {
                b?.following = "1"
                findCurrentHolder()?.apply {
                    playFollowAnimation()
                }
            }
        })
        // Sent right after the request is issued, whatever its result turns out to be.
        PingbackSender.sendEvent(PingbackSender.videoPlayPage, "videoplay_sidebar", "follow", b?.contentId)
    }

    // Order of checks: audit state first, then login. Either one can stop the action before a
    // request is made.
    fun likeVideo(rsp: VideoPlayRsp?) {
        if (!checkAudit(rsp)) {
            return
        }
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(this)
            return
        }
        val element = rsp as VideoPlayRsp
        val req = LikeReq()
        req.setContentId(element.contentId)
        // Requests the opposite of the current state: "0" when the video is already liked, "1"
        // otherwise.
        req.setStatus(if (element.isLiked) "0" else "1")
        presenter?.contentLike(req, object : BasePresenter.OnRequestDataListener<Boolean> {
            override fun returnDataSuccess(data: Boolean?) {
                // Flips the local like state only after the server succeeds, then broadcasts the
                // new state under EVENT_ID_SEND_CONTENT_LIKE_STATUS.
                toggleLike(element)
                NotificationUtil.getInstance().postNotificationName(R.id.EVENT_ID_SEND_CONTENT_LIKE_STATUS, element.contentId, element.isLiked)
            }

            override fun returnDataFailed(code: String, eMsg: String?) {
                ToastUtils.showText(this@RBWVideoRoomActivity, eMsg)
            }
        })
        // Reads isLiked as it is when this line runs, so the event names the action the request
        // asked for.
        val eventName = if (element.isLiked) {
            "cancel_amazing"
        } else {
            "amazing"
        }
        PingbackSender.sendEvent(PingbackSender.videoPlayPage, "videoplay_sidebar", eventName, element.contentId)
    }

    fun openComment(rsp: VideoPlayRsp?) {
        if (!checkAudit(rsp)) {
            return
        }
        // A new dialog is built on each call, and commentDialog keeps only the latest one for back
        // handling.
        commentDialog = CommentDialogFragment(this, mContainerFl, rsp?.contentId, rsp?.anchorId, commentId)
        commentDialog?.showWithAnimation()
        PingbackSender.sendEvent(PingbackSender.videoPlayPage, "videoplay_sidebar", "comment", rsp?.contentId)
    }

    fun favorVideo(b: VideoPlayRsp?) {
        if (!checkAudit(b)) {
            return
        }
        if (!UserInfoGetter.getInstance().hasLogin()) {
            ActivityRouter.launchSmsLoginActivity(this)
            return
        }
        // A null item counts as not favored, so the request asks to favor with "1".
        val favor = b?.isFavored ?: false
        val req = FavouriteReq(b?.contentId, if (favor) {
            "0"
        } else {
            "1"
        })
        presenter?.contentFavor(req, object : BasePresenter.OnRequestDataListener<Boolean> {
            override fun returnDataSuccess(data: Boolean?) {
                findCurrentHolder()?.apply {
                    toggleFavor(b)
                }
            }

            override fun returnDataFailed(code: String?, eMsg: String?) {
                ToastUtils.showText(this@RBWVideoRoomActivity, eMsg)
            }
        })
        // The collection event is sent only when adding a favorite, not when removing one.
        if (!favor) {
            PingbackSender.sendEvent(PingbackSender.videoPlayPage, "videoplay_sidebar", "collection", b?.contentId)
        }
    }

    // Each call registers another FloatingListener with the shared FloatingPlayer.
    fun playInFloating(playerView: RBWPlayerView?) {
        FloatingPlayer.prepare(playerView)
        FloatingPlayer.get().addFloatingVideoListener(FloatingListener())
    }

    // A single shared instance, posted by onGoods with a delay.
    object ShowVideoRunnable : Runnable {
        override fun run() {
            FloatingPlayer.get().showVideo()
        }
    }

    // All three callbacks are left empty here.
    class FloatingListener : FloatingPlayer.FloatingVideoListener {
        override fun onFloatingVideo() {

        }

        override fun onHideFloatingVideo() {

        }

        override fun onBackToLive() {

        }
    }

    // likeNum must parse as an Int. Example: liked with "0" stays at "0", and not liked with "12"
    // becomes "13". Afterwards the visible card redraws from rsp.
    fun toggleLike(rsp: VideoPlayRsp) {
        if (rsp.isLiked) {
            rsp.like = "0"
            var likeCount = (rsp.likeNum as String).toInt()
            if (likeCount > 0) {
                likeCount -= 1
            } else {
                likeCount = 0
            }
            rsp.likeNum = "${likeCount}"
        } else {
            rsp.likeNum = "${(rsp.likeNum as String).toInt() + 1}"
            rsp.like = "1"
        }
        findCurrentHolder()?.apply {
            updateLikeState(rsp)
        }
    }

    // The right button is delete and the left is cancel. The listener receives both clicks.
    private fun showDeleteDialog(listener: FFSimpleDialog.OnDialogClickListener) {
        val dialog = FFSimpleDialog(this).apply {
            setContent(R.string.delete_tips)
            setRightButton(R.string.delete)
            setLeftButton(R.string.cancel)
            setOnDialogClickListener(listener)
        }
        dialog.show()
    }


    // Type 8 opens the H5 page for the content and type 10 opens delete confirmation. It always
    // returns false.
    class ShareItemClickListener(private val activity: RBWVideoRoomActivity, private val rsp: VideoPlayRsp) : ShareDialog.OnItemClickListener {
        override fun onItemClick(dialog: ShareDialog?, type: Int): Boolean {
            if (type == 8) {
                ActivityNavigator.openH5(activity, rsp.contentId, false)
            } else if (type == 10) {
                activity.showDeleteDialog(DeleteConfirmListener())
            }
            return false
        }

        inner class DeleteConfirmListener : FFSimpleDialog.OnDialogClickListener {
            override fun OnRightClick() {
                // Passes "" when contentId is null, so the remove request is still sent.
                activity.removeContent(rsp.contentId ?: "")
            }

            override fun OnLeftClick() {
            }
        }
    }
}
