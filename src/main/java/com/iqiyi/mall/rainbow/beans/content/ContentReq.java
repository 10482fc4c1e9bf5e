package com.iqiyi.mall.rainbow.beans.content;

/**
 * 内容详情 请求参数
 */

public class ContentReq {
    //id
    public String contentId;

}
