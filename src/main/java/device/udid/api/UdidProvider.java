package device.udid.api;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * The device's unique id, as the context keeps it.
 */
public final class UdidProvider {
    public static String getUdid(Context context) {
        return QyContext.getUniqid(context);
    }
}
