package com.iqiyi.mall.rainbow.beans.content;

import java.util.ArrayList;

/**
 * 内容列表
 */

public class ContentDataBean extends ContentBaseBean {
    //拉取页
    public String pageNo;
    //拉取内容大小
    public String pageSize;
    //更多
    public String hasMore;
    //数据内容数组
    public ArrayList<ContentDataItem> contentList;
}
