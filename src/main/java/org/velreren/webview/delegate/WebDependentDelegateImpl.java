/*
 * Answers the web container's questions about host settings, URL policy, session cookies, sharing
 * and image saving, through WebContainerProvider. Most getters pass FusionSwitchHelper switch
 * values through unchanged. URL policy rests on three switch values: a comma-separated
 * trusted-host list for isSpecialPageUrl, a JSON blacklist of URLs without query strings for
 * shouldSkipJs, and a JSON map from host to URL lists for shouldInterceptUrl. The callback from
 * getLifecycleListener turns a ShareItem into a ShareBean for the share module. onUrlChanged loads
 * an image and saves it to the device gallery. getThemeConfig returns null until clearSession has
 * run.
 */
package org.velreren.webview.delegate;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.download.webview.ButtonStyle;
import app.log.AppLog;
import stats.deliver.api.impl.DeliverHelper;
import app.webview.helper.CommonWebViewUtils;
import app.webview.helper.ModuleAccessor;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.webcontainer.commonwebview.CommonWebViewManager;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.velreren.baselib.net.NetworkUtil;
import com.velreren.baselib.utils.BaseUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareListenerAdapter;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.commonwebview.ShareCallback;
import org.velreren.basecore.widget.commonwebview.ShareItem;
import org.velreren.basecore.widget.commonwebview.config.FusionSwitchHelper;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DeliverExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import webcontainer.lifecycle.ActionCallback;
import webcontainer.lifecycle.WebContainerProvider;

public class WebDependentDelegateImpl implements WebContainerProvider
{
    private int themeIndex;
    private ActionCallback hostDelegate;

    /**
     * Null until clearSession builds the default style; getThemeConfig returns this instance as
     * is.
     */
    public ButtonStyle themeConfig = null;


    /**
     * Always answers false.
     */
    @Override
    public boolean handleExternalUrl(Activity activity, String url)
    {
        return false;
    }

    /**
     * This getter and the ones after it return FusionSwitchHelper values directly, with no caching
     * or conversion in this class.
     */
    @Override
    public int getOfflineSwitch(Context context)
    {
        return FusionSwitchHelper.getOptimize();
    }

    @Override
    public int getProgressDelaySeconds(Context context)
    {
        return FusionSwitchHelper.getHideProgressSec();
    }

    /**
     * Answers with the network type string that NetworkUtil reports for the context.
     */
    @Override
    public String getProviderToken(Context context)
    {
        return NetworkUtil.getNetworkType(context);
    }

    @Override
    public int getLazyShowSeconds(Context context)
    {
        return FusionSwitchHelper.getLazyShowInterval();
    }

    @Override
    public int getImageCapSwitch(Context context)
    {
        return FusionSwitchHelper.getAddImgSuffix();
    }

    @Override
    public int getDownloadSwitch(Context context)
    {
        return FusionSwitchHelper.getWeb4GDownload();
    }

    @Override
    public String getProviderKeyFor(Context context)
    {
        return FusionSwitchHelper.getDownloadRemindInterval();
    }

    @Override
    public String getCookieValue(Context context)
    {
        return FusionSwitchHelper.getTauthCookie();
    }

    /**
     * Splits the trusted-host switch on commas and returns null when the switch is empty. Entries
     * keep any surrounding spaces, because split does no trimming.
     */
    private String[] getTrustedHosts()
    {
        String hostList = FusionSwitchHelper.getNativeApiWhiteList();
        String[] trustedHosts = null;
        try
        {
            if (!BaseUtils.isEmpty(hostList))
            {
                trustedHosts = hostList.split(",");
            }
        }
        catch (PatternSyntaxException e)
        {
        }
        return trustedHosts;
    }

