/*
 * Wraps fastjson serialisation so that failures never reach the caller. Null input and any
 * exception during serialisation both return null, and the exception message is logged. Both
 * methods serialise the same way.
 */
package com.iqiyi.mall.common.view.recyclerview;

import com.alibaba.fastjson.JSON;
import com.iqiyi.mall.common.util.LogUtils;

/**
 * @description: Json 工具
 */
public class JsonUtil {


    private static final boolean SHOW_DEBUG_LOG = true;

    private static String TAG = "JsonUtil";

    public static String toJsonString(Object object) {
        if (object != null) {
            try {
                return JSON.toJSONString(object);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String toJsonStringForDebug(Object object) {
        if (object != null) {
            try {
                return JSON.toJSONString(object);
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        return null;
    }

}
