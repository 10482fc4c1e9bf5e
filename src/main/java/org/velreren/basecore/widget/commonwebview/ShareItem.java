/*
 * Mutable holder for one share action. It carries text fields, an image as a path, URL or raw
 * bytes, a target platform, recently used platforms, a Bundle, and a ShareBean result listener.
 * Values go in through setters and come out through getters with no validation. Every field starts
 * null or false except tag, which starts empty, and shareType, which starts at 1.
 */
package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;

import java.util.ArrayList;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class ShareItem {

    private String title;
    private String desc;
    private String imgPath;
    /**
     * Held by reference: getImageBytes returns the same array that was passed to setImageBytes, so
     * later changes to it show through.
     */
    private byte[] imageBytes;
    private String link;
    private String platform;
    /**
     * Starts as an empty string, so getTag returns "" rather than null until set; setTag may still
     * store null.
     */
    private String tag = "";

    /**
     * Defaults to 1 when never set; setShareType accepts any int without checking it.
     */
    private int shareType = 1;

    /**
     * 最近分享的平台
     */
    private ArrayList<String> lastSharePlatforms;

    /**
     * Stored and returned by reference, not copied.
     */
    private Bundle mpBundle;

    private boolean sharable;

    /**
     * 使用静默分享
     */
    private boolean silent;

    private String shareText;

    private String imgUrl;//预览图地址

    /**
     * 分享结果回调
     */
    private ShareBean.ShareResultListener shareListener;

    public String getDesc() {
        return desc;
    }

    public void setSharable(boolean sharable) {
        this.sharable = sharable;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getPlatform() {
        return platform;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public int getShareType() {
        return shareType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isSharable() {
        return sharable;
    }

    @Override
    public String toString() {
        // Leaves out imgPath, imageBytes, tag, sharable, silent and shareText; the listener and
        // Bundle appear through their own toString.
        String string = "WebViewShareItem = platform:" + platform + ";title:" + title + ";desc:" + desc + ";imgUrl:" + imgUrl + ";link:" + link +
                ";shareType:" + shareType + ";lastSharePlatformList:" + lastSharePlatforms + ";ionShareResultListener" + shareListener + ";mMPBundle:" + mpBundle;

        return string;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getShareText() {
        return shareText;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public ShareBean.ShareResultListener getShareListener() {
        return shareListener;
    }

    /**
     * Copies the list into a new array on each call, so changing the returned array does not
     * affect the item. Returns null when no list was set and an empty array for an empty list.
     */
    public String[] getLastSharePlatforms() {
        if (lastSharePlatforms != null) {
            String[] strings = new String[lastSharePlatforms.size()];
            lastSharePlatforms.toArray(strings);
            return strings;
        }
        return null;
    }

    public String getLink() {
        return link;
    }

    public Bundle getMpBundle() {
        return mpBundle;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public String getTag() {
        return tag;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * Keeps the caller's list itself, so items added to it later appear in getLastSharePlatforms.
     */
    public void setLastSharePlatforms(ArrayList<String> lastSharePlatforms) {
        this.lastSharePlatforms = lastSharePlatforms;
    }

    public void setShareListener(ShareBean.ShareResultListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setMpBundle(Bundle mpBundle) {
        this.mpBundle = mpBundle;
    }
}
