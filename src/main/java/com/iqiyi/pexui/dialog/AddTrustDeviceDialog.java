/*
 * Bottom sheet that lists the online devices cached in DeviceManager and lets the user mark some
 * as trusted. onCreateView inflates the layout and styles the window. onResume binds views,
 * creates a TrustDeviceAdapter that reports toggles back through updateSelection, and fills it
 * from the online device list. The add button sends the selection to DeviceApi.addTrustDevices. On
 * success, devices not named in the response are appended to the cached trust device info and
 * removed from the online list. onStop notifies the dismiss listener.
 */
package com.iqiyi.pexui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.http.callback.RequestCallback;
import com.iqiyi.passportsdk.mdevice.DeviceManager;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.StatisticsUtils;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.iqiyi.pexui.mdevice.TrustDeviceAdapter;
import com.iqiyi.psdk.exui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

/**
 * Description : 新增信任设备弹窗
 */

public class AddTrustDeviceDialog extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private PUIPageActivity pageActivity;
    private ImageView closeButton;
    private TextView addDeviceButton;
    private PtrSimpleRecyclerView deviceList;
    private TrustDeviceAdapter deviceAdapter;
    private Dialog dialog;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Null until the first updateSelection call; submitDevices iterates it.
     */
    private List<OnlineDeviceInfo.Device> selectedDevices;
    /**
     * Last decor height measured by getWindowHeight.
     */
    private int windowHeight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.psdk_add_trust_device, container);
        dialog = getDialog();
        // Window features must be requested before content is set, which happens after
        // onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Zero decor padding, full width and bottom gravity give an edge-to-edge bottom sheet.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The host must be a PUIPageActivity; loading bars and dialogs are shown through it.
        pageActivity = (PUIPageActivity) getActivity();
        StatisticsUtils.sendPageShow(getPageTag());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so views are rebound and a new adapter is created before the list
        // is filled again.
        initViews();
        refreshDeviceList();
    }

    private void refreshDeviceList() {
        OnlineDeviceInfo deviceInfo = DeviceManager.getInstance().getOnlineDeviceInfo();
        // With no online devices, the adapter keeps no data.
        if (deviceInfo == null || deviceInfo.deviceList.size() == 0) {
            return;
        }
        // The adapter gets DeviceManager's own list object.
        deviceAdapter.setData(deviceInfo.deviceList);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dismissListener != null) {
            // Called with a null dialog argument on every stop, not only on dismissal.
            dismissListener.onDismiss(null);
        }
    }

    private void initViews() {
        addDeviceButton = (TextView) rootView.findViewById(R.id.btn_add_device);
        closeButton = (ImageView) rootView.findViewById(R.id.img_close);
        deviceList = (PtrSimpleRecyclerView) rootView.findViewById(R.id.ptr_device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(pageActivity));
        deviceAdapter = new TrustDeviceAdapter(pageActivity, this);
        deviceList.setAdapter(deviceAdapter);
        // The list is static: pull refresh and pull load are off.
        deviceList.setPullRefreshEnable(false);
        deviceList.setPullLoadEnable(false);
        addDeviceButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private String getPageTag() {
        // The same tag also serves as the click name for the add button.
        String pageTag = "dev_addtr";
        return pageTag;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_device) {
            StatisticsUtils.sendClick("dev_addtr", getPageTag());
            submitDevices();
        } else if (id == R.id.img_close) {
            StatisticsUtils.sendClick("dev_addcls", getPageTag());
            this.dialog.dismiss();
        }
    }

    /**
     * Selecting an already selected device changes nothing. The button is enabled only while at
     * least one device is selected; e.g. select A, select A again, deselect A leaves it empty and
     * disabled.
     */
    public void updateSelection(OnlineDeviceInfo.Device device, boolean selected) {
        if (selectedDevices == null) {
            // The list is created on the first toggle. A device already in the list is not added
            // again.
            selectedDevices = new ArrayList<>();
        }
        if (selected) {
            if (!selectedDevices.contains(device)) {
                selectedDevices.add(device);
            }
        } else {
            selectedDevices.remove(device);
        }
        if (selectedDevices.size() > 0) {
            addDeviceButton.setEnabled(true);
            addDeviceButton.setClickable(true);
        } else {
            addDeviceButton.setEnabled(false);
            addDeviceButton.setClickable(false);
        }
    }

    private void submitDevices() {
        // Builds comma-joined ids and names; the trailing comma is trimmed below, e.g. "a,b,"
        // becomes "a,b".
        StringBuilder deviceIds = new StringBuilder();
        StringBuilder deviceNames = new StringBuilder();
        for (OnlineDeviceInfo.Device device : selectedDevices) {
            // Stamps each selected device with the current time in seconds, so devices later added
            // to the trust list carry it.
            device.addTime = (int) (System.currentTimeMillis() / 1000);
            deviceIds.append(device.deviceId);
            deviceIds.append(",");
            deviceNames.append(device.deviceName);
            deviceNames.append(",");
        }
        deviceIds.deleteCharAt(deviceIds.length() - 1);
        deviceNames.deleteCharAt(deviceNames.length() - 1);
        // The loading bar stays until either callback dismisses it.
        pageActivity.showLoadingBar(getString(R.string.psdk_loading_wait));
        com.iqiyi.passportsdk.mdevice.DeviceApi.addTrustDevices(new RequestCallback() {
                                               @Override
                                               public void onSuccess(Object response) {
                                                   handleDevices((JSONArray) response);
                                               }

                                               public void handleDevices(JSONArray response) {
                                                   pageActivity.dismissLoadingBar();
                                                   // Each id in the response removes the matching
                                                   // selected devices, so only unlisted devices move on
                                                   // to the trust list.
                                                   if (response != null && response.length() != 0) {
                                                       String deviceId = "";
                                                       for (int index = 0; index < response.length(); ++index) {
                                                           try {
                                                               deviceId = response.getString(index);
                                                           } catch (JSONException jsonException) {
                                                               // On a parse error deviceId keeps its previous value
                                                               // (initially empty) and the loop still runs the
                                                               // match.
                                                               PassportLog.d("AddTrustDeviceDialog-->", jsonException.getMessage());
                                                           }
                                                           Iterator iterator = selectedDevices.iterator();
                                                           while (iterator.hasNext()) {
                                                               OnlineDeviceInfo.Device device = (OnlineDeviceInfo.Device) iterator.next();
                                                               if (deviceId.equals(device.deviceId)) {
                                                                   iterator.remove();
                                                               }
                                                           }
                                                       }
                                                   }
                                                   OnlineDeviceInfo deviceInfo = DeviceManager.getInstance().getTrustDeviceInfo();
                                                   // Devices are appended only if trust info and its
                                                   // list exist, but the info is stored back even when
                                                   // null.
                                                   if (deviceInfo != null && deviceInfo.deviceList != null) {
                                                       deviceInfo.deviceList.addAll(selectedDevices);
                                                   }
                                                   DeviceManager.getInstance().setTrustDeviceInfo(deviceInfo);
                                                   // Removal from the online list relies on Device
                                                   // equality, as removeAll does.
                                                   removeDevices(selectedDevices);
                                                   dialog.dismiss();
                                               }

                                               @Override
                                               public void onFailed(Object error) {
                                                   pageActivity.dismissLoadingBar();
                                                   // A String error closes this sheet and shows it as a
                                                   // message; any other error only toasts a network
                                                   // failure and leaves the sheet open.
                                                   if (error instanceof String) {
                                                       dialog.dismiss();
                                                       com.iqiyi.pui.dialog.PassportDialogHelper.showMessageDialog((Activity) pageActivity, (String) error, (DialogInterface.OnDismissListener) null);
                                                   } else {
                                                       ToastUtils2.showToast(pageActivity, R.string.psdk_tips_network_fail_and_try);
                                                   }
                                               }
                                           }

                , deviceIds.toString(), deviceNames.toString());
    }

    private void removeDevices(List<OnlineDeviceInfo.Device> devices) {
        // Nothing to remove for a null or empty selection, or when no online devices are cached.
        if (devices == null || devices.size() == 0) {
            return;
        }
        OnlineDeviceInfo deviceInfo = DeviceManager.getInstance().getOnlineDeviceInfo();
        if (deviceInfo == null || deviceInfo.deviceList.size() == 0) {
            return;
        }
        deviceInfo.deviceList.removeAll(devices);
    }

    /**
     * The listener is invoked from onStop.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public int getWindowHeight() {
        // Measured at call time; before layout the decor height is 0.
        windowHeight = dialog.getWindow().getDecorView().getHeight();
        return windowHeight;
    }
}
