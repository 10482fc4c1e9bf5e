package com.iqiyi.mall.rainbow.photoalbum.app.contract;

/**
 * What the gallery's views report to its screen: a page tapped or long-pressed, the page shown.
 */
public interface GalleryPresenter {
    void clickItem(int position);

    void longClickItem(int position);

    void onCurrentChanged(int position);
}
