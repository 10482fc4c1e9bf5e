/*
 * Hosts the two-tab community home in a ViewPager. Page 0 is the follow list and page 1 is the
 * discovery tab. A FourtryCommunityHeaderView and the pager keep each other in sync: header taps
 * set the page, and page changes update the header and currentTabIndex. Between
 * registerNotifications and unRegisterNotifications the fragment watches for login and logout, and
 * either one reloads both pages. When this fragment is hidden or shown, it forwards pause or
 * resume to the current page.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.iqiyi.mall.common.base.BaseFragment
import com.iqiyi.mall.common.base.TabBaseFragment
import com.iqiyi.mall.common.util.notify.NotificationUtil
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.analytics.PingbackSender
import com.iqiyi.mall.rainbow.ui.activity.RBWMainActivity
import com.iqiyi.mall.rainbow.ui.custumview.FourtryCommunityHeaderView

class FourtryHomeFragment : TabBaseFragment(), View.OnClickListener, NotificationUtil.NotificationCenterDelegate {
    override fun didReceivedNotification(id: Int, vararg args: Any?) {
        when (id) {
            // The indexes 0 and 1 match the two pages that findViews adds.
            R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY -> {
                //刷新下面列表
                pagerAdapter?.fragments?.get(0)?.onReload()
                pagerAdapter?.fragments?.get(1)?.onReload()
            }
        }

    }

    private var pagerAdapter: TabPagerAdapter? = null

    /**
     * Starts at 1 to match the first page set in findViews. onHiddenChanged reads it to decide
     * which page to pause or resume.
     */
    var currentTabIndex: Int = 1

    companion object Factory {
        fun newInstance(): FourtryHomeFragment {
            return FourtryHomeFragment()
        }
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun findViews(root: View) {

        val list = ArrayList<BaseFragment>()
        val g1 = FollowListFragment.newInstance()
        // The cast requires the host activity to be an RBWMainActivity; any other host throws
        // ClassCastException.
        g1.contentFrame = (activity as RBWMainActivity).findViewById(R.id.mContainer)
        list.add(g1)
        list.add(FtDiscoverTabFragment.create())

        // The adapter is given childFragmentManager so the pages follow this fragment's lifecycle.
        pagerAdapter = TabPagerAdapter(childFragmentManager, list)

        requireView().findViewById<ViewPager>(R.id.mHomeViewPager).run {
            adapter = pagerAdapter
        }

        // The page is set before the change listener is attached, so onPageSelected does not fire
        // for it. That is why currentTabIndex starts at 1 and the header is selected by hand at
        // the end.
        requireView().findViewById<ViewPager>(R.id.mHomeViewPager).currentItem = 1

        requireView().findViewById<ViewPager>(R.id.mHomeViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentTabIndex = position
                requireView().findViewById<FourtryCommunityHeaderView>(R.id.mCommunityHeadView).select(position)
            }

        })

        requireView().findViewById<FourtryCommunityHeaderView>(R.id.mCommunityHeadView).onItemClickListener = object : FourtryCommunityHeaderView.OnItemClickListener {
            override fun onItemClick(index: Int) {
                // Setting currentItem to a different page triggers onPageSelected, which then
                // updates currentTabIndex and the header selection.
                requireView().findViewById<ViewPager>(R.id.mHomeViewPager).currentItem = index
                if (index == 0) {
                    PingbackSender.sendClickEvent(PingbackSender.discoverPage, "fourtry_faxian", "forutry_guanzhu_tap")
                } else {
                    PingbackSender.sendClickEvent(PingbackSender.discoverPage, "fourtry_faxian", "fourtry_faxian_tap")
                }

            }

        }

        requireView().findViewById<FourtryCommunityHeaderView>(R.id.mCommunityHeadView).select(1)


    }

    /**
     * Hiding or showing a fragment does not move its children through pause and resume. The
     * current page's own onPause and onResume are called here instead, which for the follow list
     * pauses or restarts its player.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            pagerAdapter?.let {
                it.fragments?.get(currentTabIndex)?.onPause()
            }
        } else {
            pagerAdapter?.let {
                it.fragments?.get(currentTabIndex)?.onResume()
            }
        }

    }

    override fun provideLayoutResId(): Int {
        return R.layout.fragment_tab_fourtry_home
    }


    override fun registerNotifications() {
        super.registerNotifications()
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
        NotificationUtil.getInstance().addObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)

    }

    override fun unRegisterNotifications() {
        super.unRegisterNotifications()
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGIN_SUCCESS_NOTIFY)
        NotificationUtil.getInstance().removeObserver(this, R.id.EVENT_ID_LOGOUT_SUCCESS_NOTIFY)
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
     * getItem returns the list entry at that position, and a null list gives a count of 0.
     */
    class TabPagerAdapter constructor(fm: FragmentManager, val fragments: List<BaseFragment>?) :
            FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(p0: Int): Fragment {
            return fragments?.get(p0) as Fragment
        }

        override fun getCount(): Int = fragments?.size ?: 0
    }

}
