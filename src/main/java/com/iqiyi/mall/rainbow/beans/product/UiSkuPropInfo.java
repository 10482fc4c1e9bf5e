/*
 * Holds one SKU property and its selectable values. Its clone gives a copy whose value list can
 * change on its own.
 */
package com.iqiyi.mall.rainbow.beans.product;

import java.util.ArrayList;

/**
 * Sku属性数据bean
 */
public class UiSkuPropInfo implements Cloneable {
    public String pid;
    public String name;
    public ArrayList<UiSkuValueInfo> valueList;

    @Override
    public Object clone() {
        UiSkuPropInfo obj = null;
        try
        {
            obj = (UiSkuPropInfo)super.clone();
            // A null valueList stays null in the copy, because the shallow copy already holds that
            // null.
            if ( null != valueList )
            {
                ArrayList<UiSkuValueInfo> valueinfos = new ArrayList<UiSkuValueInfo>();
                for( int i=0; i<valueList.size(); i++ )
                {
                    // Each value is cloned too, so changing a selection flag on the copy leaves
                    // the source unchanged.
                    Object valuecloneobj = valueList.get(i).clone();
                    UiSkuValueInfo valueinfoclone = (UiSkuValueInfo)valuecloneobj;
                    valueinfos.add(valueinfoclone);
                }
                obj.valueList = valueinfos;
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        return obj;
    }
}
