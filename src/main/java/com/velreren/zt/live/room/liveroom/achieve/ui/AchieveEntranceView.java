/*
 * Counts, once at construction, how many of AchievementManager's milestone tasks have reached
 * their target. It shows the result as done/total in centred text. Progress updates made later
 * through the manager appear only in a newly built view.
 */
package com.velreren.zt.live.room.liveroom.achieve.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.room.bean.AchievementTaskData;
import com.velreren.zt.live.room.liveroom.achievement.AchievementManager;

/** The room's milestone entrance: how many of the room's tasks have reached their target. */
public class AchieveEntranceView extends FrameLayout {

    public AchieveEntranceView(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text);
        AchievementTaskData data = AchievementManager.getInstance().getAchievementTaskData();
        int done = 0;
        int total = 0;
        if (data != null && data.tasks != null) {
            for (AchievementTaskData.Task task : data.tasks) {
                total++;
                // Reaching or passing the target counts as done: progress 5 with target 5 counts,
                // and so does progress 7 with target 5. With no data, the text reads 0/0.
                if (task.progress >= task.target) {
                    done++;
                }
            }
        }
        text.setText(done + "/" + total);
    }
}
