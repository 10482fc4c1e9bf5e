/*
 * Holds the new-user gift bag response and decides what the screen shows: the background image, a
 * pendant and a dialog. The dialog check combines login state, status "1" and two preference
 * entries per activity, which limit it to once every seven days.
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import android.text.TextUtils;

import com.iqiyi.mall.common.config.UserInfoGetter;
import com.iqiyi.mall.common.util.AppPrefs;
import com.iqiyi.mall.rainbow.R;
import com.iqiyi.mall.rainbow.beans.Target;

import java.io.Serializable;

/**
 * 新人大礼包
 */
public class NewUserGiftBagRsp implements Serializable {
    public String status;//0: 非新用户 1: 新用户并且还没领取券包 2：新用户并且已领取券包

    public GiftBagActivity activity;

    /**
     * Returns null, not an empty string, when the activity or its pack id is missing.
     */
    public String getCouponPackId() {
        if (activity != null && !TextUtils.isEmpty(activity.couponPackId)) {
            return activity.couponPackId;
        } else {
            return null;
        }
    }

    /**
     * Returns "" when the activity or its id is missing, so preference keys built from it never
     * end in "null".
     */
    public String getActivityId() {
        if (activity != null && !TextUtils.isEmpty(activity.id)) {
            return activity.id;
        } else {
            return "";
        }
    }

    /**
     * Only status "2" selects the second background; "1", "0", null and any other value use the
     * first.
     */
    public int getBackgroundResId() {
        if ("1".equals(status)) {
            return R.drawable.ft_newgift_gujian1;
        } else if ("2".equals(status)) {
            return R.drawable.ft_newgift_gujian2;
        } else {
            return R.drawable.ft_newgift_gujian1;
        }

    }

    /**
     * Shows the pendant unless the user is logged out or status is "0"; a null status still shows
     * it.
     */
    public boolean needShowGiftBagPendant() {
        if (!UserInfoGetter.getInstance().hasLogin() || "0".equals(status)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean needShowGiftBagDialog() {
        //活动信息须存在，标识后续不再显示，和判断是否新用户逻辑
        boolean hasShow = AppPrefs.getInstance().getBoolean("KEY_FT_GIFT_BAG_FIRST_SHOW_" + getActivityId(), false);//默认当在展示
        boolean hasShow7day = false;
        if (hasShow) {
            long lastTime = AppPrefs.getInstance().getLong("KEY_FT_GIFT_BAG_FIRST_SHOW_TIME_" + getActivityId(), 0);
            // Seven days is 604,800,000 ms, which fits in an int. If the time key was never
            // stored, lastTime is 0 and the check passes.
            hasShow7day = System.currentTimeMillis() - lastTime > 1 * 24 * 60 * 60 * 1000 * 7;//超过7天
        }
        return (!hasShow || hasShow7day) && UserInfoGetter.getInstance().hasLogin() && "1".equals(status);
    }

    static public class GiftBagActivity implements Serializable {
        public String couponPackId;//优惠券包ID，用于领取券包接口
        public String id;
        public String title;
        public String amount;
        public Target target;
        public String startTime;
        public String endTime;
    }
}
