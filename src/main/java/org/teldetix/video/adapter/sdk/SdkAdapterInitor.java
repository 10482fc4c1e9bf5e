/*
 * Installs this app's adapter implementations into the player SDK's static managers and holders.
 * initAll calls every init method in a fixed order. Most of them install the adapter they are
 * given, or a default instance when it is null. The big-core library downloader is chosen from a
 * stored switch, and the choice is recorded in shared preferences. When the choice differs from
 * the last recorded one, the main process queues a job that cancels the other implementation's
 * downloads.
 */
package org.teldetix.video.adapter.sdk;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.AudioDownloader;
import com.iqiyi.video.qyplayersdk.adapter.CommonParameterManager;
import com.iqiyi.video.qyplayersdk.adapter.DeviceInfoManager;
import com.iqiyi.video.qyplayersdk.adapter.DlnaManager;
import com.iqiyi.video.qyplayersdk.adapter.ICommonParameter;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceLocationAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IOptionalAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayRecord;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerAdAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerBizException;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerTraffic;
import com.iqiyi.video.qyplayersdk.adapter.IPluginCenterAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IRouterAdapter;
import com.iqiyi.video.qyplayersdk.adapter.ISwitchAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IWidget;
import com.iqiyi.video.qyplayersdk.adapter.PlayRecordManager;
import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;
import com.iqiyi.video.qyplayersdk.adapter.PlayerDownloadManager;
import com.iqiyi.video.qyplayersdk.adapter.PlayerPayManager;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRouterManager;
import com.iqiyi.video.qyplayersdk.adapter.PluginManager;
import com.iqiyi.video.qyplayersdk.adapter.PlayerToastUtils;
import com.iqiyi.video.qyplayersdk.adapter.TrafficManager;
import com.iqiyi.video.qyplayersdk.adapter.qoe.QoeMonitorRegistry;

