/*
 * Adjusts the global StorageConfig.minFreeSpace threshold from two storage broadcasts; a null
 * intent, a missing action or any other action leaves it unchanged.
 */
package com.iqiyi.video.download.filedownload.extern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.video.download.filedownload.config.StorageConfig;

public class CommuniReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent == null){
            return;
        }
        if (intent.getAction() == null){
            return;
        }

        if ("com.velreren.download.data.sdfull".equals(intent.getAction())){
            // The "sdfull" action sets a threshold 1000 times larger than the "sdnotfull" one.
            StorageConfig.minFreeSpace = 15728640000L;
        }else if ("com.velreren.download.data.sdnotfull".equals(intent.getAction())){
            StorageConfig.minFreeSpace = 15728640L;
        }
    }
}
