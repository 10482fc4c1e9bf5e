package com.velreren.zt.live.room.liveroom.layer;

import android.app.Activity;

import com.velreren.zt.live.player.ui.ControllerView;

/** A room layer bound to the player's controller for as long as the room lasts (see LayerManager). */
public class ControllerLayer {

    private Activity activity;
    private ControllerView controller;

    public ControllerLayer(Activity activity, ControllerView controller) {
        this.activity = activity;
        this.controller = controller;
        LayerManager.getInstance().add(this);
    }

    public void release() {
        LayerManager.getInstance().remove(this);
        activity = null;
        controller = null;
    }
}
