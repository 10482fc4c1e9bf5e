package com.velreren.zt.live.room.liveroom.achievement;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velreren.zt.live.room.bean.AchievementTaskData;

import java.util.HashMap;
import java.util.Map;

/**
 * The room's milestone tasks: the task list from the room config, with each task's progress
 * updated from the status that comes with the initial attach data.
 */
public class AchievementManager {

    private static final AchievementManager INSTANCE = new AchievementManager();

    private AchievementTaskData taskData;

    public static AchievementManager getInstance() {
        return INSTANCE;
    }

    public void setAchievementTaskData(AchievementTaskData data, boolean replace) {
        if (replace || taskData == null) {
            taskData = data;
        }
    }

    public AchievementTaskData getAchievementTaskData() {
        return taskData;
    }

    /** The milestone entrance shows only when the room has an enabled task list. */
    public boolean isEnabled() {
        return taskData != null && taskData.enable && taskData.tasks != null && !taskData.tasks.isEmpty();
    }

    /** statusJson: the tasks with their progress, as [{taskId, progress, status}, ...]. */
    public void updateAchievementStatus(String statusJson) {
        if (taskData == null || taskData.tasks == null || statusJson == null || statusJson.isEmpty()) {
            return;
        }
        AchievementTaskData.Task[] statuses;
        try {
            statuses = new Gson().fromJson(statusJson, AchievementTaskData.Task[].class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (statuses == null) {
            return;
        }
        Map<String, AchievementTaskData.Task> byId = new HashMap<>();
        for (AchievementTaskData.Task status : statuses) {
            byId.put(status.taskId, status);
        }
        for (AchievementTaskData.Task task : taskData.tasks) {
            AchievementTaskData.Task status = byId.get(task.taskId);
            if (status != null) {
                task.progress = status.progress;
                task.status = status.status;
            }
        }
    }

    public void reset() {
        taskData = null;
    }
}
