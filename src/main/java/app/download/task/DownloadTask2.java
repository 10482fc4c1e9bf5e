/*
 * Declares a download task over a DownloadBean type: callers attach listeners, give it its state,
 * subtasks and tags, then drive it through start, pause, cancel and release while polling its
 * running, paused and finished flags.
 */
package app.download.task;

import app.lib.download.engine.core.bean.DownloadTaskInfo;
import app.lib.download.engine.core.task.DownloadListener2;
import app.lib.download.engine.core.task.DownloadTaskState;

import java.util.List;

import org.velreren.video.module.download.exbean.DownloadBean;

public interface DownloadTask2<B extends DownloadBean> {

    void addListener(DownloadListener2<B> downloadListener2);

    boolean cancel(String str);

    boolean hasFile(String str);

    boolean isFinished();

    boolean isPaused();

    boolean isRunning();

    boolean pause();

    void release();

    boolean start();

    void setSilent(boolean z);

    void setSubtasks(List<DownloadTaskInfo<B>> list);

    void setTags(List<String> list);

    void setTaskInfo(DownloadTaskState<B> taskInfo);
}
