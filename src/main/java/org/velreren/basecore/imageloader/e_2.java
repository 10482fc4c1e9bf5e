package org.velreren.basecore.imageloader;

/** Entry of the image loader: keeps the configuration given at start-up. */
public class e_2 {
    private static volatile f_2 sConfig;

    public static void a(f_2 config) {
        sConfig = config;
    }

    static f_2 config() {
        return sConfig;
    }
}
