package com.iqiyi.mall.rainbow.beans.home;

//问艺分类
public class HomeSubjectTabBean {
    public String id; // 问艺分类id
    public String title; //tab标题
    public String icon; //图片路径
}
