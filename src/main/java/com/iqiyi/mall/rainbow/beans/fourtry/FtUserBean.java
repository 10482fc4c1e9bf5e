/*
 * Holds a user's profile page data: follow and follower flags, post count and a nested profile
 * whose role code decides the user's badge. Role strings become UserRole values through getRole,
 * and the static helpers turn a UserRole into a badge drawable or resource id at three sizes. The
 * flags are strings where "1" means true.
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.iqiyi.mall.common.util.ResourceUtil;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.ui.userhomepage.beans.RBWBaseBeans;

public class FtUserBean extends RBWBaseBeans {

    public String report;
    public String isFollowing;
    public String isMyself;
    public String isFollower;
    public String postCount;
    public MyInfo infoDetail;

    /**
     * following must not be null, because the Boolean is unboxed; true stores "1" and false stores
     * "0", so isFollowing reads back the same value.
     */
    public void setFollowing(Boolean following) {
        isFollowing = following ? "1" : "0";
    }

    /**
     * Codes "0" to "4" and "10" to "16" each map to one role; any other string, including null and
     * "5" to "9", falls back to NORMAL. For example, "13" gives Designer.
     */
    public static UserRole getRole(String role) {
        if("0".equals(role)){
            return UserRole.NORMAL;
        }else if("1".equals(role)){
            return UserRole.STAR;
        }else if("2".equals(role)){
            return UserRole.DRESSER;
        }else if("3".equals(role)){
            return UserRole.MAKEUP_MASTER;
        }else if("4".equals(role)){
            return UserRole.BRAND_BOOS;
        }

        else if("10".equals(role)){
            return UserRole.Hipster;
        }else if("11".equals(role)){
            return UserRole.Actor;
        }else if("12".equals(role)){
            return UserRole.Artist;
        }else if("13".equals(role)){
            return UserRole.Designer;
        }else if("14".equals(role)){
            return UserRole.Stylist;
        }else if("15".equals(role)){
            return UserRole.BRAND;
        }else if("16".equals(role)){
            return UserRole.FOURTRY;
        }
        return UserRole.NORMAL;
    }

    /**
     * Both follow flags are true only for "1"; null or "0" reads as false.
     */
    public boolean isFollower() {
        return "1".equalsIgnoreCase(isFollower);
    }

    public boolean isFollowing() {//是否已关注
        return "1".equalsIgnoreCase(isFollowing);
    }

    /**
     * Profile details; the isX checks compare role against the same codes getRole uses, for
     * example "12" for Artist.
     */
    public static class MyInfo {

        public String nickname;
        public String icon;
        public String id;
        public String gender;
        public String role;
        public String likeBy;
        public String followedBy;
        public String following;
        public String selfIntro;

        public boolean isHipster(){
            return "10".equalsIgnoreCase(role);
        }

        public boolean isActor(){
            return "11".equalsIgnoreCase(role);
        }

        public boolean isArtist(){
            return "12".equalsIgnoreCase(role);
        }

        public boolean isDesigner(){
            return "13".equalsIgnoreCase(role);
        }

        public boolean isStylist(){
            return "14".equalsIgnoreCase(role);
        }
    }

    /**
     * Request body carrying only the user id.
     */
    public static class Request{
        String id;

        public Request(String id) {
            this.id = id;
        }
    }

    /**
     * The constant order does not follow the numeric codes (Designer comes before Artist here,
     * though Artist is "12"), so convert codes with getRole and never by ordinal.
     */
    public enum UserRole{
        NORMAL,//普通用户
        STAR,//明星
        DRESSER,//造型师
        MAKEUP_MASTER,//化妆师
        BRAND_BOOS,//品牌主
        
        Hipster,
        Actor,
        Designer,
        Stylist,
        Artist,
        BRAND,
        FOURTRY,
        ;
        
    }

    /**
     * Only the seven roles from Hipster through FOURTRY get a badge here; NORMAL, STAR, DRESSER,
     * MAKEUP_MASTER, BRAND_BOOS and a null role all return null.
     */
    public static Drawable getRoleDrawable(Context context, UserRole role){
        if(role == UserRole.Hipster){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_hipster_3x);
        }else if(role == UserRole.Actor){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_celebrity_3x);
        }else if(role == UserRole.Artist){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_artist_3x);
        }else if(role == UserRole.Designer){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_designer_3x);
        }else if(role == UserRole.Stylist){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_stylist_3x);
        }else if(role == UserRole.BRAND){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_brand_3x);
        }else if(role == UserRole.FOURTRY){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_fourtry_3x);
        }
        return null;
    }

    //28x28
    public static Drawable getRoleDrawable28x28(Context context, UserRole role){

        // BRAND and FOURTRY get their own 28x28 badges and NORMAL gets null; every other role gets
        // the general badge, and a null role also passes the != NORMAL test and gets it.
        if(role == UserRole.BRAND){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_brand_28_2x);
        }else if(role == UserRole.FOURTRY){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_fourtry_28_2x);
        }else if(role != UserRole.NORMAL){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_icon_title_general_28_2x);
        }
        return null;
    }

    //40x40
    public static Drawable getRoleDrawable40x40(Context context, UserRole role){

        // Makes the same choice as the 28x28 helper, but with 40x40 images and a small general
        // badge for the other non-NORMAL roles.
        if(role == UserRole.BRAND){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_brand_40_2x);
        }else if(role == UserRole.FOURTRY){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_my_title_fourtry_40_2x);
        }else if(role != UserRole.NORMAL){
            return ResourceUtil.getResources().getDrawable(R.drawable.ft_icon_title_small40x40_2x);
        }
        return null;
    }

    //28x28
    public static int getRoleResourceId28x28(UserRole role){

        // Mirrors getRoleDrawable28x28 but returns the resource id, with 0 meaning no badge for
        // NORMAL.
        if(role == UserRole.BRAND){
            return R.drawable.ft_my_title_brand_28_2x;
        }else if(role == UserRole.FOURTRY){
            return R.drawable.ft_my_title_fourtry_28_2x;
        }else if(role != UserRole.NORMAL){
            return R.drawable.ft_icon_title_general_28_2x;
        }
        return 0;
    }
}
