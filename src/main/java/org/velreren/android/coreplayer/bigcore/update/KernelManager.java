/*
 * Tracks three native kernel library lists (current, updatable and last) as KernelUpdateTracker
 * objects cached in kernelConfigs and persisted through a LibValueStore as "@@"-joined strings.
 * Each library's state lives in a LibHolder in libHolders, keyed by library prefix, so trackers
 * share holders by id. The constructor may wipe state after an app version or ABI change, then
 * loads and verifies the current and updatable lists. requestKernelUpdate asks the server for a
 * config, replaceUpdatableKernelConfig records it, and downloadLibs fetches the unverified
 * libraries, marking each as validated when it arrives. tryToSwitchLib promotes the updatable list
 * to current once its tracker reports canUpdate.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.teldetix.video.constants.PlayerVersion;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.android.coreplayer.bigcore.BigCoreLoadLogUtil;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.coreplayer.bigcore.KernelConfig;
import org.velreren.android.coreplayer.bigcore.update.DLDownloadManager.PlayerCoreDownloadCallback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import com.iqiyi.video.qyplayersdk.adapter.VerifyFailureAdapter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

/**
 * 大内核有更新和切换以下几个动作：
 * - 首次启动
 * - 拿到可更新的内核配置，用于下载和更新
 * - 等待检测可更新内核
 * - 更新并切换到可更新的内核
 * - 切换到之前运行的内核
 * - 发现当前内核更新，需要删除之前下载的内核
 *
 */
public class KernelManager {
    private static final String LOG_TAG = "PLAY_SDK_LOADLIB";
    private static final String LIB_MANAGER_TAG = "LibsVerManager";

    /**
     * Cache keyed by "current_kernel_config", "updatable_kernel_config" and "last_kernel_config";
     * saveKernelConfig refuses any other key. loadKernelConfigs always puts the current and
     * updatable entries, so both exist once the constructor returns.
     */
    private final Map<String, KernelUpdateTracker> kernelConfigs = new ConcurrentHashMap<>(3);
    /**
     * Holders shared by every tracker and keyed by LibraryItem.getLibsPrefix(). Trackers keep only
     * ids in pendingKernelIds, which getLibsOfConfig resolves here, so a library used by both the
     * current and updatable lists is one holder verified once.
     */
    private final Map<String, LibHolder> libHolders = new ConcurrentHashMap<>(16);
    /**
     * Called inline by verifyAndWrapLib in synchronous mode, and from a background job by
     * verifyLibsAsync in async mode.
     */
    final LibFileVerifier verifier = new LibFileVerifier();
    private final DLDownloadManager downloadManager;
    /**
     * Chosen once from isStrategyEnabled(); every kernel key goes through it, while the library
     * path entries in resetLibPathPrefs and saveCurrentLibPaths are written straight to
     * SharedPreferencesFactory.
     */
    private final LibValueStore storage;
    /**
     * True only when the int pref "big_core_verify_async" is exactly 1; a missing pref defaults to
     * 0. It switches loading to trust the stored enabled flags and verify files later on a
     * background job.
     */
    private final boolean verifyAsync;
    private final boolean checkedOnInit;


