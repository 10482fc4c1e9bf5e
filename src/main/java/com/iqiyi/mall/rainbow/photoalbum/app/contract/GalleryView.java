package com.iqiyi.mall.rainbow.photoalbum.app.contract;

import java.util.List;

/**
 * The gallery's views as its screen drives them: the pages of the files, the page shown, the
 * title, the check mark, the layer over a file that can no longer be picked, a video's duration.
 */
public interface GalleryView<Data> {
    void setupViews(List<Data> dataList);

    void setCurrentItem(int position);

    void setTitle(String title);

    void setCheckable(boolean checkable);

    void setChecked(boolean checked);

    void setLayerDisplay(boolean display);

    void setDuration(String duration);

    void setDurationDisplay(boolean display);
}
