/*
 * Holds the shared download manager. The static block runs once, when the class is first used; it
 * registers a listener, installs the default task scheduler and starts the manager, so
 * getDownloadMgr returns a manager that is already running.
 */
package com.velreren.zt.live.room.liveroom.gift.gifteffect;

import com.velreren.game.live.downloader.DownloadMgr;
import com.velreren.game.live.downloader.IDownloadListener;
import com.velreren.game.live.downloader.IDownloadMgr;
import com.velreren.game.live.downloader.tasks.DefaultTaskMgr;

public class EffectDownloader {
    static {
        DownloadMgr.getInstance().addDownloadListener(new IDownloadListener() {
        });
        //注册Task调度器
        DownloadMgr.getInstance().setTaskMgr(new DefaultTaskMgr());
        //开始执行
        DownloadMgr.getInstance().startRun();
    }

    public static IDownloadMgr getDownloadMgr(){
        return DownloadMgr.getInstance();
    }
}
