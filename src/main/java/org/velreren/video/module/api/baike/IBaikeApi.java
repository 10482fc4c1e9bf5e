package org.velreren.video.module.api.baike;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import org.velreren.video.module.icommunication.Callback;

/**
 * 百科模块
 */
@Keep
public interface IBaikeApi {

    /**
     * 展示百科UI
     */
    void onShowBaikeUI(String type, Bundle outState);

    /**
     * Fragment返回前一层级
     */
    void hide();


    /**
     * Fragment消失
     */
    void hideAll();

    /**
     * Fragment获取
     */
    Fragment getFragment();

    /**
     * 根据ID，类型获取Fragment作为Tab
     */
    Fragment getFragmentWithId(String feedId, int type, boolean supportGallery);

    /**
     * 初始化百科模块
     */
    Callback<String> onVideoInit(Callback<String> callbackWith);

    /**
     * 根据url获取Fragment
     */
    Fragment getFragmentWithUrl(String url, int type, String title, boolean supportGallery);

    /**
     * 暂停视频
     */
    void pauseVideo();

    /**
     * 展示明星二级页
     */
    void showStarSecondPage(String source);


    /**
     * 展示图片浏览模式
     */
    void showGallery(ArrayList<String> list, String currentUrl);

    /**
     * 展示详情二级页
     */
    public void showDetailSecondPage(String feedId);

}
