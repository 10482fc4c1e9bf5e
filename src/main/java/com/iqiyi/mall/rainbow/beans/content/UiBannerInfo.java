/*
 * Banner entry for display. clone returns a shallow field copy that shares the Target object, and
 * tvid starts as an empty string rather than null.
 */
package com.iqiyi.mall.rainbow.beans.content;

import com.iqiyi.mall.rainbow.beans.Target;

public class UiBannerInfo implements Cloneable {

    public boolean isVideo;
    public String imgUrl;
    public Target target;
    public int id;
    public int index;
    public String tvid = "";

    @Override
    public Object clone() {
        UiBannerInfo o = null;
        try {
            o = (UiBannerInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

}
