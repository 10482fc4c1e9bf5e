/*
 * Describes one ad with its image, title and Target, and checks its start and end strings against
 * the current time.
 */
package com.iqiyi.mall.rainbow.beans.ad;

import com.iqiyi.mall.common.util.DataUtil;
import com.iqiyi.mall.rainbow.beans.Target;

import java.io.Serializable;

public class Ads implements Serializable {
    public String id;
    public String type;
    public String img;
    public String startTime;
    public String endTime;
    public Target target;
    public String title;

    public boolean isInTime() {
        // Divides by 1000 to get epoch seconds, so startTime and endTime are compared as seconds;
        // both bounds are exclusive, so at exactly the start or end second the ad is out of time.
        long now = System.currentTimeMillis() / 1000;
        return now < DataUtil.parseLong(endTime) && now > DataUtil.parseLong(startTime);
    }
}
