/*
 * Builds the home feed request body: a page number plus either a type (TYPE_ALL or TYPE_CONTENT)
 * with an optional last content id, or an id. pageSize is fixed at 20.
 */
package com.iqiyi.mall.rainbow.beans.home;

public class HomeReq {
    public static final int TYPE_ALL = 0; //首页请求全部
    public static final int TYPE_CONTENT = 1; //首页上拉加载更多
    private int pageSize = 20;
    private int type;
    private int pageNo;
    private String lastContentId;
    private String id;


    public HomeReq(int type, int pageNo) {
        this.type = type;
        this.pageNo = pageNo;
    }

    public HomeReq(int type, int pageNo,String lastContentId) {
        this.type = type;
        this.pageNo = pageNo;
        this.lastContentId = lastContentId;
    }

    /**
     * This constructor leaves type at 0, which equals TYPE_ALL.
     */
    public HomeReq(int pageNo,String id) {
        this.pageNo = pageNo;
        this.id = id;
    }

}
