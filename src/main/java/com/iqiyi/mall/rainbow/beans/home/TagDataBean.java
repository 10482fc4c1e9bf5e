package com.iqiyi.mall.rainbow.beans.home;

import java.util.ArrayList;

/**
 * 话题信息
 */
public class TagDataBean {

    public int displayFlag;  // 话题标签resource 是否显示 1显示 默认显示
    public ArrayList<TagDataItem> tagList;
}
