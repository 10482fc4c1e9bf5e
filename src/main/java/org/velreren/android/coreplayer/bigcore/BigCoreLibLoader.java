/*
 * Builds a map of native library file names to paths for the current kernel type, loads and starts
 * the Cupid libraries and client, then initializes the PumaPlayer core and pushes its runtime
 * settings as JSON strings. loadBigCoreSo drives the sequence. buildBigCoreJson fills
 * status.mBigCoreJson, and loadAndInitCupid reads its library paths from that same object. Cache
 * paths, the core update and SetMctoPlayerState calls run only after both Cupid loading and player
 * initialization succeed. PlayerCoreRuntimeStatus is the shared state: its JSON map, kernel type
 * and flags are read and written across these methods. When Cupid or initPlayer returns false, the
 * kernel type falls back to "4" and a failure reason is recorded in DLController and reported.
 */
package org.velreren.android.coreplayer.bigcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.DfpProvider;
import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;
import com.iqiyi.video.qyplayersdk.adapter.PluginCenterAdapter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.NativeSoProvider;
import com.norvabex.NativeSoVersion;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.Client;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.player.livecontroller.MctoLiveControllerParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.LogCollector;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.display.screen.DisplayUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.android.corejar.strategy.IQIYIClientType;
import org.velreren.android.corejar.utils.PlayerBizExceptionUtils;
import org.velreren.android.corejar.log.LogBuffer.LogProvider;
import org.velreren.android.coreplayer.bigcore.update.LibsVerManager;
import org.velreren.android.coreplayer.bigcore.event.load.IndexedLoadEvent;
import org.velreren.android.coreplayer.passport.PassportManager;
import org.velreren.android.coreplayer.update.CoreUpdateHelper;
import org.velreren.android.coreplayer.utils.CupidAdTool;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.storage.StorageDirs;
import org.velreren.context.QyContext;
import org.velreren.context.license.LicenseChecker;
import org.velreren.context.mode.AreaModeHelper;
import org.velreren.context.utils.PlatformUtil;

public class BigCoreLibLoader {
    /**
     * Copied into MctoPlayerParams.business_user during first-time initialization. As a non-final
     * static, a value assigned before loadBigCoreSo runs is the one used.
     */
    public static String BUSINESS_USER = "mobile_android_player";

