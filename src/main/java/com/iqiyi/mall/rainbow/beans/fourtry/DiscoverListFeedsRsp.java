/*
 * A page of feed items with recommendation and content cursor ids. isEnd() is true only when the
 * isEnd string is exactly "1".
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import java.io.Serializable;
import java.util.List;

public class DiscoverListFeedsRsp implements Serializable {
    public String lastRecommendId;
    public String isEnd;
    public String lastContentId;
    public List<FeedItemData> recordList;

    public boolean isEnd() {
        return "1".equals(isEnd);
    }
}
