/*
 * Recycler item for the "other services" block, which has three tappable rows: online customer
 * service, system settings and feedback. initView gives each row its own listener. The service and
 * feedback rows read the bound FtMineBean at click time. The settings row opens a fixed activity
 * route and needs no data. The feedback row extends the bean's feedback URL with version, agent
 * type, ptid, user agent and device id query parameters, then opens it as an H5 page.
 */
package com.iqiyi.mall.rainbow.ui.ftminepage.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iqiyi.mall.common.base.BaseUiFragment;
import com.iqiyi.mall.common.config.AppConfig;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AppUtils;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.view.recyclerview.BaseRvItemView;
import com.iqiyi.mall.common.view.recyclerview.RvItem;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.fourtry.FtMineBean;
import com.iqiyi.mall.rainbow.util.ActivityNavigator;
import com.iqiyi.mall.rainbow.util.TargetRouter;

import java.util.Map;

/**
 * Registered as item type 3009, taking one span.
 */
@RvItem(id = 3009, spanCount = 1)
public class FtMIneOtherSeviceItemView extends BaseRvItemView {
    @BindView(R.id.rl_online_service)
    RelativeLayout mRelativeLayoutService;
    @BindView(R.id.rl_setup)
    RelativeLayout mRelativeLayoutSetup;
    @BindView(R.id.rl_report)
    RelativeLayout mRelativeLayoutReport;

    public FtMIneOtherSeviceItemView(BaseUiFragment f, ViewGroup parent) {
        super(f, parent);
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.ft_item_mine_other_service;
    }

    @Override
    protected void initView(Context context, View rootView) {
        ButterKnife.bind(this, rootView);
        //在线客服
        mRelativeLayoutService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FtMineBean mineBean = (FtMineBean) getData();
                // Each link down to the customer-service target is checked. If any is missing, the
                // tap does nothing and no pingback is sent.
                if (mineBean == null || mineBean.getCs() == null || mineBean.getCs().getTarget() == null) {
                    return;
                }
                PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_qtfw", "fourtry_wd_qtfw_kf");
                // Besides the click event, a custom event for the customer-service page is logged
                // with no extra parameters before routing.
                PingbackSender.sendCustomEvent(PingbackSender.customerServicePage, (Map) null);
                TargetRouter.getInstance().dispatchTargetWithoutCallback(getContext(), mineBean.getCs().getTarget());
            }
        });

        //系统设置
        mRelativeLayoutSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_qtfw", "fourtry_wd_sz");
                ActivityRouter.launchActivity(getActivity(), "/app/ACTIVITY_SETTING");
            }
        });

        mRelativeLayoutReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This pingback is sent before any data checks, so it is logged even when no
                // feedback URL exists.
                PingbackSender.sendClickEvent(PingbackSender.mePage, "fourtry_wd_qtfw", "fourtry_wd_fk");
                FtMineBean mineBean = (FtMineBean) getData();
                if (mineBean == null) {
                    return;
                }
                FtMineBean.FeedBack feedBack = mineBean.feedback;
                // A null feedback entry or an empty URL ends the tap without opening anything.
                if (feedBack == null || StringUtils.isEmpty(feedBack.url)) {
                    return;
                }
                String url = mineBean.feedback.url;

                // The separator depends on whether a query already exists. A URL like "f" becomes
                // "f?productVersion=", while "f?a=1" becomes "f?a=1&productVersion=".
                if (url.indexOf('?') == -1) {
                    url = url + "?";
                    url = url + "productVersion=";
                } else {
                    url = url + "&productVersion=";
                }

                // By this point the URL is known to contain "?", so every later parameter is
                // joined with "&".
                url = url+ AppUtils.getVersionName(context);
                url = url + "&agentType=";
                url = url + "433";
                url = url + "&ptid=";
                url = url + "02023851010000000000";
                // The user agent is wrapped in parentheses, giving deviceInfo=(…).
                url = url + "&deviceInfo=(";
                url = url + AppConfig.getInstance().getUserAgent();
                url = url + ")&qyid=";
                url = url + DeviceUtil.getDeviceID();

                ActivityNavigator.openH5(context, url, true);
            }
        });
    }

    @Override
    public void onAttached() {
        super.onAttached();
    }

    /**
     * The rows show no bound values, so a rebind has nothing to refresh.
     */
    @Override
    protected void setView() {

    }


}
