/*
 * Tracks the download of the app offered by a download-type roll ad. setAdData drops any earlier
 * registration and records the package name. For a download or direct-download ad it registers one
 * callback with the app-download module, keyed by the click-through URL and the package. The
 * current bean and every later update go to the roll ad view. onHide and onPreAdEnd unregister;
 * onPreAdEnd also forgets the bean.
 */
package com.iqiyi.video.adview.roll;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.norvabex.cupid.constant.CupidClickThroughType;
import com.velreren.baselib.utils.app.ApkUtil;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadExBean;
import org.velreren.video.module.api.adappdownload.IAdAppDownload;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Follows the download of the app a download-type roll ad offers, and hands each change to the
 * roll ad view (its download and skip buttons show it).
 */
class RollSkipHelper {
    private final PhoneRollAdView rollAdView;
    private final Context context;
    private AdAppDownloadExBean downloadKey;
    private AdAppDownloadBean downloadBean;
    private String packageName;

    /**
     * The same callback object is passed to register and unregister, so the module can match it on
     * removal.
     */
    private final Callback<AdAppDownloadBean> downloadCallback = new Callback<AdAppDownloadBean>() {
        @Override
        public void onSuccess(AdAppDownloadBean bean) {
            downloadBean = bean;
            rollAdView.setDownloadBean(bean);
        }

        @Override
        public void onFail(Object error) {
        }
    };

    RollSkipHelper(PhoneRollAdView rollAdView, Context context) {
        this.rollAdView = rollAdView;
        this.context = context;
    }

    void setAdData(CupidAD<PreAD> ad) {
        // This goes first so the previous ad's download stops reporting to the view.
        unregister();
        downloadBean = null;
        // The package name is stored for every ad, so getAppInstallStatus can report an installed
        // app even for ads that are not download-type.
        packageName = ad.getCreativeObject().getPackageName();
        int type = ad.getClickThroughType();
        if (type != CupidClickThroughType.CLICK_THROUGH_TYPE_DOWNLOAD.value()
                && type != CupidClickThroughType.CLICK_THROUGH_TYPE_DIRECT_DOWNLOAD.value()) {
            return;
        }
        IAdAppDownload module = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
        // Without the module nothing is tracked, and the status stays -2.
        if (module == null) {
            return;
        }
        downloadKey = new AdAppDownloadExBean();
        downloadKey.setDownloadUrl(ad.getClickThroughUrl());
        downloadKey.setPackageName(packageName);
        downloadBean = module.registerCallback(downloadKey, downloadCallback);
        // Any bean returned at registration reaches the view at once; later changes arrive through
        // the callback.
        if (downloadBean != null) {
            rollAdView.setDownloadBean(downloadBean);
        }
    }

    AdAppDownloadBean getDownloadBean() {
        return downloadBean;
    }

    /** The download's status, -2 when there is none. */
    int getDownloadStatus() {
        return downloadBean == null ? -2 : downloadBean.getStatus();
    }

    /** 6 when the offered app is installed, else the download's status. */
    int getAppInstallStatus() {
        // For example, an installed app gives 6 even while a download bean reports some other
        // status.
        if (packageName != null && !packageName.isEmpty() && ApkUtil.isAppInstalled(context, packageName)) {
            return 6;
        }
        return getDownloadStatus();
    }

    void onHide() {
        // The bean is kept here, unlike onPreAdEnd, so status queries still answer after hiding.
        unregister();
    }

    void onPreAdEnd() {
        unregister();
        downloadBean = null;
    }

    private void unregister() {
        // downloadKey is cleared after unregistering, so repeat calls do nothing.
        if (downloadKey != null) {
            IAdAppDownload module = ModuleManager.getModule("adappdownload", IAdAppDownload.class);
            if (module != null) {
                module.unRegisterCallback(downloadKey, downloadCallback);
            }
            downloadKey = null;
        }
    }
}
