package com.iqiyi.mall.rainbow.beans.article;

import android.content.Context;

import com.iqiyi.mall.common.util.StringUtils;
import com.iqiyi.mall.common.util.ToastUtils;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.Target;
import com.iqiyi.mall.rainbow.beans.publish.UiContentTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class ArticleBean implements Cloneable {

    /**
     * contentId : 1234
     * packageId : 2020
     * authorId : 2332
     * productPackageDTO : {"products":[{"title":"shanghai","price":"ali","thumbnail":"3334","itemId":"234","salesQuantity":"2343"},{"title":"shanghai","price":"ali","thumbnail":"3334","itemId":"234","salesQuantity":"2343"}],"sticky":"","odtrk":"fjkdfj"}
     * userAvatar : kjkljjlk
     * nickName : fjd
     * isAuthor : 1
     * isFollowing : 没有关注
     * isFavor : 0
     * role : 1
     * title : sljflacfl 你好
     * text : 免费文字差价率
     * favorNum : 1234
     * dispNum : 999
     * topics : ["sljflacfl","#你好"]
     * tags : [{"x":"200","right":"true","title":"fdj","icon":"ddd","y":"320","id":"1","category":"1"}]
     * images : [{"url":"fff","localPath":"3333","size":"WW","width":"222","height":"333"}]
     * uploadTime : 22310455
     */

    public String contentId;
    public String packageId;
    public String authorId;
    public ProductPackageDTOBean productPackageDTO;
    public String userAvatar;
    public String nickName;
    /**
     * Raw flag string; the isAuthor() method reads it and counts only "1" as true.
     */
    public String isAuthor;
    public String isFollowing;
    public String isFavor;
    public String role;
    public String title;
    public String text;

    public String favorNum;
    public String dispNum;

    public String commentNum;
    public String likeNum;
    public String like;
    public List<TopicTagBean> tags;
    public List<ImageBean> images;
    public String uploadTime;
    /**
     * Read by isAudit and isContentAudited; only the exact string "1" counts as audited.
     */
    public String audit;
    public Target shareTarget;
    /**
     * Starts empty so getContentType takes its early return until a value is set.
     */
    public String copyrightType ="";

    /**
     * Both topic lists are copied into fresh lists by clone, but the strings inside are shared
     * with the original.
     */
    public List<String> topicIds;
    public List<String> topics;

    /**
     * super.clone copies every field shallowly; the steps below then replace the copy's topicIds,
     * topics, tags and images with new lists, cloning each tag and image, so editing them in the
     * copy leaves this article alone. productPackageDTO, shareTarget and other references are not
     * replaced and stay shared. If anything throws, the trace prints and the method returns null
     * when super.clone failed, or a partly copied object when a later step failed.
     */
    @Override
    public Object clone() {
        ArticleBean o = null;
        try {
            o = (ArticleBean) super.clone();

            if (topicIds != null) {
                o.topicIds = new ArrayList<>();
                for (int i = 0; i < topicIds.size(); i++) {
                    o.topicIds.add(topicIds.get(i));
                }
            }

            if (topics != null) {
                o.topics = new ArrayList<>();
                for (int i = 0; i < topics.size(); i++) {
                    o.topics.add(topics.get(i));
                }
            }
            if (tags != null) {
                o.tags = new ArrayList<>();
                for (int i = 0; i < tags.size(); i++) {
                    // Each TopicTagBean clone is shallow, so its target is still shared with the
                    // original tag.
                    o.tags.add((TopicTagBean) tags.get(i).clone());
                }
            }
            if (images != null) {
                o.images = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    // ImageBean.clone also clones that image's own tag list, giving two levels of
                    // copying here.
                    o.images.add((ImageBean) images.get(i).clone());
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return o;
    }

    public String getContentType(){
        if(StringUtils.isEmpty(copyrightType) || Integer.parseInt(copyrightType) < 0 || Integer.parseInt(copyrightType) >= UiContentTypeInfo.types.length){
            return "";
        }

        return UiContentTypeInfo.types[Integer.parseInt(copyrightType)];
    }

    /**
     * True only when audit is exactly "1"; null or any other value gives false.
     */
    public boolean isAudit() {
        return "1".equals(audit);
    }

    /**
     * Returns the same result as isAudit, and when that is false it also shows the under-review
     * toast on cxt, so a caller can guard an action with this one call.
     */
    public boolean isContentAudited(Context cxt) {
        if (!isAudit()) {

            ToastUtils.showText(cxt, R.string.content_under_review);
        }
        return isAudit();
    }

    /**
     * True only when the isAuthor field is exactly "1"; null or any other value gives false.
     */
    public boolean isAuthor() {
        return "1".equals(isAuthor);
    }

    /**
     * Product block attached to an article; ArticleBean.clone does not call this clone, so an
     * article copy shares the same instance.
     */
    public static class ProductPackageDTOBean implements Cloneable {
        /**
         * products : [{"title":"shanghai","price":"ali","thumbnail":"3334","itemId":"234","salesQuantity":"2343"},{"title":"shanghai","price":"ali","thumbnail":"3334","itemId":"234","salesQuantity":"2343"}]
         * sticky :
         * odtrk : fjkdfj
         */

        public String sticky;
        public String odtrk;
        public List<ProductsBean> products;

        /**
         * Gives the copy its own products list with each ProductsBean cloned, while sticky and
         * odtrk remain shared strings; returns null only if super.clone throws.
         */
        @Override
        public Object clone() {
            ProductPackageDTOBean o = null;
            try {
                o = (ProductPackageDTOBean) super.clone();
                if (products != null) {
                    o.products = new ArrayList<>();
                    for (int i = 0; i < products.size(); i++) {
                        o.products.add((ProductsBean) products.get(i).clone());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return o;
        }
    }

    /**
     * One product in a package, with price and salesQuantity kept as the strings the server sends.
     */
    public static class ProductsBean implements Cloneable {
        /**
         * title : shanghai
         * price : ali
         * thumbnail : 3334
         * itemId : 234
         * salesQuantity : 2343
         */

        public String title;
        public String price;
        public String thumbnail;
        public String itemId;
        public String salesQuantity;
        public Target target;

        /**
         * Shallow copy: the clone shares target with the original, and the result is null only if
         * super.clone throws.
         */
        @Override
        public Object clone() {
            ProductsBean o = null;
            try {
                o = (ProductsBean) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return o;
        }
    }

    /**
     * A tag attached to an image, holding every value as a string; ImageBean.clone clones these
     * one by one.
     */
    public static class TagBean implements Cloneable {
        /**
         * x : 200
         * right : true
         * title : fdj
         * icon : ddd
         * y : 320
         * id : 1
         * category : 1
         */

        public String x;
        public String right;
        public String title;
        public String icon;
        public String y;
        public String id;
        public String category;
        public Target target;

        /**
         * Shallow copy, so target stays shared; the result is null only if super.clone throws.
         */
        @Override
        public Object clone() {
            TagBean o = null;
            try {
                o = (TagBean) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return o;
        }
    }

    public static class ImageBean implements Cloneable {
        /**
         * url : fff
         * localPath : 3333
         * size : WW
         * width : 222
         * height : 333
         */

        public String url;
        public String localPath;
        public String size;
        public String width;
        public String height;
        public List<TagBean> tags;

        /**
         * Gives the copy its own tags list with each TagBean cloned, so adding or removing tags on
         * the copy leaves the original image untouched.
         */
        @Override
        public Object clone() {
            ImageBean o = null;
            try {
                o = (ImageBean) super.clone();
                if (tags != null) {
                    o.tags = new ArrayList<>();
                    for (int i = 0; i < tags.size(); i++) {
                        o.tags.add((TagBean) tags.get(i).clone());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return o;
        }

        // Snaps the ratio to 3:4, 1:1 or 4:3
        public float getImageRatio() {
            // Fallback value when width or height cannot be parsed, for example when either is
            // null or not a number.
            float ratio = 1;
            try {
                // The cut-offs are 6/7 and 7/6. For example 300 by 400 gives 0.75 and returns
                // 0.75; 600 by 500 gives 1.2 and returns 1.333; 500 by 480 gives about 1.04 and
                // returns 1. A height of "0" gives Infinity, which returns 1.333, or NaN for 0 by
                // 0, which fails both checks and returns 1.
                ratio = Float.parseFloat(width) / Float.parseFloat(height);
                if (ratio < 0.857142857f) {
                    return 0.75f;
                } else if (ratio > 1.166666667f) {
                    return 1.333333333f;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1f;
        }
    }

    /**
     * A topic tag on the article; ArticleBean.clone copies each one through this method.
     */
    public static class TopicTagBean implements Cloneable {

        public String id;
        public String category;
        public String categoryIcon;
        public String tagIcon;
        public String intro;
        public String title;
        public String relatedRes;
        public Target target;

        /**
         * Shallow copy, so target stays shared with the original; returns null only if super.clone
         * throws.
         */
        @Override
        public Object clone() {
            TopicTagBean o = null;
            try {
                o = (TopicTagBean) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return o;
        }
    }
}
