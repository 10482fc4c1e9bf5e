/*
 * Describes an add entry: an int image id, a name, a go-more flag that defaults to true, and an
 * optional click listener.
 */
package com.iqiyi.mall.rainbow.beans.publish;

import com.iqiyi.mall.common.util.OnViewClickListener;

public class UiAddInfo {
    public int imageId;
    public String name;
    public boolean bshowGoMore = true;
    public OnViewClickListener clickListener = null;
}
