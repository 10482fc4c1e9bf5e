package com.iqiyi.video.qyplayersdk.cupid.cooperate;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad component over the player (by type, e.g. 96 the content ad) with where each of its ad
 * categories sits, and how to ask it to give way.
 */
public class CoordinateItem {
    private final int type;
    private final Map<Integer, AdCoordinate> coordinates = new HashMap<>();
    private final CooperateListener listener;

    public CoordinateItem(int type, Map<Integer, AdCoordinate> coordinates, CooperateListener listener) {
        this.type = type;
        if (coordinates != null) {
            this.coordinates.putAll(coordinates);
        }
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    public CooperateListener getListener() {
        return listener;
    }

    public void putCoordinate(int category, AdCoordinate coordinate) {
        coordinates.put(category, coordinate);
    }

    public void removeCategory(int category) {
        coordinates.remove(category);
    }

    public boolean isEmpty() {
        return coordinates.isEmpty();
    }

    /** Whether any of this item's areas overlaps one of the other's. */
    public boolean overlaps(CoordinateItem other) {
        for (AdCoordinate mine : coordinates.values()) {
            for (AdCoordinate theirs : other.coordinates.values()) {
                if (mine.intersects(theirs)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "CoordinateItem{" + type + ", " + coordinates.keySet() + "}";
    }
}
