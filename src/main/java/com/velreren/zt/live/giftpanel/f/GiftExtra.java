/*
 * Mutable holder for a gift extra's icon, url, name and code strings, each with a plain getter and
 * setter.
 */
package com.velreren.zt.live.giftpanel.f;

public class GiftExtra {

    private String icon;
    private String url;
    private String name;
    private String code;

    public void setPlaceholder(int count) {

    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Unlike the setters in GiftDisplayInfo and GiftSummary, these return void, so calls cannot be
     * chained.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
