/*
 * Holds the page used when playback is not allowed.
 */
package com.velreren.zt.live.room.bean.liveroom;

public class AuthorityInfo {
    public String playUnPassPage;

}
