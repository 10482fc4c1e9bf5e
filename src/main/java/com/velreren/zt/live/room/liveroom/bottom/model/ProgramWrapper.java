package com.velreren.zt.live.room.liveroom.bottom.model;

/** The content of a program-switch chat message (1017/1002): the program now playing. */
public class ProgramWrapper {
    public Program program;

    public static class Program {
        public long videoQipuId;
    }
}
