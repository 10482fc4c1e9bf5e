/*
 * One SKU as shown in the UI, with two UiSkuValueInfo lists: valueList for its property values and
 * propList for the matching images, per the field notes. clone copies the fields shallowly, then
 * gives each non-null list a new ArrayList filled with element clones, so the copy's lists can be
 * changed without touching the original's.
 */
package com.iqiyi.mall.rainbow.beans.product;

import java.util.ArrayList;

public class UiSkuInfo implements Cloneable {


    // 商品KEY
    public String kid;
    // 原价
    public String originalPrice;
    // 现价
    public String price;
    // 库存
    public int quantity;
    // 图标
    public String icon;
    /**
     * 选中后的大图
    */
    public String selectedImageUrl;

    // 属性列表
    public ArrayList<UiSkuValueInfo> valueList;
    // 属性对应图片列表
    public ArrayList<UiSkuValueInfo> propList;

    /**
     * A null element throws inside its loop; the exception is printed and the copy is returned
     * with that list, and any list after it, still shared with the original.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
            UiSkuInfo skuInfo = (UiSkuInfo) obj;
            if (valueList != null) {
                ArrayList<UiSkuValueInfo> newValueList = new ArrayList<UiSkuValueInfo>();
                for (int i = 0; i < valueList.size(); i++) {
                    newValueList.add((UiSkuValueInfo) valueList.get(i).clone());
                }
                skuInfo.valueList = newValueList;
            }
            if (propList != null) {
                ArrayList<UiSkuValueInfo> newPropList = new ArrayList<UiSkuValueInfo>();
                for (int i = 0; i < propList.size(); i++) {
                    newPropList.add((UiSkuValueInfo) propList.get(i).clone());
                }
                skuInfo.propList = newPropList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
