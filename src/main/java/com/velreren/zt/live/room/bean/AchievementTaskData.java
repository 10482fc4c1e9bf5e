package com.velreren.zt.live.room.bean;

import java.util.List;

/** The room's milestone (achievement) tasks and the current progress of each. */
public class AchievementTaskData {
    public boolean enable;
    public List<Task> tasks;

    public static class Task {
        public String taskId;
        public String title;
        public String icon;
        public int target;
        public int progress;
        public int status;
    }
}
