/*
 * Holds a tag id as a string; the long constructor converts it, so 42L becomes "42".
 */
package com.iqiyi.mall.rainbow.beans.tag;

// 标签详情请求参数
public class TagDetailReq {

    public String tagId;

    public TagDetailReq(long tagId) {
        this.tagId = String.valueOf(tagId);
    }

    public TagDetailReq(String tagId) {
        this.tagId = tagId;
    }
}
