package com.velreren.zt.live.room.bean;

/** Result of a vote on a host message: the topic and the user's vote status (1 voted). */
public class HostMsgVoteResp {
    public long topicId;
    public int voteStatus;
}
