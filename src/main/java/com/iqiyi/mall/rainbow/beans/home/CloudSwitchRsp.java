/*
 * Holds per-area switches for users, articles, likes, videos and comments; each switch controls
 * the input box and what content is displayed.
 */
package com.iqiyi.mall.rainbow.beans.home;

import java.io.Serializable;

public class CloudSwitchRsp implements Serializable {
    public CloundSwitch USER;//用户相关权限
    public CloundSwitch ARTICLE;//帖子相关权限
    public CloundSwitch LIKE;//喜欢相关权限
    public CloundSwitch VIDEO;//视频相关权限
    public CloundSwitch COMMENT;//评论相关权限


    public static class CloundSwitch implements Serializable{
        public String inputBoxEnable;//输入框是否开启 1 开启(默认);0表示否
        public String contentDisplayEnable;//视频列表页，2 为仅展示视频;视频默认展示，默认为1,2代表仅展示视频

        /**
         * Enabled unless the value is exactly "0", so a null or missing value counts as enabled,
         * which is the default.
         */
        public boolean isInputBoxEnable(){
            return !("0").equals(inputBoxEnable);
        }
    }

}
