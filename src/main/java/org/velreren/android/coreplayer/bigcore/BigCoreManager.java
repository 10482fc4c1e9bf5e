/*
 * Prepares and configures a native player core by calling static methods on PumaPlayer and
 * LiveController, and sends most settings as JSON strings through PumaPlayer.SetMctoPlayerState,
 * one message per settings group. prepareBigCore and reloadSoForPlugin choose between two paths.
 * When nothing is playing they do a full reload: release, then loading libraries and applying the
 * core through DLController. While a player is running they do a partial reinit that registers new
 * library paths, restarts both P2P modules and resends P2P params. Shared state lives in the
 * DLController singleton: its player-initialized flag gates loadPartialBigCore, applyPlayerStates
 * and setTelecomParams, and release clears it.
 */
package org.velreren.android.coreplayer.bigcore;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerConfig;
import com.iqiyi.video.qyplayersdk.adapter.PlayerInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.PlayerTrafficAdapter;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.norvabex.player.livecontroller.LiveController;
import com.norvabex.player.livecontroller.MctoLiveControllerParams;
import com.norvabex.player.mctoplayer.MctoPlayerP2PParams;
import com.norvabex.player.mctoplayer.MctoPlayerParams;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.privacy.util.PermissionUtils;

import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.util.NetworkUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.strategy.ClientStrategy;
import org.velreren.android.coreplayer.bigcore.update.LibraryRegistry;
import org.velreren.android.coreplayer.update.CodecRuntimeStatus;
import org.velreren.android.coreplayer.utils.MobileQosUtils;
import org.velreren.android.coreplayer.utils.PlayerTrafficeTool;
import org.velreren.android.coreplayer.utils.TraceUtils;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaModeHelper;
import org.velreren.context.utils.PlatformUtil;

/**
 * Has no instance fields, so every method here is an ordered sequence of native calls and JSON
 * pushes whose state is read from or written to DLController.
 */
public class BigCoreManager {

