/*
 * Process-wide static registry of lifecycle items keyed by an int. register ignores null, and for
 * a key already present it keeps the first item and drops the new one.
 */
package com.velreren.zt.live.player.player;

import com.velreren.zt.live.player.PlayerLifecycleItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerRegistry {

    public interface Keyed {
        int getKey();
    }

    public interface RegistrableItem extends Keyed, PlayerLifecycleItem {
    }

    /**
     * Static, so it is shared by every caller in the process; LinkedHashMap keeps items in
     * registration order.
     */
    private static final Map<Integer, RegistrableItem> registry = new LinkedHashMap<>();

    public static void register(RegistrableItem item) {
        if (item == null) {
            return;
        }

        // Registering a second item under the same key does not replace the first one.
        if (!contains(item.getKey())) {
            registry.put(item.getKey(), item);
        }
    }

    public static boolean contains(int key) {
        return registry.containsKey(key);
    }
}
