/*
 * Holds one page of user activities with its paging counts kept as strings, plus a nested request
 * that asks for one passport's activities starting at page "1".
 */
package com.iqiyi.mall.rainbow.beans.activity;

import java.util.ArrayList;

public class ActivityBean {
    public String totalElements;
    public String totalPages;
    public String pageNo;
    public String pageSize;
    public ArrayList<UserActivity> activityList;
    public String sysTime;

    public static class ActivityReq {
        public String pageNo = "1";
        public String pageSize;
        public String passportId;

        public ActivityReq(String passportId) {
            this.passportId = passportId;
        }
    }
}
