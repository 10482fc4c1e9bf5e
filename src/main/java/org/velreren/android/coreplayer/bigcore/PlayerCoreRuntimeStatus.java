/*
 * Holds mutable runtime state about the player core: kernel type, loaded libraries, load errors
 * and feature flags. Most fields are public and also exposed through getters or setters. There is
 * no locking except in the library list, so readers see whatever a writer last stored.
 */
package org.velreren.android.coreplayer.bigcore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PlayerCoreRuntimeStatus {
    /**
     * Kernel type ids are kept as strings, matching the String type of mCurrentKernelType.
     */
    public static final String TP_SIMPLIFIED_PLAYKERNEL_ID = "5";

    public static final String SYSTEM_CORE = "4";

    public static final String TP_PLAYKERNEL_ID = "1";

    /**
     * Defaults to true, so the state reports success until something stores false.
     */
    public boolean mLoadCupidLibSuccess = true;
    public String mCoreLibLoadError;

    private boolean excludeChinaDrm;
    private boolean excludeLiveLib;
    private boolean mIsAbleReadMacAddress;

    public boolean isInitializeIQiyiPlayer = false;

    public String mInitMctoPlayerState;

    private boolean livenetLoadSuccess;

    private Map<String, String> customSimpleCorePath;

    /**
     * CopyOnWriteArrayList lets other threads iterate while libraries are added without
     * ConcurrentModificationException; getCurrentLoadLib returns this live list, not a copy.
     */
    public List<String> mCurrentLoadLib = new CopyOnWriteArrayList<>();

    /**
     * Starts as SYSTEM_CORE ("4") until another kernel type is stored.
     */
    public String mCurrentKernelType = SYSTEM_CORE;
    public int mCodecType = 0;
    /**
     * Stays -1 until a mode is stored.
     */
    public int mCurrentCoreAreaMode = -1;

    public String mAdVersion = "";

    public int mServerBlockCount = 0;
    public int isOpenEpg;
    /**
     * Package-private and created empty, so code in this package can add keys without a null
     * check.
     */
    JSONObject mBigCoreJson = new JSONObject();

    public boolean mIsUsingFullFfmpeg = false;

    public boolean isSetWoFlowParams;

    public String mAgentType = "";

    public boolean isSupportHWDecodeUseNative;

    public boolean isLoadCupidLibSuccess() {
        return mLoadCupidLibSuccess;
    }

    public String getAdVersion() {
        return mAdVersion;
    }

    public int getCodecType() {
        return mCodecType;
    }

    public String getCoreLibLoadError() {
        return mCoreLibLoadError;
    }

    public int getCurrentCoreAreaMode() {
        return mCurrentCoreAreaMode;
    }

    public String getCurrentKernelType() {
        return mCurrentKernelType;
    }

    public List<String> getCurrentLoadLib() {
        return mCurrentLoadLib;
    }

    /**
     * Null until set; returns the same map instance the setter stored, so changes the caller makes
     * to it show through here.
     */
    public Map<String, String> getCustomSimpleCorePath() {
        return customSimpleCorePath;
    }

    public int getIsOpenEpg() {
        return isOpenEpg;
    }

    public int getServerBlockCount() {
        return mServerBlockCount;
    }

    public boolean isAbleReadMacAddress() {
        return mIsAbleReadMacAddress;
    }

    public boolean isExcludeChinaDrm() {
        return excludeChinaDrm;
    }

    public boolean isExcludeLiveLib() {
        return excludeLiveLib;
    }

    public boolean isInitializeIQiyiPlayer() {
        return isInitializeIQiyiPlayer;
    }

    public boolean isLivenetLoadSuccess() {
        return livenetLoadSuccess;
    }

    public boolean isSetWoFlowParams() {
        return isSetWoFlowParams;
    }

    public boolean isSupportHWDecodeUseNative() {
        return isSupportHWDecodeUseNative;
    }

    public void setAbleReadMacAddress(boolean mIsAbleReadMacAddress) {
        this.mIsAbleReadMacAddress = mIsAbleReadMacAddress;
    }

    public void setCustomSimpleCorePath(Map<String, String> customSimpleCorePath) {
        this.customSimpleCorePath = customSimpleCorePath;
    }

    public void setExcludeChinaDrm(boolean excludeChinaDrm) {
        this.excludeChinaDrm = excludeChinaDrm;
    }

    public void setExcludeLiveLib(boolean excludeLiveLib) {
        this.excludeLiveLib = excludeLiveLib;
    }

    public void setInitMctoPlayerState(String initMctoPlayerState) {
        this.mInitMctoPlayerState = initMctoPlayerState;
    }

    public void setLivenetLoadSuccess(boolean livenetLoadSuccess) {
        this.livenetLoadSuccess = livenetLoadSuccess;
    }

    @Deprecated
    public void setCanObtainMediaCodecInfo(boolean canObtainMediaCodecInfo) {
    }
}
