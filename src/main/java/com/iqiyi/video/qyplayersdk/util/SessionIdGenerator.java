package com.iqiyi.video.qyplayersdk.util;

import java.util.UUID;

/** Makes the id of one play (session): each play's answers are told apart by it. */
public final class SessionIdGenerator {
    private SessionIdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
