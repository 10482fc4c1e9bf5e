package com.iqiyi.passportsdk.bean;

/**
 * The security check the passport server asked for with P00223: its level (3 forbids the
 * action, 10 asks for the one-key mobile verify) and the token that the check continues with.
 */
public class VerifyInfo {
    private final int level;
    private final String token;

    public VerifyInfo(int level, String token) {
        this.level = level;
        this.token = token;
    }

    public int getLevel() {
        return level;
    }

    public String getToken() {
        return token;
    }
}
