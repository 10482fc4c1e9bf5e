/*
 * Keeps WebView offline packages in step with a server list, in one of two modes fixed at
 * construction: an overall shared set, or per-page packages, each with its own storage directory.
 * preloadRes enqueues a request to the hotfix endpoint. Its callback hands the patches array to
 * applyDownloadRules, which compares versions with SharedPreferences, deletes outdated files, and
 * either registers unpacked folders or calls downloadZip. downloadZip streams the zip into
 * cacheDir, and unzipRes extracts it, stores the version and registers it. Overall responses add
 * raw ids to JsBridgeConfig.sOverallIdList, which later single-mode requests search for a matching
 * common package.
 */
package app.webview.offline;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.log.AppLog;
import app.jsbridge.core.JsBridgeConfig;
import org.velreren.net.NetworkConfig;
import webcontainer.lifecycle.WebContainerManager;
import app.webview.helper.FileCleaner;
import app.webview.helper.WebViewSpUtils;
import app.webview.helper.WebviewBusinessUtil;

import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.app.AppVersionUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.storage.StorageDirs;
import org.velreren.basecore.widget.commonwebview.offline.OfflineResMap;
import org.velreren.basecore.widget.commonwebview.offline.SingleWebResMap;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.toolbox.NetworkUtils;

/**
 * 线上模版检查管理
 *
 */
public class OfflineResManager {
    // 是否是公共模版
    private boolean overall;
    // 模版存放的路径
    private String cacheDir = "";

