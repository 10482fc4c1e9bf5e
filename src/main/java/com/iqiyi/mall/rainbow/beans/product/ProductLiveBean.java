/*
 * One related live session with a cover, id, title and Target; clone returns a shallow copy that
 * shares the same Target object.
 */
package com.iqiyi.mall.rainbow.beans.product;

import com.iqiyi.mall.rainbow.beans.Target;

public class ProductLiveBean implements Cloneable{

    /**
     * 封面
     */
    public String coverImage;

    /**
     * 直播间编号=场次编号
     */
    public String liveId;

    /**
     * 直播间名称
     */
    public String title;

    /**
     * 点击直播case
     */
    public Target target;


    /**
     * The class implements Cloneable, so super.clone does not throw here; the catch only prints,
     * and null would be returned if it did.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

}
