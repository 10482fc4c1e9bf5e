/*
 * Holds the home banner list and a display flag, on top of the shared content base fields.
 */
package com.iqiyi.mall.rainbow.beans.home;

import com.iqiyi.mall.rainbow.beans.content.BannerDataItem;
import com.iqiyi.mall.rainbow.beans.content.ContentBaseBean;

import java.util.ArrayList;

public class HomeBannerData extends ContentBaseBean {
    public int displayFlag;
    public ArrayList<BannerDataItem> bannerList;
}
