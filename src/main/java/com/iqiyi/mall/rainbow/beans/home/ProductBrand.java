/*
 * Holds a product brand's name, icon and country.
 */
package com.iqiyi.mall.rainbow.beans.home;

public class ProductBrand{
    public String brandName;//品牌名
    public String icon;//品牌图标
    public String country;//品牌国家
}
