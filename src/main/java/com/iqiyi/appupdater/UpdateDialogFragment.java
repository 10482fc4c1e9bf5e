/*
 * Shows a dialog with the new version and its update log. On an update press it either installs an
 * APK that is already downloaded or starts the download through a bound DownloadService. The bean
 * arrives in the arguments bundle and is read in onActivityCreated, after onViewCreated has looked
 * up the views. A constraint update hides the cancel row, keeps the dialog open after the update
 * press and turns the back key into a jump to the home screen. The binder and the context it was
 * bound with are shared between the service connection, startDownload and unbind, which releases
 * both together.
 */
package com.iqiyi.appupdater;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.service.DownloadService;

/**
 * The two listeners come from the chained setters before show and live only in fields, not in the
 * arguments bundle.
 */
public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button updateButton, cancelButton, constraintButton;
    private UpdateAppBean updateBean;
    private LinearLayout cancelLayout, constraintLayout;
    private TextView infoText, versionText;
    /**
     * Set only by onServiceBound when a bean is present, and cleared on disconnect or unbind.
     * startDownload and cancelDownload use it directly when it is set.
     */
    private DownloadService.DownloadBinder downloadService;
    private com.vector.update_app.e.IUpdateDialogFragmentListener updateListener;
    private DownloadService.DownloadCallback downloadListener;
    /**
     * Holds the application context from startDownload until unbind releases the binding. unbind
     * does nothing while it is null.
     */
    private Context boundContext;

    /**
     * One connection object serves both binding and unbinding, so unbindService gets the same
     * instance that bindService received.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Stores the binder and starts the download before the dialog's state is checked.
            onServiceBound((DownloadService.DownloadBinder) service);
            // A dialog closed while binding lets the binding go once the download has started.
            if (getView() == null) {
                unbind();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the binder sends the next startDownload back through DownloadService.bindService
            // instead of to a lost connection.
            downloadService = null;
        }
    };

    /**
     * Uses the stored binder when there is one. Otherwise it passes the application context and
     * serviceConnection to DownloadService.bindService, and the download starts once a connection is
     * reported.
     */
    private void startDownload() {
        if (downloadService != null) {
            downloadService.start(updateBean, downloadListener);
        } else {
            // Binding through the application context does not tie the binding to the activity
            // that hosts this dialog.
            boundContext = getActivity().getApplicationContext();
            DownloadService.bindService(boundContext, serviceConnection);
        }
    }

    private void bindUpdateData() {
        // The key must match the one AppUpdater.showUpdateDialog writes. With no bean, the views
        // keep their layout defaults and no click listeners are set, so the buttons do nothing.
        updateBean = (UpdateAppBean) getArguments().getSerializable("update_dialog_values");
        if (updateBean != null) {
            String newVersion = updateBean.getNewVersion();
            String updateLog = updateBean.getUpdateLog();
            infoText.setText(updateLog);
            // The label is a fixed prefix plus "V" and the version, for example "2.1.0" ends the
            // label with "V2.1.0".
            versionText.setText("新版上线 V" + newVersion);

            // Only one of the two button rows is visible: the single constraint button for
            // constraint updates, or the update and cancel pair otherwise.
            if (updateBean.isConstraint()) {
                cancelLayout.setVisibility(View.GONE);
                constraintLayout.setVisibility(View.VISIBLE);
            } else {
                constraintLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.VISIBLE);
            }
            bindClickListeners();
        }
    }

    private void bindClickListeners() {
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        constraintButton.setOnClickListener(this);
    }

    private void proceedUpdate() {
        // When the bean passes the check in AppUpdateUtils.appIsDownloaded, the file from AppUpdateUtils.getAppFile is handed over together
        // with this fragment. Otherwise the download service path is used.
        if (com.vector.update_app.f.AppUpdateUtils.appIsDownloaded(updateBean)) {
            com.vector.update_app.f.AppUpdateUtils.installApp(this, com.vector.update_app.f.AppUpdateUtils.getAppFile(updateBean));
        } else {
            startDownload();
        }
        // For a constraint update the dialog stays on screen after an install or download starts.
        // Other updates close the dialog right away.
        if (!updateBean.isConstraint()) {
            dismiss();
        }
    }

    /**
     * The views must be found before bindUpdateData writes into them. onViewCreated runs before
     * onActivityCreated, which keeps that order.
     */
    private void initView(View view) {
        infoText = (TextView) view.findViewById(R.id.tv_update_info);
        updateButton = (Button) view.findViewById(R.id.btn_update);
        cancelButton = (Button) view.findViewById(R.id.btn_cancle);
        constraintButton = (Button) view.findViewById(R.id.btn_constraint);
        cancelLayout = view.findViewById(R.id.ll_cancle_update);
        constraintLayout = view.findViewById(R.id.ll_constraint);
        versionText = (TextView) view.findViewById(R.id.tv_newversion);
        LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
    }

    /**
     * Stops only a download started through the current binder. When no binder is held, nothing is
     * stopped.
     */
    public void cancelDownload() {
        if (downloadService != null) {
            downloadService.stop("取消下载");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data is bound here because the views from onViewCreated already exist.
        bindUpdateData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("", "对话框 requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Only a cancelled result is handled. When the install screen was cancelled for a
        // constraint update whose file is present, the installer is launched again. Every other
        // case is ignored.
        if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case com.vector.update_app.f.AppUpdateUtils.REQ_CODE_INSTALL_APP:
                    if (updateBean.isConstraint() && com.vector.update_app.f.AppUpdateUtils.appIsDownloaded(updateBean)) {
                        com.vector.update_app.f.AppUpdateUtils.installApp(this, com.vector.update_app.f.AppUpdateUtils.getAppFile(updateBean));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both update buttons share this path. While DownloadService.isRunning is true, a press only shows
        // a toast and starts nothing.
        if (id == R.id.btn_constraint || id == R.id.btn_update) {
            if (DownloadService.isRunning) {
                Toast.makeText(getActivity(), "正在升级，请稍后", Toast.LENGTH_LONG).show();
            } else {
                // Nothing starts without storage write permission. When a rationale should be
                // shown, a toast appears before the permission is requested again.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(getActivity(), "请授权访问存储空间权限，否则App无法更新", Toast.LENGTH_LONG).show();
                        // Request code 1 is the case that onRequestPermissionsResult handles.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1);
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                        }, 1);
                    }
                } else {
                    proceedUpdate();
                }
            }
        } else if (id == R.id.btn_cancle) {
            // Cancel stops any bound download, reports the bean to the listener and then closes
            // the dialog. This button sits in the row that is hidden for constraint updates.
            cancelDownload();
            if (updateListener != null) {
                updateListener.onUpdateNotifyDialogCancel(updateBean);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with the dialog's own style resource.
        setStyle(STYLE_NO_TITLE, R.style.UpdateDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.update_app_dialog, container);
    }

    @Override
    public void onDestroyView() {
        // A binding not yet connected is let go when it connects, so the download still starts.
        if (downloadService != null) {
            unbind();
        }
        super.onDestroyView();
    }

    private void unbind() {
        // The boundContext check makes a second call, or a call when no bind happened, do nothing.
        // Clearing the binder sends the next startDownload through a fresh bind.
        if (boundContext != null) {
            boundContext.unbindService(serviceConnection);
            boundContext = null;
            downloadService = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    proceedUpdate();
                } else {
                    Toast.makeText(getActivity(), "请授权访问存储空间权限，否则App无法更新", Toast.LENGTH_LONG).show();
                    // After a denial, a constraint dialog stays open so the user can press update
                    // again. Other dialogs close.
                    if (updateBean != null && !updateBean.isConstraint()) {
                        dismiss();
                    }
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Outside taps never close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean processed = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // On a constraint update, back opens the home screen and consumes the key, so
                    // the dialog stays. Otherwise false leaves the default back handling in place.
                    if (updateBean != null && updateBean.isConstraint()) {
                        Intent backtoHomeIntent = new Intent(Intent.ACTION_MAIN);
                        backtoHomeIntent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(backtoHomeIntent);
                        processed = true;
                    }
                }
                return processed;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The isDestroyed check runs only above Jelly Bean. A destroyed manager skips showing
        // altogether.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (manager.isDestroyed()) {
                return;
            }
        }
        // An exception from show, such as committing after state was saved, goes to the handler
        // from ExceptionHandlerHelper.getInstance when one is returned, instead of crashing.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            com.vector.update_app.e.ExceptionHandler handler = com.vector.update_app.e.ExceptionHandlerHelper.getInstance();
            if (handler != null) {
                handler.onException(e);
            }
        }
    }

    public UpdateDialogFragment setUpdateListener(com.vector.update_app.e.IUpdateDialogFragmentListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    public UpdateDialogFragment setDownloadListener(DownloadService.DownloadCallback downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    /**
     * The bundle should carry the bean under the key bindUpdateData reads. A null bundle leaves
     * the fragment without arguments.
     */
    public static UpdateDialogFragment newInstance(Bundle bundle) {
        UpdateDialogFragment dialog = new UpdateDialogFragment();
        if (bundle != null) {
            dialog.setArguments(bundle);
        }
        return dialog;
    }

    /**
     * The binder is stored and the download started only when a bean is present. Otherwise the
     * next press goes through DownloadService.bindService again.
     */
    private void onServiceBound(DownloadService.DownloadBinder service) {
        if (updateBean != null) {
            downloadService = service;
            service.start(updateBean, downloadListener);
        }
    }
}
