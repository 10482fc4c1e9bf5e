package com.velreren.zt.live.room.bean;

public class HostMsgVoteResp {
    public String topicId;
    public String voteStatus;

}
