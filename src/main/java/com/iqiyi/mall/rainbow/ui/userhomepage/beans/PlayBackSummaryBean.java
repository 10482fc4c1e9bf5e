/*
 * Wraps one page of PlayBackInfo items with paging fields, plus a request that names an id and
 * page number; the request's page size stays "20".
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

import com.iqiyi.mall.common.util.StringUtils;

import java.util.ArrayList;

public class PlayBackSummaryBean extends RBWBaseBeans {

    public String hasMore;
    public String pageSize;
    public String pageNo;

    public ArrayList<PlayBackInfo> contentList;


    /**
     * True only when hasMore is exactly "1".
     */
    public boolean hasMore() {
        return !StringUtils.isEmpty(hasMore) && hasMore.equals("1");
    }

    public static class PlayBackSummaryReq {
        public PlayBackSummaryReq(String id, String pageNo) {
            this.id = id;
            this.pageNo = pageNo;
        }

        String id;

        String pageNo;

        String pageSize = "20";
    }
}
