/*
 * Stores string lists in the private SharedPreferences file "sp_local_history", one string per
 * key, with items joined by "$$". loadHistory splits the string back into a fixed-size list, or
 * returns null when the key is absent or empty. clearHistory saves an empty string, which load
 * treats as absent.
 */
package com.iqiyi.mall.rainbow.util.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iqiyi.mall.common.base.MallBaseApplication;

import java.util.Arrays;
import java.util.List;

public class LocalHistory {

    public static void saveHistory(String sKey, List<String> histories) {
        saveHistory(sKey, Integer.MAX_VALUE, histories);
    }

    public static List<String> loadHistory(String sKey) {
        SharedPreferences preferences = MallBaseApplication.getInstance().getSharedPreferences("sp_local_history", Context.MODE_PRIVATE);
        String record = preferences.getString(sKey, "");

        if (!TextUtils.isEmpty(record)) {
            // "$" is a regex anchor, so the separator is escaped; an item containing "$$" would
            // come back as two items.
            return Arrays.asList(record.split("\\$\\$"));
        }
        return null;
    }

    public static void saveHistory(String sKey, int count, List<String> histories) {
        StringBuilder items = new StringBuilder();
        if (histories != null && histories.size() > 0) {
            // Only the first count items are kept; with count 2 and items a, b, c the stored
            // string is "a$$b".
            int num = Math.min(count, histories.size());
            for (int index = 0; index < num; ++index) {
                if (index == 0) {
                    items.append(histories.get(index));
                } else {
                    items.append("$$").append(histories.get(index));
                }
            }
        }

        SharedPreferences preferences = MallBaseApplication.getInstance().getSharedPreferences("sp_local_history", Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, and the in-memory preferences reflect the value
        // immediately.
        preferences.edit().putString(sKey, items.toString()).apply();
    }

    public static void clearHistory(String sKey) {
        saveHistory(sKey, null);
    }
}
