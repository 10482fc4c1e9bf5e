package com.iqiyi.video.adview.roll.vertical;

/** Clicks on the vertical roll ad's banner. */
public interface BannerClickListener {
    void onCloseClick();

    void onDetailClick();

    void onBannerClick();
}
