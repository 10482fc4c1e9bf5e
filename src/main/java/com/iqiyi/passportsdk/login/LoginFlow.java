package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.bean.VerifyInfo;

/**
 * State of the login flow under way, shared by the pages and entry screens that take part in it.
 */
public class LoginFlow {
    private static final LoginFlow INSTANCE = new LoginFlow();

    private ThirdLoginParams thirdLoginParams;
    private boolean fromMdeviceChangePwd;
    private boolean scanState;
    private String pageFrom;
    private VerifyInfo verifyInfo;
    private boolean verifyFlag;
    private boolean fromInspect;
    private boolean fromOnlineLogin;
    private boolean fromAccountLogin;
    private boolean fingerLogin;
    private int registerType;
    private int loginState;
    private com.iqiyi.passportsdk.account.AccountCodeData.AccountInfo accountInfo;
    private com.iqiyi.passportsdk.multiaccount.MultiAccountResult.AccountInfo multiAccountInfo;
    private boolean protocolChecked;

    public static LoginFlow getInstance() {
        return INSTANCE;
    }

    /** What the page that started a third-party login asked for; null when none did. */
    public ThirdLoginParams getThirdLoginParams() {
        return thirdLoginParams;
    }

    /** Whether the password change was started from the primary-device page. */
    public void setFromMdeviceChangePwd(boolean fromMdeviceChangePwd) {
        this.fromMdeviceChangePwd = fromMdeviceChangePwd;
    }

    /** Whether the QR code on show was scanned by another device and waits for its confirmation. */
    public void setScanState(boolean scanned) {
        this.scanState = scanned;
    }

    /** The page that sent the user to this login; none of this app's entries names one. */
    public String getPageFrom() {
        return pageFrom;
    }

    /** The security check the server asked for last (P00223), or null. */
    public VerifyInfo getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(VerifyInfo verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    /** Whether the flow is in a security check; a code page that opens ends it. */
    public void setVerifyFlag(boolean verifyFlag) {
        this.verifyFlag = verifyFlag;
    }

    /** Whether the flow came from a security inspection. */
    public void setFromInspect(boolean fromInspect) {
        this.fromInspect = fromInspect;
    }

    /** Whether the login came from the online-device page; no page of this app starts one. */
    public boolean isFromOnlineLogin() {
        return fromOnlineLogin;
    }

    /** Whether the login came from the account (password) login; no page of this app starts one. */
    public boolean isFromAccountLogin() {
        return fromAccountLogin;
    }

    /** Whether a fingerprint login is under way; the app has none. */
    public boolean isFingerLogin() {
        return fingerLogin;
    }

    /** 2: a new account registers and goes on to fill in its info; 0 otherwise. */
    public int getRegisterType() {
        return registerType;
    }

    /** -2: the account screen was opened on a signed-in account's page; 0 otherwise. */
    public int getLoginState() {
        return loginState;
    }

    /** The account chosen to log in to by code (loginType 4), or null. */
    public com.iqiyi.passportsdk.account.AccountCodeData.AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /** The main account of a phone with several accounts, or null. */
    public com.iqiyi.passportsdk.multiaccount.MultiAccountResult.AccountInfo getMultiAccountInfo() {
        return multiAccountInfo;
    }

    /** Whether the user ticked the protocol's checkbox; a page's box and the login it starts share it. */
    public boolean isProtocolChecked() {
        return protocolChecked;
    }

    public void setProtocolChecked(boolean protocolChecked) {
        this.protocolChecked = protocolChecked;
    }

    /** The page that started a third-party login: source 1 is the lite login, 3 a silent re-login. */
    public static class ThirdLoginParams {
        public int source;
    }
}
