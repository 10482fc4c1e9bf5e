package org.velreren.basecore.imageloader;

import android.content.Context;

/** Configuration of the image loader: the application context and whether to log its work. */
public class f_2 {
    final Context context;
    final boolean debug;

    f_2(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    /** Builder of the configuration. */
    public static class c_2 {
        private final Context context;
        private boolean debug;

        public c_2(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public c_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public f_2 a() {
            return new f_2(context, debug);
        }
    }
}
