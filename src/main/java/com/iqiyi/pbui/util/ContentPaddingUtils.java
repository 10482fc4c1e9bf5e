package com.iqiyi.pbui.util;

import com.iqiyi.psdk.base.utils.StringUtils;

/**
 * Content padding of a lite dialog by its layout mode: mode 0 (plain page) has none, the other
 * modes leave room for a title bar.
 */
public class ContentPaddingUtils {
    public static int getPadding(int layoutMode) {
        return layoutMode == 0 ? 0 : StringUtils.dpToPx(44.0F);
    }
}
