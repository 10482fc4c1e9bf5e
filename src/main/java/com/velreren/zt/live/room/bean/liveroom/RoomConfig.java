package com.velreren.zt.live.room.bean.liveroom;

import com.velreren.zt.live.room.bean.AchievementTaskData;
import com.velreren.zt.live.room.bean.PreDownloadData;

import java.util.List;

/** Parts of the room config, each fetched and cached by its own version. */
public class RoomConfig {
    public PraiseConfig praise;
    public AchievementTaskData achievementTaskData;
    public PreDownloadData preDownloadData;

    /** Praise (like) setup: the heart effects and the counter's look. */
    public static class PraiseConfig {
        public String icon;
        public List<Effect> effectList;
        /** How long a heart stays, in ms. */
        public int stayPeriod;
        public CountConfig countConfig;
        public int showCount;

        public boolean shouldShowCount() {
            return showCount == 1;
        }
    }

    /** One heart effect: its image, how often it is picked (percent) and how long it floats. */
    public static class Effect {
        public String image;
        public int ratio;
        public long period;
    }

    public static class CountConfig {
        public String txtColor;
        public String bgColor;
    }
}
