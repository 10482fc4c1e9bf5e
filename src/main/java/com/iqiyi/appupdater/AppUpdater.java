/*
 * Checks a server for a newer app version and, depending on the caller's flags, shows an update
 * dialog or downloads and installs the APK directly. checkVersion stores the caller's
 * UpdateCallback and hands off to requestVersion, which builds signed POST parameters and an
 * UpdateAppManager whose check callback parses the JSON reply into an UpdateAppBean. When a newer
 * version is reported, hasNewApp routes to showUpdateDialog or startUpdate, and both paths end in
 * installApk, either with an already downloaded file or from a download callback. The stored
 * callback is one field shared by every check, so each checkVersion call replaces the listener of
 * the one before.
 */
package com.iqiyi.appupdater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.appupdater.http.OkGoUpdateHttpUtil;
import com.iqiyi.appupdater.util.SignUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.service.DownloadService;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the eagerly created INSTANCE exists, so the registered UpdateCallback is shared by all
 * callers of getInstance.
 */
public class AppUpdater {

    // real update stuff

    public void startUpdate(Context context, UpdateAppBean updateAppBean, com.vector.update_app.UpdateAppManager updateAppManager) {
        // The manager is prepared with fillUpdateAppData before any install or download decision,
        // the same first step showUpdateDialog takes.
        updateAppManager.fillUpdateAppData().dismissNotificationProgress(false);
        // A bean that passes the check in AppUpdateUtils.appIsDownloaded is installed without fetching. Otherwise the fetch
        // starts only when the bean is not Wi-Fi only, or when AppUpdateUtils.isWifi on the manager's getContext() returns
        // true.
        if (com.vector.update_app.f.AppUpdateUtils.appIsDownloaded(updateAppBean)) {
            installDownloaded(context, updateAppBean, updateAppManager);
        } else {
            // When the bean is Wi-Fi only and the device is not on Wi-Fi, nothing is fetched,
            // nothing is shown and no UpdateCallback method fires.
            if (!updateAppBean.isOnlyWifi() || com.vector.update_app.f.AppUpdateUtils.isWifi(updateAppManager.getContext())) {
                updateAppManager.download(new DownloadService.DownloadCallback() {
                    @Override
                    public boolean onFinish(File file) {
                        // The file reported by the download service goes straight to installApk,
                        // and true is returned to the service as this callback's result.
                        installApk(context, file);
                        return true;
                    }

                    @Override
                    public void onError(String msg) {
                        // Download errors reach the user only as a long toast carrying the
                        // service's message unchanged.
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onStart() {
                        // A fixed long toast marks the start of the download.
                        Toast.makeText(context, "开始下载", Toast.LENGTH_LONG).show();
                    }

                    // Progress and size reports are ignored, so this path shows no progress of its
                    // own.
                    @Override
                    public void onProgress(float progress,long total) {

                    }

                    @Override
                    public void setMax(long total) {

                    }

                    @Override
                    public boolean onInstallAppAndAppOnForeground(File file) {
                        // Returns true without installing anything here.
                        return true;
                    }
                });
            }
        }
    }

    // singleton
    private static AppUpdater INSTANCE = new AppUpdater();

    /**
     * Private so that INSTANCE, created when the class loads, stays the only instance.
     */
    private AppUpdater() {
    }

    /**
     * Returns the same instance on every call.
     */
    public static AppUpdater getInstance() {
        return INSTANCE;
    }

    // callback

    private UpdateCallback callback;

    /**
     * Outcome listener for one check: onCheckComplete after a newer version was handled,
     * onCheckFailed when the server reports none, and onDialogCancelled when the user presses
     * cancel in the dialog.
     */
    public interface UpdateCallback {
        void onCheckComplete();
        void onCheckFailed();
        void onDialogCancelled();
    }

    // interfaces

    public void checkVersion(
            final Activity activity, String authCookie, String qc005, UpdateCallback updateCallback,
            final Boolean showDialog, final Boolean autoUpdate) {
        // A null activity returns before the callback is stored, so the earlier callback stays
        // registered and no request is made.
        if (activity == null) return;
        // Later dialog cancels and check results report to whichever callback was stored last.
        callback = updateCallback;
        requestVersion(activity, authCookie, qc005, showDialog, autoUpdate);
    }

    private void requestVersion(final Activity activity, String authCookie, String qc005,
                                final Boolean showDialog, final Boolean autoUpdate) {
        //对比是否是新版本
        String targetPath = activity.getExternalFilesDir(null).getAbsolutePath();
        // A TreeMap keeps the parameters in key order; it is filled completely before it is
        // signed.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("platform", "android");
        params.put("app_key", "fourtry_android");
        params.put("version", com.vector.update_app.f.AppUpdateUtils.getVersionName(activity));
        // Null cookie or qc005 values become empty strings, so every key is present in the map
        // that is signed.
        params.put("authcookie", authCookie == null ? "" : authCookie);
        // Unix time in seconds, for example 1700000000123 ms divided by 1000 gives 1700000000.
        params.put("time", Long.toString(System.currentTimeMillis() / 1000));
        params.put("qc005", qc005 == null ? "" : qc005);
        // The map passed to SignUtil.sign holds the other six entries, and the sign entry is added
        // only afterwards.
        params.put("sign", SignUtil.sign(params));
        com.vector.update_app.UpdateAppManager.Builder updateAppBuilder = new com.vector.update_app.UpdateAppManager.Builder();
        updateAppBuilder.setActivity(activity);
        updateAppBuilder.setHttpManager(new OkGoUpdateHttpUtil());
        updateAppBuilder.setUpdateUrl("https://mall.example/apis/app/v1/version_notice");
        updateAppBuilder.setAppKey("fourtry_android");
        // The signed map is sent as the body of a POST request.
        updateAppBuilder.setPost(true);
        updateAppBuilder.setParams(params);
        // Downloads go under the app's external files directory.
        updateAppBuilder.setTargetPath(targetPath);
        updateAppBuilder.build()
                .checkNewApp(new com.vector.update_app.UpdateCallback() {
                    @Override
                    public void hasNewApp(UpdateAppBean updateApp, final com.vector.update_app.UpdateAppManager updateAppManager) {
                        // showDialog wins: when it is true, autoUpdate is not read. When both are
                        // false, nothing is shown or fetched, but onCheckComplete still fires.
                        if (showDialog) {
                            showUpdateDialog(activity, updateApp, updateAppManager);
                        } else if (autoUpdate) {
                            startUpdate(activity, updateApp, updateAppManager);
                        }
                        if (callback != null) {
                            callback.onCheckComplete();
                        }

                    }

                    // Parses the version response into an UpdateAppBean.

                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        // A bean is returned even when parsing fails, holding whatever was set
                        // before the exception.
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            JSONObject rootObj = new JSONObject(json);
                            JSONObject dataObj = rootObj.getJSONObject("data");
                            if (dataObj != null) {
                                String update;
                                // Only the exact string "1" maps to "Yes"; a missing, empty or
                                // different value gives "No".
                                if (!dataObj.optString("update").isEmpty() && dataObj.optString("update").equals("1")) {
                                    update = "Yes";
                                } else {
                                    update = "No";
                                }
                                boolean isConstraint;
                                // The constraint flag follows the same rule: only "1" gives true.
                                if (!dataObj.optString("constraint").isEmpty() && dataObj.optString("constraint").equals("1")) {
                                    isConstraint = true;
                                } else {
                                    isConstraint = false;
                                }
                                // optString returns an empty string for absent keys, so missing
                                // fields become empty strings rather than null.
                                updateAppBean
                                        .setUpdate(update)
                                        .setNewVersion(dataObj.optString("new_version"))
                                        .setApkFileUrl(dataObj.optString("apk_file_url"))
                                        .setUpdateLog(dataObj.optString("update_log"))
                                        .setTargetSize(dataObj.optString("target_size"))
                                        .setConstraint(isConstraint)
                                        .setNewMd5(dataObj.optString("new_md5"));
                            }
                        } catch (JSONException e) {
                            // The exception is only printed, and the parse still returns the
                            // partly filled bean.
                            e.printStackTrace();
                        }
                        return updateAppBean;
                    }

                    @Override
                    public void noNewApp(String msg) {
                        // A report of no new version becomes onCheckFailed on the stored callback.
                        if (callback != null) {
                            callback.onCheckFailed();
                        }
                    }

                    // The hooks before and after the request do nothing.
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onAfter() {
                    }

                });
    }

    public void showUpdateDialog(
            final Activity activity, UpdateAppBean updateApp, final com.vector.update_app.UpdateAppManager updateAppManager)
    {
        // A missing or finishing activity gets no dialog and no callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        updateAppManager.fillUpdateAppData();

        Bundle bundle = new Bundle();
        // The bean travels under the key that UpdateDialogFragment.bindUpdateData reads back.
        bundle.putSerializable("update_dialog_values", updateApp);
        UpdateDialogFragment updateDialog = UpdateDialogFragment.newInstance(bundle);
        // The chain ends by casting the activity to FragmentActivity for its support fragment
        // manager, so callers must pass one. The cancel listener forwards to the stored callback,
        // and the download listener mirrors the one in startUpdate.
        updateDialog.setUpdateListener(new com.vector.update_app.e.IUpdateDialogFragmentListener() {
            @Override
            public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
                if (callback != null) {
                    callback.onDialogCancelled();
                }
            }
        }).setDownloadListener(new DownloadService.DownloadCallback() {
            @Override
            public boolean onFinish(File file) {
                // The downloaded file is installed with the activity as its context.
                installApk(activity, file);
                return true;
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                Toast.makeText(activity, "开始下载", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onProgress(float progress,long total) {

            }

            @Override
            public void setMax(long total) {

            }

            @Override
            public boolean onInstallAppAndAppOnForeground(File file) {
                return true;
            }
        }).show(((FragmentActivity)activity).getSupportFragmentManager(), "dialog");
    }

    /**
     * Installs only when the bean passes the same AppUpdateUtils.appIsDownloaded check as startUpdate. Otherwise nothing
     * happens.
     */
    public void installDownloaded(Context context, UpdateAppBean updateApp, com.vector.update_app.UpdateAppManager updateAppManager) {
        if (com.vector.update_app.f.AppUpdateUtils.appIsDownloaded(updateApp)) {
            // The file to install is the path AppUpdateUtils.getAppFile derives from the bean.
            File file = com.vector.update_app.f.AppUpdateUtils.getAppFile(updateApp);
            installApk(context, file);
        }
    }

    public void installApk(Context context, File target) {
        try {
            Intent install = com.vector.update_app.f.AppUpdateUtils.getInstallAppIntent(context, target);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context passed in is not an
            // Activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no activity matches the intent, nothing starts and nothing is reported.
            // Exceptions go to the handler from ExceptionHandlerHelper.getInstance when one is returned, and are dropped
            // otherwise.
            if (context.getPackageManager().queryIntentActivities(install, 0).size() > 0) {
                context.startActivity(install);
            }
        } catch (Exception e) {
            com.vector.update_app.e.ExceptionHandler handler = com.vector.update_app.e.ExceptionHandlerHelper.getInstance();
            if (handler != null) {
                handler.onException(e);
            }
        }
    }
}
