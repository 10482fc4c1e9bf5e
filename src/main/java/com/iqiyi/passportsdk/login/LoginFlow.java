package com.iqiyi.passportsdk.login;

/**
 * State of the login flow under way, shared by the pages and entry screens that take part in it.
 */
public class LoginFlow {
    private static final LoginFlow INSTANCE = new LoginFlow();

    private ThirdLoginParams thirdLoginParams;

    public static LoginFlow getInstance() {
        return INSTANCE;
    }

    /** What the page that started a third-party login asked for; null when none did. */
    public ThirdLoginParams getThirdLoginParams() {
        return thirdLoginParams;
    }

    /** The page that started a third-party login: source 1 is the lite login, 3 a silent re-login. */
    public static class ThirdLoginParams {
        public int source;
    }
}
