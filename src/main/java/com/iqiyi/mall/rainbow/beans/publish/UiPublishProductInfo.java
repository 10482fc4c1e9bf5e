/*
 * Holds one product's display fields, with price and commission as strings, plus its sale
 * quantity, count and selection state. Its clone copies each field, which gives an independent
 * copy because every field is a string or a primitive.
 */
package com.iqiyi.mall.rainbow.beans.publish;

public class UiPublishProductInfo implements Cloneable {
    public String id;
    public String title;
    public String price;
    public String imageUrl;
    public String commission;
    public String commissionRate;
    public int saleQuantity;
    public int num;
    public boolean isSelected;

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
