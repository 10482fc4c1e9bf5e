/*
 * Holds one selectable SKU value with its image and selection flags. Its clone copies each field,
 * and every field is a string or a boolean.
 */
package com.iqiyi.mall.rainbow.beans.product;

public class UiSkuValueInfo implements Cloneable {
    public String pid;
    public String vid;
    public String value;
    public String imageUrl;
    public boolean selected;
    public boolean skuMenuSelected;
    /**
     * This starts as true, so a new value counts as sold out until other code sets it to false.
     */
    public boolean isSellOut = true;
    public boolean forceSelected = false;

    public UiSkuValueInfo(String p, String v, String val, String im) {
        pid = p;
        vid = v;
        value = val;
        imageUrl = im;
    }

    @Override
    public Object clone() {
        Object obj = null;
        try
        {
            obj = super.clone();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return obj;
    }
}
