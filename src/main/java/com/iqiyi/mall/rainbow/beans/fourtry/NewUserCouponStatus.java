/*
 * Says whether the new-user free-gift float is shown and how much time is left;
 * isNeedShowCountDownTime is true only when status is exactly "1".
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import java.io.Serializable;

/**
 * 新人免费领 是否要展示
 */
public class NewUserCouponStatus implements Serializable {
    public String status;//0-不展示悬浮窗 1-展示 ，查询接口默认为1
    public String leftTime;//不为0表示倒计时，需要显示时分秒，leftTime为空表示展示时间为0，不展示倒计时

    public boolean isNeedShowCountDownTime(){
       return "1".equals(status);
    }
}