    public KernelManager(@NonNull Context context, boolean checkedOnInit) {
        downloadManager = DLDownloadManager.getInstance();
        verifyAsync = SharedPreferencesFactory.getInt(context, "big_core_verify_async", 0) == 1;
        PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " mBigCoreVerifyAsync = ", verifyAsync);
        // storage must be assigned before checkCompatibility and loadKernelConfigs, since both
        // read and write through it.
        storage = isStrategyEnabled() ? new KernelInfoPrefStore() : new SharedPrefStore();
        this.checkedOnInit = checkedOnInit;
        // A true checkedOnInit skips the version/ABI check. Running it before loadKernelConfigs
        // means any reset it does is seen by this load.
        if (!checkedOnInit) {
            checkCompatibility(context);
        }
        loadKernelConfigs(context);
    }

    /**
     * 读取特定的内核文件列表
     *
     * @param context 用于读取配置
     * @return 返回文件列表
     */
    private List<LibraryItem> readKernelLibs(@NonNull Context context, String kernelDbKey) {

        PlayerLog.debug(LOG_TAG, " getKernelConfig key = ", kernelDbKey);

        if (context == null || TextUtils.isEmpty(kernelDbKey)) {
            return new ArrayList<>(2);
        }

        // The cache wins: once a tracker exists for the key, the stored string is ignored and the
        // items come from libHolders. loadKernelConfigs clears the cache first, so during loading
        // this always falls through to storage.
        KernelUpdateTracker libraryVector = kernelConfigs.get(kernelDbKey);
        PlayerLog.debug(LOG_TAG, " libraryVector = ", libraryVector);
        if (libraryVector != null) {
            return getLibsOfConfig(libraryVector);
        }
        String libStr = storage.get(context, kernelDbKey, "");
        PlayerLog.debug(LOG_TAG, " libStr = ", libStr);
        // A missing or empty stored value gives null, while a null context or empty key gives an
        // empty list; callers check both cases.
        if (BaseUtils.isEmptyStr(libStr)) {
            return null;
        }
        // "@@" is the separator saveLibListPref writes between serialized items.
        String[] libArr = libStr.split("@@");
        if (BaseUtils.isEmptyArray(libArr)) {
            return null;
        }
        List<LibraryItem> libs = new ArrayList<>();
        for (String str : libArr) {
            LibraryItem versionInfo = LibsVerManager.parseVersionInfo(str);
            // One unparseable entry drops the whole list. For "A@@B" where B fails, the result is
            // an empty list, not [A]. readLibList instead skips bad entries.
            if (versionInfo == null)
                return new ArrayList<>(2);
            libs.add(versionInfo);
        }
        return libs;
    }

    /**
     * Returns -1 when the stored value is empty or not a number. On a first run both prefs read by
     * checkCompatibility give -1, which never matches the ABI codes 1 or 2, so that run resets.
     */
    private int readIntPref(@NonNull Context context, String kernelDbKey) {
        int verValue = -1;
        String verStr = storage.get(context, kernelDbKey, "");
        try {
            verValue = Integer.parseInt(verStr);
        } catch (NumberFormatException ignore) {
        }
        return verValue;
    }

    /**
     * 重置内核的相关配置，包括当前和可更新内核的文件列表、
     * UK 和 TIMESTAMP，以及保存的内核版本号
     *
     * @param context 用于保存配置
     */
    private void resetKernelConfigs(@NonNull Context context) {
        // Empty trackers serialize to "", so the current and updatable lists are replaced in both
        // cache and storage. Only these two list writes pass clearDb true. The last list is left
        // alone, so a copy made just before by saveLastKernelConfig survives.
        saveKernelConfig(context, "current_kernel_config", new KernelUpdateTracker(), true);
        saveKernelConfig(context, "updatable_kernel_config", new KernelUpdateTracker(), true);
        saveUpdatableKernelId(context, "");
        saveUpdatableTimestamp(context, 0);
        saveCurrentReadyKernelId(context, "");
        saveCurrentReadyTimestamp(context, 0);
        clearVersionPrefs(context);
    }

    private void rotateLastKernel(Context context) {
        // Both lists are read as stored. Null from either means nothing is recorded, so no
        // deletion and no clearing of the last config happens.
        final List<LibraryItem> lastList = readLibList(context, "last_kernel_config");
        List<LibraryItem> currentList = readKernelLibs(context, "current_kernel_config");
        if (currentList == null || lastList == null) {
            return;
        }
        // Same list as the running kernel means no kernel change happened, and deleting its files
        // would remove libraries in use.
        if (lastList.equals(currentList)) {
            return;
        }
        if (!lastList.isEmpty()) {
            // The directories of the current kernel are computed here, before posting, so the job
            // compares against this snapshot. Example: last [A1, B1] and current [A2, B1] keep
            // B1's directory and delete A1's directory and zip.
            final List<String> currentDirs = new ArrayList<>();
            for (LibraryItem item : currentList) {
                currentDirs.add(LibsVerManager.getFileDir(LibraryPaths.getZipPath(context, item)));
            }
            //异步删除
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    for (LibraryItem item : lastList) {
                        String path = LibraryPaths.getZipPath(context, item);
                        // Libs still used by the current kernel are kept.
                        if (currentDirs.contains(LibsVerManager.getFileDir(path))) {
                            continue;
                        }
                        // Both the extracted directory and the zip file at the same path are
                        // removed.
                        File dir = new File(LibsVerManager.getFileDir(path));
                        PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " deleteLastKernel dir = ", dir);
                        if (dir.exists()) {
                            LibsVerManager.deleteRecursively(dir);
                        }
                        File file = new File(path);
                        if (file.exists()) {
                            LibsVerManager.deleteRecursively(file);
                        }
                    }
                }
            }, "deleteLastKernel");
        }
        // Clearing the last config makes the rotation happen once per change. The next call reads
        // an empty stored string, gets null and returns early. This also runs when lastList parsed
        // to empty, with no deletion.
        KernelUpdateTracker libraryVectorL = new KernelUpdateTracker();
        kernelConfigs.put("last_kernel_config", libraryVectorL);
        saveKernelConfig(context, "last_kernel_config", libraryVectorL, false);
    }

    private void saveLastKernelConfig(@NonNull Context context) {
        // Reads storage rather than the cache, because resetKernelState calls this before
        // resetKernelConfigs empties the stored current list. An empty or missing current list
        // leaves the last list untouched.
        List<LibraryItem> currentList = readLibList(context, "current_kernel_config");
        PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " getAndSaveLastKernelConfig currentKernelConfig = ", currentList);
        if (BaseUtils.isEmptyCollection(currentList)) {
            return;
        }
        //保存上次配置
        saveLibListPref(context, "last_kernel_config", currentList, true);
    }

    /**
     * 获取当前UK
     */
    private String getCurrentReadyKernelId(@NonNull Context context) {
        return storage.get(context, "current_ready_kernel_id", "");
    }

    /**
     * 获取当前时间戳
     */
    private long getCurrentReadyTimestamp(@NonNull Context context) {
        // A missing or malformed value becomes 0 through the BaseUtils.toLong default, which also
        // makes any incoming timestamp of 0 or more pass the age checks in
        // replaceUpdatableKernelConfig.
        String timestamp = storage.get(context, "current_ready_kernel_timestamp", "");
        return BaseUtils.toLong(timestamp, 0L);
    }

    /**
     * 获取可更新内核的时间戳
     */
    private long getUpdatableTimestamp(@NonNull Context context) {
        String timeStamp = storage.get(context, "updatable_kernel_timestamp", "");
        return BaseUtils.toLong(timeStamp, 0L);
    }

    /**
     * 获取可更新内核的标识
     */
    private String getUpdatableKernelId(@NonNull Context context) {
        return storage.get(context, "updatable_kernel_id", "");
    }

    /**
     * 加载当前内核和可升级内核配置
     *
     * @param context 用于保存配置
     */
    private void loadKernelConfigs(Context context) {
        // Both maps are emptied so readKernelLibs reads storage and every holder is rebuilt from
        // the stored lists.
        kernelConfigs.clear();
        libHolders.clear();

        List<LibraryItem> libs = readKernelLibs(context, "current_kernel_config");
        KernelUpdateTracker kernelUpdateTracker = new KernelUpdateTracker();
        final boolean isMainProcess = QyContext.isMainProcess(context);
        boolean fail = false;

        if (!BaseUtils.isEmptyCollection(libs)) {
            // In synchronous mode on the main process, recordTiming runs before and after the
            // verification loop with the same key.
            if (!verifyAsync && isMainProcess) {
                BigCoreLoadLogUtil.recordTiming("diy_verify");
            }
            for (LibraryItem lib : libs) {
                final String key = lib.getLibsPrefix();
                // The first library that fails verification stops the loop. In synchronous mode
                // the failure is reported here; in async mode verifyLibsAsync reports it later.
                // Holders added before the failure stay in libHolders.
                LibHolder holder = verifyAndWrapLib(context, lib);
                if (holder != null) {
                    libHolders.put(key, holder);
                    kernelUpdateTracker.addResult(holder);
                } else {
                    fail = true;
                    if (!verifyAsync) {
                        VerifyFailureAdapter.onLibVerifyFailed(LibraryPaths.getZipPath(context, lib), false);
                    }
                    break;
                }
            }
            if (!verifyAsync && isMainProcess) {
                BigCoreLoadLogUtil.recordTiming("diy_verify");
            }

            if (fail) {
                // Dropping the collected results makes a partly verified current list unusable,
                // which sends it into the reset branch below.
                kernelUpdateTracker.clearPending();
            }
        }
        // The kernel id and timestamp are stored under their own keys, apart from the library
        // list.
        kernelUpdateTracker.kernelGroupKey = getCurrentReadyKernelId(context);
        kernelUpdateTracker.timestamp = getCurrentReadyTimestamp(context);
        // A usable current kernel sets the full-ffmpeg flag. Only the main process records library
        // paths and deletes the previous kernel's files, so other processes never touch the shared
        // files.
        if (kernelUpdateTracker.canUpdate()) {
            DLController.getInstance().getPlayCoreStatus().mIsUsingFullFfmpeg = true;
            PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " use full kernel ffmpeg lib , mIsUsingFullFfmpeg = ", true);
            if (QyContext.isMainProcess(context)) {
                saveCurrentLibPaths(context);
                rotateLastKernel(context);
            }
            kernelConfigs.put("current_kernel_config", kernelUpdateTracker);
        } else {
            // An unusable current kernel is cleared in cache and storage, including its id and
            // timestamp, so the next start does not try the same set again.
            KernelUpdateTracker tracker = new KernelUpdateTracker();
            kernelConfigs.put("current_kernel_config", tracker);
            saveKernelConfig(context, "current_kernel_config", tracker, false);
            saveCurrentReadyKernelId(context, "");
            saveCurrentReadyTimestamp(context, 0);
        }
        List<LibraryItem> updatableLibs = readKernelLibs(context, "updatable_kernel_config");
        KernelUpdateTracker updatableTracker = new KernelUpdateTracker();
        updatableTracker.kernelGroupKey = getUpdatableKernelId(context);
        updatableTracker.timestamp = getUpdatableTimestamp(context);
        if (!BaseUtils.isEmptyCollection(updatableLibs)) {
            for (LibraryItem lib : updatableLibs) {
                final String key = lib.getLibsPrefix();
                // Updatable libraries reuse holders built for the current list under the same
                // prefix, so shared files are not verified twice. A failure here does not stop the
                // loop, unlike the current list.
                LibHolder holder = libHolders.get(key);
                if (holder == null) {
                    holder = verifyAndWrapLib(context, lib);
                    if (holder != null)
                        libHolders.put(key, holder);
                }
                updatableTracker.addResult(holder);
            }
        }
        kernelConfigs.put("updatable_kernel_config", updatableTracker);
    }


    /**
     * 清除保存的内核版本号
     *
     * @param context 用于读写Preference
     */
    private void clearVersionPrefs(Context context) {
        // Only this key is cleared, to an empty string.
        storage.put(context, "com.velreren.video.KERNEL_AND_HCDNVERSION", "", false);
    }

    /**
     * 重置内核路径信息
     *
     * @param context 用于读写Preference
     */
    public static void resetLibPathPrefs(Context context) {
        // Clears five path entries across two preference files. Only the last write passes true as
        // the final argument.
        SharedPreferencesFactory.putString(context, "PATH_LIBHCDNCLIENTNET", "", "song_download", false);
        SharedPreferencesFactory.putString(context, "PATH_LIBCURL", "", "song_download", false);
        SharedPreferencesFactory.putString(context, "PATH_LIBHCDNDOWNLOADER", "", "song_download", false);
        SharedPreferencesFactory.putString(context, "PATH_PROTECT", "", "launch_sharePreference", false);
        SharedPreferencesFactory.putString(context, "PATH_CUPID", "", "song_download", true);
    }

    /**
     * 保存当前内核路径
     *
     * @param context 用于读写Preference
     */
    private void saveCurrentLibPaths(Context context) {
        // Reads the current list just placed in the cache during loading, and stores each
        // library's directory joined by commas under "player_full_so_filepath".
        List<LibraryItem> libs = readKernelLibs(context, "current_kernel_config");
        if (libs == null || libs.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (LibraryItem lib : libs) {
            String path = LibraryPaths.getZipPath(context, lib);
            builder.append(LibsVerManager.getFileDir(path));
            builder.append(",");
        }
        // The empty check above ensures at least one trailing comma to drop. For directories /a
        // and /b the builder holds "/a,/b," and stores "/a,/b".
        builder.deleteCharAt(builder.length() - 1);
        String value = builder.toString();
        PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " saveCurrentLibPathToSP value = ", value);
        SharedPreferencesFactory.saveString(context, "player_full_so_filepath", value);
    }

    private void persistUpdatableConfig(@NonNull Context context) {
        // Writes the cached updatable tracker back under the same key. Its list is rebuilt from
        // libHolders, so download URLs changed in holders are persisted too.
        saveKernelConfig(context,
                "updatable_kernel_config",
                kernelConfigs.get("updatable_kernel_config"),
                false);
    }

    private void sendDownloadFinishBroadcast(@NonNull Context context) {
        // Called after a download succeeds, while the updatable tracker still holds the downloaded
        // kernel, because tryToSwitchLib is what clears it.
        KernelUpdateTracker vector = kernelConfigs.get("updatable_kernel_config");
        if (vector == null) {
            return;
        }
        Intent intent = new Intent();
        // The receiver gets the updatable kernelGroupKey under the extra "mCurrentPlayCore".
        intent.putExtra("mCurrentPlayCore", vector.kernelGroupKey);
        intent.setAction("qy.player.core.dwonload.finish");
        context.sendBroadcast(intent);
    }

    public synchronized Pair<String, KernelUpdateTracker> tryToSwitchLib(@NonNull Context context) {
        // Synchronized so promotion cannot interleave with replaceUpdatableKernelConfig or
        // downloadLibs. Without a ready updatable kernel the current tracker is returned
        // unchanged.
        KernelUpdateTracker libraryVector = kernelConfigs.get("updatable_kernel_config");
        PlayerLog.debug(LOG_TAG, " tryToSwitchLib get UPDATABLE_KERNEL_CONFIG = ", libraryVector);
        if (libraryVector == null || !libraryVector.canUpdate()) {
            libraryVector = kernelConfigs.get("current_kernel_config");
            PlayerLog.debug(LOG_TAG, " tryToSwitchLib get CURRENT_KERNEL_CONFIG = ", libraryVector);
        } else {
            //重置可更新配置并复制给当前，记录当前的 uk 和 timestamp
            kernelConfigs.remove("updatable_kernel_config");
            kernelConfigs.put("updatable_kernel_config", new KernelUpdateTracker());
            saveKernelConfig(context, "updatable_kernel_config", new KernelUpdateTracker(), false);
            saveUpdatableKernelId(context, "");
            saveUpdatableTimestamp(context, 0L);

            saveCurrentReadyKernelId(context, libraryVector.kernelGroupKey);
            saveCurrentReadyTimestamp(context, libraryVector.timestamp);

            saveKernelConfig(context, "current_kernel_config", libraryVector, false);
        }
        // verifyLibsAsync does nothing unless async verification is on. Otherwise the returned
        // kernel's files are checked in the background after it has been handed back.
        List<LibraryItem> libs = getLibsOfConfig(libraryVector);
        if (!BaseUtils.isEmptyCollection(libs)) {
            verifyLibsAsync(context, libs);
        }
        return new Pair<>(libraryVector.kernelGroupKey, libraryVector);
    }

    /**
     * 校验App升级 ABI变化以后要删除原先的内核配置
     *
     * @param context 用于读写Preference
     */
    private void checkCompatibility(@NonNull Context context) {
        // Both values are -1 when absent. A version mismatch or an ABI code mismatch triggers
        // resetKernelState, then the new version and ABI code are saved so the next start passes
        // the check.
        int lastVer = readIntPref(context, "previous_sdk_version");
        int isLastAbiNarrow = readIntPref(context, "previous_abi");
        // 1 when DeviceUtil.checkAbi() is true, otherwise 2; stored as previous_abi.
        int isNew = DeviceUtil.checkAbi() ? 1 : 2;
        final boolean isAbiValid = isLastAbiNarrow == isNew;
        final boolean appUpdate = lastVer != PlayerVersion.versionCode;
        PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " checkCompatibility isAbiValid = ", isAbiValid, " appUpdate = ", appUpdate);
        if (appUpdate || !isAbiValid) {
            // The last config is preserved only for an app update with an unchanged ABI;
            // rotateLastKernel later deletes those old files. On an ABI change or first run (ABI
            // -1 versus 1 or 2) the last list is not copied.
            final boolean isDBCommitNeeded = appUpdate && isAbiValid;
            resetKernelState(context, isDBCommitNeeded);
            saveIntPref(context, PlayerVersion.versionCode, "previous_sdk_version");
            saveIntPref(context, isNew, "previous_abi");
        }
    }

    /**
     * 保存内核配置.
     *
     * @param context 用于保存配置
     * @param key     内核的key值
     * @param config  内核配置
     */
    void saveKernelConfig(@NonNull Context context,
                          @NonNull String key,
                          @NonNull KernelUpdateTracker config,
                          boolean clearDb) {
        // Keys other than the three kernel keys are ignored without saving anything.
        if (!(TextUtils.equals(key, "current_kernel_config")
                || TextUtils.equals(key, "updatable_kernel_config")
                || TextUtils.equals(key, "last_kernel_config"))) {
            return;
        }

        // Cache and storage are updated together. The stored list comes from getLibsOfConfig, so
        // ids without a holder in libHolders are left out of the stored string.
        kernelConfigs.put(key, config);
        saveLibListPref(context, key, getLibsOfConfig(config), clearDb);
    }

    private synchronized List<LibraryItem> getUnverifiedLibs() {
        KernelUpdateTracker updatableVector = kernelConfigs.get("updatable_kernel_config");
        List<LibraryItem> pendingLibs = new ArrayList<>(8);
        // Ids with no holder are skipped. Only holders not yet validated are returned, so already
        // downloaded parts are not fetched again.
        for (String key : updatableVector.pendingKernelIds) {
            LibHolder holder = libHolders.get(key);
            if (holder != null && !holder.validated) {
                pendingLibs.add(holder.lib);
            }
        }
        return pendingLibs;
    }

    private void saveUpdatableKernelId(@NonNull Context context, @NonNull String uk) {
        storage.put(context, "updatable_kernel_id", uk, false);
    }

    private boolean isStrategyEnabled() {
        // A client app gets KernelInfoPrefStore; anything else gets SharedPrefStore.
        return ClientStrategy.getInstance().isClientApp();
    }

    public boolean isDownloading() {
        return downloadManager.isDownloading();
    }

    /**
     * 保存内核文件列表的信息
     *
     * @param context 用于保存配置
     * @param key     内核的key值
     * @param libs    库文件列表
     * @return 内核的字符串
     */
    private String saveLibListPref(@NonNull Context context,
                                   @NonNull String key,
                                   List<LibraryItem> libs,
                                   boolean clearDb) {

        StringBuilder builder = new StringBuilder();
        // A null serialization of an item is written as an empty entry through the BaseUtils.toStr
        // default.
        for (LibraryItem lib : libs) {
            builder.append(BaseUtils.toStr(LibsVerManager.toLibraryString(lib), ""));
            builder.append("@@");
        }
        // Drops the trailing two-character "@@". [A, B] builds "A@@B@@" and stores "A@@B"; an
        // empty list stores "". The stored string is returned for logging.
        final String libStr = libs.size() > 0 ? builder.substring(0, builder.length() - 2) : "";
        storage.put(context, key, libStr, clearDb);

        return libStr;
    }

    /**
     * 保存当前UK
     */
    private void saveCurrentReadyKernelId(@NonNull Context context, @NonNull String id) {
        storage.put(context, "current_ready_kernel_id", id, false);
    }

    /**
     * 获取上次播放的HCDN版本
     */
    public String getLastHcdnVersion(Context context) {
        // Reads the last list from storage and returns the label of its first non-null item. The
        // label is set for every current item by saveHcdnVersion and copied into the last list by
        // saveLastKernelConfig. Returns null when there is none.
        List<LibraryItem> libs = readLibList(context, "last_kernel_config");
        if (libs != null && !libs.isEmpty()) {
            for (LibraryItem lib : libs) {
                if (lib != null) {
                    String version = lib.label;
                    PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " getLastHcdnVersion = ", version);
                    return version;
                }
            }
        }
        return null;
    }

    public synchronized KernelUpdateTracker getCurrentKernelConfig() {
        return kernelConfigs.get("current_kernel_config");
    }

    public synchronized KernelUpdateTracker getUpdatableKernelConfig() {
        return kernelConfigs.get("updatable_kernel_config");
    }

    /**
     * 读取内核文件列表
     *
     * @param context 用于读取配置
     * @return 返回文件列表
     */
    private List<LibraryItem> readLibList(@NonNull Context context,
                                          String key) {
        // Unlike readKernelLibs, this ignores the cache and skips unparseable entries instead of
        // dropping the list. It returns null only when nothing is stored.
        String libStr = storage.get(context, key, "");
        if (BaseUtils.isEmptyStr(libStr)) {
            return null;
        }
        String[] libArr = libStr.split("@@");
        if (BaseUtils.isEmptyArray(libArr)) {
            return null;
        }
        List<LibraryItem> libs = new ArrayList<>();
        for (String str : libArr) {
            LibraryItem versionInfo = LibsVerManager.parseVersionInfo(str);
            if (versionInfo == null)
                continue;
            libs.add(versionInfo);
        }
        return libs;
    }

    /**
     * 向服务器发送请求, 获取内核更新地址
     *
     * @param context         处理网络请求
     * @param requestCallBack 用于请求的回调
     * @param listener        下载监听
     */
    public void requestKernelUpdate(@NonNull final Context context,
                                    final IPlayerRequestCallBack requestCallBack,
                                    final PlayerCoreDownloadCallback listener,
                                    boolean startImmediately) {
        // Both values are captured before any request, and the callbacks reuse them. When the
        // updatable tracker already lists ids, the pending libraries are downloaded without
        // contacting the server.
        final KernelUpdateTracker updatable = getUpdatableKernelConfig();
        final List<LibraryItem> unVerifyLibs = getUnverifiedLibs();
        if (updatable != null && !BaseUtils.isNullOrEmpty(updatable.pendingKernelIds)) {
            downloadLibs(context, unVerifyLibs, listener, startImmediately);
        } else {
            final Object[] params = new Object[0];
            // KernelInfoResponseAdapter turns the response into the KernelConfig passed to
            // onSuccess.
            PlayerRequestManager.sendRequest(context, new KernelUrlRequest(),
                    new IPlayerRequestCallBack<KernelConfig>() {
                        @Override
                        public void onSuccess(int code, KernelConfig kernelConfig) {
                            if (200 == code) {
                                // A 200 response with no kernel id or no zip list counts as no
                                // update. The caller hears success only if pending libraries could
                                // be downloaded instead.
                                if (TextUtils.isEmpty(kernelConfig.kernelId) || BaseUtils.isEmptyCollection(kernelConfig.zipFiles)) {
                                    if (updatable != null && !BaseUtils.isNullOrEmpty(updatable.pendingKernelIds)) {
                                        downloadLibs(context, unVerifyLibs, listener, startImmediately);
                                        requestCallBack.onSuccess(code, kernelConfig);
                                    } else {
                                        requestCallBack.onFail(code, kernelConfig);
                                    }
                                } else {
                                    // A new config always starts downloading (startDownloadNow
                                    // true). startImmediately only decides how the download
                                    // manager begins.
                                    replaceUpdatableKernelConfig(
                                            context, kernelConfig.kernelId,
                                            kernelConfig.zipFiles,
                                            true, listener, startImmediately, kernelConfig.timeStamp);
                                    requestCallBack.onSuccess(code, kernelConfig);
                                }
                            } else {
                                // Non-200 codes fall back the same way as an empty config:
                                // download pending libraries if any, otherwise report failure with
                                // the response.
                                if (updatable != null && !BaseUtils.isNullOrEmpty(updatable.pendingKernelIds)) {
                                    downloadLibs(context, unVerifyLibs, listener, startImmediately);
                                    requestCallBack.onSuccess(code, kernelConfig);
                                } else {
                                    requestCallBack.onFail(code, kernelConfig);
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, Object obj) {
                            // On request failure with pending libraries, the download starts and
                            // requestCallBack gets no call at all.
                            if (updatable != null && !BaseUtils.isNullOrEmpty(updatable.pendingKernelIds)) {
                                downloadLibs(context, unVerifyLibs, listener, startImmediately);
                            } else {
                                requestCallBack.onFail(code, obj);
                            }
                        }
                    }, new KernelInfoResponseAdapter(), params);
        }
    }

    private void refreshLibUrls(List<LibraryItem> items) {
        // A temporary holder is used because LibHolder equality delegates to LibraryItem.equals.
        // containsValue scans every holder; on a match, the holder stored under the item's prefix
        // gets the new URL.
        for (LibraryItem item : items) {
            LibHolder holder = new LibHolder(item, false);
            if (libHolders.containsValue(holder)) {
                LibHolder oldHolder = libHolders.get(holder.lib.getLibsPrefix());
                oldHolder.lib.downloadUrl = item.downloadUrl;
            }
        }
    }

    public void downloadUpdatableLibs(@NonNull Context context,
                                      PlayerCoreDownloadCallback listener,
                                      boolean startImmediately) {
        // Downloads whatever getUnverifiedLibs reports for the updatable tracker.
        downloadLibs(context, getUnverifiedLibs(), listener, startImmediately);
    }

    /**
     * 按需下载内核文件
     *
     * @param context            处理网络请求
     * @param pendingLibs        需要更新的内核列表
     * @param listener           下载内核的回调
     * @param startDownloadRight 下载的同时更新内核
     */
    private synchronized void downloadLibs(@NonNull Context context,
                                           @NonNull List<LibraryItem> pendingLibs,
                                           PlayerCoreDownloadCallback listener,
                                           boolean startDownloadRight) {
        // Guards in order: only the main process downloads, nothing when ad mode is on, and a
        // download already running only gets the listener attached. In those cases the listener
        // gets no immediate call.
        final boolean isMainProcess = QyContext.isMainProcess(context);
        PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " downloadDLUpdate mainProcess is ", isMainProcess,
                " Thread is ", Thread.currentThread().getName());
        if (!isMainProcess) {
            PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " updatelib from pluginProcess, should ignore !");
            return;
        }
        if (ClientStrategy.getInstance().isAdEnabled()) {
            PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " updatelib from other process, should ignore !");
            return;
        }
        if (downloadManager.isDownloading()) {
            PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " isRunningUpdateLibs true");
            if (listener != null) {
                downloadManager.addPlayerCoreDownloadCallback(listener);
            }
            return;
        }

        // Libraries already validated are dropped. If any remaining item lacks a URL the whole
        // download is abandoned; [A validated, B without URL] filters A out and returns on B.
        final List<LibraryItem> updateList = filterUnverified(pendingLibs);
        for (LibraryItem item : updateList) {
            if (item != null && TextUtils.isEmpty(item.downloadUrl)) {
                PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " downloadDLUpdate item.downloadUrl is Empty, item: " + item);
                return;
            }
        }
        // An empty list starts nothing and the listener is not called.
        if (!BaseUtils.isEmptyCollection(updateList)) {
            downloadManager.downloadLib(context, updateList, startDownloadRight, new PlayerCoreDownloadCallback() {
                @Override
                public void onDownloadFailed() {
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }

                @Override
                public void onDownloadSucceeded() {
                    // On full success the controller is flagged as finished before the listener
                    // runs, and the broadcast goes out afterwards.
                    DLController.getInstance().setDownloadFinish(true);
                    if (listener != null) {
                        listener.onDownloadSucceeded();
                    }
                    PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " [operationUpdateLibs]", "save Ready Kconfig and Kid SP: done.");
                    sendDownloadFinishBroadcast(context);
                }

                @Override
                public void onDownloadProgress(float progress) {
                    PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " [operationUpdateLibs]", "onDownloadProgressChange: " + progress);
                    if (listener != null) {
                        listener.onDownloadProgress(progress);
                    }
                }

                @Override
                public void onPartDownloaded(LibraryItem libraryObject) {
                    // Each finished part marks its holder validated, which can make the updatable
                    // tracker switchable. The tracker is saved right after, so progress survives a
                    // restart.
                    markLibValidated(libraryObject);
                    //标记后持久化可更新配置
                    KernelUpdateTracker config = kernelConfigs.get("updatable_kernel_config");
                    if (config != null) {
                        saveKernelConfig(context, "updatable_kernel_config", config, false);
                    }
                    PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " [operationUpdateLibs]", "onPartCoreDownloadSuccess: " + libraryObject);
                }
            });
        }
    }

    public List<LibraryItem> getLibsOfConfig(KernelUpdateTracker libraryVector) {
        // Never returns null: a null tracker or no ids gives an empty list. Empty ids and ids
        // without a holder are skipped, and the items are the holders' own LibraryItem objects.
        if (libraryVector == null || BaseUtils.isNullOrEmpty(libraryVector.pendingKernelIds)) {
            return new ArrayList<>(2);
        }
        List<LibraryItem> items = new ArrayList<>(8);
        for (String key : libraryVector.pendingKernelIds) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            KernelManager.LibHolder holder = libHolders.get(key);
            if (holder != null && holder.lib != null) {
                items.add(holder.lib);
            }
        }
        return items;
    }

    private void saveUpdatableTimestamp(@NonNull Context context, long timeStamp) {
        storage.put(context, "updatable_kernel_timestamp", String.valueOf(timeStamp), false);

    }

    /**
     * 获取下载完成百分比
     *
     * @return 进度
     */
    public float getDownloadProgress() {
        return downloadManager.getDownloadProgress();
    }

    public String getLastHcdnPath(Context context) {
        List<LibraryItem> libs = readLibList(context, "last_kernel_config");
        if (libs != null && !libs.isEmpty()) {
            for (LibraryItem lib : libs) {
                // Only an entry with zipId "6" is considered. Its path is returned only when both
                // the extracted directory and libHCDNClientNet.so inside it exist; otherwise "".
                if (lib != null && "6".equals(lib.zipId)) {
                    String zipPath = LibraryPaths.getZipPath(context, lib);
                    File dir = new File(LibsVerManager.getFileDir(zipPath));
                    if (dir.exists()) {
                        String path = dir.getAbsolutePath() + "/libHCDNClientNet.so";
                        PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " getLastHcdnPath = ", path);
                        File file = new File(path);
                        if (file.exists()) {
                            return path;
                        }
                    }
                }
            }
        }
        return "";
    }

    public void saveHcdnVersion(Context context, String version) {
        if (TextUtils.isEmpty(version)) {
            return;
        }
        if ("0.0.0.0".equals(version)) {
            return;
        }
        PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " saveHcdnVersion ");
        // When the current tracker is cached, these are the holders' own items, so setting the
        // label also changes in-memory objects shared with other lists.
        List<LibraryItem> libs = readKernelLibs(context, "current_kernel_config");
        if (!BaseUtils.isEmptyCollection(libs)) {
            for (LibraryItem lib : libs) {
                if (lib != null) {
                    lib.label = version;
                }
            }

            // Only the stored current list is rewritten, with every item labelled with the
            // version.
            final String value = saveLibListPref(context, "current_kernel_config", libs, false);
            PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " saveHcdnVersion value = ", value);
        }
    }

    public synchronized void replaceUpdatableKernelConfig(@NonNull Context context,
                                                          @NonNull String kernelId, @NonNull List<LibraryItem> libs,
                                                          final boolean startDownloadNow, @Nullable PlayerCoreDownloadCallback listener,
                                                          boolean startImmediately, long timeStamp) {
        // Synchronized with tryToSwitchLib. An empty library list or kernel id is ignored.
        if (BaseUtils.isNullOrEmpty(libs) || TextUtils.isEmpty(kernelId)) {
            return;
        }
        final KernelUpdateTracker preUpdatableVector = kernelConfigs.get("updatable_kernel_config");
        // A config older than the pending updatable one or the current one is dropped, while equal
        // timestamps pass. With current at 200, an incoming 150 is rejected.
        if (timeStamp < preUpdatableVector.timestamp) {
            PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " do not replaceUpdatableKernelConfig timeStamp = ", timeStamp, " preUpdatableVector.timeStamp = ", preUpdatableVector.timestamp);
            return;
        }
        KernelUpdateTracker currentKernelVector = kernelConfigs.get("current_kernel_config");
        if (timeStamp < currentKernelVector.timestamp) {
            PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " do not replaceUpdatableKernelConfig timeStamp = ", timeStamp, " currentKernelVector.timeStamp = ", currentKernelVector.timestamp);
            return;
        }
        //如果没变化，只要简单更新下地址就可以了
        if (isSameConfig(context, kernelId, libs)) {
            PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " isSameConfig ");
            refreshLibUrls(libs);
            if (startDownloadNow) {
                if (downloadManager.isDownloading()) {
                    PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " isRunningUpdateLibs add callback");
                    if (listener != null) {
                        downloadManager.addPlayerCoreDownloadCallback(listener);
                    }
                } else {
                    downloadLibs(context, libs, listener, startImmediately);
                }
            }
            return;
        }
        // Fresh holders start unvalidated, with libPath set from the item.
        List<LibHolder> wrappers = new ArrayList<>(8);
        for (LibraryItem item : libs) {
            LibHolder holder = new LibHolder(item, false);
            holder.libPath = LibraryPaths.getZipPath(context, item);
            wrappers.add(holder);
        }
        KernelUpdateTracker tracker = new KernelUpdateTracker(wrappers);
        tracker.kernelGroupKey = kernelId;
        tracker.timestamp = timeStamp;
        kernelConfigs.put("updatable_kernel_config", tracker);
        for (LibHolder holder : wrappers) {
            // For a library already present, libHolders keeps the existing holder, including its
            // validated state, and copies only the new URL into it. New libraries get the fresh
            // holder.
            if (libHolders.containsValue(holder)) {
                LibHolder lib = libHolders.get(holder.lib.getLibsPrefix());
                lib.lib.downloadUrl = holder.lib.downloadUrl;
            } else if (holder != null && !holder.validated && holder.lib != null) {
                libHolders.put(holder.lib.getLibsPrefix(), holder);
            }
        }
        // Id, timestamp and list are persisted together so loadKernelConfigs can rebuild this
        // tracker after a restart.
        saveUpdatableKernelId(context, kernelId);
        saveUpdatableTimestamp(context, timeStamp);
        persistUpdatableConfig(context);
        if (startDownloadNow) {
            downloadLibs(context, libs, listener, startImmediately);
        }
    }

    private boolean isSameConfig(@NonNull Context context, String kernelId, List<LibraryItem> libs) {
        // Decided only by library prefixes: true when each already has a holder, for example a
        // re-sent config or one whose libraries all belong to the current kernel.
        for (LibraryItem lib : libs) {
            if (!libHolders.containsKey(lib.getLibsPrefix())) {
                return false;
            }
        }
        return true;
    }

    public List<LibHolder> getLibHolders(KernelUpdateTracker libraryVector) {
        // Same lookup as getLibsOfConfig, but returns the holders so callers can read validated,
        // loaded and libPath.
        if (libraryVector == null || BaseUtils.isNullOrEmpty(libraryVector.pendingKernelIds)) {
            return new ArrayList<>(2);
        }
        List<LibHolder> items = new ArrayList<>(8);
        for (String key : libraryVector.pendingKernelIds) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            LibHolder lib = libHolders.get(key);
            if (lib != null && lib.lib != null) {
                items.add(lib);
            }
        }
        return items;
    }

    /**
     * 按照传入的类型，返回对应的lib库路径
     *
     * @param mContext 用于获取内核路径
     * @param type     内核类型数组
     * @return path
     */
    public List<String> getPartialLibPath(Context mContext, String[] type) {
        final KernelUpdateTracker currentLibsVector = getCurrentKernelConfig();
        PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " getPartialLibPath currentLibsVector = ", currentLibsVector);
        // Null when the current kernel has no libraries, and an empty list when none match the
        // requested types.
        final List<LibraryItem> list = getLibsOfConfig(currentLibsVector);
        if (list == null || list.size() == 0) {
            PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " getPartialLibPath list is empty ");
            return null;
        }
        List<String> result = new ArrayList<>();
        for (LibraryItem lib : list) {
            for (String item : type) {
                // Each current library matching any requested zipId adds the file paths prependDir
                // builds for that type under its extracted directory.
                if (lib.zipId.equals(item)) {
                    String zipPath = LibraryPaths.getZipPath(mContext, lib);
                    //获取目录下对应类型的库文件路径
                    String[] soFilePaths = LibraryPaths.prependDir(item, LibsVerManager.getFileDir(zipPath));
                    if (soFilePaths != null) {
                        result.addAll(Arrays.asList(soFilePaths));
                    }
                }
            }
        }

        return result;
    }


    private void markLibValidated(@NonNull LibraryItem lib) {
        if (lib == null) {
            return;
        }
        final String key = lib.getLibsPrefix();
        // The holder in libHolders is updated, not the item passed in, so every tracker sharing
        // this id sees the change.
        LibHolder item = libHolders.get(key);
        if (item != null) {
            PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " changeLibObjToValidate: " + key);
            item.lib.enabled = true;
            item.validated = true;
            item.loaded = true;
            // Re-checks the updatable tracker after every part, so it becomes switchable on the
            // last part.
            refreshUpdatableValidity(true);
        } else if (PlayerLog.isLogEnabled()) {
            throw new NullPointerException("changeLibObjToValidate shouldn't change a NULL's status, " +
                    "key = " + key + " LibraryObjectHolder = " + item);
        }
    }

    private void refreshUpdatableValidity(boolean enableUpdate) {
        KernelUpdateTracker updatableVector = kernelConfigs.get("updatable_kernel_config");
        if (updatableVector == null) {
            return;
        }
        // An updatable tracker that can already update stays as is, and false always blocks
        // updates.
        if (enableUpdate && updatableVector.canUpdate()) {
            return;
        }
        if (!enableUpdate) {
            updatableVector.setAllowUpdate(false);
            return;
        }
        // Updates are allowed only when every non-empty id has a validated holder. With ids [A, B]
        // and only A validated the result is false; after B's part arrives it becomes true.
        for (String id : updatableVector.pendingKernelIds) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            LibHolder holder = libHolders.get(id);
            if (holder == null || !holder.validated) {
                enableUpdate = false;
                break;
            }
        }
        updatableVector.setAllowUpdate(enableUpdate);
    }

    private LibHolder verifyAndWrapLib(@NonNull Context context, @NonNull LibraryItem lib) {
        // Null for an invalid item or an empty zip path, which loadKernelConfigs treats as a
        // failed current kernel.
        if (lib == null || !lib.isValid()) {
            return null;
        }
        String path = LibraryPaths.getZipPath(context, lib);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        LibHolder holder = new LibHolder();
        holder.lib = lib;
        holder.libPath = path;
        // In async mode the stored enabled flag is taken as the result and the file check is
        // deferred to verifyLibsAsync. Otherwise the file at path is checked now.
        if (verifyAsync) {
            holder.validated = lib.enabled;
        } else {
            holder.validated = verifier.verify(path, lib);
        }
        // The result is written back to the item so its enabled flag agrees with the holder.
        holder.lib.enabled = holder.validated;
        return holder;
    }

    private void verifyLibsAsync(final Context context, final List<LibraryItem> items) {
        if (!verifyAsync) {
            return;
        }

        // Items are checked in order on a background job, and checking stops at the first failure.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " verify item start ");
                if (items == null || items.isEmpty()) {
                    return;
                }
                for (LibraryItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    String path = LibraryPaths.getZipPath(context, item);
                    if (!verifier.verify(path, item)) {
                        // The failing item is disabled and the whole list is rewritten as current,
                        // with clearDb true, before the failure is reported.
                        item.enabled = false;
                        saveLibListPref(context, "current_kernel_config", items, true);
                        VerifyFailureAdapter.onLibVerifyFailed(path, true);
                        PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " verify item failed  ", item.toString());
                        boolean locked = false;
                        try {
                            // Waits up to 10 seconds for the controller's init lock before wiping
                            // kernel state without preserving the last list. If the lock is not
                            // obtained, no reset happens, but the rewritten list stays stored.
                            locked = DLController.getInstance().tryLockInit(10L, TimeUnit.SECONDS);
                            if (locked) {
                                resetKernelState(context, false);
                            }
                        } catch (InterruptedException e) {
                            ExceptionReporter.report(e);
                            // After an interrupt the thread's interrupt flag is set again, and the
                            // lock is released only if it was taken.
                            Thread.currentThread().interrupt();
                        } finally {
                            if (locked) {
                                DLController.getInstance().unLockInit();
                            }
                        }
                        break;
                    }
                }
                PlayerLog.debug(LOG_TAG, LIB_MANAGER_TAG, " verify item end ");
            }
        }, "job_verify_library");
    }

    private void saveCurrentReadyTimestamp(@NonNull Context context, long timeStamp) {
        storage.put(context, "current_ready_kernel_timestamp", String.valueOf(timeStamp), false);
    }

    public void saveIntPref(@NonNull Context context, int value, String kernelDbKey) {
        // Stored as a decimal string, which readIntPref parses back.
        storage.put(context, kernelDbKey, value + "", false);
    }

    private List<LibraryItem> filterUnverified(List<LibraryItem> pendingLibs) {
        // Returns a new list, empty for null input. Null or invalid items are dropped, and items
        // whose prefix has no holder count as unverified and are kept.
        List<LibraryItem> libs = new ArrayList<>(8);
        if (pendingLibs != null) {
            for (LibraryItem lib : pendingLibs) {
                if (lib == null || !lib.isValid()) {
                    continue;
                }
                final String key = lib.getLibsPrefix();
                boolean verified = false;
                LibHolder holder = libHolders.get(key);
                if (holder != null && holder.validated) {
                    verified = true;
                }
                if (!verified) {
                    libs.add(lib);
                }
            }
        }
        return libs;
    }

    private void resetKernelState(@NonNull Context context, boolean preserveLastKConfig) {
        //清理旧版本内核文件，并重置路径和内核配置
        OldVersionLibCleanTool.cleanOldVersionLibs(context);
        if (preserveLastKConfig) {
            saveLastKernelConfig(context);
        }
        resetLibPathPrefs(context);
        resetKernelConfigs(context);
    }

    public void removeDownloadCallback(PlayerCoreDownloadCallback listener) {
        downloadManager.removePlayerCoreDownloadCallback(listener);
    }

    /**
     * Per-library state shared through libHolders: the item, its zip path, and whether its files
     * passed verification (validated) and were marked loaded after download.
     */
    public static class LibHolder {
        public LibraryItem lib;
        public boolean validated = false;
        public String libPath;
        public boolean loaded;

        public LibHolder() {
        }

        public LibHolder(LibraryItem lib, boolean validate) {
            this.lib = lib;
            this.validated = validate;
        }

        @Override
        public boolean equals(Object obj) {
            // With a LibraryItem set, holders compare and hash by that item, which refreshLibUrls
            // and replaceUpdatableKernelConfig rely on with containsValue. Without one, identity
            // is used.
            if (obj != null && lib != null && obj instanceof LibHolder) {
                return lib.equals(((LibHolder) obj).lib);
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            if (lib != null) {
                return lib.hashCode();
            }
            return super.hashCode();
        }
    }
}
