/*
 * Badges a user can show, each with an id and an icon URL.
 */
package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

public class AttributesInfo {
    public List<UserLogo> userLogo;

    public static class UserLogo {
        public int id;
        public String icon;
    }

}