    /**
     * Used only for zip downloads. Each downloadZip call builds a client from it, with a 20 second
     * connect timeout and a 30 second read timeout.
     */
    private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS);
    // 模版包的签名信息，按 key 保存在内存中
    private HashMap<String, String> signatures;

    /**
     * Directory names passed to StorageDirs.getStorageDir. The constructor picks one by mode, so
     * the two modes keep separate caches.
     */
    private static String overallDirName = "web"; // 全局的公共的离线包下载的 web 目录
    private static String singleDirName = "singleWeb"; // 单个的离线包下载的 singleWeb 目录

    /**
     * Resolves cacheDir by mode, then compares the stored webview_app_version, which reads as "0"
     * when absent, with the current version name. On any difference the whole cache directory is
     * deleted and the current version is saved, so packages from an earlier app build are not
     * reused.
     */
    public  OfflineResManager(Context context, boolean overall) {
        this.overall = overall;
        if (overall) {
            cacheDir = StorageDirs.getStorageDir(context, overallDirName).getAbsolutePath();

        } else {
            cacheDir = StorageDirs.getStorageDir(context, singleDirName).getAbsolutePath();
        }

        AppLog.verbose("WebOfflineResManager", "download path = " + cacheDir);

        signatures = new HashMap<>();
        String appVersion = AppVersionUtils.getVersionName(context);

        String webViewAppVersion = SharedPreferencesFactory.getString(context, "webview_app_version", "0");
        if (!TextUtils.equals(appVersion, webViewAppVersion)) { // 如果App版本号不一致，就删除已缓存的离线包
            deleteRecursive(new File(cacheDir));
            saveAppVersion(context);
        }
    }


    /**
     * 返回 scheme://host 加上去掉最后一段的 path
     */
    private String getBaseUrl(String url) {
        // Keeps the scheme and host and drops the last path segment. The result is used to compare
        // a page key with overall package ids by directory.
        if (BaseUtils.isEmpty(url)) {
            return "";
        }

        Uri mUri = Uri.parse(url);
        String bret = "";
        String path = mUri.getPath();

        if (!BaseUtils.isEmpty(path)) {
            if (path.lastIndexOf("/") != -1) {
                path = path.substring(0, path.lastIndexOf("/"));
            }
        }

        AppLog.verbose("WebOfflineResManager", " mUri.getScheme() 。。。。。", mUri.getScheme() , " mUri.getHost() " , mUri.getHost() , "  path, ", path);


        bret =  mUri.getScheme() + "://" + mUri.getHost() + (!BaseUtils.isEmpty(path) ? path : bret) ;
        return bret;

    }

    /**
     * This query-free key feeds the JsBridgeConfig tracking collections. Hashed with
     * BaseUtils.hash, it also names the package on disk.
     */
    private String urlToKey(String url) {
        return WebviewBusinessUtil.stripQuery(url);
    }

    /**
     * 检查该 key 是否已经缓存，检查条件是否存在zip压缩包和非空的资源目录
     */
    private boolean hasCachedRes(String singleKey) {
        String filepath = cacheDir + File.separator + singleKey;
        String zipfilePath = filepath + ".zip";
        File zipfile = new File(zipfilePath);
        File folder = new File(filepath);

        Boolean zipfileExists = zipfile.exists();
        File[] folderfiles = folder.listFiles();
        // listFiles returns null for a missing path or a non-directory, and the null check turns
        // that into false.
        Boolean folderfilesExists = (folder.exists() && folderfiles != null && folderfiles.length > 0 && folder.length() > 0);

        // A package counts as present only when both key.zip and a non-empty key folder exist in
        // cacheDir. The zip alone or the folder alone gives false.
        return folderfilesExists && zipfileExists;
    }

    /**
     * 检查该 singleKey 是否已经存在解压资源，检查条件是否存在zip压缩包和非空的资源目录
     */
    private boolean hasUnpackedRes(String singleKey) {
        // Uses the same two paths that downloadZip and unzipRes write: cacheDir/key.zip and
        // cacheDir/key.
        String filepath = cacheDir + File.separator + singleKey;
        String zipfilePath = filepath + ".zip";
        File zipfile = new File(zipfilePath);
        File folder = new File(filepath);

        Boolean zipfileExists = zipfile.exists();
        File[] folderfiles = folder.listFiles();
        Boolean folderfilesExists = (folder.exists() && folderfiles != null && folderfiles.length > 0 && folder.length() > 0);

        return folderfilesExists && zipfileExists;
    }

    /**
     * 保存当前 App 的版本号，用于判断是否需要清除本地的离线包。
     */
    public void saveAppVersion(Context context) {
        // Written under the same key the constructor reads, so the next construction with an
        // unchanged version name keeps the cache.
        String version = AppVersionUtils.getVersionName(context);
        SharedPreferencesFactory.putString(context, "webview_app_version", version, true);
    }

    /**
     * 初始化本地模版资源
     */
    public void preloadRes(final Context context, final String url, long interval) {
        AppLog.info("WebOfflineResManager",(overall ? "web" : "singleWeb") , " preloadRes   ---", url , ", interval = ", interval);

        // Stays empty in overall mode, so overall requests carry no biz_filter.
        String biz_filter = "";
        if (!this.overall) {
            // Single mode needs a page URL; without one nothing is requested.
            if (BaseUtils.isEmpty(url)) {
                return;
            }

            // 预缓存开关为 0 时不请求
            if (null != WebContainerManager.getInstance().provider) {
                // Only an explicit 0 from the provider stops the request. Without a provider this
                // check is skipped and the request goes ahead.
                int  dataOnDemand =  WebContainerManager.getInstance().provider.getOfflineSwitch(QyContext.getAppContext());
                if (dataOnDemand == 0) {
                    AppLog.info("WebOfflineResManager", "SP_KEY_WEBVIEW_PRECACHE_ONDEMAND == 0");
                    return;
                }
            }

            biz_filter = urlToKey(url);

            // 记录请求过的 key
            if (!JsBridgeConfig.sRequestedKeys.contains(biz_filter)) {
                JsBridgeConfig.sRequestedKeys.add(biz_filter);
            }

            // With the network off and a complete local copy present, the cached package is
            // registered and no request is made. If the copy is incomplete, the request is still
            // built and enqueued.
            if (NetworkUtils.getNetworkStatus(context) == NetworkUtils.NetworkStatus.OFF) {
                String singleKey = BaseUtils.hash(biz_filter);
                if (hasCachedRes(singleKey)) {
                    AppLog.info("WebOfflineResManager", "offline status---");

                    // 无网络且本地已有缓存时直接使用
                    SingleWebResMap.getInstance().init(context, singleKey);
                    return;
                }

            }

        }

        // A fresh default client is built here, so the timeouts of clientBuilder apply only to
        // downloads.
        OkHttpClient client = new OkHttpClient();
        // The qyid value comes from QyContext.getQiyiId only for overall requests. Single-page
        // requests send a fixed string instead.
        HttpUrl.Builder builder = HttpUrl.get(NetworkConfig.getServerUrl()).newBuilder()
                .addPathSegments("fusion/3.0/hotfix/common")
                .addQueryParameter("type", "WEBVIEW_TEMPLATE")
                .addQueryParameter("platform_id", PlatformUtil.getPlatformCode(context.getApplicationContext()))
                .addQueryParameter("app_v", QyContext.getClientVersion(context))
                .addQueryParameter("dev_ua", DeviceUtil.getMobileModel())
                .addQueryParameter("dev_os", DeviceUtil.getOsVersion())
                .addQueryParameter("qyid", this.overall ? QyContext.getQiyiId(context) : "TEMPORARY_FOR_PWA_PURPOSE");
        if (!this.overall) {  // 如果是加单个 webview的pwa 离线包，那么就多加一个 biz_filter 参数
            if (!BaseUtils.isEmpty(biz_filter)) {
                String commonPath = "";
                String urlPath = getBaseUrl(biz_filter);
                AppLog.verbose("WebOfflineResManager", "urlPath----", urlPath);
                // 查找与当前 url 同路径的公共包 id
                for (int i = 0; i < JsBridgeConfig.sOverallIdList.size(); i++) {
                    String candidate = JsBridgeConfig.sOverallIdList.get(i);
                    String path = getBaseUrl(candidate);
                    // A common id and the page key match when both reduce to the same scheme, host
                    // and parent path.
                    if (!BaseUtils.isEmpty(path) && path.equals(urlPath)) {
                        commonPath = candidate;
                        AppLog.verbose("WebOfflineResManager", "commonPath  equls urlPath-----", urlPath);
                        break;
                    }
                }

                try {
                    // Both values are encoded with URLEncoder and added as already encoded, so the
                    // comma stays literal. With common id C and page key P the value is encoded C,
                    // a comma, then encoded P. With no match it is just encoded P.
                    builder.addEncodedQueryParameter("biz_filter", ((!BaseUtils.isEmpty(commonPath)) ? (URLEncoder.encode(commonPath, "UTF-8") + ",") : "") + URLEncoder.encode(biz_filter, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // 编码失败时不加 biz_filter 参数
                }
            }
        }

        HttpUrl requestUrl = builder.build();
        AppLog.verbose("WebOfflineResManager", (this.overall ? "web requestUrl:  " : "singleWeb requestUrl:  " ), requestUrl.toString());


        Request request = new Request.Builder()
                .url(requestUrl) // 拼接的地址
                .build();
        Call call = client.newCall(request);

        try {
            // enqueue returns at once. The callbacks run later on an OkHttp thread, after the
            // download time below has already been saved.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AppLog.verbose("WebOfflineResManager", "onFailure: web template visit failed: ", e.getMessage());

                    // Records the query-free form of the url argument as failed, in either mode.
                    if (!JsBridgeConfig.sFailedKeys.contains(urlToKey(url))) {
                        JsBridgeConfig.sFailedKeys.add(urlToKey(url));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A body without a patches array throws JSONException, which is logged, and
                    // the key then stays out of sAnsweredKeys.
                    if (null != response.body()) {
                        String result = response.body().string();
                        AppLog.verbose("WebOfflineResManager",(overall ? "web :  " : "singleWeb :  ") , "onResponse: ", result);

                        try {
                            JSONObject json = new JSONObject(result);
                            JSONArray patches = json.getJSONArray("patches");

                            applyDownloadRules(context, patches);

                            // Reached whenever the patches array parses, because
                            // applyDownloadRules catches its own errors. A key can therefore be
                            // marked answered even when some patches were not processed.
                            if (!JsBridgeConfig.sAnsweredKeys.contains(urlToKey(url))) {
                                JsBridgeConfig.sAnsweredKeys.add(urlToKey(url));
                            }
                        } catch (JSONException e) {
                            AppLog.verbose("WebOfflineResManager",  "onResponse: json failed: ", e.getMessage());
                        } catch (Throwable t) {
                            AppLog.verbose("WebOfflineResManager",  "onResponse: json failed: ", t.getMessage());
                        }
                    }
                }
            });
        } catch (Throwable t) {
            AppLog.verbose("WebOfflineResManager", "checkBundle: call enqueue failed: ", t.getMessage());
        }
        // Saved right after enqueue, before any response, under the hash of biz_filter, the same
        // key used for the package files.
        if (!this.overall) {
            WebViewSpUtils.saveOfflineDownloadTime(context, BaseUtils.hash(biz_filter));
            AppLog.verbose("WebOfflineResManager", "save webview_offline_download_time_sp file, sp key: ", BaseUtils.hash(biz_filter));
        }
    }

    /**
     * 根据接口返回的 patches 下载或加载离线包
     *
     */
    private void applyDownloadRules(final Context context, JSONArray patches) {
        // An empty or absent list means no packages for this request. Overall mode removes its
        // whole cache directory, while single mode keeps what it has.
        if (patches == null || patches.length() == 0) { // 公共的删除全部离线包，子页面只打日志
            if (this.overall) {
                AppLog.verbose("WebOfflineResManager", "delele all publicRes ....");
                // 公共的会存放所有的需要的 离线包
                deleteRecursive(new File(cacheDir));
            } else {
                AppLog.verbose("WebOfflineResManager", "getSingleRes return null....");
            }

            return;
        }

        try {
            for (int i = 0; i < patches.length(); i++) {
                JSONObject patch = patches.getJSONObject(i);
                String sigcurrentUrl = "";
                // 离线包的 id
                String singleKey = patch.getString("id");

                // Overall ids are kept raw, not hashed, because single-mode requests compare them
                // by URL directory.
                if (overall) {
                    if (!BaseUtils.isEmpty(singleKey)) {
                        sigcurrentUrl = singleKey;
                        JsBridgeConfig.sOverallIdList.add(sigcurrentUrl);
                        AppLog.verbose("WebOfflineResManager", " CommonCons.overallIdList add id ", sigcurrentUrl);
                        AppLog.verbose("WebOfflineResManager", " CommonCons.overallIdList.size-----" + JsBridgeConfig.sOverallIdList.size());
                    }
                }

                String sig = patch.getString("sig"); // 模版包的签名
                int version = patch.getInt("version"); // 此包的版本号

                // From here the key is the hashed id, used alike as file name, preferences key and
                // resource map key.
                singleKey = BaseUtils.hash(singleKey);

                if (BaseUtils.isEmpty(singleKey)) {
                    return;
                }

                // 签名放到内存中
                signatures.put(singleKey, sig);

                // Each mode keeps versions in its own preferences file, and a key never stored
                // reads as 0.
                int preVersion = 0; // 之前保存的版本号
                if (overall) {
                    preVersion = SharedPreferencesFactory.getInt(QyContext.getAppContext(), singleKey, 0, "webview_offline_overall_sp_file");
                } else {
                    preVersion = SharedPreferencesFactory.getInt(QyContext.getAppContext(), singleKey, 0, "webview_offline_single_sp_file");

                }

                // A newer server version deletes the old zip and folder, so the unpacked check
                // below fails and a download follows. For example, stored 3 and server 4
                // re-downloads, while stored 4 and server 4 loads the existing files. A lower
                // server version is handled like an equal one.
                if (version > preVersion) { // 这个包的版本号大于之前的版本号 那么就删除这个包
                    AppLog.verbose("WebOfflineResManager", "zip file need update then delete old cache",  patch.getString("download"),  "  " , singleKey + ".zip" , ", nowV  " + version ,   ", oldVersion  "+ preVersion);
                    deleteRes(singleKey);
                }

                // Stays false without a provider, which leaves Wi-Fi as the only route to a
                // download.
                boolean canDownload = false;
                if (null != WebContainerManager.getInstance().provider) {
                    canDownload = (WebContainerManager.getInstance().provider.getDownloadSwitch(QyContext.getAppContext()) != 0);
                }

                // 检查本地是否已有解压后的资源，存在就直接加载，否则进行下载
                boolean resExists = hasUnpackedRes(singleKey);

                // Missing resources are fetched only when the provider switch is non-zero or the
                // device is on Wi-Fi. Otherwise the patch is skipped until a later check.
                if (!resExists) { // 未进行解压
                    // 开关允许下载或者网络类型是 wifi 时进行下载
                    if (canDownload || NetworkUtils.getNetworkStatus(QyContext.getAppContext()) == NetworkUtils.NetworkStatus.WIFI) {
                        downloadZip(context, patch.getString("download"), singleKey, sig, version);
                    }
                } else { // 已经解压
                    if (overall) {
                        // Up-to-date packages are registered without downloading: overall ones
                        // from cacheDir by key, single ones through SingleWebResMap with the
                        // context.
                        OfflineResMap.getInstance().load(cacheDir, singleKey); // 加载公共离线包

                    } else { // 单个webview 的pwa 的使用
                        SingleWebResMap.getInstance().init(context, singleKey);
                    }
                }
            }

            // Runs after the loop, in overall mode only. An exception inside the loop skips it.
            if (overall) {
                FileCleaner.clean(cacheDir);
            }
        } catch (Throwable t) {
            AppLog.verbose("WebOfflineResManager", "checkDownloadRule: json failed: ", t.getMessage());
        }
    }

    private void downloadZip(final Context context, final String url, final String singleKey, final String sig, final int version) {
        final Request request = new Request.Builder().url(url).build();
        AppLog.verbose("WebOfflineResManager", (this.overall ? "web " : "singleWeb " ), "startDownLoadDirect:", url);

        // Below API 19 no request is made and no callback runs, so the package stays missing until
        // a later check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4 以下不下载
            clientBuilder.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    AppLog.info("WebOfflineResManager",(overall ? "web " : "singleWeb "), "fileDownloadObject: onError= " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful() && response.body() != null) {
                        InputStream is = null;
                        byte[] buf = new byte[512];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = response.body().byteStream();
                            // Any previous zip for the key is removed first so the stream writes a
                            // whole new file. Parent directories are created in case cacheDir was
                            // wiped.
                            File file = new File(cacheDir, singleKey + ".zip");
                            if (file.exists()) {
                                file.delete();
                            }

                            if (!file.exists()) {
                                file.getParentFile().mkdirs();
                                file.createNewFile();
                            }

                            fos = new FileOutputStream(file);
                            // Copies the body in 512-byte chunks until read returns -1.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();

                            // Extraction then runs on this same callback thread. A failed
                            // extraction removes the files itself.
                            AppLog.info("WebOfflineResManager",((overall ? "web " : "singleWeb ") ) , "download: success= ", url, (cacheDir + "/" + singleKey + ".zip"));

                            // 文件下载完成后就进行解压
                            unzipRes(context, singleKey, version);

                        } catch (IOException e) {
                            // A write failure leaves a partial zip but no folder, so the next
                            // check finds nothing unpacked and downloads again.
                            AppLog.info("WebOfflineResManager", (overall ? "web " : "singleWeb "), "download: failed= ", e.getMessage());

                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    // 忽略关闭异常
                                }
                            }

                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    // 忽略关闭异常
                                }
                            }
                        }
                    } else if (response.body() != null) {
                        // An unsuccessful response is closed without touching existing files.
                        response.body().close();
                    }
                }
            });
        }
    }

    /**
     * Deletes files directly and empties directories depth first, removing children before the
     * directory itself, because File.delete fails on a non-empty directory. A path that does not
     * exist is left alone.
     */
    private void deleteRecursive(File dir) {
        if (dir.isFile()) {
            dir.delete();
        } else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    deleteRecursive(file);
                }

                dir.delete();
            } else {
                dir.delete();
            }
        }
    }

    private void unzipRes(final Context context, String singleKey, int current_version) {
        // Extracts cacheDir/key.zip into cacheDir/key. Only after every entry is written does it
        // store the version and register the package.
        String zipPath = cacheDir + "/" + singleKey + ".zip";
        String destDirPath = cacheDir + "/" + singleKey;

        //判断文件是否存在
        if (!new File(zipPath).exists()) {
            // Without a zip nothing changes, including the stored version.
            return;
        }

        //开始解压
        //构建解压目录
        File destDir = new File(destDirPath);

        if (!destDir.exists()) {
            destDir.mkdirs();

        }

        ZipInputStream zis = null;
        FileOutputStream fileNewOut = null;

        try {
            zis = new ZipInputStream(new FileInputStream(zipPath));

            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                byte[] buffer = new byte[1024];
                int count;

                String fileName = ze.getName();
                // Each entry name is checked before use. One that resolves outside the target
                // throws IOException, and the catch below answers by deleting both zip and folder.
                checkEntryInside(destDir, fileName);

                // 创建目录
                if (ze.isDirectory()) {
                    // Directory entry names end in a slash, so "dir/" becomes "dir" before mkdirs.
                    fileName = fileName.substring(0, fileName.length() - 1);
                    File newFile = new File(destDirPath + File.separator + fileName);
                    newFile.mkdirs();
                    continue;
                }

                // 创建文件所在目录
                int dirIndex = fileName.lastIndexOf('/');
                // For a file entry "a/b/c.js", dirIndex is 3 and destDir/a/b is created first. A
                // name with no slash, or with its only slash at index 0, needs no parent.
                if (dirIndex > 0) {
                    File newFile = new File(destDirPath + File.separator + fileName.substring(0, dirIndex));
                    newFile.mkdirs();

                }

                //创建文件
                File file = new File(destDirPath + File.separator + fileName);
                file.createNewFile();

                fileNewOut = new FileOutputStream(file);

                while ((count = zis.read(buffer)) != -1) {
                    fileNewOut.write(buffer, 0, count);
                    fileNewOut.flush();
                }

                // Each entry's stream is closed before the next entry opens, so the finally below
                // only closes a stream left open by a failure mid-entry.
                fileNewOut.close();

            }

            zis.close();

            AppLog.verbose("WebOfflineResManager", (overall ? "web " : "singleWeb " ), "unzip file successfully!");


            // The version is written only here, after a full extract. If extraction fails the old
            // number stays, and the next higher server version triggers delete and download again.
            // For example: stored 3, server 4, failed unzip, stored still 3.
            if (overall) {
                //记录当前最新版本
                SharedPreferencesFactory.putInt(context, singleKey, current_version, "webview_offline_overall_sp_file");

                OfflineResMap.getInstance().load(cacheDir, singleKey);
            } else {
                //记录当前最新版本
                SharedPreferencesFactory.putInt(context, singleKey, current_version, "webview_offline_single_sp_file");
                SingleWebResMap.getInstance().init(context, singleKey);

            }
            AppLog.verbose("WebOfflineResManager", zipPath, "  " , singleKey + ".zip " , singleKey , " save current version ", current_version , " isOverallRes" , overall);

        } catch (IOException | SecurityException | IllegalMonitorStateException ex) {
            AppLog.debug("WebOfflineResManager", (overall ? "web " : "singleWeb " ), "unzip file failed: ", ex.getMessage(), ", remove all files.");

            // Any failure removes both the zip and the folder, so hasUnpackedRes does not later
            // report the half-extracted files as a usable package.
            deleteRes(singleKey);
        } finally {
            try {
                if(zis != null){
                    zis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }

            try {
                if(fileNewOut != null){
                    fileNewOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. An entry passes
     * only when it equals the target directory or lies under it followed by a separator, which
     * also rejects a sibling such as dest2 that shares the dest prefix.
     */
    private static void checkEntryInside(File destDir, String entryName) throws IOException {
        String destPath = destDir.getCanonicalPath();
        String entryPath = new File(destDir, entryName).getCanonicalPath();
        if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + entryName);
        }
    }

    /**
     * Removes both forms of a package, the unpacked folder and its zip, so hasCachedRes and
     * hasUnpackedRes return false for the key afterwards. The stored version is left as it is.
     */
    private void deleteRes(final String singleKey) {
        File folder = new File(cacheDir + "/" + singleKey);
        deleteRecursive(folder);
        folder = new File(cacheDir + "/" + singleKey + ".zip");
        deleteRecursive(folder);
        AppLog.verbose("WebOfflineResManager",  (overall ? "web " : "singleWeb " ), "delete zip and folder files." , singleKey + ".zip");
    }
}
