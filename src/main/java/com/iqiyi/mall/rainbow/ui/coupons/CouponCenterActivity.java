/*
 * Hosts the coupon center screen: attachFragment supplies a new coupon list fragment, and
 * findViewByIds shows the title bar, sets the screen title and sets the status bar icon style.
 */
package com.iqiyi.mall.rainbow.ui.coupons;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.iqiyi.mall.common.base.BaseUiActivity;
import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.util.StatusBarUtil;
import com.iqiyi.mall.common.util.notify.NotificationUtil;

@Route(path = "/app/ACTIVITY_COUPON_CENTER")
public class CouponCenterActivity extends BaseUiActivity implements NotificationUtil.NotificationCenterDelegate {


    @Override
    protected BaseUiFragment attachFragment() {
        // A new fragment is built on each call, and it keeps its own paging state.
        return CouponListFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViewByIds(View view) {
        showTitleBar(true);
        setTitle("领券中心");
        StatusBarUtil.setStatusBarIcon(this, true, false);
    }

    @Override
    public void initParams() {

    }

    @Override
    public void addListener() {

    }

    /**
     * Nothing happens here; the list fragment reloads coupons itself on login and logout.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {

    }


}
