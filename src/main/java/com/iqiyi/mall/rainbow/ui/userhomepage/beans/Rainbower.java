/*
 * Holds one user's profile as plain strings and turns them into typed answers only when read. The
 * role code can be mapped to a UserRole constant with getRole, and a constant to a badge image
 * with getRoleDrawable. The boolean helpers test the raw gender, follow and role strings against
 * fixed codes. The numeric getters of the nested PastVideoSummary and LiveVideo parse their
 * strings on every call. RainbowerReq carries only a user id.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.Target;

/**
 * Every profile field is a String, including counts and flags, so callers go through the helper
 * methods rather than comparing raw values themselves.
 */
public class Rainbower extends RBWBaseBeans {


    /**
     * Each constant's value matches the numeric string that getRole maps to it, for example BRAND
     * has 15 and is returned for "15"; nothing here converts value back into a constant.
     */
    public static enum UserRole {
        NORMAL(0),
        CR(10),
        YR(11),
        YSJ(12),
        SJS(13),
        ZXS(14),
        BRAND(15),
        FOURTRY(16);

        public int value;
        UserRole(int value){
            this.value = value;
        }
    }

    /**
     * Compares the code against each known string in turn; null, empty or unknown codes fall
     * through to NORMAL, so "15" gives BRAND while "17" or null gives NORMAL.
     */
    public static UserRole getRole(String role){
        if("0".equals(role)) return UserRole.NORMAL;
        if("10".equals(role)) return UserRole.CR;
        if("11".equals(role)) return UserRole.YR;
        if("12".equals(role)) return UserRole.YSJ;
        if("13".equals(role)) return UserRole.SJS;
        if("14".equals(role)) return UserRole.ZXS;
        if("15".equals(role)) return UserRole.BRAND;
        if("16".equals(role)) return UserRole.FOURTRY;
        return UserRole.NORMAL;
    }

    private String id;// 彩虹号
    private String icon;// 头像地址
    private String nickname;// 昵称
    private String role;// 用户角色，0是普通 非KOL类，1是明星
    private String isFollowing;// 是否被当前用户关注（1代表已关注）
    private String isFollower;//当前用户是否被用户所关注(1代表已关注)
    private String gender;// 性别
    private String provinceId;// 省份id
    private String province;// 省份
    private String cityId;// 城市id
    private String city;// 城市
    private String followedBy;// 被关注数量------粉丝数
    private String following;// 关注数量
    private String selfIntro;//自我介绍
    private LiveVideo liveVideo;//直播信息
    private PastVideoSummary pastVideoSummary;

    /**
     * Not a profile value; it stays false until setbAvtarLoadSuccess(true) is called.
     */
    private boolean bAvtarLoadSuccess;

