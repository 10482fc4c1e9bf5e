package org.teldetix.video.facede;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;

import org.teldetix.video.facade.IQPlayerInitConfig;
import org.teldetix.video.mode.PlayerGlobalStatus;

/**
 * Entry of the player SDK for the app: it is started once with the application and the app's
 * init config. Without the native kernel every player uses the system core, so starting needs no
 * kernel loading.
 */
public class QYAppFacede {
    private static final QYAppFacede INSTANCE = new QYAppFacede();

    private IQPlayerInitConfig initConfig;

    public static QYAppFacede getInstance() {
        return INSTANCE;
    }

    public void initAppForQiyi(Application application, Context context, IQPlayerInitConfig config) {
        this.initConfig = config;
        PlayerGlobalStatus.playerGlobalContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public IQPlayerInitConfig getInitConfig() {
        return initConfig;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(PlayerGlobalStatus.playerGlobalContext);
    }
}
