/*
 * Converts a Bundle into a JSONObject one key at a time. Nested Bundles are converted recursively,
 * and every other value goes through JSONObject.wrap. Values that wrap cannot convert come back
 * null, and putting null drops that key.
 */
package com.iqiyi.mall.rainbow.util

import android.os.Bundle
import org.json.JSONObject

object BundleJsonConverter {
    fun toJson(bundle: Bundle): JSONObject {
        val json = JSONObject()
        for (key in bundle.keySet()) {
            val value = bundle.get(key)
            if (value is Bundle) {
                json.putOpt(key, toJson(value))
            } else {
                json.put(key, JSONObject.wrap(value))
            }
        }
        return json
    }
}
