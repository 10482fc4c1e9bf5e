/*
 * Mutable bean of eleven string request parameters, each with its own setter and getter. It does
 * no validation and sets no defaults, so any field never set stays null.
 */
package com.iqiyi.mall.rainbow.net;

public class FtRequest {

    /**
     * Fields are package-private; the getters let Kotlin callers set them as properties.
     */
    String id;
    String type;
    String urlType;
    /**
     * Paging values are kept as text, so callers must format the numbers themselves, and nothing
     * here checks that they are numeric.
     */
    String pageNo;
    String pageSize;
    String recommendId;
    String contentId;
    String lastContentId;
    String lastRecommendId;
    String discoveryType;
    String relatedType;

    /**
     * Setters store the argument as given, including null or empty strings.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setLastContentId(String lastContentId) {
        this.lastContentId = lastContentId;
    }

    public void setLastRecommendId(String lastRecommendId) {
        this.lastRecommendId = lastRecommendId;
    }

    public void setDiscoveryType(String discoveryType) {
        this.discoveryType = discoveryType;
    }

    public void setRelatedType(String relatedType) {
        this.relatedType = relatedType;
    }
    /**
     * Getters return the stored value unchanged, so an unset field reads as null.
     */
    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getLastContentId() {
        return lastContentId;
    }

    public String getLastRecommendId() {
        return lastRecommendId;
    }

    public String getDiscoveryType() {
        return discoveryType;
    }

    public String getRelatedType() {
        return relatedType;
    }
}
