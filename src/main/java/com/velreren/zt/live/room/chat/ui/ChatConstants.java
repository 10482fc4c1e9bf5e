package com.velreren.zt.live.room.chat.ui;

/**
 * The viewer's chat state in the current room: chatStatus 2 means the viewer may not speak, and
 * chatRiskLevel 2 means the room only lets low-risk viewers send danmaku. 0 is the normal state.
 */
public class ChatConstants {
    public static int chatStatus = 0;
    public static int chatRiskLevel = 0;
}
