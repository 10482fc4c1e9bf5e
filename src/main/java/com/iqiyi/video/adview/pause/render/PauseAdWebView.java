/*
 * Shows a pause-time ad page in a WebContainerView inside a RelativeLayout given by the caller,
 * and passes the page's outcome to a PauseAdListener. loadAd builds the web view lazily through
 * prepareWebView and configures it. It installs progress and error clients unless the creative is
 * marked for content preload, then loads the creative URL while the view stays hidden until
 * setVisible is called. Progress above 85, WebView errors and the page's JS bridge messages set
 * the shared contentReady and loadFailed flags, which gate link handling and success reporting.
 * Bridge messages arrive through a registry entry added when the container is created and removed
 * in destroy, and are replayed on the container's message queue.
 */
package com.iqiyi.video.adview.pause.render;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.video.adview.commonverlay.CommonOverlayAd;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PauseAdCreative;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsApiRegistry;
import com.iqiyi.webcontainer.webview.JsBridgeRequest;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.privacy.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.reminder.event.ClientConfig;

public class PauseAdWebView {
   /**
    * Schemes that handleUrl reloads inside the same web view. Of the other schemes, wtai and tel
    * become dial intents, and anything else is returned to the WebView's default handling.
    */
   private static List<String> ALLOWED_SCHEMES = new ArrayList();
   private WebContainerView webContainer;
   private final FragmentActivity activity;
   private RelativeLayout container;
   private CupidAD<PauseAdCreative> ad;
   private PauseAdListener adListener;
   /**
    * Set once page progress passes 85 or the page reports that its entrance animation has
    * finished. Until then, shouldOverrideUrlLoading skips handleUrl and ad_jump messages are
    * ignored.
    */
   private boolean contentReady = false;
   /**
    * Set by a WebView error and cleared before each new load; it keeps the progress-based success
    * callback from firing for a page that has failed.
    */
   private boolean loadFailed;
   static {
      ALLOWED_SCHEMES.add("http");
      ALLOWED_SCHEMES.add("https");
      ALLOWED_SCHEMES.add("about");
      ALLOWED_SCHEMES.add("javascript");
   }

   public PauseAdWebView(@NonNull FragmentActivity activity, RelativeLayout container, ProgressBar pbLoading, CupidAD<PauseAdCreative> ad, PauseAdListener adListener) {
      this.activity = activity;
      this.container = container;
      this.ad = ad;
      this.adListener = adListener;
   }

