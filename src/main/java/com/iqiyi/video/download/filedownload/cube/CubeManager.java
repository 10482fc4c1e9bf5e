/*
 * Loads the native libraries behind file downloads and builds the shared HCDNDownloaderCreator,
 * falling back to the copies bundled in the app's native library directory when remote copies are
 * missing or fail to load. init() starts the flow. runInitTask fetches the library paths through
 * TaskExecutor.execute2 and hands a CubeInitTask to TaskRegistry, whose run() resolves the paths,
 * loads curl, qtp and cupid, initialises Cupid, then loads Cube and creates the downloader. The
 * steps share instance fields: path fields written by initRemoteSoPathMap, load flags written by
 * loadNativeLibs, and cubeDir written by loadCube are all read by later steps, so that call order
 * must be kept. The finished creator, or a failure status, reaches the caller through
 * CubeInitCallback and CubeModel.
 */
package com.iqiyi.video.download.filedownload.cube;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.iqiyi.cable.task.TaskRegistry;
import com.iqiyi.video.download.filedownload.FileDownloadManager;
import com.iqiyi.video.download.filedownload.report.ErrorReporter;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.velreren.baselib.net.NetworkUtil;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.app.AppVersionUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.hcdndownloader.HCDNDownloaderCreator;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ContextUtils;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cube管理类
 */
public class CubeManager {
    private static final String TAG = "CubeManager";
    /**
     * Created lazily by getInstance; all the path and state fields below belong to this one
     * instance.
     */
    private static CubeManager instance;
    /**
     * Built only in initCubeInterface and reset to null on each failure there; while non-null it
     * blocks a second creation and lets updateLibHcdnClientPath push a new hcdn path.
     */
    private HCDNDownloaderCreator hcdnDownloader;//cube接口
    private Context appContext;
    /**
     * Comes from PATH_LIBHCDNCLIENTNET and is set to "" rather than null in initRemoteSoPathMap;
     * it is passed to initCubeCreator, and updateLibHcdnClientPath only acts while it is empty.
     */
    private String libHcdnClientPath;
    private String libCurlPath;
    private String libCubePath;    //远程库路径
    private String libCupidPath;    //广告库路径
    /**
     * Set in loadNativeLibs and passed to Cube as qtp_path, so loadNativeLibs has to run before
     * initCubeInterface.
     */
    private String qtpPath;
    private Map<String, String> libPathMap;
    /**
     * True only after HCDNDownloaderCreator.loadLibrary returned without error; unless forced,
     * initCubeInterface creates nothing while it is false.
     */
    private boolean libInitialized = false;
    /**
     * Decides whether a creator failure is recorded as load status -1 (bundled) or -2 (remote).
     */
    private boolean usingLocalCube = false; //使用的包内核

    private String cubeDir;
    private String localCubePath;  //使用包内cube路径

    /**
     * initCupid calls into Cupid only when both of these flags are true.
     */
    boolean curlLoaded = false;
    boolean cupidLoaded = false;

    /**
     * Shared-preferences file for the fallback library paths, the last seen app version and the
     * last loaded Cube path and version.
     */
    private static String spFileName = "song_download";

