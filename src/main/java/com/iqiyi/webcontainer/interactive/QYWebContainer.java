/*
 * Hosts a web page inside an activity, with a configurable navigation header above it. onCreate
 * sets window flags and then calls initFromIntent, which takes the QYWebContainerConf (preset
 * through setConfiguration, else read from the "_$$_navigation" intent extra, else a default).
 * initViews then builds a root frame holding a vertical content layout with three children in
 * order: the header (navContainer), the web view and a hidden custom-view frame. setupWebView
 * builds the final URL and loads it. A WebContainerPlugin delegate, chosen by registry key or by
 * class name, gets the init, page, progress, result, permission and destroy events that this class
 * receives as the WebContainerView.WebViewCallback. Back presses go first to an optional
 * OnBackPressListener, then to web history, then to main-page routing or finish.
 */
package com.iqiyi.webcontainer.interactive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.log.AppLog;
import app.jsbridge.core.JsBridgeConfig;
import webcontainer.lifecycle.LifecycleListener;
import webcontainer.lifecycle.WebContainerManager;
import org.velreren.webview.delegate.EmptyViewDelegate;
import app.webview.helper.CallbackRegistry;
import com.velreren.baselib.utils.ui.DimenUtils;
import app.webview.helper.StatusCallback;
import app.webview.helper.WebviewBusinessUtil;
import app.webview.init.WebViewInitializer;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.conf.WebViewConfigLogger;
import com.iqiyi.webcontainer.view.TitleBarMenuPlugin;
import com.iqiyi.webcontainer.view.WebCorePanelManager;
import com.iqiyi.webcontainer.webview.JsRequest;
import com.iqiyi.webcontainer.webview.QYWebviewCore;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.iqiyi.webcontainer.webview.WebViewManager;
import com.velreren.baselib.immersion.ImmersionHelper;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.app.IntentUtils;
import com.velreren.baselib.utils.app.NavigationUtils;
import com.velreren.baselib.utils.res.ResourcesUtils;
import com.velreren.baselib.utils.ui.ColorUtils;
import com.velreren.mixui.wrap.MixWrappedActivity;

import java.lang.ref.WeakReference;

