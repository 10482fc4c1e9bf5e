/*
 * Shows a web page inside a tab under a title bar. newInstance packs the title and url into the
 * arguments, and findViews reads them back, sets the title and adds an H5WebFragment to the
 * container. It then applies the logo and right-icon settings. onReload is passed on to that child
 * page, so reloading the tab also refreshes the web content.
 */
package com.iqiyi.mall.rainbow.h5

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.iqiyi.mall.common.base.TabBaseFragment
import com.iqiyi.mall.rainbow.webview.H5WebFragment
import com.iqiyi.mall.rainbow.util2.ViewExtensions
import com.iqiyi.payment.R

/**
 * Hosts a H5WebFragment under a title bar. Any setRightIcon and setShowFtLogo calls must come
 * before the view is created, because findViews reads them only once.
 */
class H5TabFragment : TabBaseFragment() {

    lateinit var tvTitle: TextView
    lateinit var ivRight: ImageView
    lateinit var ivFtLogo: ImageView
    /**
     * Null until findViews creates it. onReload uses a safe call, so a reload before the view
     * exists only runs super.
     */
    private var webFragment: H5WebFragment? = null

    /**
     * 0 means no right icon is set, and findViews then hides ivRight.
     */
    private var rightIconRes = 0
    private var clickListener: View.OnClickListener? = null


    /**
     * When true, the logo image replaces the title text, so only one of the two is visible.
     */
    private var showFtLogo = false


    override fun provideLayoutResId(): Int {
        return com.iqiyi.mall.rainbow.R.layout.fragment_h5_tab
    }


    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.tv_title)
        ivRight = view.findViewById(com.iqiyi.mall.rainbow.R.id.iv_right)
        ivFtLogo = view.findViewById(com.iqiyi.mall.rainbow.R.id.iv_ft_logo)
        tvTitle.text = arguments?.getString("title")
        // Each findViews call creates a new child web fragment and adds it to fl_container.
        webFragment = H5WebFragment.newInstance(arguments?.getString("url"))
        // commitAllowingStateLoss lets the add go through even after the fragment state has been
        // saved, though the add may then be lost on restore.
        childFragmentManager.beginTransaction()
                .add(com.iqiyi.mall.rainbow.R.id.fl_container, webFragment!!)
                .commitAllowingStateLoss()
        ViewExtensions.setVisible(tvTitle, !showFtLogo);
        ViewExtensions.setVisible(ivFtLogo, showFtLogo)
        ivFtLogo.setBackgroundResource(com.iqiyi.mall.rainbow.R.drawable.ft_status_logo)
        if (rightIconRes != 0) {
            ViewExtensions.setVisible(ivRight, true)
            ivRight.setBackgroundResource(rightIconRes)
            // The listener is attached only when an icon was set; a listener given together with
            // icon 0 is ignored.
            clickListener?.let { ivRight.setOnClickListener(it) }
        } else {
            ViewExtensions.setVisible(ivRight, false)
        }
    }

    fun setRightIcon(@DrawableRes iconRes: Int, listener: View.OnClickListener) {
        clickListener = listener
        rightIconRes = iconRes
    }

    fun setShowFtLogo(isShowFt: Boolean) {
        showFtLogo = isShowFt
    }

    override fun onReload() {
        super.onReload()
        webFragment?.onReload()
    }

    companion object {
        fun newInstance(title: String, url: String): H5TabFragment {
            val args = Bundle()
            args.putString("title", title);
            args.putString("url", url)
            val fragment = H5TabFragment()
            fragment.arguments = args;
            return fragment
        }

    }
}
