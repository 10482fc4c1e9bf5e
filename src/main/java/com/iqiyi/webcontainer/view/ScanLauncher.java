/*
 * Opens the scan screen through ActivityRouter from the given activity, tagging the request with
 * that activity's task id.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;

import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class ScanLauncher {

    private Activity activity;

    public ScanLauncher(Activity activity) {
        this.activity = activity;
    }


    public void startScan() {
        // -1 means no result is expected, so the START_FOR_RESULT flag is left out.
        startScanForResult(-1);
    }

    public void startScanForResult(int requestCode) {
        // A null activity makes both entry points do nothing.
        if (this.activity == null)
            return;
        QYIntent intent = new QYIntent("iqiyi://router/scan");
        intent.withParams("webTaskId", this.activity.getTaskId());
        intent.setRequestCode(requestCode);
        if (requestCode > -1)
            intent.withParams("START_FOR_RESULT", true);
        ActivityRouter.getInstance().startForResult(this.activity, intent, null);
    }

}
