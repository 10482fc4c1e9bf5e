package com.velreren.zt.live.room.chat;

import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;

/**
 * What the chat list asks of the room it is shown in: whether the viewer may act on a message
 * (only when logged in), and which room and chat it is.
 */
public class ChatRoomHelper {

    public interface InteractionChecker {
        boolean canInteract();
    }

    public static class RoomInfo {
        private final long roomId;
        private final long programId;

        RoomInfo(long roomId, long programId) {
            this.roomId = roomId;
            this.programId = programId;
        }

        public long getRoomId() {
            return roomId;
        }

        /** The room's chat. */
        public long getProgramId() {
            return programId;
        }
    }

    private static final InteractionChecker LOGIN_CHECKER = new InteractionChecker() {
        @Override
        public boolean canInteract() {
            return LoginHelper.isLogin();
        }
    };

    public static InteractionChecker getInteractionChecker() {
        return LOGIN_CHECKER;
    }

    public static RoomInfo getRoomInfo() {
        LiveRoomManager room = LiveRoomManager.getInstance();
        long roomId;
        try {
            roomId = Long.parseLong(room.getRoomCode());
        } catch (NumberFormatException e) {
            roomId = 0L;
        }
        return new RoomInfo(roomId, room.getChatInfo() == null ? 0L : room.getChatInfo().getChatId());
    }
}
