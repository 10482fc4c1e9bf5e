/*
 * Stand-in for the player kernel update API (/video/3.0/kernel?app_p=..&abiFilter=..) and the CDN its
 * zips come from (/kernel/zip/<name>): it offers the kernel that was published to it (its id and
 * zips, with the md5 and size given) and no update while none is.
 */
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class KernelHandler {
    /** Paths of the requests this family answered, in order (kernel asks and zip fetches). */
    public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, byte[]> ZIPS = new LinkedHashMap<>();
    private static final List<Map<String, Object>> OFFER = new ArrayList<>();
    private static String sKernelId = "";

    private KernelHandler() {
    }

    static void register(LocalServer s) {
        s.route("/video/3.0/kernel", KernelHandler::kernel);
        s.route("/kernel/zip/*", KernelHandler::zip);
    }

    /** Offers kernel kernelId with one zip (id, version) served as bytes under the md5 given. */
    public static synchronized void publish(String kernelId, String zipId, String version, byte[] bytes, String md5) {
        String name = "libs-" + zipId + "_" + version + ".zip";
        ZIPS.put(name, bytes);
        Map<String, Object> z = new LinkedHashMap<>();
        z.put("id", zipId);
        z.put("version", version);
        z.put("md5", md5);
        z.put("size", bytes.length);
        z.put("download", System.getProperty("rbw.server.url", "http://127.0.0.1:18080") + "/kernel/zip/" + name);
        OFFER.add(z);
        sKernelId = kernelId;
    }

    public static synchronized void clear() {
        ZIPS.clear();
        OFFER.clear();
        sKernelId = "";
        REQUESTS.clear();
    }

    private static synchronized Object kernel(LocalServer.Request r) {
        REQUESTS.add(r.path);
        Map<String, Object> k = new LinkedHashMap<>();
        if (!OFFER.isEmpty()) {
            k.put("use_kernel_id", sKernelId);
            k.put("timeStamp", 1);
            k.put("abiFilter", r.param("abiFilter") == null ? 0 : Integer.parseInt(r.param("abiFilter")));
            k.put("zip", new ArrayList<>(OFFER));
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("kernel", k);
        return root;
    }

    private static synchronized Object zip(LocalServer.Request r) {
        REQUESTS.add(r.path);
        byte[] bytes = ZIPS.get(r.path.substring("/kernel/zip/".length()));
        return bytes != null ? bytes : MallCommonHandler.fail("A00001", "no such kernel zip: " + r.path);
    }
}
