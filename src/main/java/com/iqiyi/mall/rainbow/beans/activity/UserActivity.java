/*
 * Describes one user activity: its id, name, image, time strings, a numeric endSec and a Target;
 * both constructors leave unset fields at Java defaults.
 */
package com.iqiyi.mall.rainbow.beans.activity;

import com.iqiyi.mall.rainbow.beans.Target;

public class UserActivity implements Cloneable {
    public String activityId;
    public String startTime;
    public String imageUrl;
    public String endTime;
    public long endSec;
    public String activityName;
    public Target target;

    public UserActivity(String imageUrl, String endTime) {
        this.imageUrl = imageUrl;
        this.endTime = endTime;

    }

    public UserActivity() {

    }
}
