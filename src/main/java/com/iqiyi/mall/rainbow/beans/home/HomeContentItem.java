package com.iqiyi.mall.rainbow.beans.home;

import com.iqiyi.mall.rainbow.beans.Target;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describes one home feed card. Its type field picks one of the CONTENT_CARD_TYPE codes 1 to 8.
 * Some fields serve product cards (price, brand, sales), some serve video cards (duration,
 * subType), some serve user cards (userList), and counters are shared. Being Cloneable, a copy's
 * user list can be edited without touching the source.
 */
public class HomeContentItem implements Serializable, Cloneable{
    public static final int CONTENT_CARD_FOLLOW_STATUS_NO = 0;  //未关注
    public static final int CONTENT_CARD_FOLLOW_STATUS_FOLLOWED = 1;  //已关注

    //喜欢状态
    public static final int CONTENT_CARD_LIKE_STATUS_NORMAL = 0; //正常状态
    public static final int CONTENT_CARD_LIKE_STATUS_LIKED = 1;  //已喜欢状态

    //内容类型 商品卡：1    视频卡：2    图文卡：3     推荐达人卡片(单人):4   推荐达人卡片(多人):5    直播卡：6     运营卡(海报)：7 ； 推荐标签卡片 8

    public static final int CONTENT_CARD_TYPE_PRODUCT = 1;
    /**
     * The type field holds these codes as plain ints; nothing here checks that a received value is
     * one of them.
     */
    public static final int CONTENT_CARD_TYPE_VOD = 2;
    public static final int CONTENT_CARD_TYPE_RICHTEXT = 3;
    public static final int CONTENT_CARD_TYPE_SINGLE_USER = 4;
    public static final int CONTENT_CARD_TYPE_MULTI_USER = 5;
    public static final int CONTENT_CARD_TYPE_LIVE = 6;
    public static final int CONTENT_CARD_TYPE_POSTER =  7 ;// 运营卡(海报)
    public static final int CONTENT_CARD_TYPE_RECOMMEND_TAG = 8;// 推荐标签卡片

    //vod(视频视窗)卡片子类型：1回放；2普通视频
    public static final int CONTENT_CARD_VOD_SUBTYPE_REPLAY = 1;
    /**
     * Values for subType on video cards.
     */
    public static final int CONTENT_CARD_VOD_SUBTYPE_NORMAL = 2;

    public Target target;
    public String contentId;
    public int type;    //内容类型：1 商品展示；2 视频；3 图文；4 单人达人；5 多人达人；6 直播；7 海报;8推荐标签卡片
    public String image;//内容封面
    public String thumbnail; // banner边效果
    public String title;//内容标题
    public int status; //0-背景在处于正在直播， 1-处于预告状态 , 视频去掉预告状态, 2,3,4,5通用
    public String alias;//满减
    public long price;//参考价格
    public long originalPrice;
    public ProductBrand brand;//商品品牌
    public long saleQuantity;//商品支持销售数量

    public int imgWidth;//图片宽
    public int imgHeight;//图片高
    public long duration;//视频时长
    public long browseNum;//内容观看数
    public long likeNum;//内容喜欢数
    /**
     * Uses the CONTENT_CARD_LIKE_STATUS constants above: 0 normal, 1 liked.
     */
    public int likeStatus;//内容当前状态(0正常；1喜欢)
    public ArrayList<HomeUser> userList;
    public String nickName;//推荐达人(昵称)
    public String role;//内容发表者身份
    public String icon;//作者头像
    public String recommend;//每个达人的推荐语，对应商品(简介)

    public int subType;//卡片子类型

    /**
     * Object.clone copies every field shallowly, so target and brand stay shared with the
     * original. Only userList is rebuilt, as a new list of cloned HomeUser entries, so changes to
     * the copy's users do not reach the source.
     */
    @Override
    public Object clone() {
        HomeContentItem stu = null;
        try{
            stu = (HomeContentItem)super.clone();
            if (userList != null) {
                ArrayList<HomeUser> uList = new ArrayList<>();
                for (int i=0 ; i<userList.size(); i++){
                    uList.add(userList.get(i).clone());
                }
                stu.userList = uList;
            }

        }catch(Exception e){
            // Exceptions are printed and not rethrown; the result is null only if super.clone
            // itself fails.
            e.printStackTrace();
        }
        return stu;
    }
}
