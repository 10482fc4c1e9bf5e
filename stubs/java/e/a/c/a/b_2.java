// Stand-in for the device-id SDK's config builder (e.a.c.a.b_2, see e.a.c.b_2): a(params) and
// a(network) set the parts, a() builds the config.
package e.a.c.a;

import android.content.Context;

public class b_2 {
    private final Context context;
    private e.a.c.g.a params;
    private org.velreren.video.v2.net.f.b_2 network;

    public b_2(Context context) {
        this.context = context;
    }

    public b_2 a(e.a.c.g.a params) {
        this.params = params;
        return this;
    }

    public b_2 a(org.velreren.video.v2.net.f.b_2 network) {
        this.network = network;
        return this;
    }

    public a a() {
        return new a(context, params, network);
    }
}
