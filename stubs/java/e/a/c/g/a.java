// Stand-in for the device-id SDK's host-parameter callback (e.a.c.g.a, see e.a.c.b_2): channel,
// app version, qyid, open udid and the request params the host supplies.
package e.a.c.g;

import android.content.Context;

import java.util.Map;

public interface a {
    String a();

    String b(Context context);

    String c(Context context);

    String getOpenUdid(Context context);

    Map<String, String> a(Context context);
}
