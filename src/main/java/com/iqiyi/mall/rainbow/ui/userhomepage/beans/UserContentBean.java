/*
 * Holds one page of a user's content with a live video entry and a past-video summary, and defines
 * the paged request for it. hasContents and hasMore turn the raw fields into checks that callers
 * can branch on.
 */
package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

import com.iqiyi.mall.rainbow.ui.userhomepage.beans.Rainbower.PastVideoSummary;

import java.util.List;

public class UserContentBean {

    private List<Contents> contents;

    private String hasNext;

    private LiveVideo liveVideo;

    private PastVideoSummary pastVideoSummary;


    public List<Contents> getContents() {
        return contents;
    }

    public void setContents(List<Contents> contents) {
        this.contents = contents;
    }

    /**
     * False for both a null list and an empty one, so callers need no separate null check.
     */
    public boolean hasContents() {
        return null != contents && contents.size() > 0;
    }

    /**
     * "1".equals gives false for a null hasNext, so an absent flag counts as no more pages.
     */
    public boolean hasMore() {
        return "1".equals(hasNext);
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public LiveVideo getLiveVideo() {
        return liveVideo;
    }

    public void setLiveVideo(LiveVideo liveVideo) {
        this.liveVideo = liveVideo;
    }

    public PastVideoSummary getPastVideoSummary() {
        return pastVideoSummary;
    }

    public void setPastVideoSummary(PastVideoSummary pastVideoSummary) {
        this.pastVideoSummary = pastVideoSummary;
    }

    /**
     * pageNo stays a string here, and the page size is "20".
     */
    public static class UserContentReq {
        public UserContentReq(String id, String pageNo) {
            this.id = id;
            this.pageNo = pageNo;
        }

        String id;

        String pageNo;

        String pageSize = "20";
    }
}
