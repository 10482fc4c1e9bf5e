/*
 * Request for liking or unliking a tag. It adds a flag and a user id to the tag id.
 */
package com.iqiyi.mall.rainbow.beans.tag;

// 喜欢取消喜欢
public class TagDetailFavorReq extends TagDetailReq {

    public String flag;

    public String uid;

    public TagDetailFavorReq(String tagId, String flag, String uid) {
        super(tagId);
        this.flag = flag;
        this.uid = uid;
    }

}
