/*
 * A barrage entry for the detail UI, built from an icon and content; clone gives a shallow copy,
 * which is independent because both fields are immutable strings.
 */
package com.iqiyi.mall.rainbow.beans.product;

/**
 * 弹幕
 */
public class UiBarrageInfo implements Cloneable{

    public String icon;
    public String content;

    public UiBarrageInfo(String icon,String content){
        this.icon = icon ;
        this.content = content;
    }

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
