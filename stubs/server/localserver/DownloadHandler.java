/*
 * Stand-in for the file hosts (CDN) the file downloader fetches from (/download/<name>): it serves
 * the files published to it, M3U8 playlists and their segments among them, and notes each fetch.
 */
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadHandler {
    /** Paths fetched, in order. */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private DownloadHandler() {
    }

    static void register(LocalServer s) {
        s.route("/download/*", DownloadHandler::file);
    }

    /** Serves bytes at /download/name. */
    public static void publish(String name, byte[] bytes) {
        FILES.put("/download/" + name, bytes);
    }

    public static void clear() {
        FILES.clear();
        REQUESTS.clear();
    }

    private static Object file(LocalServer.Request r) {
        REQUESTS.add(r.path);
        byte[] bytes = FILES.get(r.path);
        return bytes != null ? bytes : MallCommonHandler.fail("A00001", "no such file: " + r.path);
    }
}
