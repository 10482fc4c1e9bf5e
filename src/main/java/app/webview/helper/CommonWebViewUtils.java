/*
 * Appends common query parameters to web URLs and computes popup offsets. appendCommonParams picks
 * a mode from a table of URL substrings stored in preferences. Mode 1 returns the URL unchanged,
 * mode 0 adds device id and location, and any other mode, 2 by default when nothing matches, adds
 * only the basic parameters. The new parameters go before any # fragment, joined with ? or &
 * depending on what the URL already has.
 */
package app.webview.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.net.NetworkUtil;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.config.RuntimeFlags;

import app.log.AppLog;

/**
 * 各种辅助工具的集合。
 * 提供添加通用参数等功能
 */
public class CommonWebViewUtils {

    /**
     * 添加一些系统值进URL。
     * 根据不同的URL对参数进行不同的添加。
     *
     * @param context 上下文对象
     */
    public static String appendCommonParams(Context context, String url) {
        int urlParamMode = getAutoUrlParamMode(url, context);
        if (urlParamMode == 1)
            return url;

        boolean contains_deviceId = (urlParamMode == 0);
        String network = NetworkUtil.getNetworkType(context);
        String elderVersion = DeviceUtil.getOsVersion();

        // Always adds qyid, network and ov; deviceId and location are added only in mode 0, and
        // src and platform only when the URL lacks them.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("qyid=").append(QyContext.getQiyiId(context));
        stringBuffer.append("&network=").append(network);
        stringBuffer.append("&ov=").append(elderVersion);
        if (contains_deviceId) {
            String deviceId = QyContext.getDeviceId(context);
            // Only a non-empty id is URL-encoded; an empty value is appended as it is.
            if (!TextUtils.isEmpty(deviceId)) {
                deviceId = BaseUtils.urlEncode(deviceId);
            }
            //添加位置信息
            String location = "0.000000,0.000000";
            // Reads the stored GPS string. Offline mode keeps the zero coordinates instead of the
            // stored value, and UTF-8 is a required charset, so the empty catch does not run in
            // practice.
            String defaultLocation = SharedPreferencesFactory.getString(context, "PHONE_TICKETS_GPS_INFO", "0.000000,0.000000");
            try {
                defaultLocation = URLEncoder.encode(defaultLocation, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            if (!RuntimeFlags.isOfflineMode()) {
                location = defaultLocation;
            }
            stringBuffer.append("&deviceId=").append(deviceId).append("&location=").append(location);
        }

        if (Uri.parse(url).getQueryParameter("src") == null)
            stringBuffer.append("&src=").append("android");
        if (Uri.parse(url).getQueryParameter("platform") == null)
            stringBuffer.append("&platform=").append("GPhone");

        //如果URL带有#锚点，则参数需要加在#符号的前面
        String append_url = stringBuffer.toString();
        // Everything from # onward moves to the end of the appended text. For example,
        // "page?a=1#top" becomes "page?a=1&qyid=...#top".
        int idx = url.indexOf("#");
        if (idx > -1) {
            String temp = url.substring(idx);
            url = url.substring(0, idx);
            append_url = append_url + temp;
        }

        //url 中有参数 ?
        if (url.contains("?")) {
            //以下条件是用户拼接了空参数，即url以?或&结尾
            if (!url.endsWith("?") && !url.endsWith("&")) {
                url = url + "&" + append_url;
            } else {
                url = url + append_url;
            }
        } else {
            //url后面根本没有拼参数的情况
            url = url + "?" + append_url;
        }

        return url;
    }

    /**
     * Returns the mode of the first key, in stored order, found in the lowercased URL. Keys are
     * not lowercased, so a key containing capitals never matches.
     */
    private static int getAutoUrlParamMode(String url, Context context) {
        for(Map.Entry<String, Integer> entry : loadAutoUrlParamsMap(context).entrySet()) {
            if (url.toLowerCase().contains(entry.getKey())) {
                return entry.getValue();
            }
        }

        return 2;
    }

    /**
     * 读取url自动拼接参数模式的配置
     */
    private static Map<String, Integer> loadAutoUrlParamsMap(Context context) {
        // Expects a JSON array of [substring, mode] pairs. A parse error keeps the pairs read
        // before it, and an empty or missing value gives an empty map.
        String string = SharedPreferencesFactory.getString(context.getApplicationContext(), "WEBVIEW_AUTO_URL_PARAMS_MAP", "", "webview_sp");
        if (BaseUtils.isEmpty(string)) {
            return Collections.emptyMap();
        }

        Map<String, Integer> autoUrlParamsModeMap = new LinkedHashMap<>();
        try {
            JSONArray keyPairsArray = new JSONArray(string);
            for(int i = 0; i < keyPairsArray.length(); i++) {
                JSONArray pair = keyPairsArray.getJSONArray(i);
                autoUrlParamsModeMap.put(pair.getString(0), pair.getInt(1));
            }
        } catch(JSONException e) {
            AppLog.debug("CommonWebViewUtils", "getAutoUrlParamsModeMap parse error", e);
        }
        return autoUrlParamsModeMap;
    }

    /**
     * 根据锚点view计算弹窗显示位置的偏移量
     */
    public static int[] calculateOffset(View anchorView, View body) {
        // x is the anchor's left edge minus its width, which is held in anchorHeight; y is the
        // anchor's top minus the body's measured height. For example, an anchor at (300, 800) that
        // is 100 wide, with a body 200 tall, gives (200, 600).
        int[] offsets = new int[2];

        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);

        int anchorHeight = anchorView.getWidth();

        body.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int bodyHeight = body.getMeasuredHeight();

        int xoff = anchorLoc[0] - anchorHeight;
        int yoff = anchorLoc[1] - bodyHeight;

        offsets[0] = xoff;
        offsets[1] = yoff;
        return offsets;
    }

}
