/*
 * Holds the follow tab data: the current user, followed users, recommended users and a page of
 * video cards.
 */
package com.iqiyi.mall.rainbow.beans.home;

import java.util.ArrayList;

public class HomeFollowCollection {
    //关注用户返回用户信息
    public HomeUser userInfo;
    //  关注的用户列表;
    public ArrayList<HomeUser> followUserList;
    //推荐用户
    public ArrayList<HomeUser> recommendUserList;
    //视频列表
    public HomeContentData cardList;


    /**
     * Request body carrying only the page number.
     */
    public static class HomeFollowReq{
        private int pageNo;
        public HomeFollowReq(int pageNo){
            this.pageNo = pageNo;
        }
    }

}
