package com.velreren.zt.live.room.liveroom.layer;

import java.util.ArrayList;
import java.util.List;

/** The room's layers over the player controller; a new room (or leaving) releases them all. */
public class LayerManager {

    private static final LayerManager INSTANCE = new LayerManager();

    private final List<ControllerLayer> layers = new ArrayList<>();

    public static LayerManager getInstance() {
        return INSTANCE;
    }

    void add(ControllerLayer layer) {
        layers.add(layer);
    }

    void remove(ControllerLayer layer) {
        layers.remove(layer);
    }

    public void reset() {
        for (ControllerLayer layer : new ArrayList<>(layers)) {
            layer.release();
        }
        layers.clear();
    }
}
