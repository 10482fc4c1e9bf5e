/*
 * Wraps the root FlexLayout of one ad block; the layout may be null.
 */
package com.iqiyi.video.adview.commonverlay.adblock.uiinfo;

import com.iqiyi.video.adview.commonverlay.adblock.layout.FlexLayout;

public class UiInfo {
    FlexLayout layout;

    public FlexLayout getLayout() {
        return layout;
    }

}
