package downloader.engine.task.runnable;

/**
 * The work of one download task on a thread: onPreExecute prepares it, onRepeatExecute is run
 * until it reports done (at most the given number of times), then onPostExecute ends it;
 * onExecuteError when preparing failed, onCancelled when the work was cancelled meanwhile.
 */
public abstract class BaseTaskRunnable<B> implements Runnable {
    private final long maxRepeat;
    private volatile boolean running;
    private volatile boolean cancelled;

    protected BaseTaskRunnable(long maxRepeat) {
        this.maxRepeat = maxRepeat;
    }

    public boolean isRunning() {
        return running && !cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        running = true;
        B bean = getBean();
        try {
            if (!onPreExecute(bean)) {
                onExecuteError(bean);
                return;
            }
            for (long i = 0; i < maxRepeat && isRunning(); i++) {
                if (onRepeatExecute(bean)) {
                    break;
                }
            }
            if (cancelled) {
                onCancelled(bean);
            } else {
                onPostExecute(bean);
            }
        } finally {
            running = false;
        }
    }

    /** How often (ms) progress is written out, given the engine's file-write interval. */
    public abstract long getProgressInterval(long writeToFileInterval);

    public abstract boolean onPreExecute(B bean);

    /** One pass of the work; true when it is done. */
    public abstract boolean onRepeatExecute(B bean);

    public abstract void onPostExecute(B bean);

    public abstract void onExecuteError(B bean);

    public abstract void onCancelled(B bean);

    public abstract B getBean();
}
