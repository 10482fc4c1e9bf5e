/*
 * Turns the device push service on or off through PushClient, and once turning it on reports state
 * 0, broadcasts the registration id to the app's own package. startPush calls initialize before
 * turnOnPush, and the id is read only inside the state callback, so the broadcast comes
 * asynchronously after startPush returns. stopPush only turns the service off and logs the
 * reported state.
 */
package app.push.vivo;

import android.content.Context;
import android.content.Intent;

import com.iqiyi.commom.log.PushLogger;
import com.iqiyi.pushservice.PushType;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushServiceManager
{
    public static void startPush(final Context context)
    {
        PushLogger.info("VivoPushServiceManager", "startWork");
        // With a null context, startPush does nothing beyond the log line above.
        if (context != null)
        {
            PushClient.getInstance(context).initialize();
            PushLogger.info("VivoPushServiceManager", " 现在执行到Vivo PushManager.register()");
            PushClient.getInstance(context).turnOnPush(new IPushActionListener()
            {
                @Override
                public void onStateChanged(final int n)
                {
                    // A nonzero state is only logged with its code; the token broadcast below runs
                    // for state 0 alone.
                    if (n != 0)
                    {
                        PushLogger.info("VivoPushServiceManager", "打开vivo push异常[" + n + "]");
                    }
                    else
                    {
                        PushLogger.info("VivoPushServiceManager", "打开vivo push成功");
                        broadcastToken(context, PushClient.getInstance(context).getRegId());
                    }
                }
            });
        }
    }

    public static void stopPush(final Context context)
    {
        PushLogger.info("VivoPushServiceManager", "stopWork");
        PushLogger.info("VivoPushServiceManager", " 现在执行到Vivo PushManager.unRegister()。。。");
        // This null check is on the client returned for the context, not on the context itself.
        if (PushClient.getInstance(context)!= null)
        {
            PushClient.getInstance(context).turnOffPush(new IPushActionListener()
            {
                @Override
                public void onStateChanged(final int n)
                {
                    if (n != 0)
                    {
                        PushLogger.info("VivoPushServiceManager", "关闭vivo push异常[" + n + "]");
                    }
                    else
                    {
                        PushLogger.info("VivoPushServiceManager", "关闭vivo push成功");
                    }
                }
            });
        }
    }
            
    private static void broadcastToken(final Context context, final String s) {
        PushLogger.debug("VivoPushServiceManager", "sendToken = " + s);
        final Intent intent = new Intent();
        intent.setAction("com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG");
        intent.putExtra("msg", s);
        intent.putExtra("type", String.valueOf(PushType.VIVO_PUSH.value()));
        // Setting the package limits delivery to receivers inside this app, and the type extra
        // carries the push type's int value as a decimal string.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    // No-op.
    public static void init()
    {
    }
}
