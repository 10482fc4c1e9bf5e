/*
 * Presents a list of albums from a map and animates it in and out. The list uses AlbumItemView
 * rows. showAnimation first fades the whole view in while the body is hidden. When that fade ends,
 * it shows the body and translates it into place. dismissAnimation runs those steps in reverse and
 * calls dismiss() only after both stages have finished. updateData rebuilds the entire row list on
 * each call.
 */
package com.iqiyi.mall.rainbow.ui.publish.view

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import com.iqiyi.mall.common.base.BaseUiFragment
import com.iqiyi.mall.common.util.AnimUtil
import com.iqiyi.mall.common.view.BaseRvView
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemInfo
import com.iqiyi.mall.rainbow.beans.publish.AlbumInfo
import com.iqiyi.mall.rainbow.presenter.LocalMediaPresenter
import com.iqiyi.mall.rainbow.ui.publish.item.AlbumItemView

class AlbumView(fragment: BaseUiFragment, parent: ViewGroup) :
    BaseRvView(fragment, parent) {

    override fun initView(context: Context, view: View) {
        super.initView(context, view)
        // The body sits on black, so it stays dark behind the rows while the outer view's alpha
        // changes.
        bodyView.setBackgroundColor(Color.BLACK)
    }

    override fun showAnimation() {
        AnimUtil.showAlphaAnimation(this.view, 0f, 1f, 200, object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // The body stays hidden for the whole fade and appears only when the translate
                // animation starts. That way the two stages play one after the other, not
                // together.
                bodyView.visibility = View.VISIBLE
                AnimUtil.showTranslateAnimation(bodyView, 0f, 0f, -1f, 0f)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                bodyView.visibility = View.INVISIBLE
            }

        })
    }

    /**
     * This chains two 200 ms stages: the body translates from 0f to -1f, and then the view fades
     * from 1f to 0f. dismiss() runs only at the end, so the view is removed roughly 400 ms after
     * the call.
     */
    override fun dismissAnimation() {
        AnimUtil.showTranslateAnimation(
            bodyView, 0f, 0f, 0f, -1f, 200,
            object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    AnimUtil.showAlphaAnimation(view, 1f, 0f, 200, object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator) {
                            dismiss()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                }

                override fun onAnimationStart(animation: Animation) {
                }

            })
    }


    /**
     * Puts the ALL_ALBUM_NAME entry first if it is present. The other entries follow in the map's
     * own iteration order. For example, a map holding that entry plus two others gives three rows
     * with the all entry on top, and an empty map gives an empty list.
     */
    fun updateData(albumMap: Map<String, AlbumInfo>) {
        val data = arrayListOf<BaseRvItemInfo>()

        // “全部”相册排在最前
        if (albumMap.containsKey(LocalMediaPresenter.ALL_ALBUM_NAME)) {
            data.add(BaseRvItemInfo(albumMap[LocalMediaPresenter.ALL_ALBUM_NAME], AlbumItemView::class.java))
        }

        for (entry in albumMap) {
            // Skipping the key here stops the all entry, already placed first, from appearing a
            // second time.
            if(entry.key != LocalMediaPresenter.ALL_ALBUM_NAME){
                data.add(BaseRvItemInfo(entry.value, AlbumItemView::class.java))
            }
        }

        setData(data!!)
    }

}
