/*
 * Serializable holder for purchase data: a list of purchasable products, a list of user rights,
 * and content info with a title. It has no logic, so callers fill and read the public fields
 * directly.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

public class BuyCommonData implements Serializable {
    public List<Purchase> purchases;
    public List<UserRight> userRights;
    public ContentInfo contentInfo;

    /**
     * The nested types are static and Serializable too, so all of them serialize along with the
     * outer object.
     */
    public static class Purchase implements Serializable {
        public int price;
        public String productId;
        public String productName;
        public String payType;
        public String expireTime;
    }

    public static class UserRight implements Serializable {
        public String rightIcon;
        public String rightName;
        public String rightDesc;
        public int rightStatus;
        public int rightType;
        public String rightExpire;
        public int rightId;
    }

    public static class ContentInfo implements Serializable {
        public String title;
    }
}
