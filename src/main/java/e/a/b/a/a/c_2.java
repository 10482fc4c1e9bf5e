package e.a.b.a.a;

import java.io.File;

import org.velreren.net.NetworkConfig;

/**
 * Settings builder of the net adapter; I() gives the request layer's settings.
 */
public class c_2 {
    private final NetworkConfig.Builder builder = new NetworkConfig.Builder();

    /** HTTP cache directory. */
    public c_2 a(File cacheDir) {
        builder.cacheDir(cacheDir);
        return this;
    }

    /** Debug logs of the request layer. */
    public c_2 a(boolean debug) {
        builder.debug(debug);
        return this;
    }

    /** Request threads: core and max. */
    public c_2 a(int core, int max) {
        builder.primaryPoolSize(core, max);
        return this;
    }

    /** Background threads: core and max. */
    public c_2 b(int core, int max) {
        builder.secondaryPoolSize(core, max);
        return this;
    }

    public NetworkConfig.Builder I() {
        return builder;
    }
}
