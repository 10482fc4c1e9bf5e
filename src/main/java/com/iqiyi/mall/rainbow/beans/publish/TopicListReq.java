/*
 * A paged topic search request whose page number and page size are kept as strings.
 */
package com.iqiyi.mall.rainbow.beans.publish;

public class TopicListReq {
    /**
     * 分页页码
     */
    public String pageNo;
    /**
     * 每页显示个数
     */
    public String pageSize;
    /**
     * 搜索关键词
     */
    public String title;

    /**
     * The ints are turned into strings by concatenation. For example, pageNo 2 and pageSize 20
     * become "2" and "20".
     */
    public TopicListReq(String title, int pageNo, int pageSize) {
        this.pageNo = pageNo + "";
        this.pageSize = pageSize + "";
        this.title = title;
    }
}
