/*
 * Answers JavaScript bridge requests from a web page with details about the device or the app.
 * handle picks a branch by numeric action code, and each matched branch replies once through
 * sendEvent under the callback id it was given. A reply is a JSON string, or the exception message
 * when building the JSON fails. handle returns true for a code it answered and false for any other
 * code, so the caller knows the action was not consumed here.
 */
package com.velreren.zt.live.room.liveroom.tab.h5.jsbridge;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.velreren.baselib.net.NetworkUtil;
import com.velreren.liveshow.webplugin.PluginUtils;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.util.DeviceUtils;

import org.json.JSONObject;

public class DeviceInfoHandler extends BaseJsHandler
{

    private void reportDeviceInfo(String handlerId)
    {
        JSONObject retObject = new JSONObject();
        String result;
        try
        {
            retObject.put("device_id", LoginHelper.getDeviceId());
            retObject.put("model", Build.MODEL);
            retObject.put("os_name", "android");
            retObject.put("os_version", Build.VERSION.RELEASE);
            retObject.put("sdk_level", Build.VERSION.SDK_INT);
            // The screen, density and network fields are added only when a context is available;
            // without one the reply still carries the five device fields above.
            Context context = getContext();
            if (context != null)
            {
                retObject.put("screen", DeviceUtils.getResolution(context));
                retObject.put("density", PluginUtils.getDensity(context));
                retObject.put("network", NetworkUtil.getNetworkStatus(context).toString());
            }

            result = retObject.toString();
        }
        catch (Exception e)
        {
            // On any failure the reply is the exception's message instead of partial JSON, so the
            // page must not assume the reply always parses as JSON.
            result = e.getMessage();
        }
        sendEvent(handlerId, result);
    }

    @Override
    public boolean handle(int action, String callbackId, WebView webView, JSONObject data)
    {
        // Code 100 gives device info, 101 gives app info, and 103 always answers with the literal
        // "unknown".
        if (action == 100)
        {
            reportDeviceInfo(callbackId);
            return true;
        }
        else if (action == 101)
        {
            reportAppInfo(callbackId);
            return true;
        }
        else if (action == 103)
        {
            sendEvent(callbackId, "unknown");
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Nothing to release: the handler keeps no state between calls.
     */
    @Override
    public void destroy()
    {

    }

    private void reportAppInfo(String handlerId)
    {
        JSONObject retObject = new JSONObject();
        String result;
        try
        {
            retObject.put("base_app", LoginHelper.getBaseApp());
            retObject.put("zt_version", "3.9.0");

            result = retObject.toString();
        }
        catch (Exception e)
        {
            // As in reportDeviceInfo, a failure sends the exception message in place of JSON.
            result = e.getMessage();
        }
        sendEvent(handlerId, result);
    }
}