    /**
     * Registers the P2P module with type 3. It uses the same params as initP2P but no extend_info,
     * and a missing native library is only printed, not reported.
     */
    private void initLive(Context context){
        // 初始化P2P模块
        TraceUtils.beginTrace("NativePlayer.initializeLive");
        MctoPlayerP2PParams p2pParams = new MctoPlayerP2PParams();
        p2pParams.max_cache_size = 0;
        p2pParams.type = 3;
        p2pParams.platform = (PlatformUtil.isGPad() ? 7 : 6);
        p2pParams.platform_code = PlatformUtil.getPlatformCode(context);
        p2pParams.mctoid = QyContext.getQiyiId(context);
        boolean result = false;
        try {
            // result stays false when the native call throws UnsatisfiedLinkError, so the Failed
            // log covers both a false return and an unloaded library.
            result = PumaPlayer.InitializeMctoP2PModule(p2pParams, context);
        }catch (UnsatisfiedLinkError e){
          e.printStackTrace();
        }
        if (!result) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " living InitilizeP2PModule Failed!");
        }else {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " living InitilizeP2PModule success!");
        }
        // Pairs with beginTrace above and is reached after both the success and the failure
        // outcome.
        TraceUtils.endTrace();
    }

    /**
     * Registers the P2P module with type 0 and adds a JSON extend_info holding the stored disk
     * cache size. In reinitPlayer, reloadSoForPlugin and initLiveController this always runs just
     * before initLive.
     */
    private void initP2P(Context context){
        TraceUtils.beginTrace("NativePlayer.initializeP2P");
        MctoPlayerP2PParams p2pParams = new MctoPlayerP2PParams();
        p2pParams.max_cache_size = 0;
        p2pParams.type = 0;
        p2pParams.platform = (PlatformUtil.isGPad() ? 7 : 6);
        p2pParams.platform_code = PlatformUtil.getPlatformCode(context);
        p2pParams.mctoid = QyContext.getQiyiId(context);
        try {
            // The cache size is read as a string with default "101" and forwarded unparsed, so
            // whatever string is stored becomes max_disk_use_space verbatim.
            String cacheSize = SharedPreferencesFactory.getString(QyContext.getAppContext(), "hcdn_cache_size", "101");
            JSONObject content = new JSONObject();
            JSONArray arrayJson = new JSONArray();
            JSONObject kvJson = new JSONObject();
            kvJson.put("max_disk_use_space", cacheSize);
            arrayJson.put(kvJson);
            content.put("hcdn_key_value_params",arrayJson);
            // With nothing stored this yields
            // {"hcdn_key_value_params":[{"max_disk_use_space":"101"}]}. If building the JSON
            // fails, extend_info stays unset and initialization still proceeds.
            p2pParams.extend_info = content.toString();
            PlayerLog.debug("PLAY_SDK_GLOBAL_SETTING","MctoPlayerP2PParams.extend_info:",content.toString());
        } catch (JSONException e) {
            if(PlayerLog.isLogEnabled()){
                e.printStackTrace();
            }
        }
        boolean result = false;
        try {
            result = PumaPlayer.InitializeMctoP2PModule(p2pParams, context);
        }catch (UnsatisfiedLinkError e){
           // Unlike initLive, a link error here is reported rather than printed; either way result
           // stays false and the Failed branch logs.
           ExceptionReporter.report(e);
        }
        if (!result) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " hcdn InitilizeP2PModule Failed!");
        }else {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " hcdn InitilizeP2PModule success!");
        }
        TraceUtils.endTrace();
    }

    /**
     * Tells the core where the shared libraries of kernel group "610" live on disk, as one
     * "module_path_json" object mapping file name to full path, optionally adding one library from
     * group "5". It returns without any native call when the player-initialized flag is off or the
     * group has no paths.
     */
    private void loadPartialBigCore(Context context) {
        PlayerLog.debug("PLAY_SDK_LOADLIB", " partialoadBigCore start ");
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " partialoadBigCore !isInitializeIQiyiPlayer ");
            return;
        }

        // getPartialLibPath may return null; both null and an empty list stop at the check below.
        List<String> pathArray = DLController.getInstance().getLibVerManager().getPartialLibPath(context,LibraryRegistry.getKernelGroup("610"));
        if(pathArray == null || pathArray.size() == 0){
            PlayerLog.debug("PLAY_SDK_LOADLIB", " partialoadBigCore pathArray is empty ");
            return;
        }
        try {
            JSONObject root = new JSONObject();
            JSONObject content = new JSONObject();
            for(int i=0;i<pathArray.size();i++){
                String realPath = pathArray.get(i);
                if (!TextUtils.isEmpty(realPath)){
                    // The key is the text after the last slash, so "/data/lib/libx.so" gives
                    // "libx.so"; a path without a slash gives lastIndexOf -1 and thus the whole
                    // string. Duplicate file names overwrite earlier entries, so the last path
                    // wins.
                    String fileName = realPath.substring(realPath.lastIndexOf("/") + 1);
                    content.put(fileName, realPath);
                }
                // root is re-put with the same content object on every pass, even when a path is
                // blank, so a non-empty list always produces the module_path_json key.
                root.put("module_path_json",content);
            }
            boolean excludeChinaDrm = DLController.getInstance().isExcludeChinaDrm();
            PlayerLog.debug("PLAY_SDK_LOADLIB", " excludeChinaDrm = ", excludeChinaDrm);
            if(excludeChinaDrm){ //chinaDrm 不再在大内核中，需要打开简化版资源文件
                // From group "5", only the first entry whose file name is exactly "libmonalisa.so"
                // is added to the same content map, then the loop stops.
                List<String> simpleCorePathArray = DLController.getInstance().getLibVerManager().getPartialLibPath(context,LibraryRegistry.getKernelGroup("5"));
                PlayerLog.debug("PLAY_SDK_LOADLIB", " simpleCorePathArray = ", simpleCorePathArray);
                if(!BaseUtils.isEmpty(simpleCorePathArray)){
                    for(int i=0;i<simpleCorePathArray.size();i++){
                        String realPath = simpleCorePathArray.get(i);
                        if (!TextUtils.isEmpty(realPath)){
                            String fileName = realPath.substring(realPath.lastIndexOf("/") + 1);
                            if(TextUtils.equals(fileName, "libmonalisa.so")) {
                                content.put(fileName, realPath);
                                root.put("module_path_json",content);
                                break;
                            }
                        }
                    }
                }
            }
            String str = root.toString();
            PlayerLog.debug("PLAY_SDK_LOADLIB", " partialoadBigCore:", str);
            // One SetMctoPlayerState call carries all paths; a JSONException anywhere above skips
            // this call, so the core receives nothing.
            PumaPlayer.SetMctoPlayerState(str);
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }
    }

    /**
     * Reads the core's version JSON and persists its "hcdn_version" through DLController. Nothing
     * is saved unless the big core is active, the string parses and the field is non-empty.
     */
    private void saveHcdnVersion(Context context) {
        //判断是否是大内核
        if (!DLController.getInstance().checkIsBigCore()) {
            return;
        }
        String mctoPlayerVersion = PumaPlayer.GetMctoPlayerVersion();
        JSONObject mctoPlayerVersionJson = null;
        if (!TextUtils.isEmpty(mctoPlayerVersion)) {
            try {
                // A malformed version string is reported and leaves mctoPlayerVersionJson null,
                // which skips the save below.
                mctoPlayerVersionJson = new JSONObject(mctoPlayerVersion);
            } catch (JSONException e) {
                ExceptionReporter.report(e);
            }
        }
        if (mctoPlayerVersionJson != null) {
            // optString returns an empty string for a missing key, so an absent field falls into
            // the isEmpty check instead of throwing.
            String hcdnVersion = mctoPlayerVersionJson.optString("hcdn_version");
            if (!TextUtils.isEmpty(hcdnVersion)) {
                PlayerLog.debug("PLAY_SDK_LOADLIB", " saveHcdnVersion = ", hcdnVersion);
                DLController.getInstance().saveHcdnVersion(context, hcdnVersion);
            }
        }
    }

    private BigCoreManager() {

    }

    public static BigCoreManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first touched, on the first
     * getInstance call, and class initialization makes that one-time construction thread-safe.
     */
    private static class SingletonHolder {
        private static final BigCoreManager INSTANCE = new BigCoreManager();
    }

    /**
     * Maps the native status code to a boolean: 0 is success, any other value returns false.
     */
    public boolean initPlayer(MctoPlayerParams params, Context context) {
        int ret = PumaPlayer.InitializeMctoPlayer(params, context);
        PlayerLog.debug("PLAY_SDK_LOADLIB", " InitializeMctoPlayer = " + ret);
        return ret == 0;
    }

    /**
     * Uninitializes the P2P module, the player and the live controller. The final flag reset turns
     * loadPartialBigCore, applyPlayerStates and setTelecomParams into no-ops until the flag is set
     * again.
     */
    public void release() {
        PumaPlayer.UninitializeMctoP2PModule(-1);
        PumaPlayer.UnInitializeMctoPlayer();
        LiveController.UninitializeLiveController();
        //标志清理
        DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer = false;
    }

    /**
     * 准备内核
     */
    public void prepareBigCore(Context context){
        // The first branch applies when library loading has never executed and the system core is
        // in use: DLController is initialized, with the ad flag from ClientStrategy, and libraries
        // are loaded. The second branch applies when a download has finished and the simplified
        // core is active.
        if (!DLController.getInstance().hasloadLibExecuted() && DLController.getInstance().checkIsSystemCore()) {//检测是否有执行执行加载库方法，并且正在使用小白
            DLController.getInstance().init(context, ClientStrategy.getInstance().isAdEnabled(), false);
            DLController.getInstance().loadLib();
        } else if (DLController.getInstance().hasDownloadFinish() && DLController.getInstance().checkIsSimplifiedBigCore()) {
            // With no playback the whole core is released and reloaded. During playback release
            // would tear down the active player, so only reinitPlayer's partial path runs.
            if(!DLController.getInstance().isPlayerRunning()){
                release();
                DLController.getInstance().initKernelConfig(context, true);
                DLController.getInstance().loadLib();
                DLController.getInstance().applyPlayCore();
            }else {
                reinitPlayer(context);
            }
        }
    }

    /**
     * Because prepareBigCore's second branch needs checkIsSimplifiedBigCore to be true, a call
     * through here can reach only its first branch, provided that check returns the same value
     * both times.
     */
    public void prepareCoreIfNeeded(Context context) {
        if(DLController.getInstance().checkIsSimplifiedBigCore()){
            return;
        }
        prepareBigCore(context);
    }

    /**
     * Moves a running player onto new libraries without release: kernel config first, then library
     * paths, then both P2P modules, then the P2P params.
     */
    public void reinitPlayer(Context context){
        DLController.getInstance().initKernelConfig(context, true);
        loadPartialBigCore(context);
        initP2P(context);
        initLive(context);
        setP2pParams(context);
    }

    /**
     * Sends the id, an optional business tag and the device type as separate single-pair messages.
     * Putting "set_p2p_params" twice into one JSONObject would keep only the last pair. The hcdn
     * version is saved afterwards.
     */
    public void setP2pParams(Context context) {
        JSONObject content = new JSONObject();
        JSONObject kvJson = new JSONObject();
        try {
            kvJson.put("key", "qyid");
            kvJson.put("value", QyContext.getQiyiId(context));
            content.put("set_p2p_params", kvJson);
            PlayerLog.debug("PLAY_SDK_LOADLIB", " setHcdnParams", content.toString());
        } catch (JSONException e) {
            ExceptionReporter.report(e);
        }
        // Sent even if building failed, in which case the string holds whatever was put before the
        // exception, possibly "{}".
        PumaPlayer.SetMctoPlayerState(content.toString());

        // The tag message is skipped entirely when CoreConstants.defaultTag is null or empty.
        String tags = CoreConstants.defaultTag;
        if (!TextUtils.isEmpty(tags)) {
            JSONObject content2 = new JSONObject();
            JSONObject kvJson2 = new JSONObject();
            try {
                kvJson2.put("key", "bussiness_user");
                kvJson2.put("value", tags);
                content2.put("set_p2p_params", kvJson2);
                PlayerLog.debug("PLAY_SDK_LOADLIB", " setHcdnParams", content2.toString());
            } catch (JSONException e) {
                ExceptionReporter.report(e);
            }
            PumaPlayer.SetMctoPlayerState(content2.toString());
        }

        // Version saving and the device-type message run last, after the id and tag messages.
        saveHcdnVersion(context);
        setAppDevType();
    }

    /**
     * Does nothing in the main process. Elsewhere it marks the download finished and, if the
     * simplified core is active, either reloads the whole core (no playback) or keeps the player
     * and registers only the new libraries. It follows prepareBigCore's second branch but calls
     * init instead of initKernelConfig.
     */
    public void reloadSoForPlugin(Context context){
        boolean mainProcess = QyContext.isMainProcess(context);
        Thread thread = Thread.currentThread();
        PlayerLog.debug("PLAY_SDK_LOADLIB"," reLoadSoForPlugin mainProcess = ", mainProcess, " thread id = ", thread.getId(), " thread name = ", thread.getName());
        if(mainProcess){
            return;
        }
        DLController.getInstance().setDownloadFinish(true);
        if (DLController.getInstance().checkIsSimplifiedBigCore()) {
            boolean playerrunning = DLController.getInstance().isPlayerRunning();
            PlayerLog.debug("PLAY_SDK_LOADLIB"," playerRunning = ", playerrunning);
            if(!playerrunning){
                release();
                DLController.getInstance().init(context, true, false);
                DLController.getInstance().loadLib();
                DLController.getInstance().applyPlayCore();
            }else {
                // The playing path re-initializes DLController without loadLib or applyPlayCore,
                // so the current player stays alive while the new library paths and P2P modules
                // are registered.
                DLController.getInstance().init(context, true, false);
                //加载新内核依赖的so
                loadPartialBigCore(context);
                initP2P(context);
                initLive(context);
                setP2pParams(context);
            }
        }
    }

    /**
     * Starts the live controller, then both P2P modules, then the state groups, then the P2P
     * params. applyPlayerStates pushes nothing unless the player-initialized flag is already set,
     * so the player must be initialized first for those states to reach the core.
     */
    public void initLiveController(MctoLiveControllerParams params, Context context) {
        LiveController.InitializeLiveController(params);
        initP2P(context);
        initLive(context);
        applyPlayerStates(context);
        setP2pParams(context);
    }

    /**
     * Pushes seven state groups in fixed order, each as its own message. With logging enabled, a
     * JSONException in any of the first five is rethrown as RuntimeException and the later groups
     * are not sent.
     */
    public void applyPlayerStates(Context context) {
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            return;
        }
        setBossState();
        setTrafficState(context);
        setAdCacheState(context);
        setPumaFeatures();
        setMobileQosState();
        setGlobalPingbackInfo();
        setStreamTypeSupport();
    }

    /**
     * 设置puma全局pingback信息
     */
    private void setGlobalPingbackInfo() {
        // A null map skips the message; an empty map still sends {"set_global_pingback_info":{}}.
        Map<String, String> pingbackMap = PlayerInfoAdapter.getGlobalPingbackInfo();
        if (pingbackMap != null) {
            JSONObject state = new JSONObject();
            JSONObject pingbackInfo = new JSONObject(pingbackMap);
            try {
                state.put("set_global_pingback_info", pingbackInfo);
            } catch (JSONException e) {
                ExceptionReporter.report(e);
            }

            PumaPlayer.SetMctoPlayerState(state.toString());
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setGlobalPingbackInfo-->",
                    state.toString());
        }
    }

    private void setBossState() {
        try {
            JSONObject state = new JSONObject();
            String dfp = PlayerInfoAdapter.getDfp();

            // The value from getDfp is spliced into both query strings as is; for example, dfp
            // "abc" gives "version=9.0&dfp=abc&b_ft1=7".
            state.put("set_boss_request_param",
                    "version=9.0&dfp=" + dfp + "&b_ft1=7");
            state.put("set_boss_live_param",
                    "version=11.0&dfp=" + dfp);

            // Both native log switches follow the Java-side log setting, as "1" or "0".
            state.put("open_puma_log_out",
                    (PlayerLog.isLogEnabled() ? "1" : "0"));
            state.put("open_puma_log_to_console",
                    (PlayerLog.isLogEnabled() ? "1" : "0"));

            String str = state.toString();
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState-->", str);
            PumaPlayer.SetMctoPlayerState(str);
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setBossAndPumaState failed");
            // With logging on, the JSON failure propagates as RuntimeException and stops
            // applyPlayerStates; with logging off it is only reported and setup continues.
            if (PlayerLog.isLogEnabled()) {
                throw new RuntimeException(e);
            } else {
                ExceptionReporter.report(e);
            }
        }
    }

    private void setTrafficState(Context context) {
        try {
            JSONObject state = new JSONObject();
            boolean isOversea = PlayerTrafficAdapter.isOversea();
            // On a mobile network outside oversea mode the mobile preference key is checked,
            // otherwise the Wi-Fi key. Any stored value other than -1 sends "1" below.
            boolean hasChosenDog = SharedPreferencesFactory.getInt(context, (NetworkUtils.isMobileNetWork(context) && !isOversea) ? "USER_CURRENT_RATE_TYPE" : "USER_WIFI_CURRENT_RATE_TYPE", -1) != -1;

            state.put("set_user_select_bitstream_flag", hasChosenDog ? "1" : "0");
            // Area mode 1 sends "0" for open_for_oversea_limit; every other mode sends "1".
            if(AreaModeHelper.getAreaMode() == 1){
                state.put("open_for_oversea_limit", "0");
            }else {
                state.put("open_for_oversea_limit", "1");
            }

            String str = state.toString();
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState-->", str);
            PumaPlayer.SetMctoPlayerState(str);
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setTrafficState failed");
            if (PlayerLog.isLogEnabled()) {
                throw new RuntimeException(e);
            } else {
                ExceptionReporter.report(e);
            }
        }
    }

    private void setAdCacheState(Context context) {
        try {
            JSONObject state = new JSONObject();
            int puma_adcache_size = SharedPreferencesFactory.getInt(context, "ad_cache_size", -1);
            if (puma_adcache_size > 0) {
                // Example: a stored 350 becomes 200, a stored 150 stays 150, and on a low-end
                // device any positive value becomes 20. A stored 0 or a missing value (-1) omits
                // the key, so "{}" is still sent.
                puma_adcache_size = DeviceUtil.isLowEndDevice(QyContext.getAppContext()) ? 20 : (puma_adcache_size > 200) ? 200 : puma_adcache_size;
                state.put("set_puma_adcache_size", puma_adcache_size);
            }
            String str = state.toString();
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState-->", str);
            PumaPlayer.SetMctoPlayerState(str);
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setAdPathState failed");
            if (PlayerLog.isLogEnabled()) {
                throw new RuntimeException(e);
            } else {
                ExceptionReporter.report(e);
            }
        }
    }

    private void setPumaFeatures() {
        try {
            // Sends a fixed set of feature flags, all integer 1, in one message; nothing here
            // depends on device or settings.
            JSONObject state = new JSONObject();
            state.put("set_dolby_end_time", 1);
            state.put("set_support_dolby", 1);
            state.put("set_support_tennis_vip", 1);
            state.put("set_support_sports_vip", 1);
            state.put("set_support_user_unlock", 1);
            state.put("hevc_flag_live", 1);   //全局Puma秒开
            state.put("set_support_hard_watermark", 1);    //点播开启硬核水印
            state.put("set_support_live_filler", 1);   //直播开启填充内容
            state.put("set_open_audio_pattern_trial_listen", 1);   //放开花样音频的试听范围

            String str = state.toString();
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature-->", str);
            PumaPlayer.SetMctoPlayerState(str);
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setPumaPlayerFeature failed");
            if (PlayerLog.isLogEnabled()) {
                throw new RuntimeException(e);
            } else {
                ExceptionReporter.report(e);
            }
        }
    }

    private void setMobileQosState() {
        // QoS params are sent only on a mobile network, checked through
        // PlayerGlobalStatus.playerGlobalContext.
        if (!NetworkUtils.isMobileNetWork(PlayerGlobalStatus.playerGlobalContext)) {
            return;
        }

        try {
            JSONObject state = new JSONObject();
            state.put("set_pingback_params", MobileQosUtils.buildMobileQosParams());
            String str = state.toString();
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setMobileQosState-->", str);
            PumaPlayer.SetMctoPlayerState(str);
        } catch (JSONException e) {
            PlayerLog.debug("PLAY_SDK_LOADLIB", " intPlayerState:setMobileQosState failed");
            if (PlayerLog.isLogEnabled()) {
                throw new RuntimeException(e);
            } else {
                ExceptionReporter.report(e);
            }
        }
    }

    /**
     * 向内核设置当前设备支持的码流能力
     */
    public void setStreamTypeSupport() {
        // Builds one message of codec and DRM capabilities. When getCodecRuntimeStatus() is null,
        // an empty "{}" is sent and the method returns.
        JSONObject streamSupport = new JSONObject();
        CodecRuntimeStatus codecRuntimeStatus = DLController.getInstance().getCodecRuntimeStatus();
        if (codecRuntimeStatus == null) {
            String str = streamSupport.toString();
            PlayerLog.debug("PLAY_SDK_LOADLIB", " set bigcore support stream type state = ", str);
            PumaPlayer.SetMctoPlayerState(str);
            return;
        }
        try {
            streamSupport.put("set_hdr10_control_type", 1);
            streamSupport.put("set_dolby_vision_control_type", 1);
            int mtkHdr = codecRuntimeStatus.hdr;
            streamSupport.put("set_support_hdr10", mtkHdr);
            streamSupport.put("set_support_own_dev_hdr10", codecRuntimeStatus.mIqiyiHdr);
            // Any positive mDolbyVision counts as supported (1); zero or negative sends 0.
            int mDolbyVision = codecRuntimeStatus.mDolbyVision > 0 ? 1 : 0;
            streamSupport.put("set_support_dolby_vision", mDolbyVision);
            // widevine counts only when it is exactly 1; any other value sends 0.
            int widevineValue = codecRuntimeStatus.widevine == 1 ? 1 : 0;
            streamSupport.put("set_support_widevine_drm", widevineValue);
            streamSupport.put("set_support_av1", SharedPreferencesFactory.getInt(QyContext.getAppContext(), "support_av1", 0));
            streamSupport.put("set_support_earphone_audio", SharedPreferencesFactory.getInt(QyContext.getAppContext(), "set_support_earphone_audio", 0));
            // The stored preference is inverted: 0, the default, sends 1 for both edr keys, and
            // any other value sends 0.
            int edr = SharedPreferencesFactory.getInt(QyContext.getAppContext(), "set_support_edr", 0);
            streamSupport.put("set_support_edr", edr == 0 ? 1 : 0);
            streamSupport.put("set_support_live_edr", edr == 0 ? 1 : 0);
            streamSupport.put("set_open_ta_version_2", PlayerConfig.isOpenTaVersion2() ? 1 : 0);//新片头配置
            streamSupport.put("set_skip_title_tail_scheme", PlayerConfig.getSkipTitleTailScheme());//片头片尾跳过配置
            if (mDolbyVision > 0) {
                // The provider type is mDolbyVision minus one, so 3 gives 2. The outer check
                // already guarantees at least 1, so mode is never negative here.
                int mode = codecRuntimeStatus.mDolbyVision >= 1 ? (codecRuntimeStatus.mDolbyVision - 1) : -1;
                if (mode >= 0) {
                    streamSupport.put("set_dolby_vision_provider_type", mode);
                }
            }
            //杜比
            int multiChannel = SharedPreferencesFactory.getInt(QyContext.getAppContext(), "set_support_multi_speakers", 0);
            // Multi-speaker support is 1 when either the multi-speaker or the spatial-audio
            // preference equals exactly 1.
            int multiAudio = SharedPreferencesFactory.getInt(QyContext.getAppContext(), "support_spatial_audio", 0);
            if ((multiAudio == 1) || (multiChannel == 1)) {
                streamSupport.put("set_support_multi_speakers", 1);
            } else {
                streamSupport.put("set_support_multi_speakers", 0);
            }
            int yueYing5p1 = SharedPreferencesFactory.getInt(QyContext.getAppContext(), "set_support_yueyin_5_1", 0);
            streamSupport.put("set_support_yueyin_5_1", yueYing5p1);
            // The DRM HDR10 values below are forwarded only when either HDR flag is exactly 1,
            // otherwise 0.
            boolean support10bit = ((mtkHdr == 1) || (codecRuntimeStatus.mIqiyiHdr == 1));
            streamSupport.put("set_support_intertrust_drm_hdr10", support10bit ? codecRuntimeStatus.intertrustHdr10 : 0);
            streamSupport.put("set_support_chinadrm_hdr10", support10bit ? codecRuntimeStatus.chinadrmHdr10 : 0);
            streamSupport.put("set_support_widevine_drm_hdr10", ((widevineValue == 1) && support10bit) ? codecRuntimeStatus.widevineHdr10 : 0);
            // This pairing needs both widevineValue and mDolbyVision equal to 1; the other two DRM
            // variants below need only mDolbyVision above zero.
            streamSupport.put("set_support_widevine_drm_dolby_vision", ((widevineValue == 1) && (mDolbyVision == 1)) ? codecRuntimeStatus.widevineDolbyVision : 0);
            streamSupport.put("set_support_intertrust_drm_dolby_vision", (mDolbyVision > 0) ? codecRuntimeStatus.intertrustDolbyVision : 0);
            streamSupport.put("set_support_chinadrm_dolby_vision", (mDolbyVision > 0) ? codecRuntimeStatus.chinadrmDolbyVision : 0);
            // The same supportMultiBit value feeds three keys.
            streamSupport.put("set_support_inter_and_high_bitrate", codecRuntimeStatus.supportMultiBit);
            streamSupport.put("set_support_multi_bitrate", codecRuntimeStatus.supportMultiBit);
            streamSupport.put("set_support_zhenqi_abs", codecRuntimeStatus.supportMultiBit);
            streamSupport.put("set_support_high_fr", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException above stops adding keys, but every key put before it is still sent here.
        String str = streamSupport.toString();
        PlayerLog.debug("PLAY_SDK_LOADLIB", " set bigcore support stream type state = ", str);
        PumaPlayer.SetMctoPlayerState(str);
    }

    /**
     * Tries "gphone" first, then "gpad", else "unknown". Any Exception, including one from the
     * native call, is only printed.
     */
    private void setAppDevType() {
        JSONObject content = new JSONObject();
        JSONObject kvJson = new JSONObject();
        try {
            kvJson.put("key", "appdev_type");
            String value = "unknown";
            if (PlatformUtil.isGPhone()) {
                value = "gphone";
            } else if (PlatformUtil.isGPad()) {
                value = "gpad";
            }
            kvJson.put("value", value);
            content.put("set_p2p_params", kvJson);
            PumaPlayer.SetMctoPlayerState(content.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a NetworkStatus into network type keys plus the Wi-Fi name for the live and P2P
     * channels, all in one message. It is skipped until library loading has executed.
     */
    public void setNetworkType(NetworkStatus status) {
        if (!DLController.getInstance().hasloadLibExecuted()) {
            return;
        }
        JSONObject content = new JSONObject();
        try {
            String mctoNetType = "";
            // The SSID is read only on Wi-Fi with ACCESS_WIFI_STATE granted. Otherwise, including
            // Wi-Fi without the permission, an empty "wifi_name" goes to the P2P channel only.
            if (status == NetworkStatus.WIFI && PermissionUtils.hasPermission(PlayerGlobalStatus.playerGlobalContext, "android.permission.ACCESS_WIFI_STATE")) {
                WifiManager wifiMgr = (WifiManager) PlayerGlobalStatus.playerGlobalContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                // getSSID's result is passed as the platform returns it, which can include
                // surrounding quotes.
                String wifiName = wifiInfo != null ? wifiInfo.getSSID() : "";
                JSONObject contentLive = new JSONObject();
                contentLive.put("key", "wifi-name");
                contentLive.put("value", wifiName);
                content.put("set_livenet_params", contentLive);

                JSONObject contentP2p = new JSONObject();
                contentP2p.put("key", "wifi_name");
                contentP2p.put("value", wifiName);
                content.put("set_p2p_params", contentP2p);
            } else {
                JSONObject kvJson = new JSONObject();
                kvJson.put("key", "wifi_name");
                kvJson.put("value", "");
                content.put("set_p2p_params", kvJson);
            }
            // Example: MOBILE_3G gives set_network_type "2" and "NT_3G", and OFF gives "-1" and
            // "NT_NONE". Unlisted statuses fall to default, which asks the system whether the
            // network is mobile.
            switch (status) {
                case WIFI:
                    content.put("set_network_type", "1");
                    content.put("set_mcto_network_type", "NT_WIFI2_4G");
                    break;
                case MOBILE_2G:
                case MOBILE_3G:
                case MOBILE_4G:
                case MOBILE_5G:
                    // In the shared mobile case mctoNetType is picked by re-testing status; every
                    // label reaching here sets it.
                    if (status == NetworkStatus.MOBILE_4G) {
                        mctoNetType = "NT_4G";
                    } else if (status == NetworkStatus.MOBILE_3G) {
                        mctoNetType = "NT_3G";
                    } else if (status == NetworkStatus.MOBILE_5G) {
                        mctoNetType = "NT_5G";
                    } else if (status == NetworkStatus.MOBILE_2G) {
                        mctoNetType = "NT_2G";
                    }
                    content.put("set_mcto_network_type", mctoNetType);
                    content.put("set_network_type", "2");
                    break;
                case OFF:
                    content.put("set_mcto_network_type", "NT_NONE");
                    content.put("set_network_type", "-1");
                    break;
                default:
                    if (NetworkUtils.isMobileNetWork(PlayerGlobalStatus.playerGlobalContext)) {
                        content.put("set_network_type", "2");
                        content.put("set_mcto_network_type", "NT_4G");
                    } else {
                        content.put("set_mcto_network_type", "NT_UNKNOWN");
                        content.put("set_network_type", "1");
                    }
                    break;
            }
            String str = content.toString();
            PlayerLog.debug("PLAY_SDK_LOADLIB", " set_network_type = ", str);
            PumaPlayer.SetMctoPlayerState(str);
        } catch (JSONException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends "tf-status" on both the P2P and live channels plus a "telecom_param" value, gated on
     * the player-initialized flag. p2pOnly skips the flow-state lookup entirely.
     */
    public void setTelecomParams(boolean p2pOnly) {
        if (!DLController.getInstance().getPlayCoreStatus().isInitializeIQiyiPlayer) {
            return;
        }
        JSONObject content = new JSONObject();
        // defaultValue only affects the flowState recorded by the statistics call below: p2pOnly
        // true records "set_flow_state:-10" while telecom_param stays "-1".
        String defaultValue = p2pOnly ? "-10" : "-1";
        JSONObject contentP2p = new JSONObject();
        try {
            String tfStatus = PlayerTrafficAdapter.getTfStatus();
            if (TextUtils.isEmpty(tfStatus)) {
                PlayerLog.error("PLAY_SDK_LOADLIB", "PlayerTrafficHelper.getTfStatus is empty");
                tfStatus = "-1";
            }
            contentP2p.put("key", "tf-status");
            contentP2p.put("value", tfStatus);
            content.put("set_p2p_params", contentP2p);
            // The same contentP2p object goes under both keys, so both channels receive an
            // identical key and value.
            content.put("set_livenet_params", contentP2p);

            // telecom_param只接收有效的流量状态，其余情况均为"-1"
            String flowState = defaultValue;
            String telecomParam = "-1";
            if (!p2pOnly && (NetworkUtils.isMobileNetWork(PlayerGlobalStatus.playerGlobalContext) || NetworkUtils.isOffNetWork(PlayerGlobalStatus.playerGlobalContext))) {
                // The flow state is looked up with true in the main process and false elsewhere,
                // by comparing the current process name with the package name.
                flowState = QyContext.isMainProcessName(QyContext.getCurrentProcessName(PlayerGlobalStatus.playerGlobalContext), PlayerGlobalStatus.playerGlobalContext.getPackageName()) ? PlayerTrafficAdapter.getFlowState(true) : PlayerTrafficAdapter.getFlowState(false);
                // An empty value or any of "-1", "-2", "-3", "-4" leaves telecomParam at "-1"; any
                // other string, such as "5", is forwarded as is.
                if (!TextUtils.isEmpty(flowState) && !TextUtils.equals(flowState, "-1") && !TextUtils.equals(flowState, "-2") && !TextUtils.equals(flowState, "-3") && !TextUtils.equals(flowState, "-4")) {
                    telecomParam = flowState;
                }
            }
            content.put("telecom_param", telecomParam);
            String str = content.toString();
            // The statistics hook receives flowState, not telecomParam, so a filtered value like
            // "-2" is still recorded there.
            PlayerTrafficeTool.deliverJniActionTrafficeStatistics("", "set_flow_state:" + flowState);
            PlayerLog.debug("PLAY_SDK_LOADLIB", " telecom_param", str);
            PumaPlayer.SetMctoPlayerState(str);
            // Becomes true only when a real flow state was sent (telecomParam not "-1"). If the
            // native call throws, this line is skipped and the flag keeps its old value.
            DLController.getInstance().getPlayCoreStatus().isSetWoFlowParams = !"-1".equals(telecomParam);
        } catch (JSONException | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
}