    /**
     * BRAND and FOURTRY each get their own image, every other role except NORMAL shares one image,
     * and NORMAL yields null, so callers must handle a null drawable. A null role also reaches the
     * shared-image branch, because null is not equal to NORMAL.
     */
    public static Drawable getRoleDrawable(Context context, UserRole role ){
        Drawable drawable;
        if(role == UserRole.BRAND){
            drawable = ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_brand_40_2x);
        }else if(role == UserRole.FOURTRY){
            drawable = ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_fourtry_40_2x);
        }else if(role != UserRole.NORMAL){
            drawable = ResourceUtil.getResources().getDrawable(R.drawable.ft_icon_title_small40x40_2x);
        }else {
            drawable = null;
        }

        return drawable;
    }

    public String getCity() {
        return city;
    }

    public String getCityId() {
        return cityId;
    }

    public String getFollowedBy() {
        return followedBy;
    }

    public String getFollowing() {
        return following;
    }

    public String getGender() {
        return gender;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIsFollower() {
        return isFollower;
    }

    public String getIsFollowing() {
        return isFollowing;
    }

    public LiveVideo getLiveVideo() {
        return liveVideo;
    }

    public String getNickname() {
        return nickname;
    }

    public PastVideoSummary getPastVideoSummary() {
        return pastVideoSummary;
    }

    public String getProvince() {
        return province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getRole() {
        return role;
    }

    /**
     * An empty or null intro is replaced by a fixed greeting, so this getter never returns null or
     * empty even though the field may be either.
     */
    public String getSelfIntro() {
        return StringUtils.isEmpty(selfIntro)?"Hi，欢迎来到我的主页":selfIntro;
    }

    /**判断是否是女性*/
    public boolean isFemale(){
        // Gender "0" is female and "1" is male; null, empty or any other code makes both isFemale
        // and isMale return false.
        return !StringUtils.isEmpty(gender)&&gender.equals("0");
    }

    /**是否被我关注了*/
    public boolean isFollowedByme(){
        // True only for the exact string "1"; any other value, including null, counts as not
        // followed.
        return !StringUtils.isEmpty(isFollowing)&&isFollowing.equals("1");
    }

    /**是否关注了我*/
    public boolean isFollowedme(){
        return !StringUtils.isEmpty(isFollower)&&isFollower.equals("1");
    }

    /**是不是KOL*/
    public boolean isKOL(){
        // Any non-empty role other than "0" counts, so a role of "1" makes both isKOL and isStar
        // true.
        return !StringUtils.isEmpty(role)&&!role.equals("0");
    }

    /**是否是男性*/
    public boolean isMale(){
        return !StringUtils.isEmpty(gender)&&gender.equals("1");
    }

    /**是否是普通彩虹精灵*/
    public boolean isNormalRainbower(){
        // A null or empty role makes both this and isKOL false, so a user can be neither normal
        // nor KOL.
        return !StringUtils.isEmpty(role)&&role.equals("0");
    }

    /**是否是明星*/
    public boolean isStar(){
        return !StringUtils.isEmpty(role)&&role.equals("1");
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setFollowedBy(String followedBy) {
        this.followedBy = followedBy;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isbAvtarLoadSuccess() {
        return bAvtarLoadSuccess;
    }

    public void setbAvtarLoadSuccess(boolean bAvtarLoadSuccess) {
        this.bAvtarLoadSuccess = bAvtarLoadSuccess;
    }

    public void setIsFollower(String isFollower) {
        this.isFollower = isFollower;
    }

    public void setIsFollowing(String isFollowing) {
        this.isFollowing = isFollowing;
    }

    public void setLiveVideo(LiveVideo liveVideo) {
        this.liveVideo = liveVideo;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPastVideoSummary(PastVideoSummary pastVideoSummary) {
        this.pastVideoSummary = pastVideoSummary;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSelfIntro(String selfIntro) {
        this.selfIntro = selfIntro;
    }

    /**
     * Summarises a user's earlier videos; numeric fields are kept as strings and parsed on each
     * read.
     */
    public static class PastVideoSummary {
        private String amount;//视频数
        private String imgHeight;//(背景图片高度)
        private String imgUrl;//  (背景图片)
        private String imgWidth;//背景图片宽度
        private Target target;//跳转协议

        /**
         * Empty or null gives 0; otherwise Integer.parseInt runs, so "12" gives 12 and a
         * non-numeric string throws NumberFormatException.
         */
        public int getAmount() {
            if (StringUtils.isEmpty(amount))
                return 0;
            return Integer.parseInt(amount);
        }

        /**
         * Same empty-to-0 rule as getAmount; a missing height reads as 0 rather than failing.
         */
        public int getImgHeight() {
            if (StringUtils.isEmpty(imgHeight)){
                return 0;
            }else {
                return Integer.parseInt(imgHeight);
            }
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getImgWidth() {
            if (StringUtils.isEmpty(imgWidth)){
                return 0;
            }else {
                return Integer.parseInt(imgWidth);
            }
        }

        public Target getTarget() {
            return target;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setImgHeight(String imgHeight) {
            this.imgHeight = imgHeight;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setImgWidth(String imgWidth) {
            this.imgWidth = imgWidth;
        }

        public void setTarget(Target target) {
            this.target = target;
        }


    }

    /**
     * Describes a live stream. status is stored as an int, while the count, size and duration
     * arrive as strings and are parsed by their getters.
     */
    public static class LiveVideo {
        private String dispNum;
        private String imgHeight;//图片高宽
        private String imgUrl;//图片url
        private String imgWidth;
        private String nickName;//正在直播的人名
        private int status;//：直播的状态
        private Target target;//跳转
        private String title;//：直播频道名字
        private String totalTime;//：总时长
        private String userAvatar;

        /**
         * Empty or null gives 0, otherwise the string is parsed, so "350" gives 350; text that is
         * not a number throws NumberFormatException.
         */
        public int getDispNum() {
            if (StringUtils.isEmpty(dispNum))
                return 0;
            return Integer.parseInt(dispNum);
        }

        /**
         * Image dimensions follow the same rule: a missing value reads as 0, anything else must
         * parse as an int.
         */
        public int getImgHeight() {
            if (StringUtils.isEmpty(imgHeight)){
                return 0;
            }else {
                return Integer.parseInt(imgHeight);
            }
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getImgWidth() {
            if (StringUtils.isEmpty(imgWidth)) {
                return 0;
            } else {
                return Integer.parseInt(imgWidth);
            }
        }

        public String getNickName() {
            return nickName;
        }

        /**
         * Returned unchanged, with no parsing; an unset status reads as the int default 0.
         */
        public int getStatus() {
            return status;
        }

        public Target getTarget() {
            return target;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Parsed like the other numeric fields, so "90" gives 90 and an empty string gives 0; the
         * unit is whatever the stored string uses.
         */
        public int getTotalTime() {
            if (StringUtils.isEmpty(totalTime)) {
                return 0;
            } else {
                return Integer.parseInt(totalTime);
            }
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setDispNum(String dispNum) {
            this.dispNum = dispNum;
        }

        public void setImgHeight(String imgHeight) {
            this.imgHeight = imgHeight;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setImgWidth(String imgWidth) {
            this.imgWidth = imgWidth;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTarget(Target target) {
            this.target = target;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }


    }

    /**
     * The id is set once in the constructor and is package-private with no getter, so it can only
     * be read from within this package.
     */
    public static class RainbowerReq {

        public RainbowerReq(String id) {
            this.id = id;
        }

        String id;
    }
}
