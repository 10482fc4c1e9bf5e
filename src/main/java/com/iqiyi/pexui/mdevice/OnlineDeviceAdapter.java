/*
 * Feeds online devices to a RecyclerView: setDeviceList copies the given list into the adapter's
 * own list and redraws every row, and each bound row shows the device name, put into a
 * current-device format string when isCurrent is set, above its platform and last visit.
 */
package com.iqiyi.pexui.mdevice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfo;
import com.iqiyi.psdk.exui.R;

import java.util.ArrayList;
import java.util.List;

/** The devices list of the device pages: each device's name, platform and last visit. */
public class OnlineDeviceAdapter extends RecyclerView.Adapter<OnlineDeviceAdapter.Holder> {
    private final Activity activity;
    /**
     * The adapter's own copy, so later changes to the caller's list don't alter the rows until
     * setDeviceList runs again.
     */
    private final List<OnlineDeviceInfo.Device> devices = new ArrayList<>();

    /** type 1 lists the devices granted by login protection. */
    public OnlineDeviceAdapter(Activity activity, int type, String agentType, PhoneTrustDeviceUI page) {
        this.activity = activity;
    }

    public void setDeviceList(List<OnlineDeviceInfo.Device> list) {
        // Clearing first makes each call replace the rows rather than append; a null list leaves
        // the adapter empty.
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies the layout params.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.psdk_online_device_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        OnlineDeviceInfo.Device device = devices.get(position);
        // For the current device the name is passed as the format argument of psdk_current_device;
        // other devices show the bare name.
        holder.name.setText(device.isCurrent
                ? activity.getString(R.string.psdk_current_device, device.deviceName) : device.deviceName);
        // Platform and last visit are joined by two spaces; a null field turns into the text null
        // through string concatenation.
        holder.info.setText(device.platform + "  " + device.lastVisit);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Looks up the two text views once per row view, so binding does no view search.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView info;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.psdk_device_name);
            info = itemView.findViewById(R.id.psdk_device_info);
        }
    }
}
