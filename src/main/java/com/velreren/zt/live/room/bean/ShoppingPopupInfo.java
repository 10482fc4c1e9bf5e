/*
 * Fields of a shopping popup; countdown and needLogin are plain ints.
 */
package com.velreren.zt.live.room.bean;

public class ShoppingPopupInfo {
    public int needLogin;
    public String buttonLabel;
    public String image;
    public String title;
    public String buttonColor;
    public int countdown;
    public String bizParams;
    public String url;

}
