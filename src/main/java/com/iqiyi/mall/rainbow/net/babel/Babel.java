/*
 * Sends the app start and app exit analytics events without blocking the caller. Each method
 * submits a BabelAnalyticsApiTask to the shared ten-thread pool, and the task runs the Retrofit
 * call synchronously on a pool thread. The "tm" value comes from TimeSource. Start also sends the
 * screen resolution, and exit passes its map through NumberUtils.removeEmptyItems before the call.
 */
package com.iqiyi.mall.rainbow.net.babel;

import androidx.collection.ArrayMap;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.common.util.NumberUtils;
import com.iqiyi.mall.rainbow.util.TimeSource;

import java.io.IOException;
import java.util.Map;

public class Babel {

    public static void recordAppExit() {
        // newCachedThreadPool returns one shared fixed pool, so these events queue behind any
        // other work submitted to it.
        FanFanExecutors.newCachedThreadPool().submit(new BabelAnalyticsApiTask() {
            @Override
            public void doInBackground(BabelAnalyticsApi api) throws IOException, JsonSyntaxException, JsonIOException {
                Map<String, String> params = new ArrayMap<>();
                params.put("tm", String.valueOf(TimeSource.getInstance().getAppExitTime()));
                // execute() blocks only the pool thread; the interceptor adds the common
                // parameters to the request before it is sent.
                api.appExitForBabel(NumberUtils.removeEmptyItems(params)).execute();
            }
        });
    }

    public static void recordAppStart() {
        FanFanExecutors.newCachedThreadPool().submit(new BabelAnalyticsApiTask() {
            @Override
            public void doInBackground(BabelAnalyticsApi api) throws IOException, JsonSyntaxException, JsonIOException {
                Map<String, String> params = new ArrayMap<>();
                params.put("tm", String.valueOf(TimeSource.getInstance().getAppStartTime()));
                // The resolution is sent only with the start event, not with exit.
                params.put("re", DeviceUtil.getResolution());
                api.appStartForBabel(params).execute();
            }
        });
    }
}
