package com.iqiyi.mall.rainbow.beans.content;

import java.util.ArrayList;

/**
 * 首页轮播
 */

public class BannerDataBean  extends ContentBaseBean {
    //开关
    public String controlFlag;
    //轮播数组
    public ArrayList<BannerDataItem> bannerList;
}
