/*
 * Gathers one user's page sections: profile info, fans, follows, likes, favourites, coupons,
 * packages, VIP data, messages, feedback, a new-user coupon status, creator application, the Cs
 * block and activities. Each is a nested bean, most behind private fields with getters and setters
 * and a few as public fields. Most sections carry a Target plus a count or status string. Helper
 * methods pick entries out of arrays or lists by fixed status codes and return null when none
 * match. clone gives a shallow copy, so a copy and its original share every section object.
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import androidx.annotation.NonNull;

import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.rainbow.beans.Target;

import java.util.List;

public class FtMineBean implements Cloneable {
    /**
     * These private sections are reached only through the accessors below. feedback, couponStatus
     * and activitys are public fields that are read and written directly.
     */
    private MyInfo myInfo;
    private MyFans myFans;
    private MyFollow myFollow;
    private MyLike myLike;
    private MyFavor myFavor;
    private MyCoupon myCoupon;
    private MyPackage myPackage;
    private MyVipInfo myVipInfo;
    private MyMessage myMessage;
    private Cs cs;
    public FeedBack feedback;
    /**
     * The type is not declared here, and clone copies only this reference.
     */
    public NewUserCouponStatus couponStatus;

    private ApplyCreater applyCreater;

    @NonNull
    @Override
    public FtMineBean clone() {
        // ret starts as this but is always overwritten. super.clone replaces it with a shallow
        // copy whose section fields point at the same nested objects, so changing a section
        // through either bean shows in both. If cloning throws, a new empty bean is returned
        // instead. Callers always get a non-null result, as @NonNull states, but in that case
        // every section is null.
        FtMineBean ret = this;
        try {
            ret = (FtMineBean) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            ret = new FtMineBean();
        }
        return ret;
    }

    public ApplyCreater getApplyCreater() {
        return applyCreater;
    }

    public void setApplyCreater(ApplyCreater applyCreater) {
        this.applyCreater = applyCreater;
    }

    /**
     * The setters store the passed reference as is, with no copy, validation or null check. An
     * object a caller passes in and later changes is changed inside this bean too.
     */
    public void setMyInfo(MyInfo myInfo) {
        this.myInfo = myInfo;
    }

    public MyInfo getMyInfo() {
        return myInfo;
    }

    public void setMyFans(MyFans myFans) {
        this.myFans = myFans;
    }

    public MyFans getMyFans() {
        return myFans;
    }

    public void setMyFollow(MyFollow myFollow) {
        this.myFollow = myFollow;
    }

    public MyFollow getMyFollow() {
        return myFollow;
    }

    public void setMyLike(MyLike myLike) {
        this.myLike = myLike;
    }

    public MyLike getMyLike() {
        return myLike;
    }

    public void setMyFavor(MyFavor myFavor) {
        this.myFavor = myFavor;
    }

    public MyFavor getMyFavor() {
        return myFavor;
    }

    public void setMyCoupon(MyCoupon myCoupon) {
        this.myCoupon = myCoupon;
    }

    public MyCoupon getMyCoupon() {
        return myCoupon;
    }

    public void setMyPackage(MyPackage myPackage) {
        this.myPackage = myPackage;
    }

    public MyPackage getMyPackage() {
        return myPackage;
    }

    public void setCs(Cs cs) {
        this.cs = cs;
    }

    public void setMyMessage(MyMessage myMessage) {
        this.myMessage = myMessage;
    }

    public MyMessage getMyMessage() {
        return myMessage;
    }

    public Cs getCs() {
        return cs;
    }

    /**
     * These VIP accessors are named setVipInfo and getVipInfo while the field is myVipInfo, so
     * code that looks up accessors by name must use the shorter form.
     */
    public void setVipInfo(MyVipInfo vipInfo) {
        this.myVipInfo = vipInfo;
    }

    public MyVipInfo getVipInfo() {
        return myVipInfo;
    }

    /**
     * May be null, which the lookup below handles. Its elements must be non-null, because each
     * element's status is read directly.
     */
    public FtActivity[] activitys;

    /**
     * Returns the first activity in array order whose status is "0", and ignores later matches.
     * Returns null when the array is null or empty or has no such entry. For statuses
     * ["1","0","0"] it returns the element at index 1.
     */
    public FtActivity getChaoPinChouQianActivity(){
        if(activitys != null){
            for(int i=0;i < activitys.length;i++){
                if("0".equalsIgnoreCase(activitys[i].status)){
                    return activitys[i];
                }
            }
        }

        return null;
    }

    /**
     * A status code and a Target. Only status "0" is selected by getChaoPinChouQianActivity.
     */
    public static class FtActivity{
        public String status;
        public Target target;
    }

    /**
     * Profile data kept as raw strings, including counts such as fansNum and followNum, so any
     * arithmetic on them needs parsing by the caller.
     */
    public static class MyInfo {
        private String icon;
        private String nickname;
        private String fansNum;
        private String followNum;
        private String likeNum;
        private String signature;
        private String role;
        private String uid;
        private String auditStatus;   //"0" 表示审核中
        /**
         * Only an auditStatus of exactly "0" counts as auditing. Null or any other code returns
         * false.
         */
        public boolean isAuditing(){
            return "0".equals(auditStatus);
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getFansNum() {
            return fansNum;
        }

        public void setFansNum(String fansNum) {
            this.fansNum = fansNum;
        }

        public String getFollowNum() {
            return followNum;
        }

        public void setFollowNum(String followNum) {
            this.followNum = followNum;
        }

        public String getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(String likeNum) {
            this.likeNum = likeNum;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * A count string and a Target. MyFollow and MyCoupon have the same shape and accessors.
     */
    public static class MyFans {
        private String num;
        private Target target;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }

    public static class MyFollow {
        private String num;
        private Target target;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }

    /**
     * Unlike its sibling sections, target here is a plain String rather than a Target object, so
     * it can't be passed where a Target is expected without conversion.
     */
    public static class MyLike {
        private String num;
        private String target;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }

    /**
     * Keeps a total num string plus separate content and product counts. The last two are stored
     * as strings but returned as ints.
     */
    public static class MyFavor {
        private String contentNum;
        private String productNum;
        private String num;
        private Target target;

        /**
         * Parses on every call, so a new contentNum takes effect at once. For an unparsable or
         * null string the result is whatever NumberUtils.parseInt returns. getProductNum works the
         * same way.
         */
        public int getContentNum() {
            return NumberUtils.parseInt(this.contentNum);
        }

        public void setContentNum(String contentNum) {
            this.contentNum = contentNum;
        }

        public int getProductNum() {
            return NumberUtils.parseInt(this.productNum);
        }

        public void setProductNum(String productNum) {
            this.productNum = productNum;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }

    public static class MyCoupon {
        private String num ;
        private Target target;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }

    /**
     * Holds a list of per-status package entries and a Target. The four finders below each scan
     * the list for one fixed status code.
     */
    public static class MyPackage{
        private List<PackageStatus> packageStatusList;
        private Target target;

        public List<PackageStatus>  getPackageStatusList() {
            return packageStatusList;
        }

        /**
         * Linear scan that returns the first entry whose status is "0". Returns null for a null or
         * empty list or no match. Entries must be non-null. It reads PackageStatus's private
         * status field directly, which Java allows because both classes are nested in FtMineBean.
         */
        public PackageStatus getNeedPayOrder(){
            if(packageStatusList != null && packageStatusList.size() > 0){
                for(int i=0;i<packageStatusList.size();i++){
                    if("0".equalsIgnoreCase(packageStatusList.get(i).status)){
                        return packageStatusList.get(i);
                    }
                }
            }

            return null;
        }

        /**
         * Same scan for status "1". With statuses ["0","1","1"] it returns the entry at index 1.
         */
        public PackageStatus getWillDeliver(){
            if(packageStatusList != null && packageStatusList.size() > 0){
                for(int i=0;i<packageStatusList.size();i++){
                    if("1".equalsIgnoreCase(packageStatusList.get(i).status)){
                        return packageStatusList.get(i);
                    }
                }
            }

            return null;
        }

        /**
         * Same scan for status "2". Only the first matching entry is returned, even if several
         * share the code.
         */
        public PackageStatus getWillRecive(){
            if(packageStatusList != null && packageStatusList.size() > 0){
                for(int i=0;i<packageStatusList.size();i++){
                    if("2".equalsIgnoreCase(packageStatusList.get(i).status)){
                        return packageStatusList.get(i);
                    }
                }
            }

            return null;
        }

        /**
         * Same scan for status "888". The four finders test different codes, so any one entry can
         * be returned by at most one of them.
         */
        public PackageStatus getWillReview(){
            if(packageStatusList != null && packageStatusList.size() > 0){
                for(int i=0;i<packageStatusList.size();i++){
                    if("888".equalsIgnoreCase(packageStatusList.get(i).status)){
                        return packageStatusList.get(i);
                    }
                }
            }

            return null;
        }

        public void setPackageStatusList(List<PackageStatus>  packageStatusList) {
            this.packageStatusList = packageStatusList;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }

    /**
     * VIP description, level, score, score limit and title, all as strings, plus a Target. The
     * level string alone drives the level checks at the end.
     */
    public static class MyVipInfo{
        private String desc;
        private String level;
        private String score;
        private String scoreLimit;
        private String vipLevelTitle;

        private Target target;

        public String getDesc() {
            return desc;
        }

        public String getLevel() {
            return level;
        }

        public String getScore() {
            return score;
        }

        public String getScoreLimit() {
            return scoreLimit;
        }

        public Target getTarget() {
            return target;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setScoreLimit(String scoreLimit) {
            this.scoreLimit = scoreLimit;
        }

        public void setTarget(Target target) {
            this.target = target;
        }

        public String getVipLevelTitle() {
            return vipLevelTitle;
        }

        public void setVipLevelTitle(String vipLevelTitle) {
            this.vipLevelTitle = vipLevelTitle;
        }

        /**
         * Each check compares the whole level string. "0" through "4" each make exactly one of the
         * five checks true, while null, "5" or "01" make all five false.
         */
        public boolean isNoVip(){
            return "0".equalsIgnoreCase(this.level);
        }

        public boolean isVip1(){
            return "1".equalsIgnoreCase(this.level);
        }

        public boolean isVip2(){
            return "2".equalsIgnoreCase(this.level);
        }

        public boolean isVip3(){
            return "3".equalsIgnoreCase(this.level);
        }

        public boolean isVip4(){
            return "4".equalsIgnoreCase(this.level);
        }
    }

    /**
     * One status code with a count string and a Target. The MyPackage finders choose entries by
     * this status.
     */
    public static class PackageStatus{
        private String status;
        private String num;
        private Target target;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }

    /**
     * Holds an icon, a description and a Target, the same shape and accessors as ApplyCreater
     * below.
     */
    public static class Cs {
        private String icon;
        private String desc;
        private Target target;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }

    /**
     * Icon, description and Target for the creator-application entry. It is stored privately on
     * FtMineBean and exposed only through getApplyCreater and setApplyCreater.
     */
    public static class ApplyCreater {
        private String icon;
        private String desc;
        private Target target;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }
    }

    /**
     * A state string and a Target. Nothing in this class compares or interprets state values.
     */
    public static class MyMessage {
        private String state;  //消息状态
        private Target target;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }

    }

    /**
     * Holds only a url string. FtMineBean exposes it through the public feedback field rather than
     * accessors.
     */
    public static class FeedBack {
        public String url;
    }
}
