/*
 * Label with text, an image, a view-count string and a Target. clone returns a shallow field copy
 * that shares the Target with the original.
 */
package com.iqiyi.mall.rainbow.beans.content;

import com.iqiyi.mall.rainbow.beans.Target;

public class UiLabelInfo implements Cloneable {

    public Target target;
    public int id;
    public String text;
    public String imgUrl;
    public String viewCount;

    @Override
    public Object clone() {
        UiLabelInfo o = null;
        try {
            o = (UiLabelInfo) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

}
