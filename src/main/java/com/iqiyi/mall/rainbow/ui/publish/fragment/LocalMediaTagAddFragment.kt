/*
 * Shows the chosen local photos in a pager and lets the user pin tags on them before moving on to
 * publishing. A tap on a photo stores the touch point as fractions in xPercent and yPercent, then
 * opens the tag picker. The picked tag comes back through the EVENT_ID_ADD_TAG_ID notification and
 * is placed at the stored spot on the page at currentPosition. The pager then rebuilds only that
 * page. Tags live in the LocalMediaInfo objects of selectedMedias, and the adapter holds the same
 * objects, so drags and deletes on a page change the data that the Next button sends on.
 */
package com.iqiyi.mall.rainbow.ui.publish.fragment

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.net.Uri
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.iqiyi.mall.common.base.BaseRvFragment
import com.iqiyi.mall.common.util.StatusBarUtil
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.common.view.pull2refresh.utils.Utils
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.util2.inflate
import com.iqiyi.mall.rainbow.util2.setVisible
import com.iqiyi.mall.rainbow.util2.toLocalUri as toUriString
import com.iqiyi.mall.rainbow.beans.publish.LocalMediaInfo
import com.iqiyi.mall.rainbow.beans.tag.TagInfoBean
import com.iqiyi.mall.rainbow.beans.tag.toUiTopicInfo
import com.iqiyi.mall.rainbow.fourtry.pager.RecyclableViewHolder
import com.iqiyi.mall.rainbow.fourtry.pager.ViewHolderPagerAdapter
import com.iqiyi.mall.rainbow.ui.custumview.TopCropImageView
import com.iqiyi.mall.rainbow.ui.publish.view.RandomDragTagLayout
import com.iqiyi.mall.rainbow.ui.publish.view.RandomDragTagView
import com.iqiyi.mall.rainbow.util.LiveTipOffHelper

class LocalMediaTagAddFragment : BaseRvFragment(), NotificationUtil.NotificationCenterDelegate {

    private var pagerAdapter: LocalMediaPagerAdapter? = null
    private var tagInfo: TagInfoBean? = null
    /**
     * Index of the page the pager last reported as selected. Tags from the picker go to this
     * media, and getItemPosition rebuilds only this page.
     */
    private var currentPosition = 0
    /**
     * Fractions of the tapped spot. A photo click sets them and the arriving picked tag reads
     * them; a new touch-down resets them to 0.
     */
    private var xPercent = 0F
    private var yPercent = 0F
    /**
     * Read from the launch bundle. It hides the cancel button and is passed on to the publish
     * page.
     */
    private var isEditMode: Boolean = false
    private var mediaPosition = 0
    /**
     * Media chosen earlier. The Next button puts them ahead of this screen's media, and the first
     * one's scale sets the pager height when present.
     */
    private var lastSelectedMedias = mutableListOf<LocalMediaInfo>()
    private var selectedMedias = mutableListOf<LocalMediaInfo>()
    /**
     * Pixel height of the pager and the base for y fractions. It stays screenWidth until
     * attachData sizes the pager from the media scale.
     */
    private var pagerHeight = screenWidth

