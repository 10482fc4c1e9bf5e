/*
 * Holds an entry of any favourite kind. Its getters turn flag strings into booleans, and
 * isPromotion and isSoldOut parse the price and stock strings, answering false whenever they
 * cannot. The favourite flag, the favourite count and the liked flag have setters, so they can
 * change after parsing, and clone gives a copy to work on.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

import com.iqiyi.mall.rainbow.beans.Target;

import java.math.BigDecimal;

/**
 * One entry of a favourites page. collectionType tells its kind: 1 content, 2 product, 3 tag,
 * 4 topic, 5 shop, 6 brand; each kind fills its own fields. Flags and numbers stay strings as
 * received and "1" means yes. Contents follow the home card codes (type 2 video, 3 image-text;
 * a video's subType 1 is a live playback, 2 an upload).
 */
public class Favourites implements Cloneable {
    private String id;
    /**
     * Returned as received; no method here reads it, so it does not decide which fields are
     * filled.
     */
    private String collectionType;
    // content
    private String contentId;
    private String type;
    private String subType;
    private String imgUrl;
    private String imgWidth;
    private String imgHeight;
    private String totalTime;
    private String dispNum;
    private String liked;
    private String nickName;
    private String userAvatar;
    private String role;
    private String moreImages;
    private String deleted;
    // product
    private String title;
    private String icon;
    private String price;
    private String originalPrice;
    private String stockQuantity;
    private String brandName;
    private String coBrandName;
    private String newcomerFlag;
    private String preSaleFlag;
    private String favourite;
    private String favouriteCount;
    // brand, shop, tag, topic
    private String country;
    private String logo;
    private String thumbnail;
    private String selfSale;
    private String zhanyanProductNum;
    private String tagIcon;
    private String intro;
    private String specialDes;
    private Target target;
    /** Set while a favourite request for this entry is on its way. */
    private transient boolean setLiking;

    /**
     * Object.clone copies the fields shallowly: the strings and the target object are shared, so
     * changing the target through the copy also changes it here.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here; the
            // AssertionError only satisfies the checked exception.
            throw new AssertionError(e);
        }
    }

    public String getId() {
        return id;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public String getContentId() {
        return contentId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public String getImgHeight() {
        return imgHeight;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getDispNum() {
        return dispNum;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getRole() {
        return role;
    }

    public boolean isVideo() {
        return "2".equals(type);
    }

    public boolean isPlaybackVideo() {
        return isVideo() && "1".equals(subType);
    }

    public boolean isUploadedVideo() {
        return isVideo() && "2".equals(subType);
    }

    public boolean isImgTxt() {
        return "3".equals(type);
    }

    public boolean isMoreImages() {
        return "1".equals(moreImages);
    }

    public boolean isDeleted() {
        return "1".equals(deleted);
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCoBrandName() {
        return coBrandName;
    }

    public boolean isNewUser() {
        return "1".equals(newcomerFlag);
    }

    public boolean preSale() {
        return "1".equals(preSaleFlag);
    }

    /** A price below the original one. */
    public boolean isPromotion() {
        // An empty price is caught here, while an empty or non-numeric original price throws in
        // the BigDecimal constructor and ends in the catch. For example, price "89.00" against
        // "99" gives true, and "99.0" against "99" compares equal and gives false, because
        // compareTo ignores scale.
        if (price == null || originalPrice == null || price.isEmpty()) {
            return false;
        }
        try {
            return new BigDecimal(price.trim()).compareTo(new BigDecimal(originalPrice.trim())) < 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public boolean isSoldOut() {
        // The regex accepts only an optional minus sign and digits, so "0" and "-3" count as sold
        // out, "12" does not, and "1.5", "" or null give false without parsing.
        return stockQuantity != null && stockQuantity.trim().matches("-?\\d+") && Integer.parseInt(stockQuantity.trim()) <= 0;
    }

    public boolean isFavourite() {
        return "1".equals(favourite);
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public String getFavouriteCount() {
        return favouriteCount;
    }

    public void setFavouriteCount(String favouriteCount) {
        this.favouriteCount = favouriteCount;
    }

    public void setSetLiking(boolean setLiking) {
        this.setLiking = setLiking;
    }

    public String getCountry() {
        return country;
    }

    public String getLogo() {
        return logo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isselfSale() {
        return "1".equals(selfSale);
    }

    public String getZhanyanProductNum() {
        return zhanyanProductNum;
    }

    public String getTagIcon() {
        return tagIcon;
    }

    public String getIntro() {
        return intro;
    }

    public String getSpecialDes() {
        return specialDes;
    }

    public Target getTarget() {
        return target;
    }
}
