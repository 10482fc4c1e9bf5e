package com.iqiyi.mall.rainbow.beans.content;

import com.iqiyi.mall.rainbow.beans.Target;

//轮播数据
public class BannerDataItem extends ContentBaseBean {
    //图片url
    public String imgUrl;

    //跳转
    public Target target;

    //排序
    public String displayOrder;

    //描述
    public String title;


}
