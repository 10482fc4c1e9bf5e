/*
 * Turns two broadcast actions into listener calls: the loading-dismiss action calls
 * dismissLoading, and the report-issue action calls showErrorPage with the "rctPageId" extra. Both
 * are ignored while listener is null, and the second is also ignored when the intent has no
 * extras.
 */
package com.velreren.qyreact.container.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velreren.qyreact.utils.ReactLog;

public class ReactPageReceiver extends BroadcastReceiver
{
    public ReactPageListener listener;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if("action.card.loading.dismiss".equals(intent.getAction()))
        {
            if(listener != null)
            {
                listener.dismissLoading();
                ReactLog.info("react page dismiss loading!");
            }
        } else if("action.card.report.issue".equals(intent.getAction()))
        {
            if(listener != null && intent.getExtras() != null)
            {
                listener.showErrorPage(intent.getExtras().getString("rctPageId"));
                ReactLog.info("react page show error page!");
            }
        }
    }
}
