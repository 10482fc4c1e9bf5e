package com.iqiyi.video.qyplayersdk.cupid.cooperate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets the ad components over one player take turns: each registers its item (by type); an item
 * may show unless a showing one of a higher type (more important) covers the same area, and one
 * that shows over lower ones asks them to give way.
 */
public class AdPresenterProvider {
    private final Map<Integer, CoordinateItem> items = new LinkedHashMap<>();

    public synchronized CoordinateItem getItem(int type) {
        return items.get(type);
    }

    public synchronized void update(CoordinateItem item) {
        items.put(item.getType(), item);
    }

    public synchronized void removeItem(CoordinateItem item) {
        if (item != null) items.remove(item.getType());
    }

    /** Registers the item and says whether it may show now. */
    public boolean canShow(CoordinateItem item) {
        CoordinateItem[] others;
        synchronized (this) {
            items.put(item.getType(), item);
            others = items.values().toArray(new CoordinateItem[0]);
        }
        for (CoordinateItem other : others) {
            if (other != item && other.getType() > item.getType() && other.overlaps(item)) {
                return false;
            }
        }
        for (CoordinateItem other : others) {
            if (other != item && other.getType() < item.getType() && other.overlaps(item)
                    && other.getListener() != null) {
                other.getListener().hide();
            }
        }
        return true;
    }
}
