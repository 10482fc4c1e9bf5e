package com.iqiyi.psdk.base.data;

/**
 * An account this device has signed in with, and the key (opt key, good for two days) that logs
 * it in again without a code.
 */
public class AccountItem {
    private final String iconUrl;
    private final String userName;
    private final String phoneNum;
    private final String vipLevel;
    private final String userId;
    private final String optKey;
    private final long addTime;
    private final long expireTime;
    private boolean selected;
    private final boolean checked;

    /**
     * selected: picked for deletion on the switch screen; checked: the account signed in now.
     */
    public AccountItem(String iconUrl, String userName, String phoneNum, String vipLevel, String userId,
                       String optKey, long addTime, long expireTime, boolean selected, boolean checked) {
        this.iconUrl = iconUrl;
        this.userName = userName;
        this.phoneNum = phoneNum;
        this.vipLevel = vipLevel;
        this.userId = userId;
        this.optKey = optKey;
        this.addTime = addTime;
        this.expireTime = expireTime;
        this.selected = selected;
        this.checked = checked;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getUserId() {
        return userId;
    }

    public String getOptKey() {
        return optKey;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Whether the key can still log the account in. */
    public boolean isValid() {
        return optKey != null && optKey.length() > 0 && System.currentTimeMillis() < expireTime;
    }
}
