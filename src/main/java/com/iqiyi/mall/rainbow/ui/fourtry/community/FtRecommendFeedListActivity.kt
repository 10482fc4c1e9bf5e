/*
 * Related-posts screen, reached through the route path that the grid fragment launches with a
 * "param" bundle. initParams reads the content id and the recommend ids from that bundle.
 * findViewByIds hosts a DiscoverListFragment in fl_container and copies those values onto it. A
 * fragment already in the container is reused instead of adding a second one.
 */
package com.iqiyi.mall.rainbow.ui.fourtry.community

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.iqiyi.mall.common.base.MallBaseActivity
import com.iqiyi.mall.rainbow.R
import com.iqiyi.mall.rainbow.analytics.PingbackSender

@Route(path = "/app/FT_ACTIVITY_RECOMMEND_FEED_LIST")
class FtRecommendFeedListActivity : MallBaseActivity() {

    private var feedFragment:DiscoverListFragment?= null
    private var contentId =""
    private var lastRecommendId = ""
    private var recommendId = ""
    private var relatedType = ""



    override fun addListener() {

    }

    override fun findViewByIds(view: View) {
        // The as? cast gives null when the container holds no DiscoverListFragment, and a new one
        // is then created.
        feedFragment = supportFragmentManager.findFragmentById(R.id.fl_container) as? DiscoverListFragment
        val restored = feedFragment != null
        if (!restored) {
            feedFragment = DiscoverListFragment.newInstance(contentId)
        }
        feedFragment?.setExternalRecommendId(lastRecommendId)
        feedFragment?.fixedRecommendId = recommendId
        feedFragment?.relatedType = relatedType
        // Fields are copied onto the fragment right after creation or restore. Each is an empty string when
        // its key was absent from the bundle.
        if (!restored) {
            // Only a newly created fragment is added; a restored one is already attached.
            supportFragmentManager.beginTransaction().add(R.id.fl_container, feedFragment!!).commitAllowingStateLoss();
        }
    }

    override fun initParams() {
        // A missing "param" bundle throws at the !!, while a missing key falls back to an empty
        // string.
        contentId = intent.getBundleExtra("param")!!.getString("KEY_CONTENT_ID", "")?:""
        recommendId = intent.getBundleExtra("param")!!.getString("KEY_RECOMMEND_ID", "")?:""
        lastRecommendId = intent.getBundleExtra("param")!!.getString("KEY_LAST_RECOMMEND_ID", "")?:""
        relatedType = intent.getBundleExtra("param")!!.getString("KEY_RELATED_TYPE", "")?:""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_feed_list)
        title = "相关帖子"
        PingbackSender.sendCustomEvent(PingbackSender.discoverRelatedPage, null)
    }

    override fun onPageStayingPingback(duration:Long) {
        super.onPageStayingPingback(duration)
        // Reports how long the screen stayed open, once the statistics switch below is on.
        PingbackSender.sendShowEvent(PingbackSender.discoverRelatedPage, "${duration}")
    }

    override fun isPageStayingStatisticsSwitchOpened(): Boolean {
        return true
    }

}
