/*
 * Singleton holding a fixed table from remote image addresses to relative paths of bundled images,
 * filled once when the instance is built. Callers get the shared instance, then look up an address
 * with getMappedPath. Keys carry no scheme, so lookups must match the host-and-path text exactly.
 */
package com.iqiyi.mall.rainbow.image;

import java.util.HashMap;

public class ImageUrlMapper {

    /**
     * volatile makes other threads see a fully constructed object once the reference is set, which
     * the double-checked locking below relies on.
     */
    private static volatile ImageUrlMapper instance;

    private HashMap<String, String> urlMap;

    private ImageUrlMapper() {
        loadMappings();
    }

    public static ImageUrlMapper getInstance() {
        if (instance == null) {
            synchronized (ImageUrlMapper.class) {
                // Second check under the lock stops two threads that both passed the first check
                // from building two instances.
                if (instance == null) {
                    instance = new ImageUrlMapper();
                }
            }
        }
        return instance;
    }

    // Maps remote image addresses to locally bundled image paths.
    private void loadMappings() {
        // Guard creates the map only on first fill; calling this again would just overwrite the
        // same twelve entries.
        if (urlMap == null) {
            urlMap = new HashMap<>();
        }

        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_0.png", "redpacket/h5images/img_0.png");
        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_1.png", "redpacket/h5images/img_1.png");
        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_2.png", "redpacket/h5images/img_2.png");
        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_3.png", "redpacket/h5images/img_3.png");
        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_4.png", "redpacket/h5images/img_4.png");
        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_5.png", "redpacket/h5images/img_5.png");
        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_6.png", "redpacket/h5images/img_6.png");
        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_7.png", "redpacket/h5images/img_7.png");
        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_8.png", "redpacket/h5images/img_8.png");
        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_9.png", "redpacket/h5images/img_9.png");
        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_10.png", "redpacket/h5images/img_10.png");
        urlMap.put("www.iqiyipic.com/zhanyan/fix/img_11.png", "redpacket/h5images/img_11.png");
    }

    public String getMappedPath(String url) {
        // Unknown addresses yield null from HashMap.get. The empty string is returned only when
        // the map is null or empty, which the constructor's twelve entries prevent.
        return (urlMap != null && urlMap.size() > 0) ? urlMap.get(url) : "";
    }
}
