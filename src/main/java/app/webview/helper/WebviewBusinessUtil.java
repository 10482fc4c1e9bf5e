/*
 * Static helpers that a web container calls around page loading. Before and after a load they
 * decide whether bridge JavaScript is injected, and they strip some built-in JavaScript
 * interfaces. They can also serve a bundled bridge script in place of a remote one, hand video
 * pages to a native player, build share popups and report page performance. Many decisions go to
 * the provider held by WebContainerManager, with a fixed default when no provider is set.
 * Reporting has two stages: syncPingbackData merges timings into concurrent entries, then
 * reportApmPingback builds a flat map on a background job and sends it.
 */
package app.webview.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;

import app.jsbridge.core.JsBridgeConfig;
import app.log.AppLog;
import app.reminder.event.PageRecord;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.app.AppVersionUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.qyapm.agent.report.sender.PingbackSender;
import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.widget.commonwebview.ShareItem;
import org.velreren.basecore.widget.commonwebview.config.FusionSwitchHelper;
import org.velreren.basecore.widget.commonwebview.util.CloudWebConfig;
import org.velreren.basecore.widget.commonwebview.util.WebViewShareHelper;
import org.velreren.basecore.widget.commonwebview.util.WebViewUtils;
import webcontainer.lifecycle.WebContainerManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class WebviewBusinessUtil {
	private static String TAG = "QYWebviewBusinessUtil";
	/**
	 * Host suffixes for isTrustedDomain. Each one starts with a dot, so a host must end with dot
	 * plus domain: a.wiki.example matches .wiki.example, but wiki.example itself does not.
	 */
	private static final List<String> trustedDomains = Collections.unmodifiableList(
			Arrays.asList(".vendor.example", ".partner.example", ".wiki.example", ".corp.example", ".online.cloud.example"));
	
	/**
	 * Native-player handoff needs both the view's filter flag and provider support; with no
	 * provider it is false.
	 */
	private static boolean isPlayerAvailable(WebContainerView view){
		return view.isFilterEnabled() && hasPlayerSupport();
	}
	
	private static void removeJsInterface(WebContainerView view,String jsInterfaceName){
		if(view == null || null == view.getWebview()){
			return;
		}
		view.getWebview().removeJavascriptInterface(jsInterfaceName);
	}

	/**
	 * Returns null, so the WebView loads the request normally, unless the cloud switch
	 * interceptJSSDK is on and the URL contains one of three bridge script paths. In that case it
	 * answers with the bundled asset webview.js, with the app version name in place of
	 * {{{APP_VER}}}. An IOException while reading the asset also gives null. view and its host
	 * activity must not be null.
	 */
	public static WebResourceResponse interceptJsSdk(WebContainerView view, String url) {
		WebResourceResponse response = null;
		if (url != null) {
			if (CloudWebConfig.getInstance(view.hostActivity.getApplicationContext()).shouldHandle("interceptJSSDK")
					&& (url.contains("statics-web.vendor.example/common/jssdk/vendorJsBridge")
							|| url.contains("static.vendor.example/js/common/vendorJsBridge")
							|| url.contains("static-d.vendor.example/webplatform/jssdk/vendor"))) {
				InputStream inputs = null;
				try {
					inputs = view.hostActivity.getAssets()
							.open("webview.js");
					String webview = readStream(inputs);
					webview = webview.replace("{{{APP_VER}}}", String.valueOf(AppVersionUtils.getVersionName(view.hostActivity.getApplicationContext())));
					response = new WebResourceResponse("application/x-javascript", "utf-8", toUtf8Stream(webview));

					Map<String, String> header = new HashMap<>();
					// Wildcard CORS headers let pages on other origins load the served script.
					// They are only attached on Lollipop and later, where setResponseHeaders
					// exists.
					header.put("Access-Control-Allow-Origin", "*");
					header.put("access-control-allow-headers", "*");
					header.put("access-control-expose-headers", "Content-Length");

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						response.setResponseHeaders(header);
					}

				} catch (IOException i) {
					AppLog.debug(TAG, "intercept fail");
				}
			}
		}
		return response;
	}

	/**
	 * On KitKat and later, StandardCharsets avoids the checked exception; on older systems a
	 * failed charset lookup returns null.
	 */
	private static InputStream toUtf8Stream(String s) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
		}
		try {
			return new ByteArrayInputStream(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			AppLog.logException(TAG, e);
			return null;
		}
	}

	/**
	 * Returns about:blank for an empty URL or a null view, otherwise the URL unchanged; the real
	 * work is done on the view. Injection is switched on for listed domains, provider special
	 * pages and bundled rn_web assets. The provider's skip rule can then switch it back off, so
	 * skip wins. If the view then needs no injection, native-player filtering is disabled and
	 * three built-in JavaScript interfaces are removed.
	 */
	public static String checkUrlBeforeLoad(WebContainerView view, String url) {
		if (BaseUtils.isEmpty(url)
				|| view == null) {
			return "about:blank";
		} else {
			if (isTrustedDomain(url)
					|| WebviewBusinessUtil.isSpecialPageUrl(url)
					|| url.startsWith("file:///android_asset/rn_web/")) {
				view.setIsShouldAddJs(true);
			}

			if (WebviewBusinessUtil.shouldSkipJs(url)) {
				view.setIsShouldAddJs(false);
			}
			if (!view.needsJsInjection()) {
				view.setFilterToNativePlayer(false);
				// A failure while removing an interface is reported and does not stop the load.
				try {
					removeJsInterface(view, "searchBoxJavaBridge_");
					removeJsInterface(view, "accessibility");
					removeJsInterface(view, "accessibilityTraversal");
				} catch (Exception e) {
					ExceptionReporter.report(e);
				}
			}
		}
		return url;
	}

	/**
	 * Works like checkUrlBeforeLoad but never turns injection on: it only applies the provider's
	 * skip rule and the same cleanup, so the state set before the load can only be narrowed here.
	 */
	public static String checkUrlOnFinish(WebContainerView view, String url) {
		if (BaseUtils.isEmpty(url)
				|| view == null) {
			return "about:blank";
		} else {
			if (WebviewBusinessUtil.shouldSkipJs(url)) {
				view.setIsShouldAddJs(false);
			}
			if (!view.needsJsInjection()) {
				view.setFilterToNativePlayer(false);
				try {
					removeJsInterface(view, "searchBoxJavaBridge_");
					removeJsInterface(view, "accessibility");
					removeJsInterface(view, "accessibilityTraversal");
				} catch (Exception e) {
					ExceptionReporter.report(e);
				}
			}
		}

		return url;
	}

	/**
	 * Like the other provider delegates in this class, it returns false when no provider is set.
	 */
	private static boolean isSpecialPageUrl(String url) {
		if (null != WebContainerManager.getInstance().provider) {
			return WebContainerManager.getInstance().provider.isSpecialPageUrl(url);
		} else {
			return false;
		}
	}

	private static boolean isVideoPageUrl(String url) {
		if (!BaseUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			if (uri != null && uri.getHost() != null
					&& uri.getHost().lastIndexOf("vendor.example") != -1) {
				if (uri.getQueryParameterNames() != null
						&& uri.getQueryParameterNames().contains("uid")
						&& uri.getQueryParameterNames().contains("shareId")
						&& uri.getQueryParameterNames().contains("shareType")) {
					return false;
				}
				if (uri.getPath() != null
						&& (uri.getPath().startsWith("/v_")
								|| uri.getPath().startsWith("/w_")
								|| uri.getPath().startsWith("/V_") || uri
								.getPath().startsWith("/W_"))) {
					return "0".equals(uri.getQueryParameter("access")) ? false
							: true;
				}
			}
		}
		return false;
	}



	public static List<String> getTrustedDomains() {
		return trustedDomains;
	}
	/**
	 * Only http and https URLs can match. A URL that fails to parse or has no host gives false.
	 * The host is compared by suffix against getTrustedDomains, so port, path and query play no
	 * part.
	 */
	public static boolean isTrustedDomain(String url) {
		if (BaseUtils.isEmpty(url)) return false;
		String host = "";
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return false;
		}
		try {
			URI uri = new URI(url);
			host = uri.getHost();
		} catch (URISyntaxException e) {
			AppLog.debug(TAG, "url invalid", e);
		}
		if (BaseUtils.isEmpty(host)) {
			return false;
		}
		for (String domain : getTrustedDomains()) {
			if (host.endsWith(domain)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Null or non-numeric text becomes 0, so a missing timing is reported as 0 instead of failing
	 * the whole report.
	 */
	private static long parseLongSafe(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Null or empty gives an empty string; longer values keep their first 300 characters.
	 */
	private static String truncate300(String value) {
		if (BaseUtils.isEmpty(value)) {
			return "";
		}
		return value.length() > 300 ? value.substring(0, 300) : value;
	}

	/**
	 * Reports performance for the entries in the concurrent cache. When the manager is inactive,
	 * it continues only if this page's entry has an HTTP error and the mode flag is 1. Before each
	 * record is queued for sending, a plain-cache entry with the same URL overwrites its
	 * white-screen, first-screen, init and total times.
	 */
	public static void syncPingbackData(String view) {
		PageRecord entity = WebContainerManager.getInstance().getOrCreateConcurrentEntry(view);
		ConcurrentHashMap<String, PageRecord> concurrentMap = WebContainerManager.getInstance().getConcurrentCache();
		if (!WebContainerManager.getInstance().isActive()
				&& (entity == null || BaseUtils.isEmpty(entity.httpError) || WebViewUtils.getModeFlag(QyContext.getAppContext()) != 1)){
			return;
		}
		HashMap<String, PageRecord> cacheMap = WebContainerManager.getInstance().getCache();
		if (concurrentMap != null && concurrentMap.size() > 0) {
			Iterator<Map.Entry<String, PageRecord>> concurrentIterator = concurrentMap.entrySet().iterator();
			// report at most 10 records per call
			int count = 10;
			while (concurrentIterator.hasNext()) {
				Map.Entry<String, PageRecord> pageRecordEntry = concurrentIterator.next();
				// count drops before each report and is checked after it, so with ten or more
				// entries exactly ten are sent; a map with 3 entries sends all 3.
				count--;
				String url1 = pageRecordEntry.getKey();
				PageRecord pageRecord = pageRecordEntry.getValue();
				// HashMap keys are unique, so at most one cache entry matches url1; the scan is a
				// linear lookup by key.
				if (cacheMap != null && cacheMap.size() > 0) {
					for (Map.Entry<String, PageRecord> entry :
							cacheMap.entrySet()) {
						String url = entry.getKey();
						PageRecord value = entry.getValue();
						if (!BaseUtils.isEmpty(url1) && !BaseUtils.isEmpty(url)
								&& url1.equals(url)) {
							pageRecord.whiteScreenTime = value.whiteScreenTime;
							pageRecord.firstScreen = value.firstScreen;
							pageRecord.initTime = value.initTime;
							pageRecord.totalTime = value.totalTime;
						}
					}
				}
				reportApmPingback(pageRecord);
				if (count <= 0) break;
			}
		}
	}

	/**
	 * The fallback share path, which uses the page favicon as the share image and only works with
	 * QYWebContainer hosts. The host's status-bar-hidden flag is set to true before the lookup and
	 * back to false in the callback. While it is true, further requests are ignored, so only one
	 * lookup is pending at a time.
	 */
	private static void shareWithFavicon(final WebContainerView view, final String title) {
		if (!(view.hostActivity instanceof QYWebContainer)) {
			return;
		}
		if (((QYWebContainer) view.hostActivity).isStatusBarHidden()) {
			AppLog.warn(TAG, "IsGettingShareData, ignore the request");
			return;
		}
		((QYWebContainer) view.hostActivity).setStatusBarHidden(true);
		WebViewShareHelper.getInstance().getFaviconByUrl(view.getCurrentUrl(), new WebViewShareHelper.FaviconCallback() {
			@Override
			public void onFaviconResult(@Nullable String iconUrl) {
				((QYWebContainer) view.hostActivity).setStatusBarHidden(false);
				if (view.getWebViewShareItem() != null && view.getSharePopWindow() != null) {
					if (!BaseUtils.isEmpty(iconUrl)) {
						view.getWebViewShareItem().setImgUrl(iconUrl);
					}
					AppLog.warn(getTag(), "iconUrl = ", iconUrl);
					// Only onShare is posted to the UI thread; the image URL is set on whatever
					// thread delivers the favicon callback.
					view.hostActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.getSharePopWindow().onShare(view.getWebViewShareItem(), title);
						}
					});
				} else {
					AppLog.info(getTag(), "getFaviconByUrl response activity is null");
				}
			}
		});
	}

	private static boolean hasPlayerSupport() {
		if (null != WebContainerManager.getInstance().provider) {
			return WebContainerManager.getInstance().provider.hasPlayerSupport();
		} else {
			return false;
		}
	}

	/**
	 * Reads line by line with the platform default charset, adding a newline after each line, so a
	 * non-empty result ends with a newline. The stream is closed here. A read error returns
	 * whatever was read so far.
	 */
	private static String readStream(InputStream inputs) {
		BufferedReader reader = null;
		StringBuilder stringBuilder = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(inputs));
			String line = "";
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line).append('\n');
			}
		} catch (IOException e) {
			AppLog.logException(TAG, e);
		} finally {
			try {
				inputs.close();
			} catch (IOException e) {
				AppLog.logException(TAG, e);
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * The literal || counts as empty.
	 */
	private static String cleanPipeValue(String value) {
		if (BaseUtils.isEmpty(value)) {
			return "";
		}
		return value.equals("||") ? "" : value;
	}

	/**
	 * Returns true when the URL was taken away from the WebView. The provider gets the first
	 * chance to handle it. Otherwise a video page on a listed domain is opened in the app's own
	 * player through a VIEW intent, with the encoded page URL passed as h5_url. The player path
	 * differs for the tv.pps.mobile package. False means the WebView should load the URL itself.
	 */
	public static boolean tryOpenInPlayer(final WebContainerView view, String url) {
		if (null != WebContainerManager.getInstance().provider
				&& WebContainerManager.getInstance().provider.handleExternalUrl(view.hostActivity, url)) {
			return true;
		} else {
			if (isPlayerAvailable(view)
					&& isTrustedDomain(url) && isVideoPageUrl(url)) {
				Intent in = new Intent(Intent.ACTION_VIEW);
				if ("tv.pps.mobile".equals(view.hostActivity.getPackageName())) {
					in.setData(Uri.parse("vendor://tv.pps.mobile/playernew?from_sub_type=25&to=3&h5_url="
							+ Uri.encode(url) + "&check_rc=1"));
				} else {
					in.setData(Uri.parse("vendor://mobile/player?from_sub_type=25&to=3&h5_url="
							+ Uri.encode(url) + "&check_rc=1"));
				}
				if (view.hostActivity instanceof QYWebContainer && !TextUtils.isEmpty(view.getPlaysource())) {
					in.putExtra("playsource", view.getPlaysource());
				}

				// setPackage keeps the intent inside this app. resolveActivity is checked first,
				// so a missing handler gives false instead of an exception.
				in.setPackage(view.hostActivity.getPackageName());
				if (in.resolveActivity(view.hostActivity.getPackageManager()) != null) {
					view.hostActivity.startActivity(in);
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Shares the current page, and does nothing without a share popup window. On first use it
	 * builds a ShareItem from the page title and URL, stores it on the view and injects the
	 * image-style script. It then asks getImagesStyle() for an image URL, falling back to the
	 * favicon on failure or before KitKat. When a share item already exists, the popup is shown
	 * with it directly.
	 */
	public static void showSharePopup(final WebContainerView view, final String title) {
		if (view == null) {
			return;
		}
		if (view.getWebViewShareItem() == null && view.getSharePopWindow() != null) {
			final ShareItem shareItem = new ShareItem();
			shareItem.setTitle(getPageTitle(view));
			shareItem.setLink(view.getURL());
			view.setWebViewShareItem(shareItem);
			// The script is loaded before evaluateJavascript so that getImagesStyle exists when
			// called. With a null WebView the next call throws, and the catch falls back to the
			// favicon.
			if (view.getWebview() != null) view.getWebview().loadUrl(WebViewShareHelper.getImagesStyleScript());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					view.getWebview().evaluateJavascript("getImagesStyle()", new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String value) {
							if (view.getSharePopWindow() != null && shareItem != null) {
								if (!BaseUtils.isEmpty(value)) {
									value = value.replace("\"", "");
									value = value.replace("'", "");
									if (!BaseUtils.isEmpty(value)) {
										shareItem.setImgUrl(value);
									}
								}

								AppLog.warn(getTag(), "value = ", value);
								view.getSharePopWindow().onShare(shareItem, title);
							} else {
								AppLog.warn(getTag(), "getImagesStyle onReceiveValue  mSharePopWindow is null");
							}
						}
					});
				} catch (Throwable e) {
					shareWithFavicon(view, title);
					ExceptionReporter.reportThrowable(e);
				}
			} else {
				shareWithFavicon(view, title);
			}

		} else if (view.getSharePopWindow() != null) {
			view.getSharePopWindow().onShare(view.getWebViewShareItem(), title);
		} else {
			AppLog.warn(TAG, "mSharePopWindow is null");
		}
	}

	/**
	 * If the current URL contains #, the WebView first goes back one step. A QYWebContainer host
	 * then runs its back handling with its own translucency flag.
	 */
	public static void handleRedirect(WebContainerView view) {
		if (view.getCurrentPagerUrl() != null && view.getCurrentPagerUrl().contains("#")) {
			AppLog.warn(TAG, "handleRedirect has #");
			view.goBack();
		}

		if (view.hostActivity instanceof QYWebContainer) {
			((QYWebContainer) view.hostActivity).handleBackPress(((QYWebContainer) view.hostActivity).isTranslucent());
		}
		AppLog.warn(TAG, "handleRedirect go back");
	}

	private static boolean shouldSkipJs(String url) {
		if (null != WebContainerManager.getInstance().provider) {
			return WebContainerManager.getInstance().provider.shouldSkipJs(url);
		} else {
			return false;
		}
	}

	public static String stripQuery(String currentUrl) {
		if (BaseUtils.isEmpty(currentUrl)) {
			return "";
		}
		try {
			URI url = new URI(currentUrl);
			URI uri = new URI(url.getScheme(), url.getAuthority(), url.getPath(),
					null, null);
			return uri.toString();
		} catch (URISyntaxException e) {
			AppLog.debug(TAG, "url invalid", e);
		}
		return currentUrl;
	}

	public static boolean shouldInterceptUrl(String currentUrl, String url) {
		if (null != WebContainerManager.getInstance().provider) {
			return WebContainerManager.getInstance().provider.shouldInterceptUrl(currentUrl, url);
		} else {
			return false;
		}
	}

	/**
	 * True only when the current process name exactly equals one of the comma-separated names from
	 * getChannelBlackList. Entries are not trimmed and empty ones are skipped. An empty list or an
	 * unknown process name gives false.
	 */
	public static boolean isInWhitelistedProcess(Context context) {
		String[] processes = getWhitelistedProcesses(context);
		if (processes.length == 0) return false;
		if (BaseUtils.isEmpty(QyContext.getCurrentProcessName())) return false;
		for (String process : processes) {
			if (!BaseUtils.isEmpty(process) && QyContext.getCurrentProcessName().equals(process)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Prefers the title bar text of a QYWebContainer host over the WebView's document title; null
	 * when neither is available.
	 */
	private static String getPageTitle(WebContainerView view) {
		if (view != null && view.hostActivity != null) {
			if (view.hostActivity instanceof QYWebContainer
					&& ((QYWebContainer) view.hostActivity).getTitleBar().titleView != null) {
				return ((QYWebContainer) view.hostActivity).getTitleBar().titleView.getText().toString();
			}
			if (view.getWebview() != null) {
				return view.getWebview().getTitle();
			}
		}
		return null;
	}

	static String getTag() {
		return TAG;
	}

	/**
	 * Strips one leading and one trailing comma, then truncates to 300 characters: ,a,b, gives
	 * a,b, and a lone comma gives an empty string.
	 */
	private static String cleanCommaList(String value) {
		if (BaseUtils.isEmpty(value)) {
			return "";
		}
		if (value.equals(",")) {
			return "";
		}
		if (value.startsWith(",")) {
			value = value.substring(1, value.length());
		}
		if (value.endsWith(",")) {
			value = value.substring(0, value.length() - 1);
		}
		return truncate300(value);
	}

	/**
	 * Returns the URL's host, or empty when the URL is null or has no host.
	 */
	private static String extractHost(String url) {
		if (url == null) {
			return "";
		}
		Uri uri = Uri.parse(url);
		return uri != null && !BaseUtils.isEmpty(uri.getHost()) ? uri.getHost() : "";
	}

	/**
	 * Flattens a PageRecord into the short keys of the performance report. Timing strings go
	 * through parseLongSafe, so bad values become 0. Free-text fields are cut to 300 characters
	 * and lists are joined with commas. If encoding fails, model and brand are left out but the
	 * rest of the map is still built.
	 */
	private static HashMap<String, Object> buildPingbackMap(PageRecord entity) {
		if (entity == null) {
			return null;
		}
		HashMap<String, Object> hashMap = new HashMap<>();
		try {
			hashMap.put("model", URLDecoder.decode(DeviceUtil.getMobileModel(), "UTF-8"));
			hashMap.put("brand", URLEncoder.encode(DeviceUtil.getBrand(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			AppLog.logException(TAG, e);
		}
		hashMap.put("osv", DeviceUtil.getOSVersion());
		hashMap.put("eschm", entity.entryScheme);
		hashMap.put("entra", cleanPipeValue(entity.entrance));
		hashMap.put("adtype", entity.adType);
		hashMap.put("mproc", org.velreren.basecore.config.ProcessConfig.isMultiProcess ? "1" : "0");
		hashMap.put("sttime", entity.startTime);
		hashMap.put("entime", entity.endTime);
		hashMap.put("url", truncate300(entity.url));
		hashMap.put("durl", truncate300(entity.downloadUrl));
		hashMap.put("derr", truncate300(entity.downloadError));
		hashMap.put("dlog", cleanCommaList(entity.downloadLog));
		hashMap.put("url302", truncateWithEllipsis(entity.redirectUrls));
		hashMap.put("api", joinList(entity.apiList));
		hashMap.put("reqres", truncate300(entity.requestResult));
		hashMap.put("resltm", truncate300(entity.resourceLoadTime));
		hashMap.put("jstm", truncate300(entity.jsTime));
		hashMap.put("tltm", parseLongSafe(entity.totalTime));
		hashMap.put("dnstm", parseLongSafe(entity.dnsTime));
		hashMap.put("tcptm", parseLongSafe(entity.tcpTime));
		hashMap.put("reqtm", parseLongSafe(entity.requestTime));
		hashMap.put("restm", parseLongSafe(entity.responseTime));
		hashMap.put("domtm", parseLongSafe(entity.domTime));
		hashMap.put("whitm", parseLongSafe(entity.whiteScreenTime));
		hashMap.put("loadtm", parseLongSafe(entity.loadTime));
		hashMap.put("ititm", parseLongSafe(entity.initTime));
		hashMap.put("wvitm", parseLongSafe(entity.webviewInitTime));
		hashMap.put("httperr", entity.httpError);
		hashMap.put("htmlerr", joinList(entity.htmlErrors));
		hashMap.put("long_res_t", parseLongSafe(entity.longResourceTime));
		hashMap.put("host", extractHost(entity.url));
		hashMap.put("surl", entity.sourceUrl);
		hashMap.put("reflag", entity.reloadFlag);
		hashMap.put("refail", entity.reloadFail);
		hashMap.put("retryt", entity.retryTimes);
		hashMap.put("first_screen", entity.firstScreen);
		hashMap.put("tscheme", entity.targetScheme);
		hashMap.put("ispwa", WebContainerManager.getInstance().isLoaded() ? 1 : 0);
		hashMap.put("hitcache", entity.hitCache);
		// precache is 1 when the page's source URL is among the keys the bridge config has
		// requested.
		hashMap.put("precache", JsBridgeConfig.sRequestedKeys.contains(entity.sourceUrl) ? 1 : 0);
		hashMap.put("hitsmche", entity.hitSmartCache);
		hashMap.put("hitnum", entity.hitNumber);
		AppLog.verbose("QYWebDependent", "send apmpingback hashmap=" + hashMap);
		return hashMap;
	}

	/**
	 * url must not be null. True when the WebView exists, url equals the view's last page URL and
	 * the WebView reports a loaded page.
	 */
	public static boolean isWebviewAtUrl(WebContainerView view, String url) {
		return view.getWebview() != null
				&& url.equals(view.getLastPagerUrl())
				&& view.getWebview().hasLoadedPage();
	}

	/**
	 * Stamps the end time, builds the map and sends it to the qos endpoint inside a background job
	 * rather than on the caller's thread.
	 */
	private static void reportApmPingback(final PageRecord record) {
		JobManagerUtils.postRunnable(new Runnable() {
			@Override
			public void run() {
				// A new SimpleDateFormat for each job avoids sharing a formatter that is not
				// thread-safe.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				record.endTime = simpleDateFormat.format(System.currentTimeMillis());
				HashMap<String, Object> map = buildPingbackMap(record);
				if (map == null) {
					AppLog.verbose("QYWebDependent", "hashMap == null,不做投递");
					return;
				}
				PingbackSender.getInstance().send(map, "http://msg.stats.example/qos", "apmwebv", "11");
			}
		}, "WebView Pingback");
	}

	/** The page's host activity is gone or closing, so it takes nothing more (no download). */
	public static boolean isHostInvalid(Activity activity) {
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}

	/**
	 * Lets the provider rewrite a URL; without a provider the URL is returned as is.
	 */
	public static String transformUrl(String url) {
		if (null != WebContainerManager.getInstance().provider) {
			return WebContainerManager.getInstance().provider.transformUrl(url);
		} else {
			return url;
		}
	}

	/**
	 * Splits the configured value on commas; an empty setting gives an empty array.
	 */
	private static String[] getWhitelistedProcesses(Context context) {
		String processList = FusionSwitchHelper.getChannelBlackList();
		return BaseUtils.isEmpty(processList) ? new String[0] : processList.split(",");
	}

	/**
	 * value must not be null. Joins with commas, drops the trailing comma, then truncates, so [a,
	 * b] gives a,b.
	 */
	private static String joinList(List<String> value) {
		StringBuilder sb = new StringBuilder();
		for (String line : value) {
			sb.append(line).append(",");
		}
		String result = sb.toString();
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}
		return truncate300(result);
	}

	/**
	 * Unlike cleanCommaList, this removes only a trailing comma, and overlong text keeps 300
	 * characters plus ..., so results can reach 303 characters.
	 */
	private static String truncateWithEllipsis(String value) {
		if (BaseUtils.isEmpty(value)) {
			return "";
		}
		if (value.equals(",")) {
			return "";
		}
		if (value.endsWith(",")) {
			value = value.substring(0, value.length() - 1);
		}
		if (value.length() > 300) {
			value = value.substring(0, 300) + "...";
		}
		return value;
	}


}