import org.velreren.basecore.exception.ExceptionReporter;
import org.velreren.basecore.widget.commonwebview.OnBackPressListener;
import org.velreren.context.helper.ActivityHelper;
import org.velreren.context.utils.LaunchSourceUtils;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class QYWebContainer extends MixWrappedActivity
    implements WebContainerView.WebViewCallback {

  /**
   * Set in onResume and cleared in onPause and onStop, so getActiveContainer yields an instance
   * only while one is resumed. Being weak, the static field does not stop a finished activity from
   * being garbage-collected.
   */
  private static WeakReference<QYWebContainer> activeContainer;
  /**
   * 容器配置项
   */
  private QYWebContainerConf conf = null;

  /**
   * 容器Delegate；
   */
  public WebContainerPlugin delegate = null;

  /**
   * 关闭容器时返回的目标
   */
  private String finishTarget = "";

  /**
   * Receives onPause, onResume and onStop forwarded from this activity. It stays null unless
   * setLifecycleListener is called, and every forward checks for null.
   */
  private LifecycleListener lifecycleListener;
  /**
   * Title bar支持;
   */
  private TitleBarView titleBar = null;


  /**
   * 用户自定义导航栏；
   */

  private View customNavigationBar = null;

  /**
   * 根View；
   */
  public FrameLayout rootLayout = null;

  /**
   * 自定义视图容器；
   */
  public FrameLayout customViewContainer = null;

  /**
   * 内容容器；
   */
  public LinearLayout contentLayout = null;

  /**
   * 头部容器；
   */
  public LinearLayout navContainer = null;

  /**
   * WebView容器；
   */
  private WebContainerView webView = null;

  /**
   * 内联标，标识否不显示Web的标题；
   */
  private boolean keepTitle = false;

  /**
   * 是否是沉浸式模式；
   */
  public boolean immersive = false;

  /**
   * 是否是隐藏状态栏模式；
   */
  public boolean statusBarHidden = false;

  /**
   * 最近一次返回事件的标识；
   */
  private boolean translucent = false;

  /**
   * The load URL built by prepareUrl from conf.url. The url parameters of the callbacks below are
   * separate values and never write to this field.
   */
  private String url;

  /**
   * Asked first by handleBackPress. When it returns true, the default back handling in goBack is
   * skipped completely.
   */
  private OnBackPressListener backPressListener;

  /**
   * First row of navContainer, one status bar tall, so the title bar sits below the system status
   * bar while the header background still shows behind it.
   */
  protected LinearLayout statusBarPlaceholder;

  /**
   * Created by initUserTracker at the end of onCreate and stopped in onDestroy.
   */
  public UserTracker userTracker;

  /**
   * conf must be non-null before this runs, because conf.delegateKey, conf.url and
   * conf.titleBarType are read directly. The delegate is built before initNavigationBar because
   * title bar types 3, 4 and 5 call into it. navContainer is already attached at that point, so
   * the placeholder and title bar can be appended to it.
   */
  private void initViews() {
    rootLayout = new FrameLayout(this);
    // rootLayout becomes the activity's content view; every other view in the container hangs
    // below it.
    ViewGroup.LayoutParams fullParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // 设置大小为MATCH_PARENT；
    rootLayout.setLayoutParams(fullParam);
    // 设置内容视图；
    setContentView(rootLayout);
    // 内容视图容器
    contentLayout = new LinearLayout(this);
    // contentLayout is vertical, so its children stack top to bottom: header, web view,
    // custom-view frame.
    ViewGroup.LayoutParams innerParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    contentLayout.setLayoutParams(innerParam);
    contentLayout.setOrientation(LinearLayout.VERTICAL);
    // 头布局容器；
    navContainer = new LinearLayout(this);
    ViewGroup.LayoutParams navParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    navContainer.setLayoutParams(navParam);
    navContainer.setOrientation(LinearLayout.VERTICAL);
    contentLayout.addView(navContainer);
    rootLayout.addView(contentLayout);
		 /* 如果KEY不为空，则通过KEY找到对饮的类初始化一个实例 */
    Class delegateClass = DelegateRegistry.getInstance().getDelegateClass(conf.delegateKey);
    if (delegateClass != null) {
      Object delegateObj = null;
      try {
        // newInstance needs an accessible no-argument constructor. If it fails, the exception is
        // logged and delegate stays null, and the container runs without a plugin.
        delegateObj = delegateClass.newInstance();
      } catch (IllegalAccessException e) {
        AppLog.logException("QYWebDependent", e);
      } catch (InstantiationException e) {
        AppLog.logException("QYWebDependent", e);
      }
      // An object that is not a WebContainerPlugin is dropped without a log entry.
      if (delegateObj instanceof WebContainerPlugin) {
        this.delegate = (WebContainerPlugin) delegateObj;
        // The delegate is given back-references to this activity, both as a Context and as the
        // container.
        this.delegate.context = this;
        this.delegate.container = this;
      }
    } else { // 否则就直接实例化配置的类
      Object delegateObj = null;
      try {
        if (conf != null && conf.delegateClass != null) {
          // Loaded without initialising, and the type is checked with isAssignableFrom before
          // newInstance, so no instance is made of a class that is not a plugin.
          Class<?> configuredClass = Class.forName(conf.delegateClass, false, QYWebContainer.class.getClassLoader());
          if (WebContainerPlugin.class.isAssignableFrom(configuredClass)) {
            delegateObj = configuredClass.newInstance();
          }
        }
      } catch (IllegalAccessException e) {
        AppLog.logException("QYWebDependent", e);
      } catch (InstantiationException e) {
        AppLog.logException("QYWebDependent", e);
      } catch (ClassNotFoundException e) {
        AppLog.logException("QYWebDependent", e);
      }
      if (delegateObj instanceof WebContainerPlugin) {
        this.delegate = (WebContainerPlugin) delegateObj;
        this.delegate.context = this;
        this.delegate.container = this;
      }
    }

    // Called before initNavigationBar so the placeholder comes before the title bar inside
    // navContainer.
    initStatusBarPlaceholder();
    // 初始化 Navigation Bar
    initNavigationBar();
    try{
      // A panel kept by WebCorePanelManager is reused when present. It is first removed from its
      // old parent, because addView throws IllegalStateException for a view that already has a
      // parent.
      WebContainerView layoutWebView = WebCorePanelManager.getInstance().getPanel();
      if (null != layoutWebView) {
        if(layoutWebView.getParent() != null) {
          ((ViewGroup)layoutWebView.getParent()).removeView(layoutWebView);
        }
        webView = layoutWebView;
        // attachHost rebinds the reused panel to this activity as both host and callback.
        webView.attachHost(this, this);
        
      } else {
        webView = new WebContainerView(this, this);
      }
      // The EmptyViewDelegate, with listeners that do nothing, is only installed when no global UI
      // delegate is registered. An error here is logged and does not stop initialisation.
      if (WebContainerManager.getInstance().getUiDelegate() == null) {
        EmptyViewDelegate uiDelegate = new EmptyViewDelegate();
        try {
          uiDelegate.createView(this);
          uiDelegate.resetCallback();

          uiDelegate.setCloseListener(new WebContainerView.EmptyPageListener() {
            @Override
            public void onCloseClick(String URL) {
            }

            @Override
            public void onNetworkLinkClick(String url) {
            }
          });
          webView.setUiDelegate(uiDelegate);
        } catch (Exception e) {
          AppLog.info("QYWebDependent", "基线EmptyPage 设置错误 ");
        }
      }
    }catch (Throwable e){
      ExceptionReporter.report(e);
      finish();
      return;
    }
    // A weight of 1 makes the web view take all vertical space left below the header.
    LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    webView.setLayoutParams(webParam);
    // Set again here so that a reused panel also reports its callbacks to this activity.
    webView.callbackListener = this;
    contentLayout.addView(webView);

    // Starts GONE. goBack checks whether it is visible to decide whether a back press should hide
    // a custom view through the chrome client instead of leaving the page.
    customViewContainer = new FrameLayout(this);
    ViewGroup.LayoutParams cvParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    customViewContainer.setLayoutParams(cvParam);
    customViewContainer.setVisibility(View.GONE);
    contentLayout.addView(customViewContainer);
    // Runs after the base tree is complete, so the delegate can add views on top of the root or
    // into the content column.
    attachContentLayouts(rootLayout, contentLayout);

    if (titleBar != null) {
      // The default header colour is #191C21; the conf-driven styling below may replace it.
      titleBar.setBackgroundColor(Color.parseColor("#191C21"));
      //通过url动态设置颜色
      if (!BaseUtils.isEmpty(conf.url) && conf.url.contains("navBgColor=")) {
        // The split keeps the text after the first "navBgColor=". For example, a url ending in
        // "?navBgColor=ff0000" gives rgb[1] = "ff0000", and "#ff0000" is parsed with #191C21
        // passed as the fallback.
        String rgb[] = conf.url.split(("navBgColor="), -1);
        conf.navBgColor = ColorUtils.parseColor("#" + rgb[1], Color.parseColor("#191C21"));
      }
      // applyConfig receives conf after navBgColor has possibly been taken from the URL.
      titleBar.applyConfig(conf);
    }

    if (conf instanceof CommonWebViewConfiguration) {
      if (((CommonWebViewConfiguration) conf).navStyleEnabled) {
        if (getTitleBar() != null) {
          // rgb(25,25,25), -1 and 0 are all treated as "no background set" and replaced by
          // #191C21.
          if(conf.navBgColor != Color.rgb(25, 25, 25) && conf.navBgColor != -1 && conf.navBgColor != 0) {
            getTitleBar().setBackgroundColor(conf.navBgColor);
          }else {
            getTitleBar().setBackgroundColor(Color.parseColor("#191C21"));
          }

          // The text colour is only used when both navTextColor and navBgColor are set; otherwise
          // the title is white.
          if (conf.navTextColor != -1 && conf.navBgColor != -1 && conf.navBgColor != 0) {
            getTitleBar().titleView.setTextColor(conf.navTextColor);
          } else {
            getTitleBar().titleView.setTextColor(Color.parseColor("#FFFFFF"));
          }
          
          // When both gradient ends are non-zero, the bar turns transparent over a gradient;
          // otherwise the status bar gets light icons on the dark header.
          if (((CommonWebViewConfiguration) conf).gradientStart != 0 && ((CommonWebViewConfiguration) conf).gradientEnd != 0) {
            applyNavBarStyle();
          } else {
            ImmersionHelper.with(this).keyboardEnable(true, 16).darkFont(false).apply();
          }
        } else {
          ImmersionHelper.with(this).keyboardEnable(true, 16).darkFont(false).apply();
        }
      }
    } else {
      // A plain QYWebContainerConf has no style fields, so when a title bar exists it gets the
      // dark header and light status-bar font.
      if (getTitleBar() != null) {
        getTitleBar().setBackgroundColor(Color.parseColor("#191C21"));
        ImmersionHelper.with(this).keyboardEnable(true, 16).darkFont(false).apply();
      }
    }

    // Runs last so the delegate sees a fully built layout. The web view's bridgerBundle is passed
    // as the JsRequest; notifyDelegateInit replaces it with a new one if it is null.
    if (null != webView) {
      webView.applyContainerConf(conf);
      notifyDelegateInit(this, conf, webView.bridgerBundle);
    }
  }

  /**
   * Returns null both when no container is resumed and when the referent has already been
   * collected.
   */
  public static QYWebContainer getActiveContainer() {
    return null == activeContainer ? null : activeContainer.get();
  }

  private String normalizeUrlScheme(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }
    //统一协议头为小写
    if (url.toLowerCase().startsWith("http://")) {
      int startIndex = url.toLowerCase().indexOf("http://");
      String c = url.substring(startIndex, startIndex + 7);
      return url.replace(c, "http://");
    } else if (url.toLowerCase().startsWith("https://")) {
      int startIndex = url.toLowerCase().indexOf("https://");
      String c = url.substring(startIndex, startIndex + 8);
      return url.replace(c, "https://");
    } else {
      return url;
    }
  }

  /**
   * Must follow initViews. Config is applied first, then the URL is built. A load is issued only
   * for a CommonWebViewConfiguration with noPreload false and only while WebCorePanelManager holds
   * no panel; applyUserAgent is called right after that loadUrl.
   */
  @SuppressLint("AddJavascriptInterface")
  private void setupWebView() {

    applyConfToWebView();

    prepareUrl();

    if (conf instanceof CommonWebViewConfiguration) {
      if (getWebView() != null) {
        if (!((CommonWebViewConfiguration) conf).noPreload) {
          if (WebCorePanelManager.getInstance().getPanel() == null) {
            getWebView().loadUrl(url);
            getWebView().applyUserAgent();
          }
        }
      }
    }
    //如果配置scrollEnabled为false，则关闭scrollEnabled
    if (conf instanceof CommonWebViewConfiguration) {
      // Scrolling is turned off only when scrollEnabled is false; true leaves the web view's
      // default unchanged.
      if (!((CommonWebViewConfiguration) conf).scrollEnabled) {
        setScrollEnabled(false);
      }
    }

  }

  private void prepareUrl() {
    //添加跨端参数
    url = conf.url;
    WebViewConfigLogger.log("from Conf", url);

    url = normalizeUrl(url);
    WebViewConfigLogger.log("after Extend", url);

    if (conf instanceof CommonWebViewConfiguration && !((CommonWebViewConfiguration)
        conf).skipAddParams) {
      url = copyHostField(url);
    }
    WebViewConfigLogger.log("after addParams", url);
  }

  /**
   * Orientations
   */
  protected void updateOrientation() {
    // Reads the intent extra again instead of conf, so a conf given only through setConfiguration
    // does not set the orientation. forcePortrait wins over orientation; any other or null
    // orientation value selects the sensor orientation.
    CommonWebViewConfiguration naviConf = (CommonWebViewConfiguration) IntentUtils.getSerializableExtra(getIntent(), "_$$_navigation");
    if (naviConf == null) {
      return;
    }
    try {
      if (naviConf.forcePortrait || "portrait".equals(naviConf.orientation)) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else if ("landscape".equals(naviConf.orientation)) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      }
    } catch (Throwable e) {
      // Errors from setting the orientation are logged and ignored, so the page still opens.
      AppLog.debug("QYWebDependent", "fail to set orientation");
    }
  }

  /**
   * Only called from initViews when conf is a CommonWebViewConfiguration with both gradient ends
   * non-zero, which is why conf is cast without a check. The title bar becomes transparent so the
   * gradient on navContainer shows through it.
   */
  private void applyNavBarStyle() {
    if (getTitleBar() != null) {
      getTitleBar().setBackgroundColor(Color.TRANSPARENT);
      getTitleBar().dividerView.setVisibility(View.GONE);
      if (delegate != null && delegate instanceof TitleBarMenuPlugin) {
        // An iconColor of Color.TRANSPARENT means the share, more, close and back icons keep their
        // own colours.
        if (((CommonWebViewConfiguration) conf).iconColor != Color.TRANSPARENT) {
          if (((TitleBarMenuPlugin) delegate).getShareButton() != null) {
            ((TitleBarMenuPlugin) delegate).getShareButton().setColorFilter(((CommonWebViewConfiguration) conf).iconColor);
          }

          if (((TitleBarMenuPlugin) delegate).getMoreButton() != null) {
            ((TitleBarMenuPlugin) delegate).getMoreButton().setColorFilter(((CommonWebViewConfiguration) conf).iconColor);
          }
        }
      }

      if (getTitleBar() != null) {
        if (((CommonWebViewConfiguration) conf).iconColor != Color.TRANSPARENT) {
          getTitleBar().closeButton.setColorFilter(((CommonWebViewConfiguration) conf).iconColor);
          getTitleBar().backButton.setColorFilter(((CommonWebViewConfiguration) conf).iconColor);
        }

      }

      // The divider is hidden above and shown again only when both gradient ends are exactly
      // white.
      if (((CommonWebViewConfiguration) conf).gradientStart == Color.WHITE && ((CommonWebViewConfiguration) conf).gradientEnd == Color.WHITE) {
        getTitleBar().dividerView.setVisibility(View.VISIBLE);
      }

      // 状态栏模式：-1 为按背景色自适应
      if (((CommonWebViewConfiguration) conf).statusBarMode == -1) {
        if (isDarkColor(((CommonWebViewConfiguration) conf).gradientStart)) {
          ImmersionHelper.with(this).keyboardEnable(true, 16).darkFont(false).apply();
        } else {
          ImmersionHelper.with(this).keyboardEnable(true, 16).darkFontWithAlpha(true, 0.2f).apply();
        }
      } else if (((CommonWebViewConfiguration) conf).statusBarMode == 1) {
        ImmersionHelper.with(this).keyboardEnable(true, 16).darkFontWithAlpha(true, 0.2f).apply();
      } else {
        ImmersionHelper.with(this).keyboardEnable(true, 16).darkFont(false).apply();
      }

      // The gradient runs left to right from start to end. It is set on navContainer, so it spans
      // the status-bar placeholder as well as the title bar.
      int[] _colors = {((CommonWebViewConfiguration) conf).gradientStart, ((CommonWebViewConfiguration) conf).gradientEnd};
      GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, _colors);
      mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
      // setBackground exists only from API 16, so older devices use the deprecated
      // setBackgroundDrawable.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        navContainer.setBackgroundDrawable(mGradientDrawable);
      } else {
        navContainer.setBackground(mGradientDrawable);
      }
    }
  }

  /**
   * 设置滚动是否可用
   *
   * @param enabled 是否可滚动
   */
  public void setScrollEnabled(boolean enabled) {
    // Does nothing when the web view core does not exist yet or could not be created.
    if (getWebViewCore() != null) {
      getWebViewCore().setScrollEnable(enabled);
    }
  }

  /**
   * @return the title bar.
   */
  public TitleBarView getTitleBar() {
    return titleBar;
  }

  /**
   * 手动设置用户自定义导航栏View
   *
   * @param view
   */

  public void setCustomNavigationBar(View view) {
    customNavigationBar = view;
  }

  public View getCustomNavigationBar() {
    return customNavigationBar;
  }

  /**
   * 获取容器Chrome客户端
   *
   * @return
   */
  public UploadWebChromeClient getChromeClient() {
    // Null when the web view was never created, for example after an init failure.
    if (getWebView() != null) {
      return getWebView().getWebChromeClient();
    }

    return null;
  }

  /**
   * 设置一个LifecycleListener
   *
   * @param listener
   */
  public void setLifecycleListener(LifecycleListener listener) {
    lifecycleListener = listener;
  }

  /**
   * 获取容器WebViewClient
   *
   * @return
   */
  public CustomWebViewClient getWebViewClient() {
    if (getWebView() != null) {
      return getWebView().getWebViewClient();
    }
    return null;
  }

  /**
   * @return
   */
  public boolean isImmersive() {
    return immersive;
  }

  /**
   * @return
   */
  public WebContainerView getWebView() {
    return webView;
  }

  /**
   * @return
   */
  public QYWebviewCore getWebViewCore() {
    // Returns the inner web view of the container. It is null before initViews and after a failed
    // initialisation.
    if (webView != null) {
      return webView.getWebview();
    }
    return null;
  }

  /**
   * Can only switch the hardware layer on; passing false leaves the current layer type as it is.
   */
  public void setHardwareLayer(boolean enabled) {
    if (enabled && getWebViewCore() != null) {
      getWebViewCore().setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
  }

  /**
   * 初始化并获取Intent中的参数；
   */
  protected void initFromIntent() {
    // A conf preset by setConfiguration is kept. Otherwise the intent extra is used, and failing
    // that a default conf, so the code after this can read conf without null checks.
    if (this.conf == null) { //配置为空时先从Intent中获取，尝试走老参数
      this.conf = (QYWebContainerConf) IntentUtils.getSerializableExtra(this.getIntent(), "_$$_navigation");
      if (this.conf == null) {
        this.conf = new QYWebContainerConf();
      }
    }

    updateOrientation();// 设置Orientation

    AppLog.warn("QYWebDependent", "mConf = " + conf.toString());

    // Copied so that onUrlChanged can leave the title as it is when keepTitle is set.
    this.keepTitle = conf.keepTitle;

    initViews();
    setupWebView();
  }

  /**
   * 是否隐藏容器的状态栏；
   *
   * @param isHidden
   */
  public void setStatusBarHidden(boolean isHidden) {
    statusBarHidden = isHidden;
  }

  public boolean isStatusBarHidden() {
    return statusBarHidden;
  }

  /**
   * 将参数配置对象{@link CommonWebViewConfiguration}中的参数应用到容器中；
   */
  public void applyConfToWebView() {
    // Only a CommonWebViewConfiguration carries web view settings; for a plain conf this does
    // nothing. It runs before the URL is built and loaded.
    if (getWebView() != null) {
      if (conf != null && conf instanceof CommonWebViewConfiguration) {
        getWebView().setWebViewConfiguration((CommonWebViewConfiguration) conf);
      }
    }
  }

  protected void initUserTracker() {
    userTracker = new UserTracker() {
      @Override
      protected void onCurrentUserChanged(UserInfo oldUser, UserInfo currentUser) {
        // When the passport module query returns true and the new user exists but is not logged
        // in, a synthetic result (request 6428, RESULT_OK, null data) is passed to
        // onActivityResult. From there it reaches the delegate, the provider, the listener and the
        // web view.
        if ((Boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100))
            && currentUser != null && currentUser.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
          onActivityResult(6428, Activity.RESULT_OK, null);
        }
      }
    };
  }

  /**
   * finishTarget comes from the launch intent in onCreate. When it is non-empty, navigation to it
   * happens before the activity closes. exitPage, goBack and the init-failure path all pass
   * through here.
   */
  @Override
  public void finish() {
    if (!BaseUtils.isEmpty(finishTarget)) {
      IClientApi clientApi = org.velreren.video.module.v2.ModuleManager.getModule("qiyi_client", IClientApi.class);
      NavigationUtils.navigateOnFinish(this, finishTarget, clientApi.isMainActivityExist());
    }
    super.finish();
  }

  /**
   * 关闭当前容器
   */
  protected void exitPage() {
    // The keyboard is hidden while the web view still has its window token. Unlike goBack, this
    // closes the container whatever the web history holds.
    hideKeyboard(getWebViewCore());

    finish();
  }

  /**
   * 返回上一个页面；
   */
  protected void goBack() {
    AppLog.info("QYWebDependent", "shouldGoBack");
    if (webView != null) {
      if (webView.canGoBackInWebView()) {
        webView.goBack();
      } else {
        CallbackRegistry.getInstance().notifyCallbacks(StatusCallback.STATE_PAUSED);
        if (JsBridgeConfig.isEnabled()) {
          JsBridgeConfig.setEnabled(false);
          AppLog.info("QYWebDependent", "back to mainActivity");
          QYIntent intent = new QYIntent("iqiyi://router/main_page");
          intent.withParams("KEY_PAGE_ID", 0);
          ActivityRouter.getInstance().start(this, intent);
        } else if (conf != null && conf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) conf).returnToMain) {
          QYIntent intent = new QYIntent("iqiyi://router/main_page");
          ActivityRouter.getInstance().start(this, intent);
          overridePendingTransition(0, 0);
        } else if (customViewContainer.getVisibility() == View.VISIBLE) {
          this.getChromeClient().onHideCustomView();
        } else {
          finish();
        }
      }
    } else {
      finish();
    }
  }

  /**
   * Copy通用字段到URL中；
   *
   * @param url 需要加字段的URL；
   * @return String
   */
  protected String copyHostField(String url) {
    // A protected hook that subclasses may override; by default the URL goes to
    // WebviewBusinessUtil.transformUrl unchanged.
    return WebviewBusinessUtil.transformUrl(url);
  }

  /**
   * 正规化URL；
   *
   * @param url 需要正规化的URL；
   * @return String
   */
  protected String normalizeUrl(String url) {
    if (TextUtils.isEmpty(url)) {
      return "";
    }

    if (url.startsWith("http://") || url.startsWith("https://")) {
      return url;
    }

    if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
      return normalizeUrlScheme(url);
    }

    return "http://" + url;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // The result goes out in a fixed order: super, the delegate, the global provider, the global
    // activity listener, then the web view. Each receiver is checked for null on its own.
    super.onActivityResult(requestCode, resultCode, data);
    if (delegate != null) {
      delegate.onActivityResult(requestCode, resultCode, data);
    }

    if (WebContainerManager.getInstance().provider != null) {
      WebContainerManager.getInstance().provider.onActivityResult(requestCode, resultCode, data);
    }

    if (WebContainerManager.getInstance().activityListener != null) {
      WebContainerManager.getInstance().activityListener.onActivityResult(requestCode, resultCode, data);
    }

    if (getWebView() != null) {
      getWebView().onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // The system back key passes true, while the title bar's back button passes false.
    // handleBackPress stores this flag as the translucent state.
    handleBackPress(true);
  }

  /**
   * The steps must run in this order. WebViewInitializer runs before any web view is created.
   * finishTarget is read before initialisation, so a finish during a failed init still navigates.
   * requestWindowFeature must come before initViews calls setContentView, because Android rejects
   * window features requested after content is added.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebViewInitializer.runInitializer();

    final Intent intent = this.getIntent();
    if (null != intent) {
      this.finishTarget = LaunchSourceUtils.getFinishTarget(intent);
    }

    // 设置窗口Flags；
    setWindowFlags();
    getInputMethodManager(this);

    /* 仅当不是托管模式时，才请求无标题特性 */
    if (isNotHosted()) {
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /* 执行解析逻辑 */
    if (!shouldSkipInit()) {
      this.initFromIntent();
    }
    ActivityHelper.attach(this);

    initUserTracker();
  }

  @Override
  protected void onDestroy() {
    //销毁软键盘
    hideKeyboard(getWebViewCore());
    // The keyboard is hidden first, while the web view is still alive. Then the web view is
    // destroyed, and then the delegate is told and released, so no plugin callbacks arrive after
    // this.
    if (this.webView != null) {
      this.webView.destroy();
    }

    if (delegate != null) {
      delegate.onDestroy();
      delegate = null;
    }
    this.titleBar = null;
    // isDestroyed exists only from API 17, so older devices check isFinishing instead before
    // releasing ImmersionHelper.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      if (!this.isDestroyed()) {
        ImmersionHelper.with(this).destroy();
      }
    } else {
      if (!isFinishing()) {
        ImmersionHelper.with(this).destroy();
      }
    }

    // Shared web view resources and the user tracker are released before super.onDestroy.
    WebViewManager.getInstance().release();
    if (userTracker != null) {
      userTracker.stopTracking();
    }
    super.onDestroy();
  }

  /**
   * 判断颜色是否为深色；
   *
   * @param color
   * @return
   */
  public boolean isDarkColor(int color) {
    // Darkness is 1 minus the weighted brightness (weights 0.299, 0.587, 0.114 for red, green,
    // blue), scaled by 255; alpha is ignored. For #191C21 (25,28,33) the brightness is 27.67/255 ≈
    // 0.109, giving darkness ≈ 0.891, so the colour is dark. White gives 0, so it is not dark. A
    // value of exactly 0.5 counts as dark.
    double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
    if (darkness < 0.5) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * impl {@link WebContainerView.WebViewCallback}
   *
   * @param container
   * @param url
   */
  @Override
  public void onUrlChanged(WebContainerView container, String url) {
    // Writes the received string into the title view unless keepTitle is set. The equality check
    // skips setText when the text is already the same.
    if (titleBar != null) {
      if (!keepTitle && !getTitleText().equals(url)) {
        titleBar.titleView.setText(url);
      }
    }

    /* 自定义导航 */
    if (this.customNavigationBar != null && this.customNavigationBar instanceof ContainerEventListener) {
      ((ContainerEventListener) this.customNavigationBar).onTitleChanged(this, url);
    }

    if (delegate != null) {
      delegate.onUrlChanged(this, url);
    }

  }

  /**
   * Returns "" when there is no title bar, so callers can compare the result without a null check.
   */
  public String getTitleText() {
    if (titleBar != null && titleBar.titleView.getText() != null) {
      return titleBar.titleView.getText().toString();
    }
    return "";
  }

  /**
   * Progress goes only to a custom navigation bar that listens for container events and to the
   * delegate; the built-in title bar shows no progress.
   */
  @Override
  public void onProgressUpdate(WebContainerView container, int progress) {
    // 更新自定义导航数据；
    if (this.customNavigationBar != null && this.customNavigationBar instanceof ContainerEventListener) {
      ((ContainerEventListener) this.customNavigationBar).onProgressChanged(this, progress);
    }

    // 通知插件
    if (delegate != null) {
      delegate.onProgressChanged(this, progress);
    }
  }

  /**
   * 是否透明；
   *
   * @return
   */
  public boolean isTranslucent() {
    return translucent;
  }

  @Override
  public Resources getResources() {
    // Falls back to ResourcesUtils when the wrapped activity's resources are null.
    Resources res = super.getResources();
    if (null == res) {
      res = ResourcesUtils.getResources(this);
    }
    return res;
  }

  /**
   * 设置容器是否是沉浸式；
   *
   * @param isImmersive
   */
  public void setImmersive(boolean isImmersive) {
    this.immersive = isImmersive;
  }

  /**
   * The static reference is cleared first, so a container that is pausing is no longer returned as
   * active. The web view is stopped here, at pause rather than at stop.
   */
  @Override
  protected void onPause() {
    activeContainer = null;
    if (null != webView) {
      webView.onStop();
    }
    if (lifecycleListener != null) {
      lifecycleListener.onPause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    // super runs first, then this instance is published as active. The web view restarts last,
    // mirroring onPause.
    super.onResume();
    activeContainer = new WeakReference<>(this);
    if (lifecycleListener != null) {
      lifecycleListener.onResume();
    }

    if (webView != null) {
      webView.onStart();
    }

  }

  @Override
  protected void onStop() {
    // Cleared again in case onStop runs without a matching onPause clearing it.
    activeContainer = null;
    if (lifecycleListener != null) {
      lifecycleListener.onStop();
    }
    super.onStop();
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
    return null;
  }

  @Override
  public boolean shouldOverrideUrl(WebContainerView container, WebView webView, String url) {
    return false;
  }

  @Override
  public void onPageStartedWithIcon(WebContainerView container, WebView view, String url, Bitmap icon) {
    // Page starts go only to the delegate; the container itself does nothing on them.
    if (delegate != null) {
      delegate.onPageStarted(container, view, url, icon);

    }
  }

  /**
   * The close button is shown whenever the web view has history to go back to. On the first page
   * it is shown only when a CommonWebViewConfiguration sets closeButtonVisible. The delegate is
   * notified after the button is updated.
   */
  @Override
  public void onPageFinished(WebContainerView container, WebView view, String url) {
    // 处理关闭按钮显示/隐藏逻辑
    if (this.webView != null && this.titleBar != null) {
      if (this.webView.canGoBackInWebView()) {
        this.titleBar.setCloseButtonVisible(true);
      } else {
        if (this.getWebView() != null) {
          if (conf instanceof CommonWebViewConfiguration && ((CommonWebViewConfiguration) conf).closeButtonVisible) {
            this.titleBar.setCloseButtonVisible(true);
          } else {
            this.titleBar.setCloseButtonVisible(false);
          }
        } else {
          this.titleBar.setCloseButtonVisible(false);
        }
      }
    }

    if (delegate != null) {
      delegate.onPageFinished(container, view, url);
    }
  }

  public void setTranslucentState(boolean isTranslucent) {
    this.translucent = isTranslucent;
  }

  /** Shows the title bar's share button once the page has something to share, or takes it away. */
  public void setShareEnabled(boolean enabled) {
    // Does nothing unless the delegate is a TitleBarMenuPlugin. Removal also does nothing when the
    // plugin has no right-side view.
    if (delegate instanceof TitleBarMenuPlugin) {
      TitleBarMenuPlugin plugin = (TitleBarMenuPlugin) delegate;
      if (enabled) {
        plugin.addShareButton();
      } else if (plugin.getTitleBarRightView() != null) {
        plugin.getTitleBarRightView().removeView(plugin.getShareButton());
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // The permission result is forwarded in the same order as activity results: super, then the
    // delegate, then the web view.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (delegate != null) {
      delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    if (getWebView() != null) {
      getWebView().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * 是否跳过默认的初始化流程；
   */
  protected boolean shouldSkipInit() {
    // A subclass override point; the default runs the full initialisation in onCreate.
    return false;
  }


  /**
   * 需要在启动 {@link QYWebContainer}之前做设置才能生效
   *
   * @param conf ：web容器配置
   */
  public void setConfiguration(CommonWebViewConfiguration conf) {
    // A null argument is ignored and the previous conf is kept. The conf must be set before
    // onCreate, because initFromIntent reads the intent only while conf is null.
    if (conf != null) {
      this.conf = conf;
      AppLog.verbose("QYWebDependent", "WebViewConfiguration = ", conf.toString());
    }
  }

  /**
   * 设置窗口Flags；
   */
  protected void setWindowFlags() {
    // The flag that lets the window draw the system bar backgrounds is added only on API 24 and
    // above.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      Window w = getWindow();
      w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
  }

  /**
   * 子类如果想定义自己的navigationbar，可以重写此方法 如果想使用自带的navigationbar，则无需重新此方法
   */
  protected void initNavigationBar() {
    // Types 1 to 4 each create a TitleBarView, take the provider's title bar colour when it is
    // non-zero, send back clicks to handleBackPress(false), and append the bar after the
    // placeholder. Types 3 and 4 also attach the delegate and may give it the popup background.
    // With type 5 and a delegate, the delegate builds a custom bar instead. Any other value leaves
    // titleBar null, so all title-bar styling is skipped.
    switch (conf.titleBarType) {
      case 1: {
        this.titleBar = new TitleBarView(this);

        if (WebContainerManager.getInstance().provider != null && WebContainerManager.getInstance().provider.getTitleBarColor() != 0) {
          titleBar.setBackgroundColor(WebContainerManager.getInstance().provider.getTitleBarColor());
        }
        if (this.titleBar.backButton != null) {
          this.titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              handleBackPress(false);
            }
          });
        }

        navContainer.addView(this.titleBar);
      }
      break;
      case 2: {
        this.titleBar = new TitleBarView(this);

        if (WebContainerManager.getInstance().provider != null && WebContainerManager.getInstance().provider.getTitleBarColor() != 0) {
          titleBar.setBackgroundColor(WebContainerManager.getInstance().provider.getTitleBarColor());
        }
        if (this.titleBar.backButton != null) {
          this.titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              handleBackPress(false);
            }
          });
        }
        navContainer.addView(this.titleBar);
      }
      break;
      case 3: {
        this.titleBar = new TitleBarView(this);
        if (WebContainerManager.getInstance().provider != null && WebContainerManager.getInstance().provider.getTitleBarColor() != 0) {
          titleBar.setBackgroundColor(WebContainerManager.getInstance().provider.getTitleBarColor());
        }
        if (this.titleBar.backButton != null) {
          this.titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              handleBackPress(false);
            }
          });
        }
        navContainer.addView(this.titleBar);
        // This step runs only for types 3 and 4, and only when a delegate exists.
        if (this.delegate != null) {
          this.delegate.attachContainer(this);
          if (conf instanceof CommonWebViewConfiguration) {
            if (((CommonWebViewConfiguration) conf).showPopupBg) {
              Drawable d = getResources().getDrawable(R.drawable.main_search_bar_plus_popup_bg);
              this.delegate.setBackground(d);
            }
          }
        }
      }
      break;
      case 4: {
        this.titleBar = new TitleBarView(this);
        if (WebContainerManager.getInstance().provider != null && WebContainerManager.getInstance().provider.getTitleBarColor() != 0) {
          titleBar.setBackgroundColor(WebContainerManager.getInstance().provider.getTitleBarColor());
        }
        if (this.titleBar.backButton != null) {
          this.titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              handleBackPress(false);
            }
          });
        }
        navContainer.addView(this.titleBar);
        if (this.delegate != null) {
          this.delegate.attachContainer(this);
          if (conf instanceof CommonWebViewConfiguration) {
            if (((CommonWebViewConfiguration) conf).showPopupBg) {
              this.delegate.setBackground(getResources().getDrawable(R.drawable.main_search_bar_plus_popup_bg));
            }
          }
        }
      }
      break;
      default:
        // 自定义导航栏
        if (this.delegate != null && conf.titleBarType == 5) {
          // The custom view comes from the delegate, which is given contentLayout. This method
          // stores it and colours it rgb(25,25,25), but does not add it to navContainer.
          View customView = this.delegate.createCustomView(contentLayout);
          if (customView != null) {
            customView.setBackgroundColor(Color.rgb(25, 25, 25));
          }
          this.customNavigationBar = customView;

          if (this.customNavigationBar instanceof ContainerEventListener) {
            ContainerEventListener listener = (ContainerEventListener) this.customNavigationBar;
          }
        }
        break;
    }

    // The close button is wired to exitPage for every title bar type, so it always closes the
    // whole container.
    if (this.titleBar != null) {
      /* 关闭事件监听 */
      if (this.titleBar.closeButton != null) {
        this.titleBar.closeButton.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            exitPage();
          }
        });
      }
    }
  }


  protected void initStatusBarPlaceholder() {
    statusBarPlaceholder = new LinearLayout(this);

    // When the reported height is 0 or less, 24dp is used instead; at a density of 3.0 that is
    // 72px.
    int statusbarHeight = ImmersionHelper.getStatusBarHeight(this);
    if (statusbarHeight <= 0) {
      statusbarHeight = DimenUtils.dipToPx(this, 24);
    }

    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusbarHeight);
    statusBarPlaceholder.setLayoutParams(param);
    navContainer.addView(statusBarPlaceholder);
    navContainer.setBackgroundColor(Color.parseColor("#191C21"));
  }

  /**
   * 处理返回事件
   */
  public void handleBackPress(Boolean goFinish) {
    setTranslucentState(goFinish);
    if (this.backPressListener != null && this.backPressListener.onBackPressed(goFinish)) {
      AppLog.warn("QYWebDependent", "have deal with the back click");
    } else {
      goBack();
    }
  }

  /**
   * 将View加入容器布局中；
   *
   * @param root   根布局容器；
   * @param layout 内容布局容器；
   */
  protected void attachContentLayouts(FrameLayout root, LinearLayout layout) {
    // 先将Delegate协议提供的视图加载
    if (delegate != null) {
      // The default lets the delegate place its own views into the root and content layouts;
      // subclasses can override this.
      delegate.attachViews(root, layout);
    }
  }

  /**
   * 通知插件初始化事件
   *
   * @param container
   * @param conf
   * @param jsReq
   */
  protected void notifyDelegateInit(QYWebContainer container, QYWebContainerConf conf, JsRequest jsReq) {
    // Does nothing without a delegate. A null jsReq is replaced with JsRequest.create(), so the
    // delegate never receives null.
    if (this.delegate != null) {
      JsRequest req = jsReq;
      if (req == null) {
        req = JsRequest.create();
      }
      this.delegate.onContainerInit(container, conf, req);
    }
  }

  /**
   * 动态设置状态栏与导航栏样式；
   */
  public void applyNavigationStyle(int statusBarMode/* 状态栏模式 -1 为按背景色自适应 */,
                                   final String navGradientStart, final String navGradientEnd,
                                   final String navTextColor,
                                   final String buttonColor) {
    // All four colour strings are parsed here before anything changes. An unparseable string ends
    // in an IllegalArgumentException and returns early, as does any colour equal to
    // Color.TRANSPARENT, so the header is either fully restyled or not touched.
    if (getTitleBar() == null || navContainer == null) {
      return;
    }
    try {
      if (Color.parseColor(navGradientStart) == Color.TRANSPARENT
          || Color.parseColor(navGradientEnd) == Color.TRANSPARENT
          || Color.parseColor(navTextColor) == Color.TRANSPARENT) {
        return;
      }
      if (Color.parseColor(buttonColor) == Color.TRANSPARENT) {
        return;
      }
    } catch (IllegalArgumentException e) {
      return;
    }

    int mode = statusBarMode;

    Handler uiHandler = new Handler(QYWebContainer.this.getMainLooper());
    // Posted to the main looper with a 20 ms delay. The title bar is checked again inside, because
    // onDestroy sets it to null in the meantime.
    uiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (getTitleBar() == null) {
          return;
        }
        getTitleBar().setBackgroundColor(Color.TRANSPARENT);
        // Unlike applyNavBarStyle, this also sets the title text colour. It also recolours the
        // first child of the right-side view when that child is a TextView.
        getTitleBar().titleView.setTextColor(Color.parseColor(navTextColor));
        getTitleBar().dividerView.setVisibility(View.GONE);

        //处理更新分享按钮的颜色
        if (delegate != null && delegate instanceof TitleBarMenuPlugin) {
          if (((TitleBarMenuPlugin) delegate).getShareButton() != null) {
            ((TitleBarMenuPlugin) delegate).getShareButton().setColorFilter(Color.parseColor(buttonColor));
          }
          if (((TitleBarMenuPlugin) delegate).getMoreButton() != null) {
            ((TitleBarMenuPlugin) delegate).getMoreButton().setColorFilter(Color.parseColor(buttonColor));
          }
          if (((TitleBarMenuPlugin) delegate).getTitleBarRightView() != null) {
            View v = ((TitleBarMenuPlugin) delegate).getTitleBarRightView().getChildAt(0);
            if (v instanceof TextView) {
              ((TextView) v).setTextColor(Color.parseColor(buttonColor));
            }
          }
        }
        getTitleBar().closeButton.setColorFilter(Color.parseColor(buttonColor));
        getTitleBar().backButton.setColorFilter(Color.parseColor(buttonColor));
        if (Color.parseColor(navGradientStart) == Color.WHITE && Color.parseColor(navGradientEnd) == Color.WHITE) {
          getTitleBar().dividerView.setVisibility(View.VISIBLE);
        }

        //设置状态栏样式
        if (mode == -1) {
          if (isDarkColor(Color.parseColor(navGradientStart))) {
            ImmersionHelper.with(QYWebContainer.this).keyboardEnable(true, 16).darkFont(false).apply();
          } else {
            ImmersionHelper.with(QYWebContainer.this).keyboardEnable(true, 16).darkFontWithAlpha(true, 0.2f).apply();
          }
        } else if (mode == 1) {
          ImmersionHelper.with(QYWebContainer.this).keyboardEnable(true, 16).darkFontWithAlpha(true, 0.2f).apply();
        } else {
          ImmersionHelper.with(QYWebContainer.this).keyboardEnable(true, 2).darkFont(false).apply();
        }

        //设置渐变色
        int[] _colors = {Color.parseColor(navGradientStart), Color.parseColor(navGradientEnd)};
        GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, _colors);
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
          navContainer.setBackgroundDrawable(mGradientDrawable);
        } else {
          navContainer.setBackground(mGradientDrawable);
        }
      }
    }, 20);
  }

  @SuppressLint("WrongConstant")
  public InputMethodManager getInputMethodManager(Activity activity) {
    return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  /**
   * Uses the web view's window token. It does nothing when the web view is null, for example after
   * an init failure.
   */
  public void hideKeyboard(WebView webView) {
    if (getInputMethodManager(this) != null && webView != null) {
      getInputMethodManager(this).hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }

  /**
   * Replaces any earlier listener; passing null brings back the default goBack handling.
   */
  public void setBackPressListener(OnBackPressListener listener) {
    this.backPressListener = listener;
  }


}
