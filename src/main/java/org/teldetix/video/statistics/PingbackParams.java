/*
 * Adds two shared parameters, ce and isdcdu, to an act pingback map in place; an empty map is left
 * untouched.
 */
package org.teldetix.video.statistics;

import java.util.HashMap;
import java.util.Random;

import org.teldetix.video.util.NetworkUtils;
import org.velreren.context.QyContext;

import com.velreren.zt.live.room.util.HashUtils;
import com.velreren.baselib.utils.CollectionUtils;

public class PingbackParams {

    /**
     * 添加共用的参数
     * @param params 添加参数的map
     */
    public static void addCommonParams(HashMap<String, String> params) {
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        // The hashed input joins the app's id, the current time in milliseconds and a random int,
        // so it changes on every call.
        params.put("ce", HashUtils.hash(QyContext.getQiyiId(QyContext.getAppContext()) + String.valueOf(System.currentTimeMillis()) + String.valueOf(new Random().nextInt())));
        params.put("isdcdu", NetworkUtils.getNetWorkType(QyContext.getAppContext()));
    }
}
