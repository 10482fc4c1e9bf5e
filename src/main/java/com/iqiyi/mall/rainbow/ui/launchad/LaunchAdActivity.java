/*
 * Shows a launch ad picked at random from the cached ads whose time window is current, with a
 * five-second skip countdown, and then opens the main screen. findViewByIds relies on adList,
 * which initParams fills from the cached JSON; with no eligible ad the activity finishes at once.
 * jumpToMain is reached from the countdown end, a tap on the countdown, or onResume after
 * returning from an ad's landing page, and the jumpDone flag lets only the first of these launch
 * the main screen.
 */
package com.iqiyi.mall.rainbow.ui.launchad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.mall.common.base.MallBaseActivity;
import com.iqiyi.mall.common.util.ActivityRouter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.common.util.FrescoUtil;
import com.iqiyi.mall.common.util.LogUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.analytics.PingbackSender;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.beans.ad.Ads;
import com.iqiyi.mall.rainbow.util.TargetRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@Route(path = "/app/ACTIVITY_AD")
public class LaunchAdActivity extends MallBaseActivity implements ADCountDownView.OnCountDownEndListener {

    protected SimpleDraweeView adImageView;
    protected ADCountDownView countDownView;
    private boolean jumpPending = false; // 已跳转落地页，返回本页面时再进入主页面
    private boolean jumpDone = false; // 是否从本页面跳转到主页面
    /**
     * Never null after loadAdsFromCache; empty when nothing usable is cached.
     */
    private List<Ads> adList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_ad);
    }

    @Override
    protected boolean isSupportExitActivityAnim() {
        return false;
    }

    @Override
    public void onCountDownEnd() {
        jumpToMain();
    }

    @Override
    public void initParams() {
        loadAdsFromCache();
    }

    @Override
    public void findViewByIds(View rootView) {
        countDownView = rootView.findViewById(R.id.adv_count);
        adImageView = rootView.findViewById(R.id.sdv_ad);
        Ads ads = pickRandomAd();
        if (ads != null) {
            FrescoUtil.loadingImage(adImageView, ads.img);
            countDownView.setOnCountDownEndListener(this);
            countDownView.setOnClickListener(v -> {
                jumpToMain();
                PingbackSender.sendClickEvent(PingbackSender.adPage, "guanggao", "jump");
            });
            // 5000 ms gives a count starting at 5; ADCountDownView calls onCountDownEnd when it
            // reaches 0.
            countDownView.startCountDown(5000L);
            adImageView.setOnClickListener(v -> {
                Target target = ads.target;
                // Clicks do nothing unless the ad has a target with a non-empty biz id.
                if (target != null && !TextUtils.isEmpty(target.getBizId())) {
                    if (TargetRouter.getInstance().dispatchTargetWithoutCallback(this, ads.target)) {
                        // Set only when the target dispatch succeeds; onResume then sends the user
                        // on to the main screen once they come back.
                        jumpPending = true;
                        // 移除对倒计时结束事件的监听
                        countDownView.setOnCountDownEndListener(null);
                    }
                    // The enter event is sent for every valid target, whether or not dispatch
                    // succeeded.
                    PingbackSender.sendClickEvent(PingbackSender.adPage, "guanggao", "enter");
                }
            });
        } else {
            LogUtils.i("LaunchADActivity", "ad is null");
            // Without an eligible ad the activity closes without opening the main screen.
            finish();
        }
    }

    @Override
    public boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void addListener() {

    }

    private Ads pickRandomAd() {
        List<Ads> inTimeAds = new ArrayList<>();
        for (Ads ads : adList) {
            if (ads.isInTime()) {
                inTimeAds.add(ads);
            }
        }
        if (!inTimeAds.isEmpty()) {
            // Uniform pick: with three in-time ads, nextInt(3) returns 0, 1 or 2.
            return inTimeAds.get(new Random().nextInt(inTimeAds.size()));
        }
        return null;
    }

    /**
     * 从AppPrefs读取广告数据
     */
    private void loadAdsFromCache() {
        String adDataJson = AppPrefs.getInstance().getString("KEY_AD_JSON", "");
        // Gson returns null for the empty default string, hence the check below.
        adList = new Gson().fromJson(adDataJson, new TypeToken<List<Ads>>() {}.getType());
        if (adList == null) {
            adList = new ArrayList<>();
        }
    }

    /**
     * 跳转到主页面
     */
    protected void jumpToMain() {
        if (jumpDone) {
            return;
        }
        // Set before launching, so a second trigger, such as the countdown ending just after a
        // tap, returns early.
        jumpDone = true;
        // 200 is the request code passed to ActivityRouter; finishing right after removes the ad
        // screen.
        ActivityRouter.launchActivityForResult(this, "/app/ACTIVITY_MAIN", 200);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume jumpPending is false, so the ad shows normally.
        if (jumpPending) {
            // 从落地页面返回
            jumpToMain();
        }
    }
}
