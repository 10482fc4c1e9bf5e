package com.iqiyi.mall.rainbow.ui.dialog;

import android.app.Activity;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.helper.ActivityHelper;
import org.velreren.video.module.api.ShareSender;
import org.velreren.video.module.icommunication.Callback;

/**
 * The module bus's share module ("share"): what a web page shares (its title, text, link and
 * picture) opens the app's share sheet over the page in front.
 */
public class ShareModule implements ShareSender {
    @Override
    public void sendShare(ShareBean shareBean, Callback<String> callback) {
        Activity activity = ActivityHelper.getCurrent();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
        shareInfo.title = shareBean.getTitle();
        shareInfo.discription = shareBean.getDescription();
        shareInfo.url = shareBean.getUrl();
        shareInfo.thumbUrl = shareBean.getImageUrl();
        new ShareDialog.Builder(activity).setShareInfo(shareInfo)
                .setOnItemClickListener((dialog, which) -> false)
                .show();
    }
}
