/*
 * Holds one banner page as a type code and an untyped data value. The adapters read data as an
 * image source for TYPE_IMG, or pass it to custom holders.
 */
package com.iqiyi.mall.common.view.banner;

import java.io.Serializable;

/**
 * 区别于adapter中简单的string类型，banner中有不同的种类（串类型、图片）
 * 由一个类型int和一个data
 */


public class BannerItem implements Serializable{
    public static final int TYPE_IMG = 0;
    public static final int TYPE_CUSTOM_ITEM = 1;

    public int type = TYPE_IMG;
    public Object data;

    public BannerItem(int type,Object data){
        this.type = type;
        this.data = data;
    }
}
