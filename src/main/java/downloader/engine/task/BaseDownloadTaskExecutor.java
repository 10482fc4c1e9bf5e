package downloader.engine.task;

/**
 * One download task of the download engine: start runs the task's work (startTask), which reports
 * back through notifyProgress, notifyComplete and notifyError; the listener hears each change.
 * Once a task is cancelled, paused or ended, later reports of its work are dropped.
 */
public abstract class BaseDownloadTaskExecutor<B> {
    public static final int WAITING = 0;
    public static final int RUNNING = 1;
    public static final int PAUSED = 2;
    public static final int FINISHED = 3;
    public static final int FAILED = 4;
    public static final int CANCELLED = 5;

    /** Hears a task's changes, on the thread that reported them. */
    public interface Listener<B> {
        void onStart(B bean);

        void onProgress(B bean, long completeSize);

        void onComplete(B bean);

        void onError(B bean, String errorCode);
    }

    private final B bean;
    private volatile int status = WAITING;
    private volatile Listener<B> listener;

    protected BaseDownloadTaskExecutor(B bean) {
        this.bean = bean;
    }

    public B getBean() {
        return bean;
    }

    public int getStatus() {
        return status;
    }

    public void setListener(Listener<B> listener) {
        this.listener = listener;
    }

    /** Starts (or, after a pause or failure, starts again) the task's work. */
    public boolean start() {
        if (status == RUNNING || status == FINISHED || status == CANCELLED) {
            return false;
        }
        if ((status == PAUSED || status == FAILED) && !supportsResume()) {
            return false;
        }
        status = RUNNING;
        Listener<B> l = listener;
        if (l != null) {
            l.onStart(bean);
        }
        return startTask();
    }

    public boolean pause() {
        if (status != RUNNING || !supportsPause()) {
            return false;
        }
        status = PAUSED;
        return true;
    }

    public boolean cancel() {
        if (status == FINISHED || status == CANCELLED || !supportsCancel()) {
            return false;
        }
        status = CANCELLED;
        return true;
    }

    public void notifyProgress(long completeSize) {
        Listener<B> l = listener;
        if (status == RUNNING && l != null) {
            l.onProgress(bean, completeSize);
        }
    }

    public void notifyComplete() {
        if (status != RUNNING) {
            return;
        }
        status = FINISHED;
        Listener<B> l = listener;
        if (l != null) {
            l.onComplete(bean);
        }
    }

    /** canRetry: the task may be started again. */
    public void notifyError(String errorCode, boolean canRetry) {
        if (status != RUNNING) {
            return;
        }
        status = canRetry ? FAILED : CANCELLED;
        Listener<B> l = listener;
        if (l != null) {
            l.onError(bean, errorCode);
        }
    }

    protected abstract boolean startTask();

    /** Told that the file at path was checked; execNow: go on at once. */
    protected abstract boolean onFileChecked(String path, boolean execNow);

    protected abstract boolean supportsPause();

    protected abstract boolean supportsResume();

    protected abstract boolean supportsCancel();
}
