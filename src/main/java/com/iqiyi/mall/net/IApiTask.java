package com.iqiyi.mall.net;

/**
 * A background job that calls one API service synchronously; run it on an executor.
 */
public abstract class IApiTask<T> implements Runnable {
    protected final String taskId;

    public IApiTask(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    protected abstract T createApiInstance();

    public abstract void doInBackground(T api) throws Exception;

    @Override
    public void run() {
        try {
            doInBackground(createApiInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
