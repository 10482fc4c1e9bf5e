/*
 * Target pairs a string business id with a BizParams object that carries every parameter as a
 * string, and both classes are Serializable so Java serialization can carry them whole. BizParams
 * stores raw strings and turns them into typed views on read. Its flag getters treat only "1" as
 * true. Several text getters return "" in place of an empty value, and the index getters parse
 * digits, falling back to 0 when empty. The static helpers check for null before callers read
 * parameters. makeLiveRoomTarget builds a complete target with bizId "101" plus partner and live
 * studio ids.
 */
package com.iqiyi.mall.rainbow.beans;

import android.text.TextUtils;

import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.rainbow.util.local.LocalCartSku;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Target implements Serializable {
    private String bizId;
    private BizParams bizParams;

    /**
     * Checks only the reference, so a target whose bizId and bizParams are both null still counts
     * as valid.
     */
    public static boolean isValidTarget(Target target) {
        return target != null;
    }
    /**
     * True only when the target and its BizParams object both exist; the fields inside BizParams
     * may still be null or empty.
     */
    public static boolean isValidTargetBizParam(Target target) {
        return target != null && target.getBizParams() != null;
    }

    /**
     * Returns null rather than a half-filled target when StringUtils.isEmpty reports either id as
     * empty; for example ("abc", "") yields null, while ("abc", "p1") yields a target with bizId
     * "101".
     */
    public static Target makeLiveRoomTarget(String playId, String partnerId) {
        if (StringUtils.isEmpty(playId) || StringUtils.isEmpty(partnerId)) {
            return null;
        }
        Target target = new Target();
        target.setBizId("101");
        BizParams bizParams = new BizParams();
        bizParams.setPartnerId(partnerId);
        // The playId argument is stored under liveStudioId, so getLiveStudioId later returns what
        // was passed as playId.
        bizParams.setLiveStudioId(playId);
        target.setBizParams(bizParams);
        return target;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public BizParams getBizParams() {
        return bizParams;
    }

    public void setBizParams(BizParams bizParams) {
        this.bizParams = bizParams;
    }
    /**
     * Holds every value as a string. The getters do the conversion: "1" checks for flags, ""
     * fallbacks for text and parseInt for indexes. Some fields are public and can be read or
     * written directly, skipping any fallback logic.
     */
    public static class BizParams implements Serializable {
        private String url;
        private String type;
        private String qrUrl;
        private String title;
        private String id;
        private String contentId;
        private String contentStatus;
        private String relatedType;
        private String partner;
        private String needLogin;
        private String saveimageurl;
        private String pageType;
        private String skinDesc;
        /**
         * Public as well as exposed through getCallback, so direct writes are seen by that getter.
         */
        public String callback;
        private String image;
        private String imageType;
        private String description;
        private String imageUrl;
        private String parentCommentId;
        private String base64Img;
        private String content;
        private String price;
        private String commentId;
        private String bgtransparent;
        private String collectionType;
        private String halfScreen;
        private String packageId;
        private String packageName;
        private String pageName;
        /**
         * getPageParams returns this same map instance, so a caller that changes the returned map
         * changes this object's state.
         */
        private HashMap<String,String> pageParams;
        private String refreshUrl;
        private String tvid;
        private String copytext;
        private String recommendId;
        private String isShowTag;
        private String tagTitle;
        private String tagIcon;
        private String tagId;
        private String userName;
        private String partnerId;
        private String userid;
        private String starName;
        private String weiboTitle;
        private String orderId;
        public String path;
        public String notes;
        private String uid;
        private String itemid;
        private String statusBarStyleWhite;

        /**
         * Only a getter exists for this list here; it returns the stored reference, which stays
         * null until something assigns it.
         */
        private List<LocalCartSku> localSkus;
        private String odtrk;
        private String liveStudioId; // 直播间id

        public String successTips;

        private String tipOffType;
        private String targetId;
        public String webpageUrl;
        private String cover;
        private String anchor;
        public String startTime;
        private String itemIndex;
        private String itemsubIndex;
        private String tabid;
        public String endTime;

        /**
         * Shares its name with the isReLocation() method, which turns this raw string into a
         * boolean by matching "1".
         */
        public String isReLocation;

        private String showTipOff;
        private String showCopy;
        private String showDelete;

        public String getStarName() {
            return starName;
        }

        public void setStarName(String starName) {
            this.starName = starName;
        }

        public String getCover() {
            return cover;
        }

        public String getHalfScreen() {
            return halfScreen;
        }
        public void setHalfScreen(String halfScreen) {
            this.halfScreen = halfScreen;
        }
        /**
         * Returns "" instead of null or empty text, so callers can use the result without a null
         * check; the stored field itself is left unchanged.
         */
        public String getImage() {
            return StringUtils.isEmpty(image) ? "" : image;
        }

        public void setImage(String image) {
            this.image = image;
        }


        public void setTvid(String tvid) {
            this.tvid = tvid;
        }
        public String getTvid() {
            return tvid;
        }
        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getAnchor() {
            return anchor;
        }

        public void setAnchor(String anchor) {
            this.anchor = anchor;
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        /**
         * Falls back to "1" when the field is null or empty, but only in the returned value.
         * isTipoffLiveVideo reads the raw field, so for an unset field this getter says "1" while
         * isTipoffLiveVideo says false.
         */
        public String getTipOffType() {
            return StringUtils.isEmpty(tipOffType) ? "1" : tipOffType;
        }

        public void setTipOffType(String tipOffType) {
            this.tipOffType = tipOffType;
        }

        /**
         * True only when the raw field is exactly "2"; null, empty or any other value gives false.
         */
        public boolean isTipoffLiveVideo() {
            return !StringUtils.isEmpty(tipOffType) && "2".equals(tipOffType);
        }

        public String getUid() {
            return uid;
        }

        public String getItemid() {
            return itemid;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }


        public List<LocalCartSku> getLocalSkus() {
            return localSkus;
        }

        public String getCallback() {
            return callback;
        }

        public String getUserName() {
            return userName;
        }

        public String getTagTitle() {
            return tagTitle;
        }


        /**
         * Same "" fallback as getImage; getWeibotitle, getContent, getContentId and getUrl follow
         * this pattern too.
         */
        public String getDescription() {
            return StringUtils.isEmpty(description) ? "" : description;
        }


        public String getTagIcon() {
            return tagIcon;
        }

        /**
         * The accessor spells the name with a lowercase t, unlike the weiboTitle field;
         * setWeibotitle uses the same spelling.
         */
        public String getWeibotitle() {
            return StringUtils.isEmpty(weiboTitle) ? "" : weiboTitle;
        }

        public String getPackageName() {
            return packageName;
        }


        public String getPackageId() {
            return packageId;
        }


        public String getUserid() {
            return userid;
        }

        public String getTagId() {
            return tagId;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }


        /**
         * Exposes the stored map itself, not a copy.
         */
        public HashMap<String, String> getPageParams() {
            return pageParams;
        }



        public String getCopytext() {
            return copytext;
        }

        public String getRecommendId() {
            return recommendId;
        }

        public String getRefreshUrl() {
            return refreshUrl;
        }


        /**
         * Returns a boxed Boolean built from a boolean expression, so it is never null; only "1"
         * gives true.
         */
        public Boolean isBgtransparent() {
            return (!StringUtils.isEmpty(bgtransparent) && "1".equals(bgtransparent));
        }


        /**
         * Only "1" selects the white style; null, empty or any other string gives false.
         */
        public boolean isStatusBarStyleWhite() {
            return "1".equals(statusBarStyleWhite);
        }

        public void setStatusBarStyleWhite(String statusBarStyleWhite) {
            this.statusBarStyleWhite = statusBarStyleWhite;
        }


        public String getWebpageUrl() {
            return webpageUrl;
        }



        public String getSkinDesc() {
            return skinDesc;
        }

        public void setSkinDesc(String skinDesc) {
            this.skinDesc = skinDesc;
        }


        public String getParentCommentId() {
            return parentCommentId;
        }

        public String getPartner() {
            return partner;
        }

        public void setPartner(String partner) {
            this.partner = partner;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setNeedLogin(String needLogin) {
            this.needLogin = needLogin;
        }

        public String getPageType() {
            return pageType;
        }

        public void setPageType(String pageType) {
            this.pageType = pageType;
        }
        public String getSaveimageurl() {
            return saveimageurl;
        }

        public void setSaveimageurl(String saveimageurl) {
            this.saveimageurl = saveimageurl;
        }


        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBase64Img() {
            return base64Img;
        }


        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getImageType() {
            return imageType;
        }

        public String getRelatedType() {
            return relatedType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setType(String type) {
            this.type = type;
        }


        public String getQrUrl() {
            return qrUrl;
        }

        public void setQrUrl(String qrUrl) {
            this.qrUrl = qrUrl;
        }
        /**
         * Uses Android's TextUtils rather than StringUtils for the emptiness test, but gives the
         * same "" fallback for null or empty titles.
         */
        public String getTitle() {
            return (TextUtils.isEmpty(title)) ? "" : title;
        }




        public String getCollectionType() {
            return collectionType;
        }

        /**
         * Unlike the other fallback getters, this writes "" back into the field when it is empty.
         * After the first call the object itself holds "" instead of null, and that value is what
         * later serialization carries.
         */
        public String getOdtrk() {
            if(StringUtils.isEmpty(odtrk)){
                odtrk = "";
            }
            return odtrk;
        }

        public void setOdtrk(String odtrk) {
            this.odtrk = odtrk;
        }

        public String getUrl() {
            return StringUtils.isEmpty(url) ? "" : url;
        }
        /**
         * Requires exactly "1"; values such as "true" or "yes" read as false.
         */
        public boolean isNeedLogin() {
            return "1".equals(needLogin);
        }


        /**
         * The type field drives three calendar checks: "1" here, "0" in isCancelCalendarEvent and
         * "2" in isCalendarEventAdded. At most one can be true, and null or any other value makes
         * all three false.
         */
        public boolean isAddCalendarEvent() {
            return "1".equals(type);
        }

        public boolean isCancelCalendarEvent() {
            return "0".equals(type);
        }

        public boolean isCalendarEventAdded() {
            return "2".equals(type);
        }

        public String getType() {
            return type;
        }

        public void setItemid(String itemid) {
            this.itemid = itemid;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public void setRelatedType(String relatedType) {
            this.relatedType = relatedType;
        }


        public String getId() {
            return id;
        }

        public String getContent() {
            return StringUtils.isEmpty(content) ? "" : content;
        }

        public String getContentId() {
            return StringUtils.isEmpty(contentId) ? "" : contentId;
        }

        public String getContentStatus() {
            return contentStatus;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setContentStatus(String contentStatus) {
            this.contentStatus = contentStatus;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setCopytext(String copytext) {
            this.copytext = copytext;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public void setBgtransparent(String bgtransparent) {
            this.bgtransparent = bgtransparent;
        }

        public void setWebpageUrl(String webpageUrl) {
            this.webpageUrl = webpageUrl;
        }

        public void setRecommendId(String recommendId) {
            this.recommendId = recommendId;
        }


        public void setWeibotitle(String weibotitle) {
            this.weiboTitle = weibotitle;
        }

        /**
         * Returns a boolean despite the get prefix; true only for "1". getShowDelete and
         * getShowTipOff read their fields the same way.
         */
        public boolean getShowCopy() {
            return !StringUtils.isEmpty(showCopy) && "1".equals(showCopy);
        }

        public void setShowCopy(String showCopy) {
            this.showCopy = showCopy;
        }

        public boolean getShowDelete() {
            return !StringUtils.isEmpty(showDelete) && "1".equals(showDelete);
        }

        public void setShowDelete(String showDelete) {
            this.showDelete = showDelete;
        }

        public boolean getShowTipOff() {
            return !StringUtils.isEmpty(showTipOff) && "1".equals(showTipOff);
        }

        public void setShowTipOff(String showTipOff) {
            this.showTipOff = showTipOff;
        }

        public void setPageParams(HashMap<String, String> pageParams) {
            this.pageParams = pageParams;
        }

        public void setRefreshUrl(String refreshUrl) {
            this.refreshUrl = refreshUrl;
        }


        public void setIsShowTag(String isShowTag) {
            this.isShowTag = isShowTag;
        }

        public void setTagTitle(String tagTitle) {
            this.tagTitle = tagTitle;
        }

        public void setTagIcon(String tagIcon) {
            this.tagIcon = tagIcon;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setCollectionType(String collectionType) {
            this.collectionType = collectionType;
        }

        /**
         * The raw isShowTag string has a setter but no getter; this method is the only read path
         * and treats only "1" as true.
         */
        public boolean isShowTag() {
            return ("1".equals(isShowTag));
        }

        public void setLiveStudioId(String liveStudioId) {
            this.liveStudioId = liveStudioId;
        }

        public String getLiveStudioId() {
            return liveStudioId;
        }

        /**
         * An empty value gives 0 and "3" gives 3; a non-numeric value such as "a" makes
         * Integer.parseInt throw NumberFormatException. getItemsubIndex and getTabid parse the
         * same way.
         */
        public int getItemIndex() {
            return StringUtils.isEmpty(itemIndex) ? 0 : Integer.parseInt(itemIndex);
        }

        public void setItemIndex(String itemIndex) {
            this.itemIndex = itemIndex;
        }

        public int getItemsubIndex() {
            return StringUtils.isEmpty(itemsubIndex) ? 0 : Integer.parseInt(itemsubIndex);
        }

        public void setItemsubIndex(String itemsubIndex) {
            this.itemsubIndex = itemsubIndex;
        }

        public int getTabid() {
            return StringUtils.isEmpty(tabid) ? 0 : Integer.parseInt(tabid);
        }

        public void setTabid(String tabid) {
            this.tabid = tabid;
        }

        /**
         * Reads the public isReLocation field, so direct writes to that field change this result.
         */
        public boolean isReLocation() {
            return "1".equals(isReLocation);
        }
        public void setIsReLocation(String isReLocation) {
            this.isReLocation = isReLocation;
        }
    }
}
