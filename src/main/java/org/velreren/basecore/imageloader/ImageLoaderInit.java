package org.velreren.basecore.imageloader;

/** Entry of the image loader: keeps the configuration given at start-up. */
public class ImageLoaderInit {
    private static volatile ImageLoaderConfig sConfig;

    public static void init(ImageLoaderConfig config) {
        sConfig = config;
    }

    static ImageLoaderConfig config() {
        return sConfig;
    }
}
