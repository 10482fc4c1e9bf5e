/*
 * Holds one page of RainbowFans entries with its paging fields, and defines the request for a
 * page; success, code and message come from RBWBaseBeans.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

import com.iqiyi.mall.common.util.StringUtils;

import java.util.ArrayList;

public class FansBean extends RBWBaseBeans {
    public ArrayList<RainbowFans> infoList;

    public String hasNext;

    public String lastFollowTime;

    /**
     * The followingList getter and setter read and write infoList, so both names refer to the same
     * list.
     */
    public ArrayList<RainbowFans> getFollowingList() {
        return infoList;
    }

    public String getHasNext() {
        return hasNext;
    }

    public String getLastFollowTime() {
        return lastFollowTime;
    }

    /**
     * True only when hasNext is exactly "1"; "0", "true" or any other value ends paging.
     */
    public boolean hasNext() {
        return !StringUtils.isEmpty(hasNext) && hasNext.equals("1");
    }

    public void setFollowingList(ArrayList<RainbowFans> followingData) {
        this.infoList = followingData;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public void setLastFollowTime(String lastFollowTime) {
        this.lastFollowTime = lastFollowTime;
    }

    /**
     * id and followTime are set once in the constructor, and pageSize is always 20 because nothing
     * else assigns it.
     */
    public static class RainbowFansReq {

        public RainbowFansReq(String id, String followTime) {
            this.id = id;
            this.followTime = followTime;
            pageSize = 20;
        }

        String id;

        String followTime;

        int pageSize = 20;
    }
}
