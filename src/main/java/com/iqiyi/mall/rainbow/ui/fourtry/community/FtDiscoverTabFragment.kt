/*
 * Hosts two switchable child tabs in ll_content: the grid feed at position 0 and the list feed at
 * position 1. The header view's clicks choose the tab. showTab hides the current child and then
 * shows the fragment already added under the position's tag, or creates it. Resume, pause and
 * reload on this tab are passed on to whichever child is current.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.iqiyi.mall.common.base.BaseFragment
import com.iqiyi.mall.common.base.TabBaseFragment
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import com.iqiyi.mall.rainbow.ui.activity.RBWMainActivity
import com.iqiyi.mall.rainbow.ui.custumview.FourtryDiscoverHeaderView
import kotlinx.android.synthetic.main.fragment_tab_fourtry_home_discover.*

class FtDiscoverTabFragment: TabBaseFragment(), View.OnClickListener{

    // The visible child fragment; null until the first showTab call.
    private var currentFragment:BaseFragment?= null

    companion object{
        fun create(): FtDiscoverTabFragment{
            return FtDiscoverTabFragment()
        }
    }

    fun getCurrentFragment(): BaseFragment? {
        return currentFragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PingbackSender.sendCustomEvent(PingbackSender.discoverPage, null)
    }

    override fun onResume() {
        super.onResume()
        currentFragment?.onResume()
    }

    override fun onPageStayingPingback(duration:Long) {
        super.onPageStayingPingback(duration)
        PingbackSender.sendShowEvent(PingbackSender.discoverPage, "${duration}")
    }

    // Enables the stay-duration pingback sent from onPageStayingPingback.
    override fun isPageStayingStatisticsSwitchOpened(): Boolean {
        return true
    }

    override fun onReload() {
        super.onReload()
        currentFragment?.startRefresh()
    }

    override fun onClick(v: View?) {
    }

    override fun findViews(view: View) {
        val mDiscoverList = mutableListOf<BaseFragment>()
        mDiscoverList.add(FtDiscoverGridFragment.create())
        mDiscoverList.add(DiscoverListFragment.newInstance(null).apply {
            contentFrame = (this@FtDiscoverTabFragment.activity as RBWMainActivity).findViewById<FrameLayout>(R.id.mContainer)
        })

        // 首次显示第0tab
        showTab(0)

        mDiscoverHeaderView.onItemClickListener = object : FourtryDiscoverHeaderView.OnItemClickListener{
            override fun onItemCLick(position: Int) {
                if(position == 0){
                    PingbackSender.sendClickEvent(PingbackSender.discoverPage, "fourtry_faxian", "fourtry_faxian_jgg")
                }else{
                    PingbackSender.sendClickEvent(PingbackSender.discoverPage, "fourtry_faxian", "fourtry_faxian_list")
                }

                // The order matters: the header highlight moves, the tab switches, and then the
                // newly current child refreshes.
                mDiscoverHeaderView.select(position)
                showTab(position)

                getCurrentFragment()?.startRefresh()
            }

        }
    }

    private fun showTab(position:Int) {
        // The tag is the position as a string, such as "1", so a later switch finds and reuses the
        // fragment added earlier.
        var tag = position.toString()
        val transaction = childFragmentManager.beginTransaction()
        var fragment = childFragmentManager.findFragmentByTag(tag)

        // 隐藏之前的tab, 显示或创建新tab
        if (currentFragment != null) {
            transaction.hide(currentFragment!!)
            // The hidden child gets onPause called directly, so its own pause handling runs on a
            // tab switch.
            currentFragment?.onPause()
        }
        if (fragment == null) {
            when (position) {
                0 -> {
                    fragment = FtDiscoverGridFragment.create()
                }
                1 -> {
                    fragment = DiscoverListFragment.newInstance(null).apply {
                        // Needs the host activity to be RBWMainActivity, or this cast throws.
                        contentFrame = (this@FtDiscoverTabFragment.activity as RBWMainActivity).findViewById<FrameLayout>(R.id.mContainer)
                    }
                }
                else -> {
                }
            }
            // For a position other than 0 or 1, nothing is added, and currentFragment remains the
            // fragment just hidden.
            fragment?.let {
                transaction.add(R.id.ll_content, it, tag).commitAllowingStateLoss()
            }
        } else {
            transaction.show(fragment).commitAllowingStateLoss()
            // A re-shown fragment gets onResume called directly, matching the onPause call made
            // when it was hidden.
            fragment.onResume()
        }
        if (fragment != null) {
            currentFragment = fragment as BaseFragment
        }
    }

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_tab_fourtry_home_discover
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        currentFragment?.onPause()
    }
}