    @Override
    public boolean shouldInterceptUrl(String url, String originalUrl)
    {
        // Empty input on either side never intercepts.
        if (BaseUtils.isEmpty(url) || BaseUtils.isEmpty(originalUrl))
        {
            return false;
        }
        String[] interceptUrls = getHostWhitelist(url);
        if (interceptUrls != null && interceptUrls.length > 0)
        {
            for (String interceptUrl : interceptUrls)
            {
                if (originalUrl.equals(interceptUrl))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean shouldSkipJs(String url)
    {
        // Re-reads and re-parses the blacklist switch on each call.
        JSONArray blackArray = getBlacklist();
        return containsUrlPath(url, blackArray);
    }

    private boolean containsUrlPath(String oldUrl, JSONArray blackArray)
    {
        if (blackArray == null || oldUrl == null)
        {
            return false;
        }
        // 只比较不含参数的URL
        for (int i = 0; i < blackArray.length(); i++)
        {
            int endIndex = oldUrl.contains("?") ? oldUrl.indexOf("?") : oldUrl.length();
            if (TextUtils.equals(oldUrl.substring(0, endIndex), blackArray.optString(i)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects JSON like {"blacklist":[...]}. A parse failure is printed and yields null, which
     * containsUrlPath treats as no match.
     */
    private JSONArray getBlacklist()
    {
        JSONArray blackArray = null;
        try
        {
            String blackList = FusionSwitchHelper.getNativeApiBlackList();
            if (!BaseUtils.isEmpty(blackList))
            {
                JSONObject whitelistObject = new JSONObject(blackList);
                blackArray = whitelistObject.optJSONArray("blacklist");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return blackArray;
    }

    /**
     * Accepts only http or https URLs whose host matches a trusted entry. An entry starting with
     * '.' matches by suffix and any other entry by equality; e.g. ".a.com" matches "m.a.com" but
     * not "a.com", while "a.com" matches only "a.com".
     */
    @Override
    public boolean isSpecialPageUrl(String urlString)
    {
        // 确保url的合法性
        String host = Uri.parse(urlString).getHost();
        if (BaseUtils.isEmpty(host))
        {
            return false;
        }
        String scheme = Uri.parse(urlString).getScheme();
        if (BaseUtils.isEmpty(scheme))
        {
            return false;
        }
        if (!(scheme.equals("https") || scheme.equals("http")))
        {
            return false;
        }

        String[] trustedHosts = getTrustedHosts();

        if (!BaseUtils.isEmpty(host) && trustedHosts != null)
        {
            for (String domain : trustedHosts)
            {
                if (domain.startsWith("."))
                {
                    if (host.endsWith(domain))
                    {
                        return true;
                    }
                }
                else
                {
                    if (host.equals(domain))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads a JSON object keyed by host and copies the array under the host of oldUrl into a
     * String array. A missing key, an empty array or malformed JSON gives null.
     */
    private String[] getHostWhitelist(String oldUrl)
    {
        String hostList = FusionSwitchHelper.getHostApiWhiteList();
        if (BaseUtils.isEmpty(hostList))
        {
            return null;
        }
        try
        {
            JSONObject jsonObj = new JSONObject(hostList);
            JSONArray jsonArray = jsonObj.optJSONArray(Uri.parse(oldUrl).getHost());
            if (jsonArray == null || jsonArray.length() == 0)
            {
                return null;
            }
            String[] whitelist = new String[jsonArray.length()];

            for (int i = 0; i < jsonArray.length(); ++i)
            {
                whitelist[i] = jsonArray.getString(i);
            }
            return whitelist;
        }
        catch (JSONException e)
        {
            return null;
        }
    }



    @Override
    public boolean hasPlayerSupport()
    {
        String value = FusionSwitchHelper.getConvertNativeVideo();
        // Concatenating with "" turns a null value into the text "null" for the log.
        AppLog.warn("QYWebDependentDelegateImp", "value", value + "");
        // The player flag is on only when the switch is exactly "1"; null or any other text gives
        // false.
        return TextUtils.equals("1", value);
    }

    @Override
    public int getTitleBarColor()
    {
        return themeIndex;
    }

    @Override
    public String getAuthCookie()
    {
        // Asks the passport module in the host process for data under request code 102 and casts
        // the result to String.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(102));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        CommonWebViewManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds a new default button style with fixed colors and style type 8. Every call replaces
     * the instance held in themeConfig.
     */
    @Override
    public void clearSession()
    {
        themeConfig = new ButtonStyle();
        themeConfig.bgColor = "#f5f5f5";
        themeConfig.buttonColor = "#23D41E";
        themeConfig.textColor = "#333333";
        themeConfig.highlightColor = "#FFFFFF";
        themeConfig.styleType = 8;
    }

    @Override
    public ButtonStyle getThemeConfig()
    {
        return themeConfig;
    }

    @Override
    public ActionCallback getLocationPermissionListener()
    {
        return hostDelegate;
    }

    @Override
    public void destroy()
    {
        // Clears the state held by the CommonWebViewManager instance; themeConfig is left
        // untouched.
        CommonWebViewManager.getInstance().clear();
    }

    /**
     * Builds a user-agent suffix. The package name is compared with "com.example.player" (the
     * literal with underscores replaced by dots) to pick mainapp or liteapp, giving e.g. "
     * HostApp/mainapp HostVersion/<versionName>".
     */
    @Override
    public String getProviderKey()
    {
        String packageName = QyContext.getAppContext().getPackageName();
        String mainPackage = "com_example_player".replaceAll("_", ".");
        boolean isMainApp = packageName.equals(mainPackage);
        String appName = isMainApp ? "mainapp" : "liteapp";
        StringBuffer ua = new StringBuffer();
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = QyContext.getAppContext().getPackageManager().getPackageInfo(QyContext.getAppContext().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            ua.append(" ");
            ua.append("HostApp").append("/").append(appName);
            ua.append(" ");
            ua.append("HostVersion").append("/").append(versionName);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // On a failed package lookup nothing was appended, so an empty string is returned.
            AppLog.verbose("QYWebDependentDelegateImp", new Object[]{e});
        }
        return ua.toString();
    }

    /**
     * URLs containing the partner domain below are returned unchanged. All others get the common
     * parameters appended using the application context.
     */
    @Override
    public String transformUrl(String url)
    {
        // 该域名采用独立逻辑，不追加公共参数
        if (url.contains("www.partner-video.example"))
        {
            return url;
        }
        Context context = QyContext.getAppContext();
        return CommonWebViewUtils.appendCommonParams(context, url);
    }

    /**
     * Each call returns a new callback bound to the given container. onShare maps the item into a
     * ShareBean, sends it to the share module with the item's own listener, then delivers a stats
     * bean for the host activity.
     */
    @Override
    public ShareCallback getLifecycleListener(final WebContainerView webContainerView)
    {
        return new ShareCallback()
        {
            @Override
            public void onShare(ShareItem shareItem, String weiboAccount)
            {
                ShareBean shareBean = new ShareBean();
                shareBean.setFromWeb(true);
                // #标题
                shareBean.setTitle(shareItem.getTitle());
                shareBean.setUrl(shareItem.getLink());
                // Starts as the link, and is overwritten with "webview" below for title-bar shares
                // or when the bean has no image URL.
                shareBean.setShareFrom(shareItem.getLink());
                shareBean.setDescription(shareItem.getDesc());

                if (shareItem.isSharable())
                {
                    shareBean.setChannelDescription(shareItem.getDesc());
                }
                shareBean.setTag(shareItem.getTag());
                // A single last-used platform takes priority over the item's own platform. With
                // none or several, the item's platform is used, and a non-null array is still
                // passed whole through setPlatforms below.
                if (shareItem.getLastSharePlatforms() != null && shareItem.getLastSharePlatforms().length == 1)
                {
                    shareBean.setPlatform(shareItem.getLastSharePlatforms()[0]);
                }
                else
                {
                    shareBean.setPlatform(shareItem.getPlatform());
                }
                shareBean.setShareType(shareItem.getShareType());
                // The panel is hidden only for items that are silent and not sharable.
                if (shareItem.isSilent() && !shareItem.isSharable())
                {
                    shareBean.setShowPanel(false);
                }
                shareBean.setMiniProgramBundle(shareItem.getMpBundle());
                if (shareItem.getLastSharePlatforms()!=null)
                {
                    shareBean.setPlatforms(shareItem.getLastSharePlatforms());
                }
                if (!BaseUtils.isEmpty(shareItem.getImgUrl()))
                {
                    shareBean.setImageUrl(shareItem.getImgUrl());
                }
                if (shareItem.getImageBytes()!=null)
                {
                    shareBean.setImageBytes(shareItem.getImageBytes());
                }
                if (!BaseUtils.isEmpty(shareItem.getShareText()))
                {
                    shareBean.setShareText(shareItem.getShareText());
                }
                // Reads the image URL back from the bean, so it reflects the copy made just above.
                if ("titlebar".equals(weiboAccount) || BaseUtils.isEmpty(shareBean.getImageUrl()))
                {
                    shareBean.setShareFrom("webview");
                }


                // Feedback data is attached only when the container configuration has feedbackMode
                // 1 and a non-empty feedbackKey.
                if(webContainerView.getWebViewConfiguration().feedbackMode == 1&&!BaseUtils.isEmpty(webContainerView.getWebViewConfiguration().feedbackKey)){
                    shareBean.setFeedbackMode(1);
                    shareBean.setFeedbackInfo(webContainerView.getWebViewConfiguration().feedbackKey, webContainerView.getWebViewConfiguration().feedbackExtra, webContainerView.getH5FeedbackInfo());
                }

                Activity activity = webContainerView.hostActivity;

                DeliverExBean exBean = new DeliverExBean();

                // The image path goes into the bean under "mcnt" before the bean is shared.
                if (!BaseUtils.isEmpty(shareItem.getImgPath()))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("mcnt", shareItem.getImgPath());
                    shareBean.setExtraBundle(bundle);
                }
                ModuleAccessor.getShareModule().sendShare(shareBean, ShareListenerAdapter.wrap(shareItem.getShareListener()));
                DeliverHelper.deliverData(webContainerView.hostActivity, exBean);
            }
        };
    }

    /**
     * Loads the image at url through ImageLoader and, on success, writes it as a new entry in the
     * external MediaStore images collection. A null url does nothing.
     */
    @Override
    public void onUrlChanged(final String url)
    {
        if (url == null)
        {
            return;
        }
        ImageLoader.loadImage(QyContext.getAppContext(), url, true, new AbstractImageLoader.ImageListener()
        {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String url)
            {
                // Bitmaps with alpha go out as PNG, which keeps transparency; others go out as
                // JPEG. The file name comes from the current time as WEBVIEW_yyyyMMdd_HHmmss plus
                // the extension.
                String format = bitmap.hasAlpha() ? "png" : "jpg";

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'WEBVIEW'_yyyyMMdd_HHmmss", Locale.CHINA);
                ContentValues values = new ContentValues();
                values.put("_display_name", simpleDateFormat.format(new Date()) + "." + format);
                String type = "image/" + (bitmap.hasAlpha() ? "png" : "jpeg");
                values.put("mime_type", type);

                ContentResolver resolver = QyContext.getAppContext().getContentResolver();
                // insert can return null, and then nothing is written.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null)
                {
                    OutputStream outputStream = null;
                    try
                    {
                        outputStream = resolver.openOutputStream(uri);
                        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                        if (bitmap.hasAlpha())
                        {
                            compressFormat = Bitmap.CompressFormat.PNG;
                        }

                        // Quality 100 is the highest JPEG setting; PNG is lossless and ignores it.
                        bitmap.compress(compressFormat, 100, outputStream);
                    }
                    catch (FileNotFoundException e)
                    {
                        AppLog.debug("QYWebDependentDelegateImp", "fail to save image ", e);
                    }
                    finally
                    {
                        // Runs whether or not the write succeeded, so an opened stream is always
                        // closed.
                        try
                        {
                            if (outputStream != null)
                            {
                                outputStream.close();
                            }
                        }
                        catch (IOException e)
                        {
                            AppLog.debug("QYWebDependentDelegateImp", "fail to close image stream ", e);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(int type)
            {
                // Only the error type code is logged, and no image is saved.
                AppLog.debug("QYWebDependentDelegateImp", "" + type);
            }
        });
    }

}
