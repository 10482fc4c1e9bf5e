/*
 * Handles every broadcast sent to this receiver by passing the context and intent to a task on one
 * shared single-thread executor. onReceive returns at once, and the tasks run one at a time in
 * arrival order. Each task ignores intents that have no action. Otherwise it sets up
 * ContextHolder, logs the action, initializes KPush.INSTANCE and starts the push service through
 * PushServiceLauncher.
 */
package com.iqiyi.impush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.commom.KPush;
import com.iqiyi.commom.util.ContextHolder;
import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.impushservice.core.PushServiceLauncher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ImPushServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        getExecutor().execute(new ReceiveTask(context, intent));
    }

    private ExecutorService getExecutor() {
        return ExecutorHolder.executor;
    }

    /**
     * Holder idiom: the executor is built the first time getExecutor touches ExecutorHolder, and
     * class loading makes sure it is created only once.
     */
    private static class ExecutorHolder {
        static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "im-push-receiver-single");
            }
        });
    }

    private static class ReceiveTask implements Runnable {
        private Context context;
        private Intent intent;

        private ReceiveTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            // A null intent, or an action that is null or empty, ends the task before anything is
            // initialized.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            ContextHolder.init(context);
            LogUtils.debug("ImPushServiceReceiver", "onReceive action = " + action);
            KPush.INSTANCE.init(context, null);
            PushServiceLauncher.start(context, false, true);
        }
    }
}
