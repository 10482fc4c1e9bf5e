/*
 * Request that sets a favourite status string for one content item.
 */
package com.iqiyi.mall.rainbow.beans.article;

public class FavouriteReq {
    public String contentId;
    public String status;

    public FavouriteReq(String contentId, String status) {
        this.contentId = contentId;
        this.status = status;
    }
}