import org.teldetix.video.adapter.sdk.huawei.QoeMonitor;
import org.teldetix.video.adapter.sdk.huawei.QoeMonitorFactory;
import org.teldetix.video.adapter.sdk.image.FrescoImageLoader;
import org.teldetix.video.adapter.sdk.request.OkHttpRequestAdapter;
import org.teldetix.video.image.PlayerImageLoader;
import org.teldetix.video.image.PlayerImageLoaderHolder;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.velreren.android.corejar.log.CoreLog;
import org.velreren.android.corejar.utils.PlayerBizExceptionUtils;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.IDLDownloader;
import org.velreren.android.coreplayer.passport.PassportManager;
import org.velreren.android.coreplayer.utils.PlayerAdapterHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class SdkAdapterInitor {
    private static void initDownloadAdapter() {
        // This has to be read before the putString calls below overwrite it, because the
        // comparison needs the implementation from the previous run.
        String lastAdapterName = SharedPreferencesFactory.getString(QyContext.getAppContext(), "pre_play_bigcore_download_impl", "");
        // on the main process, cancel leftover downloads of the previously used implementation
        if (SharedPreferencesFactory.getInt(QyContext.getAppContext(), "play_bigcore_download", 1) != 1) {
            // Any stored value other than 1 selects UniversalDownloadAdapter. An unset switch
            // defaults to 1 and so selects CubeDownloadAdapter in the else branch.
            initDownloadPart(new UniversalDownloadAdapter());
            SharedPreferencesFactory.putString(QyContext.getAppContext(), "pre_play_bigcore_download_impl", "UniversalDownloadAdapter");
            // The cancel job is queued only on the main process and only when the last recorded
            // choice was the cube adapter. It runs on a fresh CubeDownloadAdapter, which works
            // because cancelAll uses no instance state.
            if (QyContext.isMainProcess(QyContext.getAppContext()) && TextUtils.equals("CubeDownloadAdapter", lastAdapterName)) {
                JobManagerUtils.addJob(new Runnable() {
                    @Override
                    public void run() {
                        new CubeDownloadAdapter().cancelAll();
                    }
                }, 501, "remove_bigcore_dl");
            }
        } else {
            initDownloadPart(new CubeDownloadAdapter());
            SharedPreferencesFactory.putString(QyContext.getAppContext(), "pre_play_bigcore_download_impl", "CubeDownloadAdapter");
            // An empty last name counts the same as the universal adapter. So on the first run
            // with no recorded value, choosing the cube adapter still queues a cancel of the
            // universal adapter's downloads.
            if (QyContext.isMainProcess(QyContext.getAppContext()) && (TextUtils.isEmpty(lastAdapterName) || TextUtils.equals("UniversalDownloadAdapter", lastAdapterName))) {
                JobManagerUtils.addJob(new Runnable() {
                    @Override
                    public void run() {
                        new UniversalDownloadAdapter().cancelAll();
                    }
                }, 501, "remove_bigcore_dl");
            }
        }
    }

    /**
     * The monitor is registered only when the factory returns one. A null result leaves
     * QoeMonitorRegistry unchanged.
     */
    private static void initQoeMonitor(){
        QoeMonitorFactory factory = new QoeMonitorFactory();
        QoeMonitor monitor = factory.createMonitor();
        if (monitor != null) {
            CoreLog.log("OemQoe", "setQoeMonitor", monitor, "");
            QoeMonitorRegistry.setMonitor(monitor);
        }
    }

    /**
     * The ad adapter is installed through AudioDownloader.setAdapter, and a null argument falls
     * back to a new PlayerAdAdapter.
     */
    public static void initAd(IPlayerAdAdapter a) {
        if (a != null)
            AudioDownloader.setAdapter(a);
        else
            AudioDownloader.setAdapter(new PlayerAdAdapter());
    }

    /**
     * Each part gets a concrete adapter, so the null fallbacks in the init methods are not used
     * from here. initNetworkPart gets false, so the OkHttp http manager is not initialized by this
     * call.
     */
    public static void initAll() {
        initBizExceptionPart(new PlayerBizExceptionReporter());
        initCommonParameterPart(new CommonParameterAdapter());
        initNetworkPart(new OkHttpRequestAdapter(), false);
        initDownloadAdapter();
        initTrafficPart(new PlayerTrafficAdapter());
        initPassportPart(new PlayerPassportAdapter());
        initLocationPart(new PlayerLocationAdapter());
        initPlayerRecordPart(new PlayRecordAdapter());
        initPlayerWidget(new PlayerWidgetAdapter());
        initPlayerRouterPart(new PlayerRouterAdapter());
        initPlayerPayPart(new PlayerPayAdapter());
        initPlayerDownloadPart(new PlayerDownloadAdapter());
        initImagePart(new FrescoImageLoader());
        initDlna(new EmptyPlayerAdapter());
        initPlugin(new PlayerPluginCenterAdapter());
        initAd(new PlayerAdAdapter());
        initDeviceInfo(new PlayerDeviceInfoAdapter());
        initSwitchPart(new PlayerConfigAdapter());
        initQoeMonitor();
    }

    /**
     * Every init method below follows the same pattern: a non-null adapter is installed as given,
     * and null installs that part's default implementation.
     */
    public static void initBizExceptionPart(IPlayerBizException adapter) {
        if (adapter != null)
            PlayerBizExceptionUtils.setAdapter(adapter);
        else
            PlayerBizExceptionUtils.setAdapter(new PlayerBizExceptionReporter());
    }

    public static void initCommonParameterPart(ICommonParameter parameter) {
        if (parameter != null) {
            CommonParameterManager.setAdapter(parameter);
        } else
            CommonParameterManager.setAdapter(new CommonParameterAdapter());
    }


    public static void initDeviceInfo(IDeviceInfoAdapter iDeviceInfoAdapter) {
        if (iDeviceInfoAdapter != null) {
            DeviceInfoManager.setAdapter(iDeviceInfoAdapter);
        } else
            DeviceInfoManager.setAdapter(new PlayerDeviceInfoAdapter());
    }

    public static void initDlna(IOptionalAdapter adapter) {
        if (adapter != null)
            DlnaManager.setAdapter(adapter);
        else
            DlnaManager.setAdapter(new EmptyPlayerAdapter());
    }

    /**
     * A null adapter falls back to UniversalDownloadAdapter here, while initDownloadAdapter
     * defaults to CubeDownloadAdapter when the preference is unset.
     */
    public static void initDownloadPart(IDLDownloader adapter) {
        if (adapter != null)
            DLDownloadManager.getInstance().setDownloadWrapper(adapter);
        else
            DLDownloadManager.getInstance().setDownloadWrapper(new UniversalDownloadAdapter());
    }

    /**
     * Unlike the other init methods, this one has no default for null. The loader is stored as
     * given, and PlayerImageLoaderHolder.loadImage calls it directly.
     */
    public static void initImagePart(final PlayerImageLoader loader) {
        PlayerImageLoaderHolder.getInstance().setLoader(loader);
    }

    /**
     * The location adapter is stored in PlayerAdapterHolder rather than in a manager of its own.
     */
    public static void initLocationPart(IDeviceLocationAdapter adapter) {
        if (adapter != null) {
            PlayerAdapterHolder.setAdapter(adapter);
        } else
            PlayerAdapterHolder.setAdapter(new PlayerLocationAdapter());
    }

    /**
     * The request adapter is always bound. Only when initManager is true does it also initialize
     * the OkHttp http manager with the application context.
     */
    public static void initNetworkPart(BaseRequestAdapter adapter, boolean initManager) {
        if (adapter != null)
            PlayerRequestManager.bindRequestAdapter(adapter);
        else
            PlayerRequestManager.bindRequestAdapter(new OkHttpRequestAdapter());
        if (initManager) {
            OkHttpRequestAdapter.initHttpManager(QyContext.getAppContext());
        }
    }

    public static void initPassportPart(IPassportAdapter adapter) {
        if (adapter != null)
            PassportManager.setAdapter(adapter);
        else
            PassportManager.setAdapter(new PlayerPassportAdapter());
    }

    public static void initPlayerDownloadPart(IDownloadAdapter downloadAdapter) {
        if (downloadAdapter != null)
            PlayerDownloadManager.setAdapter(downloadAdapter);
        else
            PlayerDownloadManager.setAdapter(new PlayerDownloadAdapter());
    }

    public static void initPlayerPayPart(IPlayerPayAdapter adapter) {
        if (adapter != null)
            PlayerPayManager.setAdapter(adapter);
        else
            PlayerPayManager.setAdapter(new PlayerPayAdapter());
    }


    public static void initPlayerRecordPart(IPlayRecord recordAdapter) {
        if (recordAdapter != null)
            PlayRecordManager.setRecord(recordAdapter);
        else
            PlayRecordManager.setRecord(new PlayRecordAdapter());
    }

    public static void initPlayerRouterPart(IRouterAdapter adapter) {
        if (adapter != null)
            PlayerRouterManager.setAdapter(adapter);
        else
            PlayerRouterManager.setAdapter(new PlayerRouterAdapter());
    }

    /**
     * A null widget installs a new PlayerWidgetAdapter.
     */
    public static void initPlayerWidget(IWidget widget) {
        if (widget != null) {
            // Widget adapters go to PlayerToastUtils.
            PlayerToastUtils.setWidget(widget);
        } else {
            PlayerToastUtils.setWidget(new PlayerWidgetAdapter());
        }
    }


    public static void initPlugin(IPluginCenterAdapter pluginAdapter) {
        if (pluginAdapter != null) {
            PluginManager.setAdapter(pluginAdapter);
        } else
            PluginManager.setAdapter(new PlayerPluginCenterAdapter());
    }

    public static void initSwitchPart(ISwitchAdapter adapter) {
        if (adapter != null)
            PlayerConfig.setAdapter(adapter);
        else
            PlayerConfig.setAdapter(new PlayerConfigAdapter());
    }

    /**
     * A null traffic adapter installs a new PlayerTrafficAdapter.
     */
    public static void initTrafficPart(IPlayerTraffic adapter) {
        if (adapter != null)
            TrafficManager.setAdapter(adapter);
        else
            TrafficManager.setAdapter(new PlayerTrafficAdapter());
    }


}