    /**
     * Double-checked creation under the class lock, so concurrent first callers get the same
     * instance.
     */
    public static CubeManager getInstance() {
        if (instance == null) {
            synchronized (CubeManager.class) {
                if (instance == null) {
                    instance = new CubeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the four library-path keys from shared preferences with "" as the default, so the map
     * always has four entries, although any of them may be empty.
     */
    public static Map<String, String> getRemoteSoPathMap() {
        Map<String, String> libPathMap = new HashMap<>();
        libPathMap.put("PATH_LIBCURL", SharedPreferencesFactory.getString(QyContext.getAppContext(), "PATH_LIBCURL", "", spFileName));
        libPathMap.put("PATH_CUPID", SharedPreferencesFactory.getString(QyContext.getAppContext(), "PATH_CUPID", "", spFileName));
        libPathMap.put("PATH_LIBHCDNCLIENTNET", SharedPreferencesFactory.getString(QyContext.getAppContext(), "PATH_LIBHCDNCLIENTNET", "", spFileName));
        libPathMap.put("PATH_LIBHCDNDOWNLOADER", SharedPreferencesFactory.getString(QyContext.getAppContext(), "PATH_LIBHCDNDOWNLOADER", "", spFileName));
        return libPathMap;
    }

    /**
     * Carries the callback and the path map that runInitTask sets before registering the task;
     * run() does the whole load sequence once per process.
     */
    private class CubeInitTask implements Runnable {
        private CubeInitCallback listener;
        private Map<String, String> paths;

        public CubeInitTask(CubeInitCallback listener) {
            this.listener = listener;
        }

        public void setPaths(Map<String, String> paths) {
            this.paths = paths;
        }

        @UiThread
        @Override
        public void run() {
            // Once Cube is loaded, returning here keeps libraries from loading twice and keeps a
            // second creator from being built.
            if (CubeModel.isCubeLoadReady()) {
                DebugLog.i(TAG, "initCube already UiThread");
                return;
            }
            // A true result means no usable Cube path could be formed, so nothing is loaded at
            // all.
            if (initRemoteSoPathMap(paths)) {
                DebugLog.i(TAG, "initCube path empty");
                return;
            }

            // Order matters: loadNativeLibs sets the flags initCupid checks and the qtp path, and
            // loadCube needs the paths resolved above.
            loadNativeLibs();//加载so
            initCupid();//初始化cupid
            loadCube(this.listener);//加载cube
        }
    }

    /**
     * Keeps the application context, not the caller's context, because every later step and the
     * singleton reuse it.
     */
    public void init(Context context, CubeInitCallback listener) {
        appContext = context.getApplicationContext();
        // The online config has to be loaded before isCubeDownload() is asked, or the decision
        // would use stale values.
        CubeModel.initCubeDownloadConfig();
        if (CubeModel.isCubeDownload()) {
            runInitTask(new CubeInitTask(listener));
            DebugLog.i(TAG, (Object) "online config enable cube download");
        } else {
            DebugLog.i(TAG, (Object) "online config not allow cube download");
        }
    }

    /**
     * Initialises Cupid only if both curl and cupid loaded. On success it marks Cube ready; on
     * UnsatisfiedLinkError or SecurityException it marks it not ready; if either library is
     * missing it leaves the ready flag as it was.
     */
    private void initCupid() {
        try {
            if (curlLoaded && cupidLoaded) {
                Cupid.initialise(appContext);

                int gphone = CupidClientType.CLIENT_TYPE_GPHONE.value();
                String cuid = CubeModel.getQiyiId(appContext);
                String qyid = QyContext.getQiyiId(appContext);
                // The client type follows the device check, and the newer client type picks the
                // pad value on pads and the phone value otherwise.
                int clientType = ContextUtils.isA71Device(appContext) ? Client.CLIENT_A71.value() : Client.CLIENT_PPS.value();
                int clientTypeNew = PlatformUtil.isGPad() ? CupidClientType.CLIENT_TYPE_GPAD.value() : gphone;
                String version = AppVersionUtils.getVersionName(appContext);
                int width = appContext.getResources().getDisplayMetrics().widthPixels;
                int height = appContext.getResources().getDisplayMetrics().heightPixels;
                int dpi = ScreenUtils.getScreenDpi(appContext);
                String imei = DeviceUtil.getImei();
                String userAgent = QyContext.getUserAgent();
                String deviceHash = BaseUtils.hash(DeviceUtil.getDeviceId());

                // The database directory is a sibling of the files directory: files dir
                // "/data/data/x/files" gives parent "/data/data/x" and dbPath
                // "/data/data/x/databases/"; with no files dir Cupid gets "".
                String dbPath;
                File file = appContext.getFilesDir();
                if (file != null) {
                    dbPath = file.getParent() + "/databases/";
                } else {
                    dbPath = "";
                }

                CupidInitParam param = new CupidInitParam(
                        clientType,
                        clientTypeNew,
                        cuid,
                        qyid,
                        dbPath,
                        version,
                        width,
                        height,
                        dpi,
                        imei,
                        userAgent,
                        deviceHash, "", null);
                Cupid.setSdkStatus(CubeModel.getCupidLogJson());
                Cupid.createCupid(param);
                // Readiness is set only once createCupid has returned without throwing.
                CubeModel.setCubeReady(true);
            }
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
            CubeModel.setCubeReady(false);
        } catch (SecurityException e) {
            e.printStackTrace();
            CubeModel.setCubeReady(false);
        }
        DebugLog.w(TAG, "cupid initialize:", CubeModel.isCubeReady());
    }

    /**
     * Loads curl, then qtp, then cupid, each in its own try block, so one failed load does not
     * stop the others; only curl and cupid record a flag.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadNativeLibs() {
        //加载curl
        try {
            System.load(libCurlPath);
            curlLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            curlLoaded = false;
        } catch (SecurityException e) {
            curlLoaded = false;
        }

        // 加载qtp包
        qtpPath = appContext.getApplicationInfo().nativeLibraryDir + "/libqtpclient.so";
        try {
            System.load(qtpPath);
            // Service status 2 is written only when qtp loads; a failure is only logged, and
            // qtpPath still reaches Cube later.
            CubeModel.setCubeServiceStatus(2);
            DebugLog.i(TAG, (Object) "qtp加载成功");
        } catch (UnsatisfiedLinkError error) {
            DebugLog.w(TAG, "qtp加载失败 = " + CubeModel.getCubeServiceStatus(), error.getMessage());
        }

        try {
            System.load(libCupidPath);    //广告库
            cupidLoaded = true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            cupidLoaded = false;
        }

        DebugLog.w(TAG, "libCurlPath:", libCurlPath, " status:", curlLoaded);
        DebugLog.w(TAG, "libCupidPath:", libCupidPath, " status:", cupidLoaded);
    }

    /**
     * If Cube is already loaded, it only tries to refresh the hcdn client path and swallows any
     * Throwable from that. Otherwise it fetches the four library paths from the player config,
     * stores them in the task and registers the task with TaskRegistry to do the loading.
     */
    private void runInitTask(final CubeInitTask task) {
        TaskExecutor.execute2(new Runnable() {
            @Override
            public void run() {
                if (CubeModel.isCubeLoadReady()) {
                    DebugLog.i(TAG, "initCube already");
                    try {
                        updateLibHcdnClientPath();
                    }catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    long startTime = System.currentTimeMillis();
                    List<String> keyList = new ArrayList<>();
                    keyList.add("PATH_LIBCURL");
                    keyList.add("PATH_CUPID");
                    keyList.add("PATH_LIBHCDNCLIENTNET");
                    keyList.add("PATH_LIBHCDNDOWNLOADER");
                    Map<String, String> effectiveLibPath = CubeModel.getPlayerValues(keyList);
                    DebugLog.i(TAG, "effectiveLibPath:" + effectiveLibPath);
                    task.setPaths(effectiveLibPath);
                    DebugLog.i(TAG, (System.currentTimeMillis() - startTime) + " @getEffectiveLibPath");
                    TaskRegistry.register(task);
                }
            }
        });
    }

    /**
     * Pushes a newly published hcdn client path into a downloader that exists but was created with
     * no such path.
     */
    private void updateLibHcdnClientPath() {
        if (hcdnDownloader == null) {
            DebugLog.i(TAG, "updateLibHcdnClientPath: mHcdnDownloader is null, do nothing.");
            return;
        }
        if (!TextUtils.isEmpty(libHcdnClientPath)) {
            DebugLog.i(TAG, "updateLibHcdnClientPath: libHcdnClientPath is loaded, do nothing.");
            return;
        }

        // The field is empty at this point, so any non-empty value from the config differs from it
        // and is applied.
        String reservedLibHcdnClientNetPath = libHcdnClientPath;
        DebugLog.i(TAG, "checking hcdn update");
        List<String> paramList = new ArrayList<>();
        paramList.add("PATH_LIBHCDNCLIENTNET");
        Map<String, String> effectiveLibPath = CubeModel.getPlayerValues(paramList);
        String newLibHcdnClientPath = effectiveLibPath.get("PATH_LIBHCDNCLIENTNET");
        if (!TextUtils.isEmpty(newLibHcdnClientPath)
                && !TextUtils.equals(reservedLibHcdnClientNetPath, newLibHcdnClientPath)) {
            DebugLog.i(TAG, "current libHcdnClientPath: ", reservedLibHcdnClientNetPath);
            DebugLog.i(TAG, "SetParam: hcdn_path=", newLibHcdnClientPath);
            // The downloader, the field and the path map are all updated together so later reads
            // agree on the path in use.
            hcdnDownloader.setParam("hcdn_path", newLibHcdnClientPath);
            libHcdnClientPath = newLibHcdnClientPath;
            libPathMap.put("PATH_LIBHCDNCLIENTNET", newLibHcdnClientPath);
        }
    }

    /**
     * True only when both the Cube and curl paths are non-empty and both files exist on disk.
     * libCurlPath may already be the bundled fallback, in which case that bundled file is what
     * gets checked.
     */
    private boolean isRemoteFileValid() {
        boolean isRemotePathValid = !TextUtils.isEmpty(libCubePath) && !TextUtils.isEmpty(libCurlPath);
        DebugLog.w(TAG, "isRemotePathValid:", isRemotePathValid);
        boolean isRemoteFileValid = false;
        if (isRemotePathValid) {
            DebugLog.i(TAG, (Object) "远程库路径存在，check远程库本地文件是否存在");
            DebugLog.w(TAG, "libCubePath:", libCubePath);
            DebugLog.w(TAG, "libCurlPath:", libCurlPath);
            File cubeFile = new File(libCubePath);
            File curlFile = new File(libCurlPath);
            if (cubeFile.exists() && curlFile.exists()) {
                isRemoteFileValid = true;
                DebugLog.i(TAG, (Object) "远程库本地文件存在");
            } else {
                isRemoteFileValid = false;
                DebugLog.i(TAG, (Object) "远程库本地文件不存在");
            }
        } else {
            DebugLog.i(TAG, (Object) "cube或curl远程路径为空");
        }
        return isRemoteFileValid;
    }

    /**
     * A four-key map of empty values; once it is used, every library falls back to the bundled
     * copies and no remote Cube is tried.
     */
    @NonNull
    private static Map<String, String> getDefaultLibPathMap() {
        Map<String, String> defaultLibPathMap = new HashMap<String, String>();
        defaultLibPathMap.put("PATH_LIBCURL", "");
        defaultLibPathMap.put("PATH_CUPID", "");
        defaultLibPathMap.put("PATH_LIBHCDNCLIENTNET", "");
        defaultLibPathMap.put("PATH_LIBHCDNDOWNLOADER", "");
        return defaultLibPathMap;
    }

    /**
     * Resolves every library path field from the given map. If that map is null or empty, it uses
     * blank defaults right after an app upgrade and the paths saved in preferences otherwise.
     * Returns true only when no Cube path at all could be formed.
     */
    private boolean initRemoteSoPathMap(Map<String, String> paths) {
        libPathMap = paths;

        // Called on every run because isAppUpgraded also records the current version name, even
        // when the passed map is usable.
        boolean isAppUpgrade = isAppUpgraded();

        if (this.libPathMap == null || this.libPathMap.isEmpty()) {
            if (isAppUpgrade) {
                this.libPathMap = getDefaultLibPathMap();

                DebugLog.e(TAG, "getEffectiveLibPath err, ignore local sp when app is upgrading.");
            } else {
                DebugLog.e(TAG, "getEffectiveLibPath err");
                if (this.libPathMap == null || this.libPathMap.isEmpty()) {
                    this.libPathMap = getRemoteSoPathMap();//属于降级场景
                    DebugLog.e(TAG, "getRemoteSoPathMap mainProcess err");
                }
            }
        }

        libCupidPath = this.libPathMap.get("PATH_CUPID");//广告库
        libCurlPath = this.libPathMap.get("PATH_LIBCURL");
        // curl and cupid are swapped out as a pair: with PATH_CUPID "" and PATH_LIBCURL
        // "/r/libcurl.so", both become bundled paths, so a remote curl is never mixed with a
        // bundled cupid.
        if (TextUtils.isEmpty(libCupidPath) || TextUtils.isEmpty(libCurlPath)) {
            libCurlPath = appContext.getApplicationInfo().nativeLibraryDir + "/libmctocurl.so";                //curl地址
            libCupidPath = appContext.getApplicationInfo().nativeLibraryDir + "/libcupid.so";    //广告初始化地址
        }

        //Cube路径
        libHcdnClientPath = this.libPathMap.get("PATH_LIBHCDNCLIENTNET");
        // Keeps the field non-null for initCubeCreator and for the emptiness test in
        // updateLibHcdnClientPath.
        if (libHcdnClientPath == null) {
            libHcdnClientPath = "";
        }
        libCubePath = this.libPathMap.get("PATH_LIBHCDNDOWNLOADER");
        boolean pathEmpty = false;
        if (TextUtils.isEmpty(libCubePath)) {
            localCubePath = appContext.getApplicationInfo().nativeLibraryDir + "/libCube.so";    //本地cube路径
            if (localCubePath == null) {
                localCubePath = "";
                pathEmpty = true;
            }
        }
        DebugLog.i(TAG, "initRemoteSoPathMap:", String.valueOf(libPathMap));
        return pathEmpty;
    }

    /**
     * Loads the remote Cube. On success it records status 3 and load status 2, stores the library
     * path as the Cube version, then creates the interface without forcing it. On
     * UnsatisfiedLinkError it reports code 7001, sets load status -2 and falls back to the bundled
     * library.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadRemoteCube(CubeInitCallback listener) {
        usingLocalCube = false;
        try {
            HCDNDownloaderCreator.loadLibrary(libCubePath);
            CubeModel.setCubeServiceStatus(3);
            libInitialized = true;
            CubeModel.setCubeLoadStatus(2);
            CubeModel.setCubeVersion(libCubePath);
            initCubeInterface(listener, false);
            DebugLog.i(TAG, (Object) "远程库加载成功");
        } catch (UnsatisfiedLinkError error) {
            DebugLog.w(TAG, "远程库加载失败 = ", error.getMessage());
            ErrorReporter.report(appContext, "7001", error.getMessage());
            libInitialized = false;
            CubeModel.setCubeLoadStatus(-2);
            localCubePath = appContext.getApplicationInfo().nativeLibraryDir + "/libCube.so";
            loadLocalCube(listener);
        }
    }

    /**
     * Always loads libCube.so from the native library directory. On failure it reports 7001, sets
     * load status -1 and still calls initCubeInterface with forceInit true, so the creator is
     * tried even without a loaded library.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private void loadLocalCube(CubeInitCallback listener) {
        String path = appContext.getApplicationInfo().nativeLibraryDir + "/libCube.so";
        DebugLog.w(TAG, "loadLocalCube path:", path);
        DebugLog.i(TAG, (Object) "加载包自带的精简cube库");
        usingLocalCube = true;
        try {
            HCDNDownloaderCreator.loadLibrary(path);
            CubeModel.setCubeReserved(3);
            libInitialized = true;
            CubeModel.setCubeLoadStatus(1);
            initCubeInterface(listener, false);
            DebugLog.i(TAG, (Object) "本地库加载成功");
        } catch (UnsatisfiedLinkError e) {
            DebugLog.w(TAG, "本地库加载失败:", e.getMessage());
            libInitialized = false;
            CubeModel.setCubeLoadStatus(-1);
            ErrorReporter.report(appContext, "7001", e.getMessage());
            initCubeInterface(listener, true);
        }
    }

    /**
     * Compares the current version name with the one saved in preferences and saves the current
     * one whenever they differ. Example: saved "" and current "9.1" returns true and saves "9.1",
     * and the next call returns false.
     */
    private boolean isAppUpgraded() {
        String currentVersion = AppVersionUtils.getVersionName(appContext);
        String previousVersion = SharedPreferencesFactory.getString(
                appContext,
                "download.sp.key.app.version_name",
                "",
                spFileName);

        boolean isUpgraded = !TextUtils.equals(currentVersion, previousVersion);
        if (isUpgraded) {
            DebugLog.v(TAG, "Current version: ", currentVersion, ", previous version: ", previousVersion);
            SharedPreferencesFactory.putString(
                    appContext,
                    "download.sp.key.app.version_name",
                    currentVersion, spFileName);
        }
        return isUpgraded;
    }

    private void loadCube(CubeInitCallback listener) {//加载远程或本地Cube
        // cubeDir has to be set here, before any path into initCubeInterface reads it.
        cubeDir = CubeModel.getCubeDbPath(appContext);
        boolean isRemoteFileValid = isRemoteFileValid();
        DebugLog.w(TAG, "isRemoteFileValid:", isRemoteFileValid);
        //指定了覆盖路径时走本地库
        if (!TextUtils.isEmpty(DownloadBean.cubeOverridePath)) {
            loadLocalCube(listener);
        } else if (isRemoteFileValid) {
            loadRemoteCube(listener);
        } else { //使用本地库
            loadLocalCube(listener);
        }
        DebugLog.w(TAG, "hcdn path:", libHcdnClientPath);
        DebugLog.w(TAG, "curl path:", libCurlPath);
        DebugLog.w(TAG, "cube path:", libCubePath);
        DebugLog.w(TAG, "mInitLib:", libInitialized);
    }

    /**
     * Builds the creator only when none exists and either a library loaded or the call is forced.
     * It sets global parameters first, then calls initCubeCreator; the creator's outcome decides
     * the load status, the callback and the persisted last-loaded values.
     */
    private void initCubeInterface(CubeInitCallback listener, boolean forceInit) {
        DebugLog.w(TAG, "initCubeInterface force:", forceInit);
        if (hcdnDownloader == null && (forceInit || libInitialized)) {
            hcdnDownloader = new HCDNDownloaderCreator();
            try {
                String platform = PlatformUtil.getPlatformCode(appContext);
                String conntype = NetworkUtil.getConnType(appContext);
                String locale = CubeModel.getEnvironmentMode(appContext);
                String ad_dir = CubeModel.getPlayerDir(appContext, "puma/cube_cache");
                String cube_ad_dir = CubeModel.getCubeAdDbDir(appContext);
                String cupidPath = libCupidPath;
                HCDNDownloaderCreator.setGlobalParam("platform", platform);
                HCDNDownloaderCreator.setGlobalParam("International", String.valueOf(PlatformUtil.isGPlay()));//国内外标记
                // db
                HCDNDownloaderCreator.setGlobalParam("ad_dir", ad_dir);
                HCDNDownloaderCreator.setGlobalParam("cube_ad_db_dir", cube_ad_dir);
                // soname
                HCDNDownloaderCreator.setGlobalParam("cupid_path", cupidPath);
                HCDNDownloaderCreator.setGlobalParam("qtp_path", qtpPath);
                HCDNDownloaderCreator.setGlobalParam("rs", "1");
                HCDNDownloaderCreator.setGlobalParam("net_status", NetworkUtil.getNetworkStatus(appContext));
                // 环境标记
                HCDNDownloaderCreator.setGlobalParam("locale", locale);
                HCDNDownloaderCreator.setGlobalParam("cube_uuid", CubeModel.getQiyiIdOrDefault(appContext));
                HCDNDownloaderCreator.setGlobalParam("qyid", QyContext.getQiyiId(appContext));
                HCDNDownloaderCreator.setGlobalParam("conntype", conntype);

                // Version "12_3_5" splits into 12, 3 and 5; a version with fewer than three "_"
                // parts, such as "12.3.5", keeps the defaults 2, 22 and 222.
                String version = PlatformUtil.getVersion(appContext);
                int versionMajor = 2;
                int versionMinor = 22;
                int versionFix = 222;
                String[] parts = version.split("_");
                if (parts.length >= 3) {
                    versionMajor = BaseUtils.toInt(parts[0], 2);
                    versionMinor = BaseUtils.toInt(parts[1], 22);
                    versionFix = BaseUtils.toInt(parts[2], 222);
                }
                boolean initFlag = hcdnDownloader.initCubeCreator(versionMajor, versionMinor, versionFix, null, null, null, libHcdnClientPath, cubeDir, libCurlPath);
                DebugLog.w(TAG, "InitCubeCreator:", initFlag);
                //获取当前版本信息
                String cubeMessage = HCDNDownloaderCreator.GetVersion();
                CubeModel.setCubeInitMessage(cubeMessage);
                DebugLog.w(TAG, "cube version:", CubeModel.getCubeInitMessage());
                // On failure the creator is dropped and FileDownloadManager is given null, so no
                // half-initialised instance is used.
                if (!initFlag) {
                    CubeModel.setCubeInitMessage("initCubeCreator fail");
                    if (!usingLocalCube) {
                        CubeModel.setCubeLoadStatus(-2);
                    } else {
                        CubeModel.setCubeLoadStatus(-1);
                    }
                    hcdnDownloader = null;
                    FileDownloadManager.getInstance(appContext).setHcdnDownloader(hcdnDownloader);
                } else {
                    // appdev_type is set only after a successful initCubeCreator, before the
                    // callback receives the creator.
                    HCDNDownloaderCreator.setGlobalParam("appdev_type", CubeModel.getAppDevType2());
                    if (listener != null) {
                        listener.onCubeCreated(hcdnDownloader);
                    }
                    String loadedPath = CubeModel.getCubeVersion();
                    // The last loaded path and version are saved only when both are non-empty.
                    if (!TextUtils.isEmpty(loadedPath)
                            && !TextUtils.isEmpty(cubeMessage)) {
                        SharedPreferencesFactory.putString(appContext, "last_loaded_cube_path", loadedPath, spFileName);
                        SharedPreferencesFactory.putString(appContext, "last_loaded_cube_version", cubeMessage, spFileName);
                    }
                }
                // After a forced attempt, the creator is kept only if CubeModel allows reload;
                // otherwise it is cleared even though the callback may already have received it.
                if (forceInit && !CubeModel.isReloadCubeEnabled()) {
                    DebugLog.i(TAG, (Object) "force reload cube,reset hcdndownloader");
                    hcdnDownloader = null;
                    FileDownloadManager.getInstance(appContext).setHcdnDownloader(hcdnDownloader);
                }
            } catch (UnsatisfiedLinkError e) {
                hcdnDownloader = null;
                FileDownloadManager.getInstance(appContext).setHcdnDownloader(hcdnDownloader);
                CubeModel.setCubeInitMessage("cube initialize failed:" + e.getMessage());
                DebugLog.w(TAG, "cube initialize failed:", e.getMessage());
                ErrorReporter.report(appContext, "7002", e.getMessage());
                if (!usingLocalCube) {
                    CubeModel.setCubeLoadStatus(-2);
                } else {
                    CubeModel.setCubeLoadStatus(-1);
                }
            }
        } else {
            // Reached when a creator already exists, or when no library loaded and the call is not
            // forced; the callback is not called.
            CubeModel.setCubeInitMessage("cube load fail");
            DebugLog.i(TAG, (Object) "mHCDNDownloader is null or mInitLib is false");
        }
    }

}
