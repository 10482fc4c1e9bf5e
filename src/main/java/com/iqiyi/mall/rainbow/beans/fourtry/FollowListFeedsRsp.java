/*
 * A page of followed-feed contents plus recommended users and recommended contents, with two
 * cursor ids. isEnd() is true only when isEnd is exactly "1".
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import com.iqiyi.mall.rainbow.beans.home.HomeUser;

import java.io.Serializable;
import java.util.List;

public class FollowListFeedsRsp  implements Serializable {
    public List<FeedItemData> contents;
    public String lastRecommendId;
    public List<HomeUser> recommendUserList;
    public List<FeedItemData> recommendContents;
    public String lastContentId;
    public String isEnd;

    public boolean isEnd(){
        return "1".equals(isEnd);
    }

    public FollowListFeedsRsp() {

    }
}
