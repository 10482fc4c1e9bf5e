// Stand-in for the device-id SDK's config (e.a.c.a.a, see e.a.c.b_2): what the builder b_2 collected.
package e.a.c.a;

import android.content.Context;

public class a {
    public final Context context;
    public final e.a.c.g.a params;
    public final org.velreren.video.v2.net.f.b_2 network;

    a(Context context, e.a.c.g.a params, org.velreren.video.v2.net.f.b_2 network) {
        this.context = context;
        this.params = params;
        this.network = network;
    }
}
