/*
 * Holds the app context and a Handler on the main looper; init must run before post is used, and
 * getColor returns 0 until init has set a context.
 */
package com.velreren.zt.live.room.notification;

import android.content.Context;
import android.os.Handler;

public class MainThreadHelper {

    public static volatile Handler mainHandler = null;
    public static Context appContext;

    public static void init(Context context){
        appContext = context;
        mainHandler = new Handler(context.getMainLooper());
    }

    public static void post(Runnable task){
        post(task, 0L);
    }

    public static void post(Runnable task, long delayMillis){
        // A zero delay uses post; any other delay uses postDelayed.
        if (delayMillis == 0L){
            mainHandler.post(task);
        }else {
            mainHandler.postDelayed(task, delayMillis);
        }
    }
    
    public static int getColor(int color) {
        Context context = appContext;
        if (context == null) {
            return 0;
        }
        return context.getResources().getColor(color);
    }
}