    /**
     * Puts file-name-to-path entries into status.mBigCoreJson and returns the object serialized,
     * or null on a JSONException. Entries go into the existing object, so keys already there stay
     * unless a later put overwrites them. For kernel type "1", a bare name such as "foo" becomes
     * "libfoo.so" under nativeLibraryDir. An entry such as "/x/y/libbar.so" is keyed by its last
     * segment, libbar.so, with the full entry as its value. Kernel type "5" maps only bare names,
     * then layers the HCDN, ffmpeg and custom-path overrides on top.
     */
    public static String buildBigCoreJson(@NonNull Context ctx,
                                          @NonNull PlayerCoreRuntimeStatus status) {
        try {
            if ("1".equals(status.mCurrentKernelType)) {
                for (String s : status.mCurrentLoadLib) {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " initBigCoreJson:" + s);
                    // A name without ".so" is treated as a short library name located in the app's
                    // native library directory.
                    if (!s.contains(".so")) {
                        s = "lib" + s + ".so";
                        status.mBigCoreJson.put(s, ctx.getApplicationInfo().nativeLibraryDir + "/" + s);
                        continue;
                    }

                    //提取文件名,适配任意目录
                    int index = s.lastIndexOf("/");
                    // With no "/" in the entry, lastIndexOf returns -1 and substring(0) keeps the
                    // whole entry as the key.
                    String fileName = s.substring(index + 1);

                    //libprotect.so特殊处理不要加到json
                    if ("libprotect.so".equals(fileName)) {
                        continue;
                    }

                    status.mBigCoreJson.put(fileName, s);
                }
            }
            else if ("5".equals(status.mCurrentKernelType)) {
                for (String s : status.mCurrentLoadLib) {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader"," initBigCoreJson:" + s);
                    // Only bare names are mapped in this branch. Entries that already contain
                    // ".so" are skipped, unlike kernel type "1", which keys them by file name.
                    if (!s.contains(".so")) {
                        String tempLib = "lib" + s + ".so";
                        status.mBigCoreJson.put(tempLib, ctx.getApplicationInfo().nativeLibraryDir + "/" + tempLib);
                    }
                }
                // 加载hcdn
                String lastHcdnVersion = DLController.getInstance().getLastHcdnVersion(ctx);
                String lastHcdnPath = DLController.getInstance().getLastHcdnPath(ctx);
                PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader"," lastHcdnVersion =", lastHcdnVersion, " lastHcdnPath = ", lastHcdnPath);
                // The downloaded HCDN library is used only when both a version and a path were
                // recorded. The version must also compare as equal to or newer than the one
                // NativeSoVersion reports as supported, that is, compareVersion returns zero or
                // more.
                if (!BaseUtils.isEmpty(lastHcdnVersion) && !BaseUtils.isEmpty(lastHcdnPath)) {
                    String hcdnSupportVersion = NativeSoVersion.getSupportVersion(NativeSoProvider.NativeSoProvider_HCDN);
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader"," hcdnSupportVersion =", hcdnSupportVersion);
                    if (LibsVerManager.compareVersion(lastHcdnVersion, hcdnSupportVersion) >= 0) {
                        status.mBigCoreJson.put("libHCDNClientNet.so", lastHcdnPath);
                        PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " simple core use last hcdn version ");
                    }
                }

                // 加载ffmpeg
                String ffmpegPath = PluginCenterAdapter.getPluginFfmpegPath();
                // Without a plugin ffmpeg path, a plugin request is issued and this load goes on
                // with no libmctoffmpeg.so entry from the plugin. mIsUsingFullFfmpeg is left as it
                // was.
                if (TextUtils.isEmpty(ffmpegPath)) {
                    PluginCenterAdapter.requestPlugin("ply_ffmpeg");
                } else {
                    status.mBigCoreJson.put("libmctoffmpeg.so", ffmpegPath);
                    status.mIsUsingFullFfmpeg = true;
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " use plugin center ffmpeg lib , mIsUsingFullFfmpeg = ", true);
                }
                // Custom paths only replace keys already in the JSON; keys that exist only in the
                // custom map are not added. Putting a new value for an existing key does not
                // change the key set that the live iterator walks.
                Map<String, String> customSimpleCorePath = status.getCustomSimpleCorePath();
                if (customSimpleCorePath != null && !customSimpleCorePath.isEmpty()) {
                    Iterator<String> iterator = status.mBigCoreJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (customSimpleCorePath.containsKey(key)) {
                            status.mBigCoreJson.put(key, customSimpleCorePath.get(key));
                        }
                    }
                }
            }

            // Added for every kernel type after the per-type entries, so it overwrites any
            // libc++_shared.so entry those produced.
            status.mBigCoreJson.put("libc++_shared.so", ctx.getApplicationInfo().nativeLibraryDir + "/libc++_shared.so");
            String fastdnsLibPath = DLController.getInstance().getFastDnsLibPath();
            PlayerLog.debug("PLAY_SDK_LOADLIB", "_fastDnsLibPath_", " getFastDnsLibPath  fastDnsLibPath = ", fastdnsLibPath);
            // libfastdns.so is included only when DLController reports a non-empty path; otherwise
            // the key is simply absent.
            if (!BaseUtils.isEmpty(fastdnsLibPath)) {
                status.mBigCoreJson.put("libfastdns.so", fastdnsLibPath);
            }
        } catch (JSONException e) {
            // Entries added before the error stay in status.mBigCoreJson, but null is returned,
            // and loadBigCoreSo stores that null in module_path_json.
            ExceptionReporter.report(e);
            return null;
        }
        return status.mBigCoreJson.toString();
    }

    /**
     * Path building, Cupid loading and player initialization all sit inside the check on the
     * status's initialized flag, so they run only while that flag is false. Net doctor and
     * pingback setup sit outside it. Linkage errors and exceptions thrown anywhere in the body are
     * caught here rather than propagated. They clear the initialized flag, and the final line then
     * stores false into mLoadCupidLibSuccess.
     */
    public static void loadBigCoreSo(@NonNull Context ctx,
                                     @NonNull PlayerCoreRuntimeStatus status) {
        boolean isDiy = QyContext.isDiyEnabled(ctx);
        boolean loadCupidResult = false;
        try {
            MctoPlayerParams initParams = new MctoPlayerParams();
            if (!status.isInitializeIQiyiPlayer) {
                initParams.module_path_json = buildBigCoreJson(ctx, status);
                PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " loadBigCoreSo  sopath:" + initParams.module_path_json);
                // For kernel type "5", strategy params are merged into the same JSON object. The
                // merged string replaces module_path_json only when it is non-empty. Because the
                // merge changes status.mBigCoreJson in place, the Cupid loader below also sees the
                // merged entries.
                if ("5".equals(status.mCurrentKernelType)) {
                    String extraInitPath = mergeExtraParams(status.mBigCoreJson);
                    if (!BaseUtils.isEmpty(extraInitPath)) {
                        initParams.module_path_json = extraInitPath;
                    }
                }
                // platform is 7 on GPad and 6 otherwise; getP1Id makes the same GPad split for
                // p1_id.
                initParams.platform = PlatformUtil.isGPad() ? 7 : 6;
                initParams.business_user = BUSINESS_USER;
                initParams.platform_code = PlatformUtil.getPlatformCode(ctx);
                status.mCurrentCoreAreaMode = AreaModeHelper.getAreaMode();
                initParams.print_in_console = true;
                initParams.mctoid = QyContext.getQiyiId(ctx);
                initParams.app_version = QyContext.getAppVersion(ctx);
                initParams.extend_info = buildExtendInfo(status.mAgentType);
                // getPumaDir always returns a path ending in a separator, so appending "puma.log"
                // names a file inside that folder. The same folder serves as both the config and
                // the data root.
                String pumaFolder = getPumaDir(ctx);
                initParams.log_path_file = pumaFolder + "puma.log";
                initParams.config_root_directory = pumaFolder;
                initParams.data_root_directory = pumaFolder;
                initParams.p1_id = getP1Id();
                initParams.p2_id = getP2Id();

                // 加载Cupid
                if (isDiy) {
                    // recordTiming is called with the same tag before and after a step, bracketing
                    // that step when DIY is enabled; the same pattern repeats for the core init
                    // and the state setup.
                    BigCoreLoadLogUtil.recordTiming("diy_cupid");
                }
                loadCupidResult = loadAndInitCupid(ctx, status.mBigCoreJson);
                if (isDiy) {
                    BigCoreLoadLogUtil.recordTiming("diy_cupid");
                }
                // Both cache directories are resolved here but applied only after Cupid and the
                // player have both succeeded. The cube path gets an extra "ad_cache/" segment on
                // top of the cube_cache folder.
                String cupidPathTemp = getPumaPlayerPath(ctx, "cupid_cache");
                String cubePathTemp = getPumaPlayerPath(ctx, "cube_cache") + "ad_cache/";
                if (loadCupidResult) {
                    if (isDiy) {
                        BigCoreLoadLogUtil.recordTiming("diy_init_core");
                    }
                    // initPlayer runs only if Cupid loaded, and its result becomes the initialized
                    // flag. The live controller is initialized from a copy of the same params only
                    // when that flag is true.
                    status.isInitializeIQiyiPlayer = BigCoreManager.getInstance().initPlayer(initParams, ctx);
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " initializeIQiyiPlayer init result = ",
                            status.isInitializeIQiyiPlayer);
                    if (status.isInitializeIQiyiPlayer) {
                        BigCoreManager.getInstance().initLiveController(toLiveControllerParams(initParams), ctx);
                    } else {
                        // initPlayer 失败
                        if (isDiy) {
                            new IndexedLoadEvent("4", 3).send();
                        }
                    }
                    if (isDiy) {
                        BigCoreLoadLogUtil.recordTiming("diy_init_core");
                    }
                }

                // 获取DLController
                DLController dlController = DLController.getInstance();
                // If either step failed, both status flags are cleared, the reason is recorded and
                // the kernel type becomes "4". The codec runtime status also gets system-core
                // reason 5. The method then returns before net doctor and pingback setup, so
                // mLoadCupidLibSuccess keeps the false set here.
                if (!loadCupidResult || !status.isInitializeIQiyiPlayer) {
                    status.isInitializeIQiyiPlayer = false;
                    status.mLoadCupidLibSuccess = false;
                    setFailureReason("BigCore Failure: isInitializeIQiyiPlayer=false");
                    status.mCurrentKernelType = "4";

                    PlayerLog.debug("BigCoreLibLoader"," use system core by load big core fail ");
                    dlController.getCodecRuntimeStatus().mSystemCoreReason = 5;
                    return;
                }

                if (isDiy) {
                    BigCoreLoadLogUtil.recordTiming("diy_set_state");
                }
                // 根据加载情况，设置缓存目录
                CupidAdTool.setAdPath(pumaFolder, cupidPathTemp, cubePathTemp);

                //核心库资源的更新
                CoreUpdateHelper coreUpdateHelper = new CoreUpdateHelper();
                // A fresh helper is used each time, with prepareUpdate called before applyUpdate;
                // both run only after a successful initialization.
                coreUpdateHelper.prepareUpdate();
                coreUpdateHelper.applyUpdate();

                // set_p2p_params is sent twice: the phone type in this object and the OS version
                // in a second call below. They need separate calls because a JSONObject holds only
                // one value per key.
                JSONObject object = new JSONObject();
                object.put("set_cube_cache_path", cubePathTemp);
                object.put("set_cupid_cache_path", cupidPathTemp);
                object.put("set_p2p_params", buildPhoneTypeParam());
                object.put("set_support_unlock_vertical_video", 1);
                // 开启多视角直播支持
                object.put("set_support_multi_view_live", PluginCenterAdapter.getMultiViewLiveSupport(ctx));
                PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " SetMctoPlayerState ", object.toString());

                // The IVG support setting is applied just before the first SetMctoPlayerState call
                // of this load.
                dlController.setIVGSupportFuctionForPumaPlayer(ctx);
                PumaPlayer.SetMctoPlayerState(object.toString());

                JSONObject tmpOsParamJsonObject = new JSONObject();
                tmpOsParamJsonObject.put("set_p2p_params", buildPhoneOsParam());
                PumaPlayer.SetMctoPlayerState(tmpOsParamJsonObject.toString());

                PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader",
                        " loadBigCoreSo SetMctoPlayerState-set_cube_cache_path = ", pumaFolder, " set_p2p_params =",
                        buildPhoneTypeParam().toString(), "; ", buildPhoneOsParam());

                // A caller-supplied initial state string is applied after the built-in state, so
                // any keys it shares with that state are set last.
                if (!TextUtils.isEmpty(status.mInitMctoPlayerState)) {
                    PumaPlayer.SetMctoPlayerState(status.mInitMctoPlayerState);
                }

                // 设置Cube缓存路径
                setCubeCachePath(cubePathTemp);

                if (isDiy) {
                    BigCoreLoadLogUtil.recordTiming("diy_set_state");
                }
            }
            // 初始化网络诊断
            initNetDoctor(ctx, BaseUtils.readString(status.mBigCoreJson, "libnetdoc.so"), status);

            // Runs on every call that neither returns early nor throws, including calls made after
            // the core is already initialized. The net doctor setup just above runs on the same
            // calls.
            setPingbackParams();

            // The parameter summary is built only when logging is on, which avoids the string
            // building otherwise. global_domain and max_memory_size are printed but never assigned
            // in this method.
            if (PlayerLog.isLogEnabled()) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader"," MctoPlayerParams{" +
                                "platform=" + initParams.platform +
                                ", platform_code='" + initParams.platform_code + '\'' +
                                ", print_in_console=" + initParams.print_in_console +
                                ", log_path_file='" + initParams.log_path_file + '\'' +
                                ", config_root_directory='" + initParams.config_root_directory + '\'' +
                                ", data_root_directory='" + initParams.data_root_directory + '\'' +
                                ", module_path_json='" + initParams.module_path_json + '\'' +
                                ", global_domain='" + initParams.global_domain + '\'' +
                                ", max_memory_size=" + initParams.max_memory_size +
                                ", app_version='" + initParams.app_version + '\'' +
                                ", device_id='" + initParams.mctoid + '\'' +
                                ", p1_id=" + initParams.p1_id +
                                ", p2_id=" + initParams.p2_id +
                                ", extend_info='" + initParams.extend_info + '\'' +
                                '}');
            }
        } catch (UnsatisfiedLinkError e) {
            // Native link failures, missing fields or methods, and other exceptions are all
            // handled alike. Each sends a DIY event with code 1, clears the initialized flag and
            // forces loadCupidResult to false. Unlike the explicit failure branch, these paths
            // leave the kernel type and failure reason unchanged.
            if (isDiy) {
                new IndexedLoadEvent("4", 1).send();
            }
            status.isInitializeIQiyiPlayer = false;
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " loadBigCoreSo" + e.getMessage());
            loadCupidResult = false;
        } catch (NoSuchFieldError | NoSuchMethodError e) {
            if (isDiy) {
                new IndexedLoadEvent("4", 1).send();
            }
            status.isInitializeIQiyiPlayer = false;
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " loadBigCoreSo " + e.getMessage());
            loadCupidResult = false;
        } catch (Exception e) {
            if (isDiy) {
                new IndexedLoadEvent("4", 1).send();
            }
            status.isInitializeIQiyiPlayer = false;
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " loadBigCoreSo" + e.getMessage());
            loadCupidResult = false;
        }
        status.mLoadCupidLibSuccess = loadCupidResult;
    }

    /**
     * Uses the process name with ':' and ';' replaced by '_', so each process gets its own puma
     * folder; for example, "com.app:player" becomes "com.app_player/puma". When StorageDirs.getDir
     * returns null, it falls back to the download path for the same subfolder.
     */
    private static String getPumaDir(Context ctx) {
        String packageName = QyContext.getProcessName(ctx)
                                      .replaceAll(":", "_")
                                      .replaceAll(";", "_");
        File folder = StorageDirs.getDir(ctx, packageName + File.separator + "puma");
        return folder != null ? folder.getAbsolutePath() + File.separator : getDownloadPath(ctx, packageName +
                                                                                                  File.separator +
                                                                                                  "puma");
    }

    /**
     * Resolves app/player/puma/<subDir>/, or the bare puma folder when subDir is empty. When
     * getDir returns null, it falls back to getPumaDownloadPath, which builds the same layout
     * under app/download/puma.
     */
    private static String getPumaPlayerPath(Context ctx, String subDir) {
        File pumaFolder = !TextUtils.isEmpty(subDir) ?
                StorageDirs.getDir(ctx, "app/player/puma/" + subDir + "/") :
                StorageDirs.getDir(ctx, "app/player/puma/");
        return pumaFolder != null ? pumaFolder.getAbsolutePath() + File.separator :
                getPumaDownloadPath(ctx, subDir);
    }

    /**
     * Fallback for getPumaPlayerPath. Returns the absolute path of app/download/puma/<subDir>/, or
     * of the bare puma folder for an empty subDir, with a trailing separator.
     */
    public static String getPumaDownloadPath(Context ctx, String subDir) {
        File pumaFolder = !TextUtils.isEmpty(subDir) ?
                StorageDirs.getDownloadDir(ctx, "app/download/puma/" + subDir + "/") :
                StorageDirs.getDownloadDir(ctx, "app/download/puma/");
        return pumaFolder.getAbsolutePath() + File.separator;
    }

    /**
     * Used by getPumaDir as its fallback, with a subDir of "<process>/puma". The result lives
     * under app/download/ and ends with a separator.
     */
    public static String getDownloadPath(Context ctx, String subDir) {
        File pumaFolder = !TextUtils.isEmpty(subDir) ?
                StorageDirs.getDownloadDir(ctx, "app/download/" + subDir + "/") :
                StorageDirs.getDownloadDir(ctx, "app/download/");
        return pumaFolder.getAbsolutePath() + File.separator;
    }

    /**
     * Sends only the cube cache path. If the put fails, the stack trace is printed and an empty
     * JSON object is still passed to SetMctoPlayerState.
     */
    public static void setCubeCachePath(String cubePathTemp) {
        JSONObject object = new JSONObject();
        try {
            // 设置Cube缓存路径
            object.put("set_cube_cache_path", cubePathTemp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " SetMctoPlayerState{", "set_cube_cache_path=", cubePathTemp);
        PumaPlayer.SetMctoPlayerState(object.toString());
    }

    private static int getCupidClientType(@NonNull Context ctx) {
        int retryCount = ClientStrategy.getInstance().getRetryCount();
        if (retryCount > 0) {
            return retryCount;
        }
        // GPad devices report the GPad client type; every other device reports the GPhone type.
        int clientType = CupidClientType.CLIENT_TYPE_GPHONE.value();
        if (PlatformUtil.isGPad()) {
            clientType = CupidClientType.CLIENT_TYPE_GPAD.value();
        }
        return clientType;
    }

    private static int getCupidClient(Context context) {
        int client = Client.CLIENT_PPS.value();
        int timeout = ClientStrategy.getInstance().getTimeout();
        if (timeout != 0) {
            return timeout;
        }
        // The four codes listed first select the A71 client, and every other platform code keeps
        // the PPS default.
        String platformCode = PlatformUtil.getPlatformCode(context);
        if (platformCode.equals("02022001010000000000") || platformCode.equals("02022001010010000000") ||
                platformCode.equals("03022001010000000000") || platformCode.equals("03022001010010000000")) {
            client = Client.CLIENT_A71.value();
        } else if (platformCode.equals("02022001020000000000") || platformCode.equals("02022001020010000000")) {
            client = Client.CLIENT_PPS.value();
        }
        // A recognized strategy client type overrides the platform-based choice. The default case
        // falls through to return that platform-based value.
        IQIYIClientType clientType = ClientStrategy.getInstance().getClientType();
        switch (clientType) {

            case CLIENT_TOUTIAO:
                return Client.CLIENT_A71_HEADLINES.value();
            case CLIENT_DONGHUAWU:
                return Client.CLIENT_A71_CARTOON.value();
            case CLIENT_A71_TVGUO: {
                return Client.CLIENT_A71_TVGUO.value();
            }
            case CLIENT_GPLAY: {
                return Client.CLIENT_A71_INTERNATIONAL.value();
            }
            case ANIME:
                return Client.CLIENT_A71_COMIC.value();
            case PAOPAO:
                return Client.CLIENT_A71_PAOPAO.value();
            case CLIENT_QYKNOWLEDGE:
                return Client.CLIENT_A71_KNOWLEDGE_PAY.value();
            case MOVIE_TICKET_APP:
                return Client.CLIENT_A71_MOVIE_TICKET.value();
            case CLIENT_PPS:
                return Client.CLIENT_PPS.value();
            default:
        }
        return client;
    }

    /**
     * Empty user id and cookie are turned into null, and without a cookie the user id is dropped
     * too, so Cupid never gets an id without its cookie. vip is 2 when any VIP types are reported,
     * else 0, and the types also go into a vipTypes JSON string. Cupid's return value is what
     * loadAndInitCupid uses to gate the rest of its setup.
     */
    public static boolean setMemberStatus(Context context) {
        String passportId = PassportManager.getUserId();
        if (TextUtils.isEmpty(passportId)) {
            passportId = null;
        }
        String cookie = PassportManager.getAuthCookie();
        if (TextUtils.isEmpty(cookie)) {
            cookie = null;
        }
        if (cookie == null) {
            passportId = null;
        }
        String vipType = PassportManager.getAllVipTypes();

        JSONObject userProperty = new JSONObject();
        try {
            userProperty.put("vipTypes", vipType);
        } catch (JSONException e) {
            // If the put fails, the user property is sent as an empty JSON object.
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " setUserProperty error");
        }
        int vip = 0;
        if (!BaseUtils.isEmpty(vipType)) {
            vip = 2;
        }
        // cookie是登录凭证，日志中只标明是否存在
        PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " setMemberStatus() ###  vip =", vip + " passport id = ",
                passportId, " passport cookie =", cookie == null ? null : "***");
        return Cupid.setMemberStatus(new CupidMemberParam((short) vip, passportId, cookie, userProperty.toString()));
    }

    @SuppressLint("SdCardPath")
    private static void initCupidClient(@NonNull Context ctx) {
        // Cupid.initialise runs before the client, type and id lookups and before createCupid. The
        // last two CupidInitParam arguments are passed as null.
        Cupid.initialise(ctx);
        int cupidClient = getCupidClient(ctx);
        PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " initCupidClient() ### getClient ", cupidClient);
        int cupidClientType = getCupidClientType(ctx);
        PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " initCupidClient() ### getClientType ",
                cupidClientType);
        String cupidUserId = getCupidUserId(ctx);
        PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " initCupidClient() ### getCupidUserId ", cupidUserId);
        String qiyiId = QyContext.getQiyiId(ctx);
        PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " initCupidClient() ### QYVideoLib.getQiyiId ", qiyiId);
        String editedDbName;
        // The databases directory is the sibling of the app's files directory. If resolving it
        // throws, the path is built from the global context's package name instead.
        try {
            // /data/data/包名/databases/
            editedDbName = ctx.getFilesDir().getParent() + "/databases/";
        } catch (Exception e) {
            editedDbName = "/data/data/" + PlayerGlobalStatus.playerGlobalContext.getPackageName() + "/databases/";
        }
        PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " dbPath: ", editedDbName);
        String appVersion = QyContext.getAppVersion(ctx);
        int screenHeight = ScreenUtils.getScreenHeight(ctx);
        int screenWidth = ScreenUtils.getScreenWidth(ctx);
        int dpi = ScreenUtils.getScreenDpi(ctx);
        String platformVersion = DeviceUtil.getOsVersion();
        String mobileKey = QyContext.getMobileKey();
        String userAgent = DeviceUtil.getMobileModel();

        // This summary of the init values goes only to the log; the values themselves reach Cupid
        // through CupidInitParam below.
        StringBuilder stringBuilder = new StringBuilder(" AdsCupidClient");
        stringBuilder.append("{appVersion='").append(appVersion).append('\'')
                     .append(", client=").append(cupidClient)
                     .append(", clientType=").append(cupidClientType)
                     .append(", cupidUserId='").append(cupidUserId).append('\'')
                     .append(", dbPath='").append(editedDbName).append('\'')
                     .append(", dpi=").append(dpi)
                     .append(", mobileKey='").append(mobileKey).append('\'')
                     .append(", osVersion='").append(platformVersion).append('\'')
                     .append(", screenHeight=").append(screenHeight)
                     .append(", screenWidth=").append(screenWidth)
                     .append(", uaaUserId='").append(qiyiId).append('\'')
                     .append(", userAgent='").append(userAgent).append('\'')
                     .append('}');
        PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", stringBuilder.toString());
        Cupid.createCupid(new CupidInitParam(cupidClient, cupidClientType, cupidUserId, qiyiId, editedDbName, appVersion, screenWidth,
                screenHeight, dpi, platformVersion, mobileKey, userAgent, null, null));
    }

    //cupid SO库
    public static boolean loadAndInitCupid(@NonNull Context ctx,
                                           @NonNull JSONObject bigCoreJson) {
        // Loads curl, then the four Cupid libraries, using paths read from bigCoreJson, so that
        // object must already be filled by buildBigCoreJson. Returns true only when both loads
        // succeed, the client is created and setMemberStatus succeeds. Every other path ends in
        // false: a failed load or member status records a failure reason, and a caught error sends
        // a DIY event when enabled.
        boolean isDiy = QyContext.isDiyEnabled(ctx);

        try {
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " loadAndInitCup",
                    "libmctocurl.so path:" + BaseUtils.readString(bigCoreJson, "libmctocurl.so"));
            boolean isLoadCurlSuccess = Cupid.loadLibCurl(BaseUtils.readString(bigCoreJson, "libmctocurl.so"));
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " loadAndInitCup",
                    "isLoadCurlSuccess: " + isLoadCurlSuccess);
            HashMap<String, String> strings = new HashMap<String, String>();
            strings.put("libqtpclient.so", BaseUtils.readString(bigCoreJson, "libqtpclient.so"));
            strings.put("libcupid.so", BaseUtils.readString(bigCoreJson, "libcupid.so"));
            strings.put("libgnustl_shared.so", BaseUtils.readString(bigCoreJson, "libgnustl_shared.so"));
            strings.put("libc++_shared.so", BaseUtils.readString(bigCoreJson, "libc++_shared.so"));
            // Plugin center init depends only on this batch load, so it still runs when curl
            // failed.
            boolean loadSuccess = Cupid.loadAllLibCupid(strings);

            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " loadAndInitCup", "loadAllLibCupid:" + loadSuccess);
            if (loadSuccess) {
                PluginCenterAdapter.initPluginCenter();
            } else {
                if (isDiy) {
                    new IndexedLoadEvent("4", 4).send();
                }
            }

            if (loadSuccess && isLoadCurlSuccess) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " loadAndInitCup", " Start");
                initCupidClient(ctx.getApplicationContext());
                PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " loadAndInitCup", " End");
                if (setMemberStatus(ctx)) {
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " setCupidSdkStatus", " start");
                    // MAC-based status is set only when the play core status allows reading the
                    // MAC address. The status code passed next is 2 on wide screens and 0
                    // otherwise.
                    if (DLController.getInstance().getPlayCoreStatus().isAbleReadMacAddress()) {
                        CupidAdTool.setCupidSdkStatusForMac();
                    }
                    CupidAdTool.setCupidSdkStatus(DisplayUtils.isWideScreen(ctx) ? 2 : 0);
                    CupidAdTool.setOaId();
                    setPrivacyStatusAndInfo();
                    PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " setCupidSdkStatus", " end");
                    // 设置player_id
                    String sessionKey = ClientStrategy.getInstance().getSessionKey();
                    if (!TextUtils.isEmpty(sessionKey)) {
                        JSONObject tmpObj = new JSONObject();
                        try {
                            tmpObj.put("player_id", sessionKey);
                            Cupid.setSdkStatus(tmpObj.toString());
                        } catch (JSONException e) {
                            ExceptionReporter.report(e);
                        }
                    }
                    return true;
                } else {
                    setFailureReason("BigCore Failure:Cupid:isSetMemberStatus= false");
                    return false;
                }
            }
            // Reached when either library load failed; the reason is recorded and the code falls
            // through to return false.
            setFailureReason("BigCore Failure: load cupid so: isLoadCurlSuccess=" + isLoadCurlSuccess +
                                     " loadSuccess=" + loadSuccess + " isLoadCurlSuccess=" + isLoadCurlSuccess);
        } catch (UnsatisfiedLinkError e) {
            // load cupid so失败
            if (isDiy) {
                new IndexedLoadEvent("4", 2).send();
            }
            // The message is copied into a final local so the anonymous LogProvider can hand it to
            // the log collector later.
            final String error = e.getMessage();
            LogCollector.addLog(new LogProvider() {
                @Override
                public String getLog() {
                    return error;
                }
            });
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader"," loadAndInitCup:", e.getMessage());
        } catch (NoSuchFieldError noSuchFieldError) {
            // Missing fields or methods and other exceptions only send the DIY event and log;
            // unlike the success-path failures, no failure reason is recorded.
            if (isDiy) {
                new IndexedLoadEvent("4", 2).send();
            }
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader"," loadAndInitCup:", noSuchFieldError.getMessage
                    ());
        } catch (NoSuchMethodError noSuchMethodError) {
            if (isDiy) {
                new IndexedLoadEvent("4", 2).send();
            }
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader"," loadAndInitCup:", noSuchMethodError
                    .getMessage());
        } catch (Exception e) {
            if (isDiy) {
                new IndexedLoadEvent("4", 2).send();
            }
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " loadAndInitCup:", e.getMessage());
        }
        return false;
    }

    /**
     * Sends privacy acceptance as 1 or 0, together with the IMEI and Android ID, through
     * setJsonSdkStatus. The verbose log records only whether each id is empty, never its value.
     */
    private static void setPrivacyStatusAndInfo() {
        boolean acceptPrivacyPolicy = LicenseChecker.isLicensed();
        String imei = QyContext.getImei(QyContext.getAppContext());
        String androidId = QyContext.getAndroidId(QyContext.getAppContext());
        PlayerLog.verbose("PLAY_SDK_LOADLIB", "BigCoreLibLoader",
                " setPrivacyStatusAndInfo. acceptPrivacyPolicy:", acceptPrivacyPolicy,
                "; imei empty:", BaseUtils.isEmpty(imei),
                "; androidId empty:", BaseUtils.isEmpty(androidId));
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("privacy", acceptPrivacyPolicy ? 1 : 0);
            jObj.put("imei", imei);
            jObj.put("androidId", androidId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String jsonString = jObj.toString();
        CupidAdTool.setJsonSdkStatus(jsonString, false);
    }

    /**
     * Acts only when the OEM QoE feature flag equals 1. It builds "&oqfe=1", which URL encoding
     * leaves unchanged because every character is ASCII, and sets it as the pingback params.
     * Encoding or JSON errors are printed and nothing is sent.
     */
    private static void setPingbackParams() {
        // OEM_QOE_FEATURE : 代表OEM是否开放qoe接口
        boolean enableOemQoeFeature = PlayerConfig.getOemQoeFeature() == 1;
        if (enableOemQoeFeature) {
            StringBuilder pingbackParams = new StringBuilder("");
            try {
                pingbackParams.append("&").append(URLEncoder.encode("oqfe", "UTF-8"));
                pingbackParams.append("=").append(URLEncoder.encode("1", "UTF-8"));

                JSONObject jsonState = new JSONObject();
                jsonState.put("set_pingback_params", pingbackParams.toString());
                PlayerLog.verbose("PLAY_SDK_LOADLIB", "SetMctoPlayerState" + " oem_qoe_feature_enable:", "1");
                PumaPlayer.SetMctoPlayerState(jsonState.toString());

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Preference order is IMEI, then Android ID, then device id. The first non-empty one wins, and
     * its getter is called a second time to return it.
     */
    private static String getCupidUserId(@NonNull Context ctx) {
        if (!TextUtils.isEmpty(QyContext.getImei(ctx))) {
            return QyContext.getImei(ctx);
        }
        if (!TextUtils.isEmpty(QyContext.getAndroidId(ctx))) {
            return QyContext.getAndroidId(ctx);
        }
        return QyContext.getDeviceId(ctx);
    }

    /**
     * Stores the reason in DLController, then reports it through PlayerBizExceptionUtils with the
     * arguments 0 and "2".
     */
    private static void setFailureReason(String reason) {
        DLController dlController = DLController.getInstance();
        dlController.setReason(reason);
        PlayerBizExceptionUtils.report(0, "2", reason);
    }

    /**
     * Runs only for kernel type "1" with a non-empty libnetdoc.so path. Linkage errors are logged
     * and swallowed here; other exceptions propagate to the catch blocks in loadBigCoreSo.
     */
    private static void initNetDoctor(@NonNull Context ctx,
                                      @NonNull String libPath,
                                      @NonNull PlayerCoreRuntimeStatus status) {
        if (!"1".equals(status.mCurrentKernelType)) {
            return;
        }
        if (BaseUtils.isEmpty(libPath)) {
            return;
        }
        try {
            NetDoctorManager.getInstance().init(libPath, ctx);
        } catch (UnsatisfiedLinkError e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " initNetDoctor ", e.getMessage());
        } catch (NoSuchFieldError | NoSuchMethodError e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", "BigCoreLibLoader", " initNetDoctor ", e.getMessage());
        }
    }

    /**
     * Produces {"key":"phone_type","value":"phone_B_M"} for brand B and model M, with the brand
     * taken from Build.BRAND.
     */
    private static JSONObject buildPhoneTypeParam() throws JSONException {
        String manufacturer = Build.BRAND;
        String model = DeviceUtil.getMobileModel();

        StringBuilder builder = new StringBuilder();
        builder.append("phone_").append(manufacturer).append("_").append(model);
        JSONObject json = new JSONObject();
        json.put("key", "phone_type");
        json.put("value", builder.toString());
        return json;
    }

    /**
     * Produces {"key":"phone_os","value":<Build.VERSION.RELEASE>}, for example a value of "13".
     */
    private static JSONObject buildPhoneOsParam() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("key", "phone_os");
        json.put("value", Build.VERSION.RELEASE);
        return json;
    }

    /**
     * Copies every strategy param into bigcoreJson in place, overwriting same-named keys, and
     * returns the serialized result. Returns null when there are no params or bigcoreJson is null.
     * A failed put also returns null, and the entries put before it stay in the object.
     */
    private static String mergeExtraParams(JSONObject bigcoreJson) {
        String extraInitPath = null;
        if (ClientStrategy.getInstance().params != null && ClientStrategy.getInstance().params.size() > 0 &&
                bigcoreJson != null) {
            Iterator<String> iterator = ClientStrategy.getInstance().params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    bigcoreJson.put(key, ClientStrategy.getInstance().params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            extraInitPath = bigcoreJson.toString();
        }
        return extraInitPath;
    }

    /**
     * Copies the shared identity and platform fields and sets os to "Android". Log paths,
     * directories and module JSON stay with the player params only.
     */
    private static MctoLiveControllerParams toLiveControllerParams(MctoPlayerParams initParams) {
        MctoLiveControllerParams livePlayerParams = new MctoLiveControllerParams();
        livePlayerParams.app_version = initParams.app_version;
        livePlayerParams.mctoid = initParams.mctoid;
        livePlayerParams.extend_info = initParams.extend_info;
        livePlayerParams.global_domain = initParams.global_domain;
        livePlayerParams.p1_id = initParams.p1_id;
        livePlayerParams.p2_id = initParams.p2_id;
        livePlayerParams.platform = initParams.platform;
        livePlayerParams.platform_code = initParams.platform_code;
        livePlayerParams.os = "Android";
        return livePlayerParams;
    }

    /**
     * agent_type uses the status value when present, else the passport agent type. Any exception,
     * including one from the DFP or version lookups, makes extend_info an empty string.
     */
    private static String buildExtendInfo(String agentType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("longyuan_mod", AreaModeHelper.getLongyuanMod());
            if (!TextUtils.isEmpty(agentType)) {
                jsonObject.put("agent_type", agentType);
            } else {
                jsonObject.put("agent_type", PassportManager.getAgentType());
            }
            jsonObject.put("dfp", DfpProvider.getInstance().getDfp(PlayerGlobalStatus.playerGlobalContext));
            jsonObject.put("platform_p1", PlatformUtil.getVersion(PlayerGlobalStatus.playerGlobalContext));
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static int getP2Id() {
        return 3000;
    }

    /**
     * 222 for phones and 212 for GPad, matching the split used for the platform field.
     */
    private static int getP1Id() {
        return PlatformUtil.isGPad() ? 212 : 222;
    }
}
