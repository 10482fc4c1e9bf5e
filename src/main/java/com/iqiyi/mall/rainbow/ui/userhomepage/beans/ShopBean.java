/*
 * Holds one page of products, each with a brand and a navigation target, plus the paging values
 * returned with it; the static Request names an id and an integer page number. Product and Brand
 * are inner, non-static classes, so each instance belongs to an enclosing ShopBean, and code
 * outside this class must create one through an instance, as in outer.new Product(). Every field
 * is private with plain getters and setters, and none of them check values.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.rainbow.beans.Target;

import java.util.List;

public class ShopBean {

    /**
     * Paging values are kept as strings as received; hasMore() is the only method that interprets
     * one of them.
     */
    private String hasMore;

    private String pageNo;

    private String pageSize;

    /**
     * Null until set; getProductList returns this same list object, so changes made through it
     * show up here.
     */
    private List<Product> productList;

    /**
     * Prices and sale quantity are strings, so any arithmetic or formatting needs parsing by the
     * caller; a field that is never set stays null.
     */
    public class Product {
        private String alias;

        private Brand brand;

        private String itemId;

        private String originalPrice;

        private String price;

        private String saleQuantity;

        private Target target;

        private String thumbnail;

        private String title;

        private String type;


        public String getAlias() {
            return alias;
        }

        public Brand getBrand() {
            return brand;
        }

        public String getItemId() {
            return itemId;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getSaleQuantity() {
            return saleQuantity;
        }

        public Target getTarget() {
            return target;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }


        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setBrand(Brand brand) {
            this.brand = brand;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSaleQuantity(String saleQuantity) {
            this.saleQuantity = saleQuantity;
        }

        public void setTarget(Target target) {
            this.target = target;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }


    }

    /**
     * In this file only Product holds a Brand; getters return null for any field that was never
     * set.
     */
    public class Brand {
        private String brandName;

        private String country;

        private String icon;


        public String getBrandName() {
            return brandName;
        }

        public String getCountry() {
            return country;
        }

        public String getIcon() {
            return icon;
        }


        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

    }

    /**
     * True only for exactly "1": "1" gives true, while "0" or "true" give false.
     */
    public boolean hasMore() {
        return !StringUtils.isEmpty(hasMore) && "1".equals(hasMore);
    }

    public String getHasMore() {
        return hasMore;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public List<Product> getProductList() {
        return productList;
    }


    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }


    /**
     * Unlike the other requests here, pageNo is an int and the class has no page size field.
     */
    public static class Request {
        public Request(String id, int pageNo) {
            this.id = id;
            this.pageNo = pageNo;
        }

        String id;

        int pageNo;
    }

}
