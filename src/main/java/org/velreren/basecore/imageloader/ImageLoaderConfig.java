package org.velreren.basecore.imageloader;

import android.content.Context;

/** Configuration of the image loader: the application context and whether to log its work. */
public class ImageLoaderConfig {
    final Context context;
    final boolean debug;

    ImageLoaderConfig(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    /** Builder of the configuration. */
    public static class Builder {
        private final Context context;
        private boolean debug;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(context, debug);
        }
    }
}
