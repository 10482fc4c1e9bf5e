/*
 * Watches network quality through the wireless kit's QoE service and a network-prediction
 * broadcast while at least one listener is attached. start() first asks the kit for a service
 * intent, which arrives later through a task listener; it then binds the service, and on
 * connection registers qoeCallback. Each successful callback is turned into a JSON object and
 * handed to every listener. The broadcast receiver instead forwards prediction data straight to
 * the player as a command. stop() undoes the binding, the callback registration and the receiver,
 * and the started flag keeps a late intent result from binding again.
 */
package org.teldetix.video.adapter.sdk.huawei;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.wireless.IQoeCallBack;
import com.huawei.hms.wireless.IQoeService;
import com.huawei.hms.wireless.NetworkQoeClient;
import com.huawei.hms.wireless.WirelessClient;
import com.huawei.hms.wireless.WirelessResult;
import com.iqiyi.video.qyplayersdk.util.EmptyUtils;
import com.norvabex.player.mctoplayer.PumaPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.context.QyContext;

public class HuaweiQoeMonitor extends QoeMonitor {
    /**
     * Non-null only between onServiceConnected and a disconnect or unbind, so callback
     * unregistering is attempted only when a remote handle exists.
     */
    private IQoeService qoeService;
    // Set from start() until stop(), so a bind result that arrives after stop() binds nothing.
    private volatile boolean started;
    /**
     * Replaced on every registerNetworkReceiver call and cleared only after a successful
     * unregister.
     */
    private BroadcastReceiver networkReceiver;

