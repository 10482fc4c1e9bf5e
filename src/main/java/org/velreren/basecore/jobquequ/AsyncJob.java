package org.velreren.basecore.jobquequ;

/**
 * A background job run by {@link JobManagerUtils}: onRun does the work, its result goes to
 * onPostExecutor; a throwable either reruns the job (when shouldReRunOnThrowable says so, at most
 * twice) or cancels it.
 */
public abstract class AsyncJob<Result> implements Runnable {
    private static final int MAX_RUNS = 3;
    private final Class<Result> resultType;
    private int priority;

    protected AsyncJob(Class<Result> resultType) {
        this(resultType, 0);
    }

    protected AsyncJob(Class<Result> resultType, int priority) {
        this.resultType = resultType;
        this.priority = priority;
    }

    protected void priority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public abstract Result onRun(Object[] params) throws Throwable;

    public void onAdded() {
    }

    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    protected void onCancel() {
    }

    public void onPostExecutor(Result result) {
    }

    @Override
    public void run() {
        for (int run = 1; ; run++) {
            try {
                onPostExecutor(onRun(new Object[0]));
                return;
            } catch (Throwable t) {
                if (run >= MAX_RUNS || !shouldReRunOnThrowable(t)) {
                    onCancel();
                    return;
                }
            }
        }
    }
}
