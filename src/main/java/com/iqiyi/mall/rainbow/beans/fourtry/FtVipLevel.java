/*
 * Holds a VIP level code and its jump target.
 */
package com.iqiyi.mall.rainbow.beans.fourtry;

import com.iqiyi.mall.rainbow.beans.Target;

public class FtVipLevel {

    public String level;//1：v1级,2：v2级,3：v3级,4：v4级
    public Target target;

    public boolean isVipLevel1() {
        return "1".equalsIgnoreCase(level);
    }

    public boolean isVipLevel2() {
        return "2".equalsIgnoreCase(level);
    }

    public boolean isVipLevel3() {
        return "3".equalsIgnoreCase(level);
    }

    public boolean isVipLevel4() {
        return "4".equalsIgnoreCase(level);
    }

    /**
     * True only when level is exactly "1", "2", "3" or "4"; null or any other value gives false.
     */
    public boolean rightVipLevel(){
        return isVipLevel1() || isVipLevel2() || isVipLevel3() || isVipLevel4();
    }
}