    /**
     * Created once with the monitor and never reassigned, so the same connection object is used
     * for bindService and unbindService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // asInterface yields null for a null binder, and in that case no callback is
            // registered.
            qoeService = IQoeService.Stub.asInterface(iBinder);
            if (qoeService != null) {
                DebugLog.log("{HuaweiQoeMonitorImpl}", "onServiceConnected bind service success");
                try {
                    // The package name plus this stub identifies the registration, and
                    // unbindQoeService passes the same pair to undo it. A RemoteException here
                    // leaves the service bound but silent.
                    qoeService.registerNetQoeCallBack(QyContext.getAppContext().getPackageName(), qoeCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The binding stays; unbindQoeService still unbinds it, with no callback to unregister.
            qoeService = null;
            DebugLog.log("{HuaweiQoeMonitorImpl}", "onServiceDisconnected");
        }
    };

    private IQoeCallBack qoeCallback = new IQoeCallBack.Stub() {
        @Override
        public void callBack(int retCode, Bundle extraBundle) throws RemoteException {
            // Results with a non-zero code or no bundle are dropped without notifying anyone.
            if (extraBundle != null && retCode == 0) {
                int channelNum = 0;
                // A bundle without a channel count is treated as zero channels, so nothing is
                // reported.
                if (extraBundle.containsKey("channelNum")) {
                    channelNum = extraBundle.getInt("channelNum");
                }
                DebugLog.log("{HuaweiQoeMonitorImpl}", "qoe callback: channelNum = ", channelNum);

                if (channelNum > 0) {
                    // Only channel 0 is read: each key is its name with the index appended, so
                    // "uLRtt" + 0 becomes "uLRtt0". Bundle.getInt gives 0 for any missing key.
                    int uLRtt = extraBundle.getInt("uLRtt" + 0);
                    int dlRtt = extraBundle.getInt("dlRtt" + 0);
                    int uPBandwidth = extraBundle.getInt("uLBandwidth" + 0);
                    int dLBandwidth = extraBundle.getInt("dLBandwidth" + 0);
                    int upLossRate = extraBundle.getInt("uLPkgLossRate" + 0);
                    int dlRate = extraBundle.getInt("dLRate" + 0);
                    // The channel index is logged but not put in the JSON sent to listeners.
                    int channelIndex = extraBundle.getInt("channelIndex" + 0);
                    try {
                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("UpDelay", uLRtt);
                        jsonObject.put("DownDelay", dlRtt);
                        jsonObject.put("UpBandWidth", uPBandwidth);
                        jsonObject.put("DownBandWidth", dLBandwidth);
                        jsonObject.put("UpLossRate", upLossRate);
                        jsonObject.put("DlRate", dlRate);
                        DebugLog.i("{HuaweiQoeMonitorImpl}", "qoe callback:", jsonObject.toString(), "; channelIndex:", channelIndex);

                        // Listeners get, for example, {"UpDelay":40,"DownDelay":35,...}, with the
                        // values copied unchanged from the bundle.
                        notifyListeners(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, and that binder is what the remote service holds for its
            // callbacks.
            return this;
        }
    };

    private void registerNetworkReceiver() {
        // Each prediction broadcast becomes a command for the player, not a listener notification.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Missing extras default to 0, so a bare intent still produces a command whose
                // fields are all zero.
                int enteringTime = intent.getIntExtra("enteringTime", 0);
                int leavingTime = intent.getIntExtra("leavingTime", 0);
                int type = intent.getIntExtra("type", 0);
                DebugLog.log("{HuaweiQoeMonitorImpl}", "receive weak network. enteringTime:", enteringTime, "; leavingTime:", leavingTime, "; type:", type);

                JSONObject cmd = new JSONObject();
                JSONObject params = new JSONObject();
                JSONObject p2pParams = new JSONObject();
                try {
                    params.put("type", type);
                    params.put("enteringTime", enteringTime);
                    params.put("leavingTime", leavingTime);
                    p2pParams.put("key", "signal_prediction");
                    // The inner parameters go in as a JSON string, not a nested object. With type
                    // 1, enteringTime 5 and leavingTime 9, the value holds the text of an object
                    // with those three fields, under the key "signal_prediction".
                    p2pParams.put("value", params.toString());
                    cmd.put("set_p2p_params", p2pParams);

                    DebugLog.log("{HuaweiQoeMonitorImpl}", "set_p2p_params", cmd.toString());
                    // The command is the whole outer object as text:
                    // {"set_p2p_params":{"key":...,"value":...}}.
                    PumaPlayer.SetMctoPlayerState(cmd.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hms.action.ACTION_NETWORK_PREDICTION");
        // Registered on the application context, so the matching unregister must use that same
        // context.
        QyContext.getAppContext().registerReceiver(networkReceiver, filter);
    }

    private void unbindQoeService() {
        // The callback is unregistered while the remote handle still exists, before the unbind
        // drops it.
        if (qoeService != null) {
            try {
                qoeService.unRegisterNetQoeCallBack(QyContext.getAppContext().getPackageName(), qoeCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (serviceConnection != null) {
            DebugLog.log("{HuaweiQoeMonitorImpl}", "unBindQoeService");
            try {
                // Unbinding when no bind took place, for example when stop() comes before the
                // intent arrives, throws IllegalArgumentException; that exception is caught here.
                QyContext.getAppContext().unbindService(serviceConnection);
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Cleared here as well, because unbindService does not call onServiceDisconnected.
        qoeService = null;
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            try {
                QyContext.getAppContext().unregisterReceiver(networkReceiver);
                // Cleared only after a successful unregister, so after a failure the field still
                // points at the old receiver.
                networkReceiver = null;
            } catch (IllegalArgumentException e) {
                ExceptionReporter.printStackTrace(e);
            }
        }
    }

    /**
     * 启动 qoe监控
     */
    private void bindQoeService() {
        try {
            // The client can be null, and then no bind is attempted and no error is raised.
            NetworkQoeClient networkQoeClient = WirelessClient.getNetworkQoeClient(QyContext.getAppContext());
            if (networkQoeClient != null) {
                //异步接口
                networkQoeClient.getNetworkQoeServiceIntent().addOnSuccessListener(new OnSuccessListener<WirelessResult>() {
                    @Override
                    public void onSuccess(WirelessResult wirelessResult) {
                        DebugLog.i("{HuaweiQoeMonitorImpl}", "bindQoeService onSuccess");
                        // The result can arrive after stop(); this check keeps the monitor from
                        // binding a service that nothing will unbind.
                        if (!started) return;
                        if (wirelessResult != null && wirelessResult.getIntent() != null) {
                            Intent connectIntent = wirelessResult.getIntent();
                            try {
                                // BIND_AUTO_CREATE starts the remote service if needed; qoeService
                                // is set later in onServiceConnected, not here.
                                QyContext.getAppContext().bindService(connectIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        } else {
                            DebugLog.log("{HuaweiQoeMonitorImpl}", "bindQoeService result/intent is null!");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DebugLog.e("{HuaweiQoeMonitorImpl}", "bindQoeService onFailure");
                        // Only ApiException carries a status code, so other failures are logged
                        // without one.
                        if (e instanceof ApiException) {
                            int errorCode = ((ApiException) e).getStatusCode();
                            DebugLog.e("{HuaweiQoeMonitorImpl}", "errorCode:" + errorCode);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Debug builds rethrow synchronous setup errors so they surface, while release builds
            // log them and keep going without a binding.
            if (DebugLog.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void stop() {
        DebugLog.i("{HuaweiQoeMonitorImpl}", "stopQoeMonitor");
        // Cleared before unbinding so a bind result still in flight is rejected in onSuccess.
        started = false;
        unbindQoeService();
        unregisterNetworkReceiver();
    }

    private void notifyListeners(JSONObject data) {
        // Can run on a binder thread; iterating the copy-on-write list lets listeners be added or
        // removed at the same moment.
        if (!EmptyUtils.isCollectionEmpty(listeners)) {
            for (com.iqiyi.video.qyplayersdk.adapter.qoe.IQoeListener listener : listeners) {
                if (listener != null) {
                    // Every event is tagged "huawei" as its source so listeners can tell which
                    // monitor it came from.
                    listener.onQoeChanged("huawei", data);
                }
            }
        }
    }

    @Override
    public void start() {
        DebugLog.i("{HuaweiQoeMonitorImpl}", "startQoeMonitor");
        // Set before the bind request so the asynchronous success callback accepts the result.
        started = true;
        bindQoeService();
        registerNetworkReceiver();
    }
}
