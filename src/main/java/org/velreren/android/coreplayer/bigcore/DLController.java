/*
 * Singleton coordinator that decides which native player core the process uses, loads its
 * libraries, and answers path and status queries about them. init builds a KernelManager, then
 * initKernelConfig picks the kernel type and fills the load-library list in the shared
 * PlayerCoreRuntimeStatus. loadLib later loads those libraries or falls back to the system core,
 * and path lookups such as getEffectiveLibPath search that same list. Update and kernel-config
 * requests that arrive before init are queued and re-posted to the job queue once init finishes. A
 * ReentrantLock and its Condition, exposed through lockInit, tryLockInit and the signal method,
 * let callers wait for library loading before reading paths or pushing settings into the native
 * player.
 */
package org.velreren.android.coreplayer.bigcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.iqiyi.video.qyplayersdk.adapter.PlayerFunctionAdapter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.cupid.Cupid;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.android.coreplayer.bigcore.event.download.DownloadSuccessEvent;
import org.velreren.android.coreplayer.bigcore.event.load.LoadEvent;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager;
import org.velreren.android.coreplayer.bigcore.update.KernelManager;
import org.velreren.android.coreplayer.bigcore.update.KernelUpdateTracker;
import org.velreren.android.coreplayer.bigcore.update.LibraryItem;
import org.velreren.android.coreplayer.bigcore.update.LibraryPaths;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class DLController
{
    public static final String TAG = "DLController"; //$NON-NLS-1$
    /**
     * Job group under which handlePendingTask posts the tasks that were queued before init.
     */
    private static final String GROUP_ID_DL_CONTROLLER = "GROUP_ID_DL_CONTROLLER"; //$NON-NLS-1$

    private Context mContext;
    /**
     * Number of native players currently open. onEnterPlayer and onQuitPlayer must be paired, and
     * isPlayerRunning treats any positive count as running, which blocks the core-change broadcast
     * in applyPlayCore.
     */
    private final AtomicInteger mNativePlayerCount = new AtomicInteger();
    /**
     * Shared record of kernel type, library paths and load results. initKernelConfig writes it,
     * and loadLib and every path lookup read it.
     */
    private final PlayerCoreRuntimeStatus mPlayerCoreRuntimeStatus = new PlayerCoreRuntimeStatus();
    private final CodecRuntimeStatus mCodecRuntimeStatus = new CodecRuntimeStatus();

    /**
     * Set once init has built the KernelManager. It is volatile so request methods on other
     * threads see it and stop queuing their work.
     */
    private volatile boolean mHasInit = false;
    /**
     * Runnables from tryToDownloadDLUpdate and updateKernelInfoFromServer that arrived before
     * init; handlePendingTask drains them.
     */
    private final ConcurrentLinkedQueue<Runnable> mPendingTask = new ConcurrentLinkedQueue<>();
    
    /**
     * Job group shared by the download-success job and the fast DNS job, which are posted serially
     * in it.
     */
    public static final String GROUPLOAD_BIG_CORE_LIB = "LoadBigCoreLib";
    /**
     * Keys accepted by getEffectiveLibPath and used as preference names by setDownloadSoPath;
     * getSoPathByKey maps each one to a library file name.
     */
    public static final String PATH_LIBHCDNCLIENTNET = "PATH_LIBHCDNCLIENTNET";
    public static final String PATH_LIBCURL = "PATH_LIBCURL";
    public static final String PATH_LIBHCDNDOWNLOADER = "PATH_LIBHCDNDOWNLOADER";
    public static final String PATH_CUPID = "PATH_CUPID";
    public static final String PATH_PROTECT = "PATH_PROTECT";
    public static final String PATH_PROTECT_APPVERSION = "PATH_PROTECT_APPVERSION"; //缓存的是app版本号
    public static final String PATH_QTP = "PATH_QTP"; // libqtpclient所在路径
    public static final String PATH_GNUSTL = "PATH_GNUSTL";
    
    /**
     * Compared against the abiFilter of a server kernel config. The local value is ABI_64 only on
     * a 64-bit device with 64-bit libraries enabled by ClientStrategy; otherwise it is ABI_ARMV7.
     */
    public static final int ABI_64 = 1;
    public static final int ABI_ARMV7 = 2;
    
    public static final String KERNEL_AND_HCDNVERSION = "com.velreren.video.KERNEL_AND_HCDNVERSION";
    public static final String KEY_MOBILE_NETWORK_DOWNLOAD = "com.velreren.video.MOBILE_NETWORK_DOWNLOAD";
    public static final String MOBILE_NETWORK_DOWNLOAD_OPEN = "1";

    /**
     * Upper bound on how long getEffectiveLibPath waits for the load signal before reading paths
     * anyway.
     */
    private static final int GET_EFFECTIVE_LIB_PATH_WAIT_TIME = 5; // 5 Seconds

    /**
     * Log tag used only by setFastDnsLibPath.
     */
    public static final String TAG_FAST_DNS_LIB_PATH = "_fastDnsLibPath_"; //$NON-NLS-1$

    /**
     * Fast DNS path kept back when the native player was not yet initialized at the time
     * setFastDnsLibPath ran.
     */
    private String mFastDnsLibPath;

    /**大核心初始化相关**/
    private boolean onlyUseSimpleCore;
    /**
     * Guards init's build-and-configure block together with the method's own monitor.
     */
    private final Object mInitLock = new Object();

    /**
     * Result of the last initKernelConfig run; loadLib falls back to the system core when it is
     * false.
     */
    private boolean isInitKernelConfigSuccess = false;

    /**
     * Created in init. Several methods use it without a null check, so they need init to have run
     * first.
     */
    private KernelManager mDLLibVersionManager;

    private volatile boolean mHasDownloadFinished;
    /**
     * Text that getPlayerCoreInfo reports when the system core is in use.
     */
    private String mLoadBigCoreFailReason;

    /**
     * False while loadLib runs and true after it returns normally, and applyPlayCore broadcasts
     * only when it is true. An Error rethrown from loadLib leaves it false.
     */
    private volatile boolean mHasloadLibExecuted = false;
    
    /**
     * Lock held around library loading by callers of lockInit or tryLockInit; the condition below
     * lets getEffectiveLibPath wait on it.
     */
    private final ReentrantLock mLoadlibReentrantLock = new ReentrantLock();
    private final Condition mGetEffectiveLibPathCondition = mLoadlibReentrantLock.newCondition();

    /**
     * Returns the instance from InstanceHolder, so the first call to getInstance creates it.
     */
    public static DLController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DLController() {
    }

    public void setOnlyUseSimpleCore(boolean isOnlyUseSimpleCore) {
        onlyUseSimpleCore = isOnlyUseSimpleCore;
    }

    public void setReason(String reason) {
        mLoadBigCoreFailReason = reason;
    }

    public void onEnterPlayer() {
        mNativePlayerCount.getAndIncrement();
    }

    public void onQuitPlayer() {
        mNativePlayerCount.getAndDecrement();
    }

    /**
     * 检测当前的核心类型是不是大核心
     * @return
     */
    public boolean checkIsBigCore() {
        // Under ClientStrategy any kernel type except the system core counts as big core;
        // otherwise only type "1" does.
        if (ClientStrategy.getInstance().isEnabled()) {
            return !checkIsSystemCore();
        }
        
        return "1".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    /**
     * 检测当前的核心类型是不是精简版大核心
     * @return
     */
    public boolean checkIsSimplifiedBigCore() {
        // Under ClientStrategy the simplified core is never reported, so this returns false
        // whatever type is stored.
        if (ClientStrategy.getInstance().isEnabled()) {
            return false;
        }
        
        return "5".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    /**
     * 检测用的是不是系统内核
     */
    public boolean checkIsSystemCore() {
        return "4".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType);
    }

    public boolean checkIsFullFfmpegExist() {
        // The status flag is ignored for the system core, which always reads as having no full
        // ffmpeg.
        if (checkIsSystemCore()) {
            return false;
        }

        boolean isUsingFullFfmpeg = mPlayerCoreRuntimeStatus.mIsUsingFullFfmpeg;
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " checkIsFullFfmpegExist result = ", isUsingFullFfmpeg); //$NON-NLS-1$
        return isUsingFullFfmpeg;
    }

    /**
     * 根据codec类型判断是不是硬解
     */
    public boolean isHardwareCodec(int codecType) {
        // Codec types 3, 4 and 5 are treated as hardware decoding; every other value, negatives
        // included, counts as software.
        if (codecType == 4 ||
                codecType == 3 ||
                codecType == 5) {
            return true;
        }

        return false;
    }

    /**
     * 获取当前构架下的硬解类型
     * @return 如果是硬解返回true，否则false
     */
    public boolean isHardwareCodec() {
        return isHardwareCodec(mPlayerCoreRuntimeStatus.mCodecType);
    }

    /**
     * Before init has created the KernelManager, progress reads 0 and the downloading state reads
     * false.
     */
    public float getDownloadProgress() {
        if (mDLLibVersionManager != null) {
            return mDLLibVersionManager.getDownloadProgress();
        }

        return 0f;
    }

    public boolean isBigCoreDownloading() {
        if (mDLLibVersionManager != null) {
            return mDLLibVersionManager.isDownloading();
        }

        return false;
    }

    /**
     * Hands the request to the KernelManager only when full cores are allowed. Otherwise the
     * callback gets onDownloadFailed at once, so the caller is not left waiting. The manager is
     * used without a null check here, so init must have run.
     */
    public void checkAndUpdateLibs(IPlayerRequestCallBack requestCallBack, DLDownloadManager.PlayerCoreDownloadCallback callback, boolean isForce) {
        if (!onlyUseSimpleCore && !ClientStrategy.getInstance().isEnabled()) {
            mDLLibVersionManager.requestKernelUpdate(mContext, requestCallBack, callback, isForce);
            return;
        }

        if (callback != null) {
            callback.onDownloadFailed();
        }
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " onlyUseSimpleCore = true"); //$NON-NLS-1$
    }

    public void removeDownloadCallback(@NonNull DLDownloadManager.PlayerCoreDownloadCallback callback) {
        mDLLibVersionManager.removeDownloadCallback(callback);
    }

    /**
     * Runs the download at once after init and queues it otherwise. Each run gets a fresh
     * DownloadCallback bound to the application context.
     */
    public void tryToDownloadDLUpdate(final boolean isSilentCheckUpdate) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mDLLibVersionManager != null) {
                    mDLLibVersionManager.downloadUpdatableLibs(mContext, new DLController.DownloadCallback(mContext), isSilentCheckUpdate);
                }
            }
        };

        //只有大核心初始化后，这里才可以进行大核心的升级
        if (hasInit()) {
            runnable.run();
        } else {
            mPendingTask.offer(runnable);
        }
    }

    /**
     * Once init has run, parses a server kernel config and replaces the stored updatable config
     * when the config's ABI matches this device. The abiFilter argument is only logged; the match
     * uses the value inside resObj. Example: on a 64-bit device with 64-bit libs enabled the local
     * filter is ABI_64 (1), so a config carrying abiFilter 2 is dropped with no callback.
     */
    public void updateKernelInfoFromServer(final JSONObject resObj, final boolean isForce, final boolean isSilent, final int abiFilter) {
        if (resObj == null) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!onlyUseSimpleCore && !ClientStrategy.getInstance().isEnabled()) {
                    KernelConfig kernelInfo = new KernelConfig(resObj);
                    // An invalid config, as judged by KernelConfig.isValid, ends the task after
                    // its id and zip list are logged.
                    if (!kernelInfo.isValid()) {
                        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " updateKernelInfoFromServer with invalidate params[kernel_id: ", //$NON-NLS-1$
                                kernelInfo.kernelId, ", ", "libSoList: ", kernelInfo.zipFiles, "]");
                        return;
                    }

                    int localAbiFilter;
                    if (DeviceUtil.is64Bit() && ClientStrategy.getInstance().isEnable64BitLib()) {
                        localAbiFilter = ABI_64;
                    } else {
                        localAbiFilter = ABI_ARMV7;
                    }
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " updateKernelInfoFromServer resObj = ", resObj.toString(), //$NON-NLS-1$
                            " abiFilter =  ", abiFilter, " localAbiFilter = ", localAbiFilter);
                    if (localAbiFilter == kernelInfo.abiFilter) {
                        mDLLibVersionManager.replaceUpdatableKernelConfig(mContext, kernelInfo.kernelId, kernelInfo.zipFiles, isForce,
                                new DLController.DownloadCallback(mContext), isSilent, kernelInfo.timeStamp);
                    }
                } else {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " onlyUseSimpleCore = true"); //$NON-NLS-1$
                }
            }
        };

        if (hasInit()) {
            runnable.run();
        } else {
            mPendingTask.offer(runnable);
        }
    }

    /**
     * Broadcasts the active core only when four things hold: loadLib has completed, no native
     * player is open, the cupid library loaded, and a kernel type is known. A running player
     * therefore never sees a core change. The version string is saved in every case and is null
     * for the system core.
     */
    public void applyPlayCore() {
        if (mHasloadLibExecuted && !isPlayerRunning() &&
        		mPlayerCoreRuntimeStatus.mLoadCupidLibSuccess && mPlayerCoreRuntimeStatus.mCurrentKernelType != null) {
            sendCoreChangeBroadcast(mContext);
        }

        savePlayKernelAndHCDNSoVersion();
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " applyPlayCore", "mCurrentKernelType = ", mPlayerCoreRuntimeStatus.mCurrentKernelType); //$NON-NLS-1$
    }

    /**
     * Native hardware decoding needs a non-system core and the native support flag.
     */
    public boolean isSupportHardwareCodec() {
        return !checkIsSystemCore()
                && mPlayerCoreRuntimeStatus.isSupportHWDecodeUseNative;
    }

    public boolean isExcludeChinaDrm() {
        return mPlayerCoreRuntimeStatus.isExcludeChinaDrm();
    }

    public boolean isPlayerRunning() {
        return (mNativePlayerCount.get() > 0);
    }

    public boolean hasInit() {
        return mHasInit;
    }

    public boolean hasloadLibExecuted() {
        return mHasloadLibExecuted;
    }

    /**
     * lockInit blocks, while tryLockInit gives up after the timeout. Every successful acquire must
     * be paired with unLockInit on the same thread.
     */
    public void lockInit() {
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " lockInit "); //$NON-NLS-1$
        mLoadlibReentrantLock.lock();
    }

    public void unLockInit() {
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " unLockInit "); //$NON-NLS-1$
        // Unlocking from a thread that does not hold the lock is reported rather than thrown.
        try {
            mLoadlibReentrantLock.unlock();
        } catch (IllegalMonitorStateException e) {
            ExceptionReporter.report(e);
        }
    }

    public boolean tryLockInit(long time, TimeUnit unit) throws InterruptedException {
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " tryLockInit timeout = ", String.valueOf(time)); //$NON-NLS-1$
        boolean lockAcquired = mLoadlibReentrantLock.tryLock(time, unit);
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " tryLockInit timeout = ", String.valueOf(time), " lockAcquired = ", lockAcquired); //$NON-NLS-1$
        return lockAcquired;
    }

    /**
     * Wakes threads waiting in getEffectiveLibPath. It must be called while holding the init lock;
     * otherwise the IllegalMonitorStateException is only reported and no thread is woken.
     */
    public void signalGetEffectiveLibPathCondition() {
        try {
            mGetEffectiveLibPathCondition.signalAll();
        } catch (IllegalMonitorStateException e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * Forces the system core by setting kernel type "4" and recording a reason code in the codec
     * status. It also clears the cupid-loaded flag, so applyPlayCore and setDownloadSoPath skip
     * their work.
     */
    public void switchToSystemCore() {
        mPlayerCoreRuntimeStatus.mCurrentKernelType = "4";
        mPlayerCoreRuntimeStatus.mLoadCupidLibSuccess = false;
        DLController.getInstance().getCodecRuntimeStatus().mSystemCoreReason = 5;
    }


    //***************************     获取大核心初始化结果     ***************************//

    public void loadLib() {
        // Loads the native libraries that initKernelConfig chose. The flag is cleared first, so
        // callers of hasloadLibExecuted see false while loading is in progress.
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadLib start"); //$NON-NLS-1$
        mHasloadLibExecuted = false;

        // Loading needs a successful kernel config and a non-empty library list; otherwise the
        // system core is used.
        if (isInitKernelConfigSuccess && !CollectionUtils.isEmpty((Object) mPlayerCoreRuntimeStatus.mCurrentLoadLib)) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadLib begin"); //$NON-NLS-1$
            try {
                // Only the big core ("1") and the simplified core ("5") have libraries to load.
                // Other kernel types pass through and are still marked as done.
                if ("1".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType) || "5".equals(mPlayerCoreRuntimeStatus.mCurrentKernelType)) {
                    BigCoreLibLoader.loadBigCoreSo(mContext, mPlayerCoreRuntimeStatus);
                }
            } catch (Error e) {
                // A VerifyError, thrown directly or wrapped as the cause, switches to the system
                // core. Any other Error propagates and leaves mHasloadLibExecuted false.
                if (e instanceof VerifyError ||
                        e.getCause() instanceof VerifyError) {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadLib catch VerifyError use system_core"); //$NON-NLS-1$
                    switchToSystemCore();
                } else {
                    throw e;
                }
            }
        } else {
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadLib fail use system_core"); //$NON-NLS-1$
            switchToSystemCore();
        }

        mHasloadLibExecuted = true;
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " loadLib end"); //$NON-NLS-1$
    }

    /**
     * Broadcasts the current kernel type, which may be null, under the action
     * "qy.player.core.type" with the extra "mCurrentPlayCore".
     */
    public void sendCoreChangeBroadcast(@NonNull Context context) {
        Intent intent = new Intent();
        intent.putExtra("mCurrentPlayCore", mPlayerCoreRuntimeStatus.mCurrentKernelType); //$NON-NLS-1$
        intent.setAction("qy.player.core.type"); //$NON-NLS-1$
        context.sendBroadcast(intent);
    }

    /**
     * 初始化大核心，如果强制初始化，则重新new LVM进行大核心库信息的读取，否则不进行
     * @param context
     * @param isForceInit
     */
    @WorkerThread
    public synchronized void init(@NonNull Context context, final boolean isForceInit, boolean isMain) {
        // The method monitor and mInitLock both serialize this block. The KernelManager is rebuilt
        // only on first init or when forced, but the kernel config is recomputed on every call.
        // Timing around manager creation is recorded only in the main process and only when isMain
        // is true.
        synchronized (mInitLock) {
            boolean isMainProcess = QyContext.isMainProcess(context);
            if (!hasInit() || isForceInit) {
                mContext = context.getApplicationContext();
                if(isMainProcess && isMain) BigCoreLoadLogUtil.recordTiming("diy_init_lvm");
                mDLLibVersionManager = new KernelManager(mContext, isForceInit);
                if(isMainProcess && isMain) BigCoreLoadLogUtil.recordTiming("diy_init_lvm");
                mHasInit = true;
            }

            initKernelConfig(context, true);
        }

        // Pending tasks are drained after the locks are released and re-posted to the job queue
        // rather than run inline.
        handlePendingTask();
    }

    /**
     * APK中载体的效验，转释当前使用的内核，并保存最终的内核配置结果
     * @param context
     * @param isCheckApkNativeLibs 是否要检查APK原生库存在
     */
    @WorkerThread
    void initKernelConfig(@NonNull Context context, boolean isCheckApkNativeLibs) {
        // Builds the library map. Each downloaded zip from the last usable kernel maps to its file
        // paths, and any libraries the kernel still needs from the APK are added under
        // "_NATIVE_LIBS". The kernel type is stored before any check, so a failed run keeps the
        // type but leaves isInitKernelConfigSuccess false.
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " initKernelConfig start"); //$NON-NLS-1$

        // Insertion order is kept, so downloaded paths come before APK native ones in
        // mCurrentLoadLib, and getLibPathBySoName returns the first match in that order.
        Map<String, String[]> kernelLibSoList = new LinkedHashMap<>(8);

        //从LVM中获取DL库目录
        Pair<String, KernelUpdateTracker> statusAndTracker = mDLLibVersionManager.tryToSwitchLib(context);
        String lastKernelId = statusAndTracker.first;
        KernelUpdateTracker lastKernel = statusAndTracker.second;

        List<LibraryItem> dynamicPlayerLibs = new ArrayList<>(8);
        // Downloaded libraries are used only when the tracker reports that the last kernel can be
        // updated.
        if (lastKernel != null && lastKernel.canUpdate()) {
            List<KernelManager.LibHolder> libHolders = mDLLibVersionManager.getLibHolders(lastKernel);
            for (KernelManager.LibHolder libHolder : libHolders) {
                String libFileBaseDir = LibsVerManager.getFileDir(libHolder.libPath);
                String compressedName = libHolder.lib.zipId;
                String key = compressedName;
                String[] paths = LibraryPaths.prependDir(compressedName, libFileBaseDir);
                // A repeated zip id replaces the earlier entry for that id.
                kernelLibSoList.put(key, paths);
                dynamicPlayerLibs.add(libHolder.lib);
            }
        }

        // With no usable downloaded libraries the simplified core ("5") is assumed. A placeholder
        // entry marks this for resolveLibraryNames and is removed before the paths are collected.
        if (CollectionUtils.isNullOrEmpty(kernelLibSoList)) {
            kernelLibSoList.put("_KERNEL_ID", new String[]{"5"});
            lastKernelId = "5";
        }
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]",
                "当前DL库验证通过的部分lastKernelId: ", lastKernelId, ",", " ", dynamicPlayerLibs);

        mPlayerCoreRuntimeStatus.mCurrentKernelType = lastKernelId;

        //对当前从LVM读取的库进行检查，如果缺少，那么还配置传入libs
        String[] nativeLibs = LibraryPaths.resolveLibraryNames(lastKernelId, kernelLibSoList);
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "当前DL库的缺少的部分: ", Arrays.toString(nativeLibs));
        // An empty list of missing libraries is a failure only for the simplified-core fallback;
        // for a downloaded kernel it means every library came from the download.
        if (CollectionUtils.isNullOrEmpty(nativeLibs)) {
            if (TextUtils.equals(lastKernelId, "5")) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "系统内核，且拿不到配置信息！");
                isInitKernelConfigSuccess = false;
                return;
            }
        } else {
            // Some libraries need not be in the APK: the live libraries rtmp and livenet6 when
            // live is excluded, monalisa when China DRM is excluded, and any library with a custom
            // simplified-core path.
            if (isCheckApkNativeLibs) {
                List<String> nativeCheckLibs = new ArrayList<>(Arrays.asList(nativeLibs));

                if (mPlayerCoreRuntimeStatus.isExcludeLiveLib()) {
                    nativeCheckLibs.remove("rtmp");
                    nativeCheckLibs.remove("livenet6");
                }

                if (mPlayerCoreRuntimeStatus.isExcludeChinaDrm()) {
                    nativeCheckLibs.remove("monalisa");
                }

                //定制精简内核的库不在APK中检查
                Map<String, String> settedCustomPath = mPlayerCoreRuntimeStatus.getCustomSimpleCorePath();
                if (!CollectionUtils.isEmpty(settedCustomPath)) {
                    for (Map.Entry<String, String> entry : settedCustomPath.entrySet()) {
                        nativeCheckLibs.remove(LibsVerManager.getLibName(entry.getKey()));
                    }
                }

                boolean checkPassed = LibsVerManager.checkNativeLibs(context, nativeCheckLibs.toArray(new String[nativeCheckLibs.size()]));
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "Tools.checkExistNativeLibsOfAPK:", checkPassed); //$NON-NLS-1$
                // A failed APK check discards the whole map and returns before mCurrentLoadLib is
                // touched, so the previous paths remain.
                if (!checkPassed) {
                    kernelLibSoList.clear();
                    PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]", "部分库在APK中，但是验证不通过：", Arrays.toString(nativeLibs));
                    isInitKernelConfigSuccess = false;
                    return;
                }
            }
            kernelLibSoList.put("_NATIVE_LIBS", nativeLibs);
        }

        // Removes the fallback placeholder so its "5" never ends up in the path list.
        kernelLibSoList.remove("_KERNEL_ID");
        mPlayerCoreRuntimeStatus.mCurrentLoadLib.clear();
        for (String[] libPaths : kernelLibSoList.values()) {
            // The list was cleared above, so it holds only the paths of this run.
            Collections.addAll(mPlayerCoreRuntimeStatus.mCurrentLoadLib, libPaths);
        }

        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " [initKernelConfig]",
                "完成所有需要库的检查，并检查通过", "，更新kernel type和各个库的path,lastKernelId: ", lastKernelId, " mCurrentLoadLib: ",
                mPlayerCoreRuntimeStatus.mCurrentLoadLib);
        isInitKernelConfigSuccess = true;

        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " initKernelConfig end"); //$NON-NLS-1$
    }

    /**
     * Returns a map from each requested key to its verified library path, or "" when no path is
     * known. Before init it tries the load lock without blocking. If it gets the lock, await
     * releases it and waits up to 5 seconds for signalGetEffectiveLibPathCondition. If another
     * thread holds the lock, it reads the paths straight away.
     */
    @WorkerThread
    public HashMap getEffectiveLibPath(@NonNull List<String> keys) {
        boolean lockAcquired = false;
        if (!mHasInit) {
            try {
                lockAcquired = mLoadlibReentrantLock.tryLock();
                if(lockAcquired) mGetEffectiveLibPathCondition.await(GET_EFFECTIVE_LIB_PATH_WAIT_TIME, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                ExceptionReporter.report(e);
                //重置线程的中断状态
                Thread.currentThread().interrupt();
            } finally {
                if (lockAcquired) {
                    try {
                        mLoadlibReentrantLock.unlock();
                    } catch (IllegalMonitorStateException e) {
                        ExceptionReporter.report(e);
                    }
                }
            }
        }
        HashMap<String, String> temps = new HashMap<>(keys.size());
        for (String key : keys) {
            String soPath = getSoPathByKey(key);
            // A missing path becomes an empty string rather than null, so every key gets an entry.
            // Duplicate keys collapse into one entry.
            if (TextUtils.isEmpty(soPath)) {
                temps.put(key, "");
            } else {
                // Non-empty paths pass through LibsVerManager.verifySo, and its result is stored
                // unchanged.
                String verifiedLibPath = LibsVerManager.verifySo(soPath);
                temps.put(key, verifiedLibPath);
            }
        }
        return temps;
    }

    /**
     * Polls until the queue is empty, so tasks offered during draining are posted as well.
     */
    private void handlePendingTask() {
        while (!mPendingTask.isEmpty()) {
            Runnable runnable = mPendingTask.poll();
            if(runnable != null) {
                JobManagerUtils.postRunnable(runnable, 500, 0L, GROUP_ID_DL_CONTROLLER, GROUP_ID_DL_CONTROLLER);
            }
        }
    }

    /**
     * Download listener that, on success, moves a simplified-core process onto the newly
     * downloaded libraries. Failure, partial and progress events are ignored.
     */
    private static class DownloadCallback implements DLDownloadManager.PlayerCoreDownloadCallback {
        Context context;

        /**
         * Keeps only the application context; a null context leaves the field null.
         */
        DownloadCallback(Context context) {
            if (context != null) {
                this.context = context.getApplicationContext();
            }
        }

        @Override
        public void onDownloadSucceeded() {
            // Runs in the serial big-core job group, so it does not overlap the fast DNS job or
            // other work posted there.
            JobManagerUtils.postSerial(new Runnable() {
                @Override
                public void run() {
                    boolean isMain = QyContext.isMainProcess(context);
                    // Events are sent only from the main process, while the reload steps run in
                    // every process.
                    if(isMain) new DownloadSuccessEvent().send();
                    DLController dlController = DLController.getInstance();
                    // Only a process running the simplified core reloads. The helper handles the
                    // new download, the cached paths are rewritten, the adapter is notified, and
                    // the core change is broadcast.
                    if(dlController.checkIsSimplifiedBigCore()) {
                        BigCoreLoadHelper.getInstance().onDownloadSuccess(DownloadCallback.this.context);
                        dlController.setDownloadSoPath();
                        PlayerFunctionAdapter.onCoreLibsUpdated();
                        dlController.sendCoreChangeBroadcast(DownloadCallback.this.context);
                        if(isMain) new LoadEvent(DLController.getInstance().getPlayCoreStatus().mCurrentKernelType).send();
                    }
                }
            }, GROUPLOAD_BIG_CORE_LIB);
        }

        @Override
        public void onDownloadFailed() {

        }

        @Override
        public void onPartDownloaded(LibraryItem lib) {

        }

        @Override
        public void onDownloadProgress(float percent) {

        }
    }

    /**
     * A missing preference reads as 0. Values 0 and 1 let getSoPathByKey fall back to the last
     * HCDN path; any other value disables that fallback.
     */
    private boolean dlLoadOldCube() {
        int DLType = SharedPreferencesFactory.getInt(mContext, "dl_load_cube", 0);
        // 默认老的cube
        return (DLType==0 || DLType==1);
    }

    /**
     * 获取kernal核心对应的版本号，和HCDN版本号
     * @return
     */
    public String getPlayKernelAndHCDNSoVersion() {
        //播放器的so包
        String verstion = null;
        // Returns the native player version and the sdk version joined by a space, for big or
        // simplified cores only. On the system core, or when a native symbol is missing, the
        // result stays null.
        if (checkIsBigCore() || checkIsSimplifiedBigCore()) {
            try {
                verstion = PumaPlayer.GetMctoPlayerVersion() + " " + Cupid.getSdkVersion(); //$NON-NLS-1$
            } catch (UnsatisfiedLinkError error) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " getPlayKernelAndHCDNSoVersion", error.getMessage()); //$NON-NLS-1$
            } catch (NoSuchFieldError error) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " getPlayKernelAndHCDNSoVersion", error.getMessage()); //$NON-NLS-1$
            } catch (NoSuchMethodError error) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " getPlayKernelAndHCDNSoVersion", error.getMessage()); //$NON-NLS-1$
            }
        }

        return verstion;
    }

    /**
     * Stores the version under KERNEL_AND_HCDNVERSION, writing null when no version is available.
     */
    private void savePlayKernelAndHCDNSoVersion() {
        SharedPreferencesFactory.putString(mContext, KERNEL_AND_HCDNVERSION, getPlayKernelAndHCDNSoVersion());
    }

    public void saveHcdnVersion(Context context, String hcdnVersion) {
        if (mDLLibVersionManager != null) {
            mDLLibVersionManager.saveHcdnVersion(context, hcdnVersion);
        }
    }

    public boolean hasDownloadFinish() {
        return mHasDownloadFinished;
    }

    public void setDownloadFinish(boolean downloadFinish) {
        mHasDownloadFinished = downloadFinish;
    }

    public KernelManager getLibVerManager() {
        return mDLLibVersionManager;
    }

    /**
     * Copies the current paths of five libraries into preferences so they can be read without this
     * controller. This runs only when a big or simplified core is active and the cupid library
     * loaded. A library that is not in mCurrentLoadLib is stored as null.
     */
    public void setDownloadSoPath() {
        boolean isUseCube = (getInstance().checkIsSimplifiedBigCore() || getInstance().checkIsBigCore()) && getInstance().getPlayCoreStatus().mLoadCupidLibSuccess;

        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " setDownloadSoPath() = ", isUseCube); //$NON-NLS-1$

        if (isUseCube) {
            String HCDNClient = getSoPathFromBigCoreJson("libHCDNClientNet.so");
            String curl = getSoPathFromBigCoreJson("libmctocurl.so");
            String libCube = getSoPathFromBigCoreJson("libCube.so");
            String libcupid = getSoPathFromBigCoreJson("libcupid.so");
            String libprotect = getSoPathFromBigCoreJson("libprotect.so");

            SharedPreferencesFactory.putString(mContext, PATH_LIBHCDNCLIENTNET, HCDNClient, "song_download", true); //$NON-NLS-1$
            SharedPreferencesFactory.putString(mContext, PATH_LIBCURL, curl, "song_download", true); //$NON-NLS-1$
            SharedPreferencesFactory.putString(mContext, PATH_LIBHCDNDOWNLOADER, libCube, "song_download", true); //$NON-NLS-1$
            SharedPreferencesFactory.putString(mContext, PATH_CUPID, libcupid, "song_download", true); //$NON-NLS-1$
            SharedPreferencesFactory.putString(mContext, PATH_PROTECT, libprotect, "launch_sharePreference", true); //$NON-NLS-1$

            // The app version is saved next to the protect path, in the same preference file.
            SharedPreferencesFactory.putString(mContext, PATH_PROTECT_APPVERSION, QyContext.getAppVersion(mContext), "launch_sharePreference", true); //$NON-NLS-1$

            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " HCDNClient = ", HCDNClient); //$NON-NLS-1$
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " curl = ", curl); //$NON-NLS-1$
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " libCube = ", libCube); //$NON-NLS-1$
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " libcupid = ", libcupid); //$NON-NLS-1$
            PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " libprotect = ", libprotect); //$NON-NLS-1$
        }
    }
    
    /**
     * Maps the PATH_ keys to library file names. Any other key is used as a library name itself,
     * so "libfoo.so" is searched for directly.
     */
    private String getSoPathByKey(String key) {
        if (PATH_LIBHCDNCLIENTNET.equals(key)) {
            // For HCDN, an empty lookup falls back to the last HCDN path held by the KernelManager
            // while the old cube mode is set.
            String returnStr = getSoPathFromBigCoreJson("libHCDNClientNet.so");

            //如果获取不到，老版本需要判断一下
            if (TextUtils.isEmpty(returnStr) && dlLoadOldCube()) {
                //HCDN兼容老环境
                return getLastHcdnPath(mContext);
            }
            return returnStr;
        } else if (PATH_LIBCURL.equals(key)) {
            return getSoPathFromBigCoreJson("libmctocurl.so");
        } else if (PATH_LIBHCDNDOWNLOADER.equals(key)) {
            return getSoPathFromBigCoreJson("libCube.so");
        } else if (PATH_CUPID.equals(key)) {
            return getSoPathFromBigCoreJson("libcupid.so");
        } else if (PATH_PROTECT.equals(key)) {
            return getSoPathFromBigCoreJson("libprotect.so");
        } else if (PATH_QTP.equals(key)) {
            return getSoPathFromBigCoreJson("libqtpclient.so");
        } else if (PATH_GNUSTL.equals(key)) {
            return getSoPathFromBigCoreJson("libgnustl_shared.so");
        }

        return getSoPathFromBigCoreJson(key);
    }



    /**
     * 从JSON字串里获取具体的so路径
     * @param key
     * @return
     */
    public String getSoPathFromBigCoreJson(String key) {
        // An empty key gives "" rather than the JSON text that getLibPathBySoName would return for
        // it.
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        String returnStr = getLibPathBySoName(key);
        PlayerLog.debug("PLAY_SDK_LOADLIB", " getSoPathFromBigCoreJson soName = ", key, " result = ", returnStr, " currentKernelType = ", mPlayerCoreRuntimeStatus.mCurrentKernelType); //$NON-NLS-1$ //$NON-NLS-2$

        return returnStr;
    }

    /**
     * 根据so名称获取当前路径
     * @param libname
     * @return
     */
    public String getLibPathBySoName(String libname) {
        // With an empty name this returns the whole big-core JSON as text, or null when none is
        // set.
        if (TextUtils.isEmpty(libname)) {
            return mPlayerCoreRuntimeStatus.mBigCoreJson == null ? null : mPlayerCoreRuntimeStatus.mBigCoreJson.toString();
        }

        // Matches by substring in list order, so "libcupid.so" matches any path that contains it
        // and the first such path wins. With no match the result is null.
        for (String lib : mPlayerCoreRuntimeStatus.mCurrentLoadLib) {
            if (!TextUtils.isEmpty(lib) && lib.contains(libname)) {
                return lib;
            }
        }

        return null;
    }

    /**
     * Returns "" before init; getLastHcdnVersion has no such guard and needs init to have run.
     */
    public String getLastHcdnPath(Context context) {
        if (mDLLibVersionManager != null) {
            return mDLLibVersionManager.getLastHcdnPath(context);
        }

        return "";
    }

    public String getLastHcdnVersion(Context context) {
        return mDLLibVersionManager.getLastHcdnVersion(context);
    }

    /**
     * 获取播放器核心收集
     * @return
     */
    @NonNull
    public PlayerCoreRuntimeStatus getPlayCoreStatus() {
        return mPlayerCoreRuntimeStatus;
    }

    /**
     * 获取编码器收集的信息
     * @return
     */
    @NonNull
    public CodecRuntimeStatus getCodecRuntimeStatus() {
        return mCodecRuntimeStatus;
    }

    public String getSupportedRates() {
        return mCodecRuntimeStatus.mDownloadRate;
    }

    /**
     * Fetches the native player log for big or simplified cores. The system core or a missing
     * native symbol gives "".
     */
    public String getLog() {
        String retLog = "";

        if (checkIsBigCore() || checkIsSimplifiedBigCore()) {
            try {
                retLog = PumaPlayer.GetMctoPlayerLog();
            } catch (UnsatisfiedLinkError error) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " getLog", error.getMessage()); //$NON-NLS-1$
            } catch (NoSuchFieldError error) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " getLog", error.getMessage()); //$NON-NLS-1$
            } catch (NoSuchMethodError error) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG, " getLog", error.getMessage()); //$NON-NLS-1$
            }
        }

        return retLog;
    }

    /**
     * Passes the multi-view, multi-picture and bullet-time support values to the native player as
     * one JSON state string. It is skipped on the system core, before init, and while the native
     * player is not initialized.
     */
    public void setIVGSupportFuctionForPumaPlayer(Context context) {
        if (checkIsSystemCore() || !hasInit()) {
            return;
        }

        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            return;
        }

        JSONObject jb = new JSONObject();
        int setMulti = PlayerFunctionAdapter.getSupportMultiView(context);
        try {
            jb.put("set_support_multi_view", setMulti); //$NON-NLS-1$
            jb.put("set_support_multi_picture", PlayerFunctionAdapter.getSupportMultiPicture(context)); //$NON-NLS-1$
            jb.put("set_support_bullet_time", PlayerFunctionAdapter.getSupportBulletTime(context)); //$NON-NLS-1$
            String json = jb.toString();
            PumaPlayer.SetMctoPlayerState(json);
            PlayerLog.debug("PLAY_SDK_LOADLIB", " setIVGSupportFuctionForPumaPlayer ", json); //$NON-NLS-1$
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFastDnsLibPath() {
        return mFastDnsLibPath;
    }

    /**
     * Sends the fast DNS library path to the native player from the serial big-core job group;
     * empty paths are ignored.
     */
    public void setFastDnsLibPath(final String fastDnsLibPath) {
        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG_FAST_DNS_LIB_PATH, " setFastDnsLibPath  fastDnsLibPath = ", fastDnsLibPath); //$NON-NLS-1$

        if (BaseUtils.isEmpty(fastDnsLibPath)) {
            return;
        }

        JobManagerUtils.postSerial(new Runnable() {
            @Override
            public void run() {
                boolean lockAcquired = false;
                try {
                    // Waits up to 15 seconds for the init lock, so the push does not overlap work
                    // done under that lock. If the lock is not acquired in time, the path is
                    // dropped.
                    lockAcquired = DLController.getInstance().tryLockInit(15, TimeUnit.SECONDS);
                    if (lockAcquired) {
                        boolean isInitializeIQiyiPlayer = DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer;
                        PlayerLog.debug("PLAY_SDK_LOADLIB", TAG_FAST_DNS_LIB_PATH, " setFastDnsLibPath  isInitializeIQiyiPlayer = ", isInitializeIQiyiPlayer, //$NON-NLS-1$
                                " Thread = ", Thread.currentThread().getId()); //$NON-NLS-1$
                        // An initialized player receives
                        // {"module_path_json":{"libfastdns.so":path}} right away. Otherwise the
                        // path is kept in mFastDnsLibPath for getFastDnsLibPath to return later.
                        if (isInitializeIQiyiPlayer) {
                            try {
                                JSONObject jb = new JSONObject();
                                JSONObject child = new JSONObject();

                                child.put("libfastdns.so", fastDnsLibPath); //$NON-NLS-1$
                                jb.put("module_path_json", child); //$NON-NLS-1$

                                String jStr = jb.toString();
                                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG_FAST_DNS_LIB_PATH, " setFastDnsLibPath  jStr = ", jStr); //$NON-NLS-1$
                                PumaPlayer.SetMctoPlayerState(jStr);
                            } catch (JSONException | UnsatisfiedLinkError | NoSuchFieldError | NoSuchMethodError e) {
                                PlayerLog.debug("PLAY_SDK_LOADLIB", TAG_FAST_DNS_LIB_PATH, " setFastDnsLibPath  error = ", e); //$NON-NLS-1$
                            }
                        } else {
                            mFastDnsLibPath = fastDnsLibPath;
                        }
                    }
                } catch (InterruptedException e) {
                    ExceptionReporter.report(e);
                    //重置线程的中断状态
                    Thread.currentThread().interrupt();
                } finally {
                    if (lockAcquired) {
                        DLController.getInstance().unLockInit();
                    }
                }
            }
        }, GROUPLOAD_BIG_CORE_LIB);
    }

    /**
     * Builds "core:<type>" and then ",reason:<fail reason>" for the system core, for example
     * "core:4,reason:null" when no reason was set. Any other type gets ",kernel:<native version>"
     * instead.
     */
    public String getPlayerCoreInfo() {
        String playerInfo = "core:" + mPlayerCoreRuntimeStatus.mCurrentKernelType; //$NON-NLS-1$
        if (checkIsSystemCore()) {
            playerInfo = playerInfo + ",reason:" + mLoadBigCoreFailReason; //$NON-NLS-1$
        } else  {
            playerInfo = playerInfo + ",kernel:" + PumaPlayer.GetMctoPlayerVersion(); //$NON-NLS-1$
        }

        return playerInfo;
    }

    /**
     * Holder idiom: INSTANCE is created on first access, and class initialization makes that
     * thread safe. StaticFieldLeak is suppressed because the singleton keeps a Context, which init
     * sets to the application context.
     */
    private static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        private static final DLController INSTANCE = new DLController();
    }
}
