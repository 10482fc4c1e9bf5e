/*
 * RankList is one entry of a ranking: value, rank, icon, nickname, ids and badge id. rankInRank
 * makes the type recursive, so an entry can hold a list of entries of its own. setUnit and
 * setRankInRank are its only setters; every other field is filled only when the reply is parsed.
 * The ids and values are ints.
 */
package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

public class RankList {
    private int totalValue;
    private int rank;
    private String icon;
    private int passportId;
    private int peopleId;
    private String nickname;
    private String id;
    /**
     * Same type as the outer entry, so the list can nest to any depth; it is null unless the reply
     * or setRankInRank fills it.
     */
    private List<RankList> rankInRank;
    private String unit;
    private String topStarName;
    private int userLogoId;

    public int getTotalValue() {
        return totalValue;
    }

    public int getRank() {
        return rank;
    }

    public String getIcon() {
        return icon;
    }

    public int getPassportId() {
        return passportId;
    }

    public int getPeopleId() {
        return peopleId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getId() {
        return id;
    }

    /** The top of another list this entry leads to (the stars' own top fans), as set by setRankInRank. */
    public List<RankList> getRankInRankList() {
        return rankInRank;
    }

    public void setRankInRank(List<RankList> rankInRank) {
        this.rankInRank = rankInRank;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * Lets a caller set the unit after parsing when an entry arrives without one.
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTopStarName() {
        return topStarName;
    }

    public int getUserLogoId() {
        return userLogoId;
    }

}
