/*
 * Holds one page of recommended users and a hasMore string.
 */
package com.iqiyi.mall.rainbow.beans.home;

import java.util.ArrayList;

public class RecommendUsers {
    public ArrayList<HomeUser> recommendUserList;
    public String hasMore;
    public int pageNo;
    public int pageSize;
}
