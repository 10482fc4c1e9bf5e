/*
 * Declares one operation that takes a ShareBean and reports a String result through a Callback.
 */
package org.velreren.video.module.api;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.module.icommunication.Callback;

public interface ShareSender
{
    void sendShare(ShareBean shareBean, Callback<String> callback);
}
