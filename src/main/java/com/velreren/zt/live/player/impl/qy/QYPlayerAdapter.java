/*
 * Implements PlayerFactory. init hands environment setup to QYEnvironInitor, and createPlayer
 * builds a new QYLivePlayer for each activity, container and size.
 */
package com.velreren.zt.live.player.impl.qy;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.PlayerFactory;

public class QYPlayerAdapter implements PlayerFactory {
    @Override
    public void init(Application application) {
        QYEnvironInitor.init(application);
    }

    @Override
    public ILivePlayer createPlayer(Activity activity, ViewGroup container, int size) {
        return new QYLivePlayer(activity, container, size);
    }
}
