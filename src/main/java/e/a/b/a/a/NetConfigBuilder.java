package e.a.b.a.a;

import java.io.File;

import org.velreren.net.NetworkConfig;

/**
 * Settings builder of the net adapter; build() gives the request layer's settings.
 */
public class NetConfigBuilder {
    private final NetworkConfig.Builder builder = new NetworkConfig.Builder();

    /** HTTP cache directory. */
    public NetConfigBuilder cacheDir(File cacheDir) {
        builder.cacheDir(cacheDir);
        return this;
    }

    /** Debug logs of the request layer. */
    public NetConfigBuilder debug(boolean debug) {
        builder.debug(debug);
        return this;
    }

    /** Request threads: core and max. */
    public NetConfigBuilder primaryPoolSize(int core, int max) {
        builder.primaryPoolSize(core, max);
        return this;
    }

    /** Background threads: core and max. */
    public NetConfigBuilder secondaryPoolSize(int core, int max) {
        builder.secondaryPoolSize(core, max);
        return this;
    }

    public NetworkConfig.Builder build() {
        return builder;
    }
}