    override fun onDestroyView() {
        // Unregisters the observer added in initView, so a destroyed view receives no more picked
        // tags.
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_ADD_TAG_ID)
        super.onDestroyView()
    }

    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        // Only a TagInfoBean in first place counts; any other payload is ignored.
        val tagInfoBean = if (args.isNotEmpty() && args[0] is TagInfoBean) args[0] as TagInfoBean else null
        tagInfoBean?.apply {
            // The labels name the fragment's fields because, inside apply, the bean's own xPercent
            // and yPercent would shadow them. x round-trips through pixels: with screenWidth 1080,
            // a 40px inset and xPercent 0.5, xPercentToPx gives 580 and xToPermyriad gives 5370.
            x = xToPermyriad(xPercentToPx(this@LocalMediaTagAddFragment.xPercent))
            y = yToPermyriad(yPercentToPx(this@LocalMediaTagAddFragment.yPercent))
            this.xPercent = this@LocalMediaTagAddFragment.xPercent
            this.yPercent = this@LocalMediaTagAddFragment.yPercent
            Log.d("tag", "didReceivedNotification x = $x, y = $y, xPercent = $xPercent, yPercent = $yPercent")
            // The tag joins the current page's media. setInfos then calls notifyDataSetChanged,
            // and getItemPosition makes the pager redraw just that page.
            selectedMedias[currentPosition].tagList.add(tagInfoBean)
            pagerAdapter?.setInfos(selectedMedias)
        }
    }

    override fun attachData(infos: ArrayList<BaseRvItemInfo>) {
        // All inputs come from the activity's "param" bundle. Without it nothing is set up and the
        // pager stays empty.
        activity?.intent?.getBundleExtra("param")?.let {
            isEditMode = it.getBoolean("KEY_MEDIA_EDIT")
            mediaPosition = it.getInt("KEY_MEDIA_POSITION", 0)
            requireView().findViewById<ImageView>(R.id.iv_cancel).setVisible(!isEditMode)
            tagInfo = it.getParcelable("KEY_MEDIA_TAG_INFO")
            val tempSelectedMedias = it.getParcelableArrayList<LocalMediaInfo>("KEY_SELECTED_MEDIAS")
            val tempLastSelectedMedias = it.getParcelableArrayList<LocalMediaInfo>("KEY_LAST_SELECTED_MEDIAS")
            if (null != tempLastSelectedMedias) {
                lastSelectedMedias.addAll(tempLastSelectedMedias)
            }
            if (null != tempSelectedMedias) {
                selectedMedias = tempSelectedMedias
                if (selectedMedias.isNotEmpty()) {
                    // The pager is sized from one ratio: screenWidth 1080 and scale 0.75 give a
                    // height of 1440.
                    val scale = if (lastSelectedMedias.isNotEmpty()) lastSelectedMedias[0].scale else selectedMedias[0].scale
                    val layoutParams = requireView().findViewById<ViewPager>(R.id.viewPager).layoutParams
                    layoutParams.height = (screenWidth / scale).toInt()
                    // Set before the initial tag below, because pxToYPercent and yToPermyriad
                    // divide by pagerHeight.
                    pagerHeight = layoutParams.height
                    requireView().findViewById<ViewPager>(R.id.viewPager).layoutParams = layoutParams
                }
                tagInfo?.let { tagInfoBean ->
                    if (!tagInfoBean.isTopic()) {
                        val width = screenWidth / 2
                        val initTagInfo =
                            TagInfoBean(
                                tagInfoBean.id,
                                tagInfoBean.category,
                                tagInfoBean.categoryIcon,
                                tagInfoBean.title,
                                null,
                                tagInfoBean.icon,
                                xToPermyriad(width.toFloat()),
                                yToPermyriad(width.toFloat()),
                                pxToXPercent(width.toFloat()),
                                pxToYPercent(width.toFloat()),
                                isShowLeft = false,
                                isNeedCheckBound = true
                            )
                        if (selectedMedias.isNotEmpty()) {
                            selectedMedias[0].tagList.add(0, initTagInfo)
                        }
                    }
                }
                pagerAdapter = LocalMediaPagerAdapter()
                pagerAdapter?.setInfos(selectedMedias)
                requireView().findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
                // Opens at the media index from the bundle. The counter is 1-based, so position 2
                // of 5 reads "3 / 5".
                requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = mediaPosition
                requireView().findViewById<TextView>(R.id.tv_album_name).text = "${mediaPosition + 1} / ${selectedMedias.size}"
            }
        }


    }

    override fun initView(view: View) {
        super.initView(view)
        // Pairs with removeObserver in onDestroyView. The tag picker's result arrives through this
        // event.
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_ADD_TAG_ID)
        setBackgroundColor(Color.BLACK)
        StatusBarUtil.setStatusBarIcon(activity, false, true)

        showStatusBarBgWhenTransparent()
        statusBarView.setBackgroundColor(Color.BLACK)

        initTitleBar()
        initRvHeader()
    }


    private fun initTitleBar() {
        showTitleView()
        titleView.inflate(
            R.layout.view_local_media_select_title,
            true
        )
        // The cancel view is reused as a white back arrow that behaves like the system back key.
        requireView().findViewById<ImageView>(R.id.iv_cancel).setImageResource(R.mipmap.ic_white_back)
        requireView().findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            activity?.onBackPressed()
        }
        // Clears any drawables the title layout puts around the counter text.
        requireView().findViewById<TextView>(R.id.tv_album_name)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        initNextButton(requireView().findViewById(R.id.tv_next))
    }

    private fun initRvHeader() {
        rvHeader.inflate(R.layout.view_local_media_tag_add_rvheader, true)
        // Only onPageSelected does work here: it keeps currentPosition and the counter in step
        // with the page shown.
        requireView().findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
                requireView().findViewById<TextView>(R.id.tv_album_name).text = "${position + 1} / ${selectedMedias.size}"

            }

        })
    }

    private fun initNextButton(textView: TextView) {
        textView.apply {
            isEnabled = true
            setText(resources.getString(R.string.publish_local_media_next))
            // On Next, each media takes its cropped file and size in place of the original and is
            // appended after the earlier media. The whole list then opens the publish page, and
            // the activity finishes with RESULT_OK.
            setOnClickListener {
                val lastSelects = arrayListOf<LocalMediaInfo>()
                lastSelects.addAll(lastSelectedMedias)
                selectedMedias.forEach {
                    it.apply {
                        // Overwrites the stored path, so from here on these objects carry the
                        // cropped file's path and size.
                        path = cropPath
                        width = cropWidth
                        height = cropHeight
                        lastSelects.add(this)
                        tagList.forEach { tag ->
                            Log.d("tag", "setNext x = ${tag.x}, y = ${tag.y}, xPercent = ${tag.xPercent}, yPercent = ${tag.yPercent}")
                        }
                    }
                }
                LiveTipOffHelper.startPublishPage(
                    textView.context,
                    lastSelects,
                    false,
                    isEditMode,
                    toUiTopicInfo(tagInfo),
                    null
                )
                activity?.apply {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * Pager adapter built on recyclable view holders. It keeps its own list, but the
     * LocalMediaInfo objects in it, and so their tag lists, are the same ones the fragment holds.
     */
    inner class LocalMediaPagerAdapter : ViewHolderPagerAdapter() {
        private val infos = mutableListOf<LocalMediaInfo>()
        /**
         * Touch-down point on a photo, kept until the click that follows. -1 means no touch is
         * pending. One pair is shared by all pages.
         */
        private var lastTouchX: Float = -1F
        private var lastTouchY: Float = -1F


        override fun getItemViewType(position: Int): Int {
            return 0
        }

        /**
         * Copies the references and then notifies. The pager then asks getItemPosition which pages
         * to rebuild.
         */
        fun setInfos(infos: List<LocalMediaInfo>) {
            this.infos.clear()
            if (infos.isNotEmpty()) {
                this.infos.addAll(infos)
            }
            notifyDataSetChanged()

        }


        override fun createViewHolder(parent: ViewGroup?, viewType: Int): RecyclableViewHolder {
            val view = parent!!.inflate(R.layout.item_local_media_tag)
            return LocalMediaViewHolder(view)
        }

        inner class LocalMediaViewHolder(view: View) : RecyclableViewHolder(view) {
            // The page's ripple, kept with its view so a rebind or a recycled page can stop it.
            var rippleAnimator: ValueAnimator? = null
            override fun canRecycle() = true
            /**
             * Runs when a page is recycled. It drops the click handler and stops the ripple, so a
             * reused view does not keep animating for old data.
             */
            override fun reset() {
                itemView.setOnClickListener(null)
                stopRippleAnimation(rippleAnimator)
            }

        }

        override fun bindViewHolder(viewHolder: RecyclableViewHolder?, position: Int) {
            val holder = viewHolder as LocalMediaViewHolder
            // Marks the view with its position so that getItemPosition can pick it out later.
            holder.itemView.setTag(R.id.tag_view_refresh, position)
            // Clears tag views left from an earlier binding before this media's tags are added.
            holder.itemView.findViewById<RandomDragTagLayout>(R.id.rdtl_tag).removeAllViews()
            holder.itemView.findViewById<RandomDragTagLayout>(R.id.rdtl_tag).setLayoutDimensions(screenWidth, pagerHeight)
            val tagList = infos[position].tagList
            // With no tags, the page shows the pulsing hint that invites a tap. Otherwise the hint
            // is hidden, its animator is stopped, and one draggable tag view is added per tag.
            if (tagList.isEmpty()) {
                holder.itemView.findViewById<View>(R.id.layout_ripple).setVisible(true)
                holder.itemView.findViewById<TextView>(R.id.tv_tag_add_hint).setVisible(true)
                holder.rippleAnimator = startRippleAnimation(holder.itemView.findViewById(R.id.ripple_view))
            } else {
                holder.itemView.findViewById<View>(R.id.layout_ripple).setVisible(false)
                holder.itemView.findViewById<TextView>(R.id.tv_tag_add_hint).setVisible(false)
                stopRippleAnimation(holder.rippleAnimator)
                holder.rippleAnimator = null

                tagList.forEach {
                    holder.itemView.findViewById<RandomDragTagLayout>(R.id.rdtl_tag).apply {
                        addTagView(
                            it.title,
                            it.title,
                            it.id,
                            it.xPercent,
                            it.yPercent,
                            it.isShowLeft,
                            it.isNeedCheckBound,
                            object : RandomDragTagView.OnRandomTouchListener {
                                // A drag keeps the bean's fraction and permyriad fields in step,
                                // using the same conversion as didReceivedNotification.
                                override fun onTagMoved(xPercent: Float, yPercent: Float) {
                                    it.xPercent = xPercent
                                    it.yPercent = yPercent
                                    it.x = xToPermyriad(xPercentToPx(xPercent))
                                    it.y = yToPermyriad(yPercentToPx(yPercent))
                                }

                                override fun onTagDeleted() {
                                    // Removing the last tag brings the hint and ripple back
                                    // without a rebind.
                                    tagList.remove(it)
                                    if (tagList.isEmpty()) {
                                        holder.itemView.findViewById<View>(R.id.layout_ripple).setVisible(true)
                                        holder.itemView.findViewById<TextView>(R.id.tv_tag_add_hint).setVisible(true)
                                        holder.rippleAnimator = startRippleAnimation(holder.itemView.findViewById(R.id.ripple_view))
                                    }
                                }
                            }
                        )
                    }
                }
            }

            holder.itemView.findViewById<TopCropImageView>(R.id.iv_photo).setTopCrop(infos[position].isVerticalPhoto())
            // Neither the memory cache nor the disk cache is used, so each bind decodes the file
            // again. The cropped file is preferred; otherwise the original path is turned into a
            // local Uri.
            val options = RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            Glide.with(this@LocalMediaTagAddFragment)
                .load(infos[position].cropPath ?: Uri.parse(infos[position].path?.toUriString()))
                .apply(options)
                .into(holder.itemView.findViewById<TopCropImageView>(R.id.iv_photo))

            // Returns false so the view's click handling still runs. It also clears the stored
            // fractions so an old spot is not reused.
            holder.itemView.findViewById<TopCropImageView>(R.id.iv_photo).setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    lastTouchX = event.x
                    lastTouchY = event.y
                    xPercent = 0F
                    yPercent = 0F
                }
                return@setOnTouchListener false
            }

            holder.itemView.findViewById<TopCropImageView>(R.id.iv_photo).setOnClickListener {
                // A click with no recorded touch-down, such as one triggered from code, is
                // ignored.
                if (lastTouchX < 0 || lastTouchY < 0) return@setOnClickListener
                xPercent = pxToXPercent(lastTouchX)
                yPercent = pxToYPercent(lastTouchY)

                Log.d("tag", "setOnClickListener x = $lastTouchX, y = $lastTouchY, xPercent = $xPercent, yPercent = $yPercent")
                // The tag picker reports back through EVENT_ID_ADD_TAG_ID, which
                // didReceivedNotification handles.
                LiveTipOffHelper.startTagSelectPage(activity)

                // Cleared so the next click needs a fresh touch-down.
                lastTouchX = -1F
                lastTouchY = -1F
            }
        }


        private fun startRippleAnimation(view: View): ValueAnimator {
            // Pulses the view's scale from 0.8 to 1 and back, 1.6s each way after a 0.2s start
            // delay, repeating until cancelled.
            val animator = ValueAnimator.ofFloat(0.8f, 1f)
            animator.repeatMode = ValueAnimator.REVERSE
            animator.duration = 1600
            animator.startDelay = 200
            animator.repeatCount = ValueAnimator.INFINITE
            animator.addUpdateListener { animation ->
                val value =
                    (animation?.animatedValue ?: 0F) as Float
                view.scaleX = value
                view.scaleY = value
            }
            animator.start()
            return animator
        }

        /**
         * Cancels only an animator that reports itself running; null is ignored.
         */
        private fun stopRippleAnimation(animator: ValueAnimator?) {
            animator?.apply {
                if (isRunning) {
                    cancel()
                }
            }
        }

        override fun getCount(): Int {
            return infos.size
        }

        /**
         * Only the page whose stored position equals currentPosition returns POSITION_NONE and is
         * rebuilt after notifyDataSetChanged. Every other page is kept as is, so a new tag on page
         * 2 redraws just page 2.
         */
        override fun getItemPosition(`object`: Any): Int {
            val v = `object` as View
            val tag = v.getTag(R.id.tag_view_refresh)
            val position = currentPosition
            if (tag is Int) {
                if (position == tag.toInt()) {
                    return PagerAdapter.POSITION_NONE
                }
            }
            return PagerAdapter.POSITION_UNCHANGED
        }
    }

    // Touch x in px, less the 12.5dp inset, as a fraction of the screen width
    private fun pxToXPercent(px: Float): Float {
        // With a 40px inset and screenWidth 1080, a touch at x 580 gives 0.5.
        return (px - Utils.dip2px(context, 12.5f)) / screenWidth
    }

    private fun xPercentToPx(xPercent: Float): Float {
        // Inverse of pxToXPercent. It adds the inset back, so 0.5 returns to 580 in touch
        // coordinates.
        return xPercent * screenWidth + Utils.dip2px(context, 12.5f)
    }

    // Position in px as parts per ten thousand of the screen width
    private fun xToPermyriad(x: Float): Int {
        // The result is truncated: 580px on a 1080 screen gives 5370. The input still includes the
        // inset that the fractions leave out.
        return ((x * 10000) / screenWidth).toInt()
    }

    // Touch y in px, less the 12.5dp inset, as a fraction of the pager height
    private fun pxToYPercent(px: Float): Float {
        // With pagerHeight 1440 and a 40px inset, a touch at y 760 gives 0.5.
        return (px - Utils.dip2px(context, 12.5f)) / pagerHeight
    }

    private fun yPercentToPx(yPercent: Float): Float {
        // Inverse of pxToYPercent: 0.5 on a 1440 pager returns to 760.
        return yPercent * pagerHeight + Utils.dip2px(context, 12.5f)
    }

    // Position in px as parts per ten thousand of the pager height
    private fun yToPermyriad(y: Float): Int {
        // The result is truncated: 760px on a 1440 pager gives 5277.
        return ((y * 10000) / pagerHeight).toInt()
    }
}
