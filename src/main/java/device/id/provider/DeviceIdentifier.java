package device.id.provider;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Device identifiers of the app (iqid, biqid), as the context keeps them.
 */
public final class DeviceIdentifier {
    public static String getIqid(Context context) {
        return QyContext.getIqid(context);
    }

    public static String getBiqid(Context context) {
        return QyContext.getBiqid(context);
    }
}
