/*
 * Requests the replies under root comment rootId on one content item, passing limitId as given.
 */
package com.iqiyi.mall.rainbow.beans.article;

public class SubCommentListReq {
    public String contentId;
    public String rootId;
    public String limitId;

    public SubCommentListReq(String contentId, String rootId, String limitId) {
        this.contentId = contentId;
        this.limitId = limitId;
        this.rootId = rootId;
    }
}
