/*
 * Resolves the identity values the client sends with requests: platform code, channel, app key,
 * version, device name and signing parameters. Each getter first asks the registered
 * ClientInfoProvider chain and returns its answer when it is non-empty. Otherwise it picks a
 * built-in value from AppVariantUtils checks, in some getters combined with
 * AppModeUtils.isAltMode. Only getPlatformMode and getChannelId cache their built-in result, and
 * isHdDevice caches a preference read. Credentials set through setClientCredentials take
 * precedence in getDeviceName and switch getAuthParams to credential signing. All state is static
 * and shared across the process.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.velreren.baselib.utils.BaseUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.AuthSigner;
import org.velreren.context.QyContext;
import org.velreren.context.errors.ErrorLogger;
import org.velreren.context.mode.AppModeUtils;

public class PlatformUtil
{
    /**
     * Set only by setClientCredentials. A non-empty value makes hasCustomAppId true; getDeviceName
     * then returns it directly and getAuthParams uses credential signing.
     */
    private static String clientId = null;

    /**
     * Passed together with clientSecret to AuthSigner.signWithCredentials, and only when
     * hasCustomAppId is true.
     */
    private static String clientKey = null;

    private static String clientSecret = null;


    private static String hdDeviceKey = "ANDROID_HD_DEVICE";

    /**
     * -1 means not yet read. isHdDevice loads it once from preferences and keeps it for the rest
     * of the process, so later preference writes are not seen.
     */
    private static int hdDeviceFlag = -1;

    /**
     * Stays GPHONE until setClientType is called; getDeviceName reports GPad only for GPAD.
     */
    private static CLIENT_TYPE clientType = CLIENT_TYPE.GPHONE;

    /**
     * Hold the built-in fallback values once computed and are never cleared, so a variant change
     * after the first call is not reflected. Provider answers are never stored here.
     */
    private static String cachedChannelId = null;
    private static String cachedPlatformMode = null;

    /**
     * Null until addInfoProvider is first called; after that it is either the single provider or
     * the head of a ChainedClientInfoProvider chain.
     */
    private static ClientInfoProvider infoProvider;

    /**
     * After adding A, then B, then C, the chain is Chained(C, Chained(B, A)). A getter tries C,
     * then B, then A, and moves on only when the answer is null or empty.
     */
    public static void addInfoProvider(@NonNull ClientInfoProvider provider) {
        if (infoProvider == null) {
            infoProvider = provider;
        } else {
            infoProvider = new ChainedClientInfoProvider(provider, infoProvider);
        }
    }

    // Asks the newly added provider first and falls back to the earlier one.
    private static class ChainedClientInfoProvider implements ClientInfoProvider {
        private final ClientInfoProvider primary;

        private final ClientInfoProvider fallback;

        ChainedClientInfoProvider(@NonNull ClientInfoProvider primary, @NonNull ClientInfoProvider fallback) {
            this.primary = primary;
            this.fallback = fallback;
        }

        @Override
        public String getPlatformCode(Context context) {
            // TextUtils.isEmpty treats null and "" alike, so either one defers to the fallback.
            // The fallback's answer is returned as is, even when it is empty.
            String result = primary.getPlatformCode(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return fallback.getPlatformCode(context);
        }

        @Override
        public String getChannelId(Context context) {
            String result = primary.getChannelId(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return fallback.getChannelId(context);
        }

        @Override
        public String getAppKey(Context context) {
            String result = primary.getAppKey(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return fallback.getAppKey(context);
        }

        @Override
        public String getPlatformMode(Context context) {
            String result = primary.getPlatformMode(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return fallback.getPlatformMode(context);
        }

        @Override
        public String getDeviceName(Context context) {
            String result = primary.getDeviceName(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return fallback.getDeviceName(context);
        }

        @Override
        public String getSubPlatform(Context context) {
            String result = primary.getSubPlatform(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return fallback.getSubPlatform(context);
        }

        @Override
        public String getLegacyCode(Context context) {
            String result = primary.getLegacyCode(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return fallback.getLegacyCode(context);
        }

        @Override
        public String getQcId(Context context) {
            String result = primary.getQcId(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return fallback.getQcId(context);
        }

        @Override
        public String getVersion(Context context) {
            String result = primary.getVersion(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            return fallback.getVersion(context);
        }
    }


    /**
     * The provider is asked again on every call and wins over the cache; only the variant-based
     * fallback is cached. Lite is tested before Global, so an app matching both gets the Lite
     * value.
     */
    public static String getPlatformMode(@NonNull Context context) {
        String platformId = "";

        if (infoProvider != null) {
            platformId = infoProvider.getPlatformMode(context);
            if (!TextUtils.isEmpty(platformId)) {
                return platformId;
            }
        }

        if (!TextUtils.isEmpty(cachedPlatformMode)) {
            return cachedPlatformMode;
        }


        if (AppVariantUtils.isLiteApp(context)) {
            platformId = "1";
        } else if (AppVariantUtils.isGlobalApp(context)) {
            platformId = "i18nvideo";
        } else {
            platformId = "0";
        }

        cachedPlatformMode = platformId;
        return platformId;
    }

    /**
     * Picks a key by variant (Auto, then PPS, then Pad, otherwise the default) and, for every
     * variant except PPS, also by isAltMode. Nothing is cached, so alt mode is read again on each
     * call.
     */
    public static String getAppKey(Context appContext) {
        String appKey = "";
        if (infoProvider != null) {
            appKey = infoProvider.getAppKey(appContext);
            if (!TextUtils.isEmpty(appKey)) {
                return appKey;
            }
        }
        if (AppVariantUtils.isAutoApp(appContext)) {
            if (AppModeUtils.isAltMode()) {
                return "YOUR_APP_KEY_1";
            } else {
                return "YOUR_APP_KEY_2";
            }
        } else if(AppVariantUtils.isPpsApp(appContext)) {
            return "YOUR_APP_KEY_3";
        } else if (AppVariantUtils.isPadApp(appContext)) {
            if (AppModeUtils.isAltMode()) {
                return "YOUR_APP_KEY_4";
            } else {
                return "YOUR_APP_KEY_5";
            }
        } else {
            if (AppModeUtils.isAltMode()) {
                return "YOUR_APP_KEY_6";
            } else {
                return "YOUR_APP_KEY_7";
            }
        }
    }

    /**
     * The initial default is overwritten when a provider returns null or empty. The branch chain
     * then sets a value in every case, so the result is never null or empty. Auto is checked
     * before Lite and Global.
     */
    public static String getVersion(@NonNull Context context) {
        String version = "2_22_222";
        if (infoProvider != null) {
            version = infoProvider.getVersion(context);
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        }
        if (AppVariantUtils.isAutoApp(context)) {
            version = "2_21_212";
        } else if (AppVariantUtils.isLiteApp(context)) {
            version = "202_22_222";
        } else if (AppVariantUtils.isGlobalApp(context)) {
            version = "2_22_334";
        } else {
            version = "2_22_222";
        }

        return version;
    }

    /**
     * True only for a non-null, non-empty clientId.
     */
    public static boolean hasCustomAppId() {
        return !TextUtils.isEmpty(clientId);
    }


    @Deprecated
    public static String getLegacyCode(@NonNull Context context) {
        String result = "";
        if (infoProvider != null) {
            result = infoProvider.getLegacyCode(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        if (AppVariantUtils.isLiteApp(context)) {
            result = "2033";
        } else {
            result = "33";
        }
        return result;
    }

    /**
     * A custom client id wins even over a registered provider, unlike the other getters, where the
     * provider is asked first.
     */
    public static String getDeviceName(@NonNull Context context) {

        if (hasCustomAppId()) {
            return clientId;
        }

        String name = "";
        if (infoProvider != null) {
            name = infoProvider.getDeviceName(context);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        if (isGPad()) {
            name = "GPad";
        } else {
            name = "GPhone";
        }
        return name;
    }

    /**
     * PPS is tested before alt mode, so a PPS app gets the same code in both modes. Otherwise alt
     * mode selects its own set of codes, keyed by Lite, Auto or the default.
     */
    public static String getPlatformCode(Context appContext) {
        String code = "";
        if (infoProvider != null) {
            code = infoProvider.getPlatformCode(appContext);
            if (!TextUtils.isEmpty(code)) {
                return code;
            }
        }
        if (AppVariantUtils.isPpsApp(appContext)) {
            code = "02023031010000000000";
        } else if (AppModeUtils.isAltMode()) {


            if (AppVariantUtils.isLiteApp(appContext)) {
                code = "02022001020010000000";
            } else if (AppVariantUtils.isAutoApp(appContext)) {
                code = "03022001010010000000";
            } else {
                code = "02022001010010000000";
            }
        } else {
            if (AppVariantUtils.isLiteApp(appContext)) {
                code = "02022001020000000000";
            } else if (AppVariantUtils.isAutoApp(appContext)) {
                code = "03022001010000000000";
            } else {
                code = "02022001010000000000";
            }
        }
        return code;
    }

    /**
     * Caches the same way as getPlatformMode: only the fallback is stored in cachedChannelId,
     * chosen from Auto, Lite, Global or the default, in that order.
     */
    public static String getChannelId(@NonNull Context context) {
        String channelId = "";
        if (infoProvider != null) {
            channelId = infoProvider.getChannelId(context);
            if (!TextUtils.isEmpty(channelId)) {
                return channelId;
            }
        }

        if (!TextUtils.isEmpty(cachedChannelId)) {
            return cachedChannelId;
        }


        if (AppVariantUtils.isAutoApp(context)) {
            channelId = "11";
        } else if (AppVariantUtils.isLiteApp(context)) {
            channelId = "5";
        } else if (AppVariantUtils.isGlobalApp(context)) {
            channelId = "1070";
        } else {
            channelId = "10";
        }
        cachedChannelId = channelId;
        return channelId;
    }

    /**
     * Lite is tested before Auto. The result is not cached.
     */
    public static String getQcId(@NonNull Context context) {
        String id = "";
        if (infoProvider != null) {
            id = infoProvider.getQcId(context);
            if (!TextUtils.isEmpty(id)) {
                return id;
            }
        }
        if (AppVariantUtils.isLiteApp(context)) {
            id = "qc_105000_100299";
        } else if (AppVariantUtils.isAutoApp(context)) {
            id = "qc_100001_100149";
        } else {
            id = "qc_100001_100086";
        }
        return id;
    }

    /**
     * Signs with the custom credentials when hasCustomAppId is true. Otherwise it calls
     * AuthSigner.sign in mode 2 when useAltSignMode holds, and in mode 0 when it does not. Any
     * throwable is logged and leaves the map empty.
     */
    public static Map<String, String> getAuthParams(@NonNull Context context) {
        Map<String, String> tokens = new HashMap<String, String>(4);
        String rets = null;
        try {
            if (hasCustomAppId()) {
                rets = AuthSigner.signWithCredentials(context, clientKey, clientSecret, QyContext.getAppSignParam(), QyContext.getDeviceSignParam(context));
            } else {
                rets = AuthSigner.sign(context, AppVariantUtils.useAltSignMode(context) ? 2 : 0, QyContext.getAppSignParam(), QyContext.getDeviceSignParam(context));
            }
        } catch (Throwable throwable) {
            ErrorLogger.logThrowable(throwable);
        }
        if (!BaseUtils.isEmpty(rets)) {
            // The signer result must split into exactly two parts. For example, "t=ABC&sign=DEF"
            // yields t=abc and sign=def. Any other part count, or an empty result, returns an
            // empty map. replace removes every occurrence of the prefix, not only a leading one.
            final String[] retArray = rets.split("&");
            if (DebugLog.isDebug()) {
                DebugLog.log("D", "rets:", Arrays.toString(retArray));
            }
            if (retArray.length == 2) {
                tokens.put("t", (retArray[0] != null) ? retArray[0].replace("t=", "").toLowerCase() : "");
                tokens.put("sign", (retArray[1] != null) ? retArray[1].replace("sign=", "").toLowerCase() : "");
            }
        }
        return tokens;
    }

    /**
     * Only a stored value of 1 counts as HD; a missing key reads as 0.
     */
    public static boolean isHdDevice(@NonNull Context context) {
        if (hdDeviceFlag < 0) {
            hdDeviceFlag = SharedPreferencesFactory.getInt(context, hdDeviceKey, 0);
        }
        return hdDeviceFlag == 1;
    }

    /**
     * For example, "2_22_222" gives ["2","22","222"]. A version such as "3.1" splits into one part
     * and is replaced by the default's three parts, while four or more parts are returned
     * unchanged.
     */
    public static String[] getVersionParts(@NonNull Context context) {
        String version = getVersion(context);
        String[] parts = version.split("_");
        if (parts.length < 3) {
            parts = "2_22_222".split("_");
        }
        return parts;
    }

    /**
     * A null or empty id switches hasCustomAppId off again; the key and secret are replaced either
     * way.
     */
    public static void setClientCredentials(String id, String key, String secret) {
        clientId = id;
        clientKey = key;
        clientSecret = secret;
    }

    /**
     * Auto is tested before Lite. The result is not cached.
     */
    public static String getSubPlatform(Context context) {
        String res = "";
        if (infoProvider != null) {
            res = infoProvider.getSubPlatform(context);
            if (!TextUtils.isEmpty(res)) {
                return res;
            }
        }
        if (AppVariantUtils.isAutoApp(context)) {
            res = "24";
        } else if (AppVariantUtils.isLiteApp(context)) {
            res = "35";
        } else {
            res = "21";
        }
        return res;
    }


    //---------------------------setting and operation methods------------------------------------//
    //----------------------------操作客户端类型的方法-----------------------------------//

    public static boolean isGPlay() {
        return getClientType() == CLIENT_TYPE.GPLAY;
    }

    public static boolean isGPad() {
        return getClientType() == CLIENT_TYPE.GPAD;
    }

    public static boolean isGPhone() {
        return getClientType() == CLIENT_TYPE.GPHONE;
    }

    public static void setClientType(CLIENT_TYPE type) {
        clientType = type;
    }

    public static CLIENT_TYPE getClientType() {
        return clientType;
    }

    /**
     * In this class only GPAD changes behaviour, through getDeviceName. GPLAY and GPHONE are only
     * compared by isGPlay and isGPhone, and no method here tests PPS or OTHER.
     */
    public enum CLIENT_TYPE {
        GPHONE, GPAD, GPLAY, PPS, OTHER;
    }

    /**
     * Each method may return null or empty to defer to the next provider in the chain, or to
     * PlatformUtil's built-in value. getDeviceName is consulted only when no custom client id is
     * set.
     */
    public interface ClientInfoProvider {

        String getPlatformCode(Context appContext);

        String getChannelId(Context context);

        String getAppKey(Context appContext);

        String getPlatformMode(Context context);

        String getDeviceName(Context context);

        String getSubPlatform(Context context);

        String getLegacyCode(Context context);

        String getQcId(Context context);

        String getVersion(Context context);
    }
}
