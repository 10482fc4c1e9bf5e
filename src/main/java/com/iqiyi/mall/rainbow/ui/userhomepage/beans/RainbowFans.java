package com.iqiyi.mall.rainbow.ui.userhomepage.beans;

/**
 * One row of a fans or follow list: a Rainbower with the role and follow tests the list rows ask.
 */
public class RainbowFans extends Rainbower {

    public boolean isBrand() {
        return getRole(getRole()) == UserRole.BRAND;
    }

    public boolean isFourtry() {
        return getRole(getRole()) == UserRole.FOURTRY;
    }

    /** True when the current user follows this one ("1"). */
    public boolean isFollowing() {
        return isFollowedByme();
    }

    public boolean isFollowed() {
        return isFollowedByme();
    }
}
