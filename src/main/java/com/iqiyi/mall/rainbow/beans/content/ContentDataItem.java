package com.iqiyi.mall.rainbow.beans.content;

import com.iqiyi.mall.rainbow.beans.Target;

/**
 * 内容详情
 */

public class ContentDataItem  extends  ContentBaseBean {
    //id
    public String contentId;
    //标题
    public String title;
    //图片
    public String imgUrl;
    //图片宽;
    public String imgWidth;
    //图片高
    public String imgHeight;
    //节目时长
    public String totalTime;
    //用户头像
    public String userAvatar;
    //用户昵称
    public String nickName;
    //点击数
    public String dispNum;
    //是否点赞
    public String liked;
    //审核状态
    public String status;

    /**
     * Every field here is kept as a string, sizes, counts and flags included, so callers parse
     * them before use.
     */
    public Target target;



}