   /**
    * Passes any download URL to the system as a VIEW intent, but only while the activity holds
    * storage write permission; without it the download request is silently dropped.
    */
   private void setDownloadListener() {
      if (webContainer.getWebview() == null) {
         return;
      }
      webContainer.getWebview().setDownloadListener(new DownloadListener() {
         @Override
         public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
            if (activity != null && PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
               Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               activity.startActivity(intent);
            }
         }
      });
   }

   private void setWebClients() {
      if (webContainer == null || webContainer.getWebview() == null) {
         return;
      }

      webContainer.getWebview().setWebChromeClient(new WebChromeClient() {
         // Kept per client instance, so onLoadSuccess fires at most once per installed client even
         // as progress keeps rising past 85; a client installed by a later loadAd starts
         // unreported.
         private boolean successReported = false;

         @Override
         public void onProgressChanged(WebView view, int newProgress) {
            PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{PauseAdWebView}", " onProgressChanged ", newProgress, "");
            // The threshold is 85 rather than 100, so the page counts as ready before its last
            // resources arrive: progress 90 sets contentReady and reports success unless an error
            // came first.
            if (newProgress > 85) {
               contentReady = true;
               if (adListener != null && !loadFailed && !successReported) {
                  successReported = true;
                  adListener.onLoadSuccess();
               }
            }
            super.onProgressChanged(view, newProgress);
         }
      });

      webContainer.getWebview().setWebViewClient(new WebViewClient() {

         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            PlayerLog.error("PLAY_SDK_AD_PAUSE", "{PauseAdWebView}", " loading url failure, url : ", failingUrl, " code :", errorCode);
            // Marking failure first means a later progress callback past 85 cannot also report
            // success for this page.
            loadFailed = true;
            if (adListener != null) {
               adListener.onLoadFailed();
            }
            if (ad != null && ad.getCreativeObject() != null) {
               CupidAdEventReporter.reportCreativeEvent(ad.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, ad.getCreativeObject().getUrl());
            }
         }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Before content is ready, returning false lets the WebView follow redirects during
            // the initial load on its own.
            if (contentReady && webContainer != null) {
               return handleUrl(view, url);
            }
            return false;
         }
      });
   }

   private void setTransparentBackground() {
      if (webContainer != null) {
         // Color 0 is fully transparent, so the player shows through the empty areas of the ad
         // page.
         webContainer.setBackgroundColor(0);
         webContainer.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      }
   }

   private void attachWebView() {
      if (container == null) return;

      container.setBackgroundColor(Color.TRANSPARENT);
      // Clearing the container first means repeated prepareWebView calls leave just the one web
      // container in it, filling the container in both directions.
      container.removeAllViews();
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT
      );
      container.addView(webContainer, params);
   }

   private void configureSettings() {
      if (webContainer == null) return;
      WebView web = webContainer.getWebview();
      if (web == null) return;

      WebSettings settings = web.getSettings();
      if (settings == null) return;

      settings.setDefaultTextEncodingName("utf-8");
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      settings.setLoadsImagesAutomatically(true);
      settings.setDatabaseEnabled(true);
      settings.setDomStorageEnabled(true);
      settings.setJavaScriptCanOpenWindowsAutomatically(true);
      // Every creative is fetched from the network instead of the HTTP cache.
      settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
         // Lets audio or video in the ad start playing without a user tap.
         settings.setMediaPlaybackRequiresUserGesture(false);
      }
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
         settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      }
   }

   /**
    * Runs on every loadAd and clearContent; createWebView reuses an existing container, while
    * attaching, the download listener and the settings are applied again each time.
    */
   private void prepareWebView() {
      createWebView();
      if (webContainer == null) return;

      setTransparentBackground();
      attachWebView();
      setDownloadListener();
      configureSettings();
   }


   private void createWebView() {
      if (webContainer == null) {
         // The bridge handler is registered under a fixed name only when a new container is built;
         // destroy removes that name again.
         webContainer = new WebContainerView(activity, activity);
         // Actions sent by the H5 page are handled on the UI thread
         JsApiRegistry.getInstance().register("JSBRIDGE_AD_INTERACT", new JsApiRegistry.JsApiHandler() {
            @Override
            public void handle(Activity hostActivity, WebContainerView view, final JSONObject jsonParams, JsBridgeRequest request) {
               // Returns early once destroy has cleared the container, so late bridge messages are
               // dropped.
               if (jsonParams == null || PauseAdWebView.this.webContainer == null) {
                  return;
               }
               PauseAdWebView.this.webContainer.post(new Runnable() {
                  @Override
                  public void run() {
                     handleH5Event(jsonParams);
                  }
               });

            }
         });
      }
   }

   /**
    * Nulling the field lets a later loadAd or clearContent build a fresh container and register
    * the bridge handler again.
    */
   public void destroy() {
      if (webContainer != null) {
         webContainer.destroy();
         JsApiRegistry.getInstance().unregister("JSBRIDGE_AD_INTERACT");
         webContainer = null;
      }
   }

   /**
    * Returns true when the URL was consumed here and false to leave it to the WebView.
    */
   private boolean handleUrl(WebView view, String url) {

      if (TextUtils.isEmpty(url)) {
         return false;
      }
      // Ad landing links are opened in the ad web container
      if (url.contains("qyps=AUDXSID")) {
         // Before opening the landing page in a separate ad container with the creative's play
         // source, the URL is passed to getAndSaveFV and a click event is reported.
         CupidAdUtils.getAndSaveFV(url);
         CupidAdEventReporter.onAdEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK);

         CupidTransmitData mCupidTransmitData = new CupidTransmitData();
         mCupidTransmitData.setPlaySource(ad.getCreativeObject().getPlaySource());

         WebviewTool.openAdWebviewContainer(activity, url, mCupidTransmitData);

         return true;
      }
      Uri uri = Uri.parse(url);
      String scheme = uri.getScheme();
      if (ALLOWED_SCHEMES.contains(scheme)) {
         // Clears the failure flag so an error on the previous page does not mark this navigation
         // as failed.
         loadFailed = false;
         view.loadUrl(url);
         return true;
      } else if ("wtai".equals(scheme) && url.indexOf(';') > -1) {
         // The phone number follows the first ';' of a wtai link
         int protocolLength = url.indexOf(';') + 1;
         if (url.length() > protocolLength) {
            uri = Uri.parse("tel:" + url.substring(protocolLength));
            openDialer(uri);
         }
         return true;
      } else if ("tel".equals(scheme)) {
         openDialer(uri);
         return true;
      }
      return false;
   }


   /**
    * Ads without a creative or with an empty URL are ignored, which leaves the current page, the
    * ad field and the flags unchanged.
    */
   public void loadAd(CupidAD<PauseAdCreative> ad) {
      if (ad != null && ad.getCreativeObject() != null && !BaseUtils.isEmpty(ad.getCreativeObject().getUrl())) {
         prepareWebView();
         this.ad = ad;
         String adUrl = ad.getCreativeObject().getUrl();
         if (!(adUrl.startsWith("http://") || adUrl.startsWith("https://"))) {
            adUrl = "http://" + adUrl;
         }
         PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{PauseAdWebView}", " loadCupidAd adUrl:", adUrl);
         CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
         builder.setPlaySource(this.ad.getCreativeObject().getPlaySource());
         builder.setCreativeData(this.ad.getCreativeObject().getCreativeData());
         builder.setTunnel(this.ad.getTunnel());
         builder.setAdExtrasInfo(this.ad.getAdExtrasInfo());
         builder.setShowBrand(false);
         builder.setLoadUrl(adUrl); // 暂停广告的URL
         builder.setWebViewType("webivew");
         builder.setOrientation(1);
         builder.setTitleBarVisible(false);
         builder.setProgressBarVisible(false);
         builder.setTransparent(true);
         builder.setEntranceInfo( CommonOverlayAd.class.getName() + ",PauseAdWebView");
         builder.setShowBrand(ClientConfig.brand);
         builder.setShareEnabled(false);
         builder.setHideMenu(true);
         builder.setClientId(ClientConfig.clientId);

         webContainer.setWebViewConfiguration(builder.build());
         // The page loads hidden and stays hidden until setVisible(true) is called.
         webContainer.setVisibility(View.GONE);
         PauseAdCreative creative = this.ad.getCreativeObject();
         boolean isContentPreLoad = creative.isContentPreLoad();
         // For a preloaded creative no clients are installed here, so contentReady and success
         // come from the page's bridge messages or from clients set by an earlier load on the same
         // view.
         if(!isContentPreLoad) {
            setWebClients();
         }
         loadFailed = false;
         webContainer.loadUrl(adUrl);
      }
   }

   /**
    * Loads about:blank into the container, creating it if needed, which drops the current ad page
    * but keeps the view for reuse.
    */
   public void clearContent() {
      prepareWebView();
      loadFailed = false;
      webContainer.loadUrl("about:blank");
   }

   public void setVisible(boolean isVisible) {
      if (webContainer != null) {
         webContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
      }
   }

   /**
    * Dispatches on the ad_action string; actions that match no branch are only logged.
    */
   private void handleH5Event(JSONObject jsonParams) {
      if (webContainer == null) {
         return;
      }
      String action = jsonParams.optString("ad_action");
      PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{PauseAdWebView}", " h5 invoke native [ad_action]:", action, " [ad_close_reason]:", jsonParams.optString("ad_close_reason"), ", [ad_click_area]:", jsonParams.optString("ad_click_area"));
      if (BaseUtils.equals((CharSequence) "ad_load_success", (CharSequence) action)) {
         adListener.onLoadSuccess();
      } else if (BaseUtils.equals((CharSequence) "ad_load_failed", (CharSequence) action)) {
         adListener.onLoadFailed();
         CupidAdEventReporter.reportCreativeEvent(ad.getAdId(), CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR, -1, ad.getCreativeObject().getUrl());
      } else if (BaseUtils.equals((CharSequence) "ad_start_animate_finish", (CharSequence) action)) {
         // The page signals that its entrance animation is over, which from then on lets ad_jump
         // messages and link taps take effect.
         contentReady = true;
      } else if (BaseUtils.equals((CharSequence) "ad_close", (CharSequence) action)) {
         adListener.onClose();
      } else if (BaseUtils.equals((CharSequence) "ad_jump", (CharSequence) action)) {
         if (!contentReady) return;
         String clickArea = jsonParams.optString("ad_click_area");
         handleJumpAction(jsonParams.optString("ad_jump_action"), clickArea);
      } else if (BaseUtils.equals((CharSequence) "ad_feedback", (CharSequence) action)) {
         adListener.onFeedback();
      }
   }

   /**
    * Maps codes "0" to "4" from the page; any other code leaves action at -1, matches no case and
    * does nothing. Codes 1 to 3 set which of webview and download are enabled for download-type
    * ads before jumping: 1 enables download only, 2 webview only, 3 both. Code 0 jumps without
    * changing them, and 4 reports the click area without a jump.
    */
   private void handleJumpAction(String actionCode, String clickArea) {
      PlayerLog.verbose("PLAY_SDK_AD_PAUSE", "{PauseAdWebView}", " h5 invoke native : ad_jump ; jump_action:", actionCode, ", clickArea:", clickArea);
      int action = -1;
      switch (actionCode) {
         case "0":
            action = 0;
            break;
         case "1":
            action = 1;
            break;
         case "2":
            action = 2;
            break;
         case "3":
            action = 3;
            break;
         case "4":
            action = 4;
            break;
         default:
            break;
      }
      switch (action) {
         case 0:
            adListener.onJump(clickArea, true);
            break;
         case 1:
            ad.setEnableWebviewForDownloadTypeAd(false);
            ad.setEnableDownloadForDownloadTypeAd(true);
            adListener.onJump(clickArea, true);
            break;
         case 2:
            ad.setEnableWebviewForDownloadTypeAd(true);
            ad.setEnableDownloadForDownloadTypeAd(false);
            adListener.onJump(clickArea, true);
            break;
         case 3:
            ad.setEnableWebviewForDownloadTypeAd(true);
            ad.setEnableDownloadForDownloadTypeAd(true);
            adListener.onJump(clickArea, true);
            break;
         case 4:
            adListener.onClickArea(clickArea);
            break;
      }
   }

   private void openDialer(Uri telUri) {
      // ACTION_DIAL only fills in the number in the dialer and does not place the call.
      Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      if (activity != null) {
         // Checking resolveActivity first avoids starting an intent that no installed app can
         // handle, which would otherwise throw ActivityNotFoundException.
         if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
         }
      }
   }
}
