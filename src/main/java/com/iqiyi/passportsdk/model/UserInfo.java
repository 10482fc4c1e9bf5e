/*
 * Carries one user's login state beside the server's login response. A fresh copy is LOGOUT, with
 * no response and the new-user flag off. The readers that reach into the response (phone,
 * toString) fall back when it is null.
 */
package com.iqiyi.passportsdk.model;

/**
 * The signed-in user as the passport server describes it, and whether this copy is logged in.
 */
public class UserInfo {

    public enum USER_STATUS {
        LOGOUT, LOGIN
    }

    /**
     * Starts as LOGOUT, so a copy nobody has marked reads as logged out; status and response are
     * set separately, so one can change without the other.
     */
    private USER_STATUS userStatus = USER_STATUS.LOGOUT;
    private LoginResponse loginResponse;
    private boolean newUser;

    public static class LoginResponse {
        public String uid;
        public String uname;
        public String icon;
        public String phone;
        public String area_code;
        public String cookie_qencry;
        public String birthday;
        public String city;
        public String province;
        public String email;
        public String accountType;
        public String gender;
        public String self_intro;

        public String getUserId() {
            return uid;
        }
    }

    public USER_STATUS getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(USER_STATUS userStatus) {
        this.userStatus = userStatus;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    /**
     * Null both when no response is set and when the response carries no phone.
     */
    public String getUserPhoneNum() {
        return loginResponse == null ? null : loginResponse.phone;
    }

    @Override
    public String toString() {
        // Without a response only the status shows, for example UserInfo{LOGOUT}.
        if (loginResponse == null) {
            return "UserInfo{" + userStatus + "}";
        }
        return "UserInfo{" + userStatus + ", uid=" + loginResponse.uid + ", uname=" + loginResponse.uname
                + ", phone=" + loginResponse.phone + "}";
    }

    /** One VIP membership of the user (named by the passport module API). */
    public static class VipListBean {
        public String vipType;
        public String deadline;
    }
}
