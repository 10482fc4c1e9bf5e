/*
 * Paged list request for a tag. The int page number is stored as a string, so page 2 becomes "2",
 * and the page size is always "20".
 */
package com.iqiyi.mall.rainbow.beans.tag;

public class TagDetailListReq extends TagDetailReq {

    public String pageNo;

    public String itemId;

    public String pageSize;

    public TagDetailListReq(String tagId, int pageNo, String itemId) {
        super(tagId);
        this.pageNo = String.valueOf(pageNo);
        this.itemId = itemId;
        this.pageSize = "20";
    }
}
