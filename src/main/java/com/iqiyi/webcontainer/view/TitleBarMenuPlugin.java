/*
 * Fills the right end of a QYWebContainer's title bar with a share button, a single page-supplied
 * action, or a more button that opens a popup list. attachContainer must run first: it stores the
 * container, adds the right-side area, builds the share and more buttons and the popup, and
 * registers bridge handlers for SHOW_MENU and HIDE_MENU, which onDestroy removes. Once loading
 * progress passes 88, the default share button is added unless a page menu request is under way.
 * menuOpening, guarded by menuLock, records such a request, and onPageStarted clears the area and
 * resets that flag for the next page.
 */
package com.iqiyi.webcontainer.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.AppLog;
import app.webview.helper.CommonWebViewHelper;
import app.webview.helper.WebviewBusinessUtil;
import app.jsbridge.core.JsBridgeConfig;
import app.reminder.event.KeyValueHolder;

import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.interactive.QYWebContainerConf;
import com.iqiyi.webcontainer.interactive.TitleBarView;
import com.iqiyi.webcontainer.interactive.WebContainerPlugin;
import com.iqiyi.webcontainer.webview.JsApiRegistry;
import com.iqiyi.webcontainer.webview.JsBridgeRequest;
import com.iqiyi.webcontainer.webview.JsRequest;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.velreren.baselib.utils.BaseUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.config.CoreFlags;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.webview.R;

public class TitleBarMenuPlugin extends WebContainerPlugin {
    /**
     * Set by attachContainer and used as the Context for every view this plugin creates. It is
     * kept separate from the base class's container field.
     */
    public QYWebContainer webContainer = null;

    /**
     * Bridge action names built from the JsBridgeConfig prefix; the handlers are registered and
     * later unregistered under these names.
     */
    public static final String showMenuAction = JsBridgeConfig.getPrefix() + "SHOW_MENU";

    public static final String hideMenuAction = JsBridgeConfig.getPrefix() + "HIDE_MENU";

    /**
     * Kept so that onDestroy can unregister the same handler instances.
     */
    private JsApiRegistry.JsApiHandler showMenuReceiver;

    private JsApiRegistry.JsApiHandler hideMenuReceiver;

    private ImageView shareButton;

    private ImageView moreButton;

    /**
     * The popup's LinearLayout, which receives one row per menu entry.
     */
    private LinearLayout menuItemContainer;

    private PopupWindow morePopup;

    /**
     * True from the moment a SHOW_MENU request is accepted until the next page start. While it is
     * set, progress updates do not add the default share button.
     */
    protected boolean menuOpening;

    private boolean menuVisible = false;

    /**
     * Static, so it is shared by every instance of this plugin.
     */
    private static final Object menuLock = new Object();

    /**
     * Right-aligned area on the title bar that holds whichever of the share button, a single
     * action or the more button is shown.
     */
    private RelativeLayout titleBarRightView;

    private void initMorePopup() {
        // With no container attached nothing is built: morePopup and menuItemContainer stay null,
        // and the more button gets no click listener.
        final QYWebContainer container = webContainer;
        if (container == null) {
            return;
        }
        final View content = LayoutInflater.from(container).inflate(R.layout.phone_common_webview_menu, null);
        menuItemContainer = (LinearLayout) content.findViewById(R.id.common_webview_menu_parent);
        // -2 is WRAP_CONTENT for both sizes. Focusable plus outside-touchable lets a tap outside
        // the popup close it, and ColorDrawable(0) gives the popup a transparent background.
        morePopup = new PopupWindow(content, -2, -2);
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);
        morePopup.setBackgroundDrawable(new ColorDrawable(0));
        morePopup.setAnimationStyle(R.style.top_menu_anim);
        // The listener is attached here, so moreButton must already exist; initMoreButton creates
        // it before calling this method. Each tap either opens the popup below the button or
        // closes it.
        this.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TitleBarMenuPlugin.this.morePopup != null)
                    if (TitleBarMenuPlugin.this.morePopup.isShowing())
                        TitleBarMenuPlugin.this.morePopup.dismiss();
                    else
                        TitleBarMenuPlugin.this.morePopup.showAsDropDown(TitleBarMenuPlugin.this.moreButton);
            }
        });
    }

    /**
     * Called by popup rows after a tap. It does nothing when the popup was never built or is
     * already hidden.
     */
    private void dismissMorePopup() {
        if (morePopup != null) {
            if (morePopup.isShowing()) {
                morePopup.dismiss();
            }
        }
    }

    private void initMoreButton() {
        // The button is only created here. addMenuViews places it on the title bar when there are
        // two or more entries.
        moreButton = new ImageView(webContainer);
        moreButton.setImageResource(R.drawable.webview_more_operation);
        moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 3dp of end padding, converted with dpToPx; at density 3.0 that is (int)(9 + 0.5) = 9 px.
        moreButton.setPadding(0, 0, dpToPx(3), 0);
        moreButton.setLayoutParams(layoutParams);
        initMorePopup();
    }

    private void initShareButton() {
        shareButton = new ImageView(webContainer);
        shareButton.setImageResource(R.drawable.webview_share_drawable);
        // This click opens the share popup for the container's web view, whichever icon
        // addShareButton later gives the button.
        shareButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AppLog.warn("QYWebWndClassImpleAll", "onclick");
                if (webContainer == null)
                    return;
                WebviewBusinessUtil.showSharePopup(TitleBarMenuPlugin.this.webContainer.getWebView(), "titlebar");
            }
        });
    }

    public boolean isMenuVisible() {
        return menuVisible;
    }

    /**
     * Called once from attachContainer. Both handlers go into the shared JsApiRegistry and are
     * removed in onDestroy.
     */
    public void registerMenuReceivers() {
        hideMenuReceiver = new JsApiRegistry.JsApiHandler() {
            @Override
            public void handle(final Activity activity, WebContainerView webContainerView, JSONObject params, JsBridgeRequest request) {
                // The view changes are posted with runOnUiThread because views may only be touched
                // on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (TitleBarMenuPlugin.this.titleBarRightView != null) {
                            // Hides the whole right area and, for a QYWebContainer host, calls
                            // setImmersive(false). Nothing happens if the area was never attached.
                            TitleBarMenuPlugin.this.titleBarRightView.setVisibility(View.GONE);
                            AppLog.info("QYWebWndClassImpleAll", JsBridgeConfig.getPrefix() + "HIDE_MENU", TitleBarMenuPlugin.this.titleBarRightView);
                            if (activity instanceof QYWebContainer) {
                                ((QYWebContainer) activity).setImmersive(false);
                            }
                        }

                    }
                });
            }
        };
        JsApiRegistry.getInstance().register(hideMenuAction, hideMenuReceiver);
        this.showMenuReceiver = new JsApiRegistry.JsApiHandler() {
            @Override
            public void handle(final Activity activity, WebContainerView webContainerView, final JSONObject params, JsBridgeRequest request) {
                // The request is ignored when a menu is already marked visible or attachContainer
                // has not yet created the right area.
                if (isMenuVisible() || titleBarRightView == null)
                    return;
                // menuOpening is raised before the UI work is posted, so a progress update that
                // arrives in between already skips the default share button.
                synchronized (menuLock) {
                    AppLog.info("QYWebWndClassImpleAll", JsBridgeConfig.getPrefix() + "SHOW_MENU will begin 。。。。。");
                    menuOpening = true;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.info("QYWebWndClassImpleAll", JsBridgeConfig.getPrefix() + "SHOW_MENU  begin");
                        titleBarRightView.setVisibility(View.VISIBLE);
                        // Without parameters the area is only made visible and keeps whatever it
                        // already shows.
                        if (params == null) {
                            return;
                        }
                        // share defaults to true, so a page must pass share false to drop the
                        // share entry. That case also calls setImmersive(false).
                        boolean hasShareMenu = params.optBoolean("share", true);
                        if (!hasShareMenu && activity instanceof QYWebContainer)
                            ((QYWebContainer) activity).setImmersive(false);
                        List<KeyValueHolder> datas = new ArrayList<KeyValueHolder>();
                        try {
                            // getJSONArray throws when menus is missing or is not an array, and
                            // this happens before the share entry is added. The catch then leaves
                            // datas empty and nothing is shown; for example, params holding only
                            // share true yield no views.
                            JSONArray menus = params.getJSONArray("menus");
                            // When the share entry is wanted it goes first, so it becomes the
                            // single view or the top popup row.
                            if (hasShareMenu) {
                                KeyValueHolder holder = new KeyValueHolder();
                                holder.extra = "ACTION_SHARE";
                                holder.value = "";
                                datas.add(holder);
                            }
                            for (int i = 0; i < menus.length(); i++) {
                                JSONObject menuJson = menus.optJSONObject(i);
                                // Each menu object maps icon to key, text to value and link to
                                // label, and is tagged ACTION_LINK.
                                KeyValueHolder data = new KeyValueHolder();
                                data.extra = "ACTION_LINK";
                                data.key = menuJson.optString("icon");
                                data.value = menuJson.optString("text");
                                data.label = menuJson.optString("link");
                                datas.add(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A single entry goes straight onto the bar; two or more go into the popup
                        // behind the more button. For example, share true with two menus gives
                        // three popup rows. Share false with one menu shows that action's text
                        // directly on the bar.
                        if (datas.size() > 0)
                            if (datas.size() == 1) {
                                addMenuViews(activity, new View[]{createActionView(datas.get(0))});
                                AppLog.info("QYWebWndClassImpleAll", "mTitleBarRightView child count", TitleBarMenuPlugin.this.titleBarRightView.getChildCount());
                                AppLog.info("QYWebWndClassImpleAll", "mTitleBarRightView height", TitleBarMenuPlugin.this.titleBarRightView.getHeight());
                            } else {
                                addMenuViews(activity, createMenuItemViews(datas));
                            }
                    }
                });
            }
        };
        JsApiRegistry.getInstance().register(showMenuAction, this.showMenuReceiver);
    }

    /**
     * The default share button is added only when the right area is empty and the container
     * reports immersive mode, so a page menu already on the bar is not replaced.
     */
    public void addShareButton() {
        if (this.titleBarRightView == null)
            return;
        if ((this.titleBarRightView.getChildCount() == 0) && (this.webContainer.isImmersive()) && (this.webContainer != null)) {
            this.titleBarRightView.removeAllViews();
            // If the configuration has a non-empty moreMenuConfig and moreMenuType 1, the button
            // shows the more icon with a 6dp right margin; otherwise it shows the share icon with
            // 10dp. The margins and centred scaling apply only when CoreFlags.adjustTitleBarIcons
            // is set.
            if ((this.webContainer.getWebView() != null) && (!BaseUtils.isEmpty(this.webContainer.getWebView().getWebViewConfiguration().moreMenuConfig)) && (this.webContainer.getWebView().getWebViewConfiguration().moreMenuType == 1)) {
                this.shareButton.setImageResource(R.drawable.webview_more_operation);
                if (CoreFlags.adjustTitleBarIcons) {
                    this.shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = dpToPx(6);
                    this.shareButton.setLayoutParams(layoutParams);
                }
            } else {
                this.shareButton.setImageResource(R.drawable.webview_share_drawable);
                if (CoreFlags.adjustTitleBarIcons) {
                    this.shareButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = dpToPx(10);
                    this.shareButton.setLayoutParams(layoutParams);
                }
            }
            this.titleBarRightView.addView(this.shareButton);
            AppLog.info("QYWebWndClassImpleAll", " mTitleBarRightView.addView(mShareButton)", this.titleBarRightView);
        }
    }


    private void attachTitleBarRight(TitleBarView titleBar) {
        // The area wraps its content and sits at the end edge, vertically centred, inside the
        // title bar's FrameLayout.
        this.titleBarRightView = new RelativeLayout(webContainer);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        titleBarRightView.setLayoutParams(params);
        titleBar.addView(titleBarRightView);
    }

    public RelativeLayout getTitleBarRightView() {
        return this.titleBarRightView;
    }

    public ImageView getShareButton() {
        return this.shareButton;
    }

    @Override
    public void attachContainer(QYWebContainer container) {
        AppLog.info("QYWebWndClassImpleAll", "container  ", container, ", getNavigationBar  ", container.getTitleBar());
        // The order of these steps matters. webContainer is stored first because the later steps
        // use it as the Context. The right area must exist before the bridge handlers can place
        // views in it.
        webContainer = container;
        super.onTitleBarReady(container.getTitleBar());
        attachTitleBarRight(webContainer.getTitleBar());
        initShareButton();
        initMoreButton();
        registerMenuReceivers();
    }

    public ImageView getMoreButton() {
        return this.moreButton;
    }

    @Override
    public void onDestroy() {
        // Removes both handlers this plugin registered, so the shared registry no longer calls
        // into it.
        super.onDestroy();
        if (showMenuReceiver != null)
            JsApiRegistry.getInstance().unregister(showMenuAction, showMenuReceiver);
        if (hideMenuReceiver != null)
            JsApiRegistry.getInstance().unregister(hideMenuAction, hideMenuReceiver);
    }

    @Override
    public void onContainerInit(QYWebContainer container, QYWebContainerConf conf, JsRequest request) {
        // Only delegates to the base class, whose hook does nothing.
        super.onContainerInit(container, conf, request);
    }

    /**
     * Each call first switches a QYWebContainer host out of immersive mode. A null or empty array
     * changes nothing else. One view replaces the area's content, and is skipped if it is null.
     * Several views leave only the more button on the bar and become the popup rows.
     */
    public void addMenuViews(Activity activity, View[] views) {
        if (activity instanceof QYWebContainer) {
            ((QYWebContainer) activity).setImmersive(false);
        }
        if ((views != null) && (views.length > 0)) {
            if (views.length == 1) {
                titleBarRightView.removeAllViews();
                if (views[0] != null)
                    titleBarRightView.addView(views[0]);
            } else {

                titleBarRightView.removeAllViews();
                // The more button is 35dp wide and fills the bar's height, with 3dp of margin on
                // its right.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(35), ViewGroup.LayoutParams.MATCH_PARENT);
                params.rightMargin = dpToPx(3);
                titleBarRightView.addView(moreButton, params);
                menuItemContainer.removeAllViews();
                for (int i = 0; i < views.length; i++) {
                    menuItemContainer.addView(views[i]);
                }
            }
        }
    }

    /**
     * Builds the view for a menu with a single entry. It returns null when no container is
     * attached or when a link entry has empty text.
     */
    private View createActionView(final KeyValueHolder action) {
        if (webContainer == null)
            return null;
        if ("ACTION_SHARE".equals(action.extra)) {
            ImageView shareButton = new ImageView(webContainer);
            shareButton.setPadding(0, 0, 20, 0);
            shareButton.setImageResource(com.iqiyi.qywebcontainer.R.drawable.webview_share_drawable);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((webContainer == null) || (webContainer.getWebView() == null))
                        return;
                    // The share action is handed to the web view with the target name titlebar.
                    webContainer.getWebView().dispatchTarget("titlebar");
                }
            });
            return shareButton;
        }
        String label = action.value;
        if (BaseUtils.isEmpty(label)) {
            return null;
        }
        // Text longer than four characters is cut to its first four; for example, Settings becomes
        // Sett.
        if (label.length() > 4)
            label = label.substring(0, 4);
        TextView labelView = new TextView(webContainer);
        labelView.setText(label);
        labelView.setTextColor(Color.parseColor("#333333"));
        labelView.setTextSize(14);
        labelView.setPadding(0, 0, 20, 0);
        labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One fixed router link opens the online service page through CommonWebViewHelper.
                // Any other link loads in the container's web view.
                if (action.label.equals("iqiyi://router/online_service_new")) {
                    CommonWebViewHelper.getInstance().openOnlineService(webContainer, "ONLINE_SERVICE_URL", "https://help.service.example/m/?entry=app-help");
                    return;
                } else {
                    if (webContainer == null || webContainer.getWebView() == null)
                        return;
                    webContainer.getWebView().loadPage(action.label);
                    return;
                }
            }
        });
        return labelView;
    }

    /**
     * Builds one inflated popup row per entry, in list order, so the array has exactly
     * datas.size() elements.
     */
    private View[] createMenuItemViews(List<KeyValueHolder> datas) {
        if (webContainer == null)
            return null;
        View[] rets = new View[datas.size()];
        KeyValueHolder data;
        int index = 0;
        for (Iterator<KeyValueHolder> localIterator = datas.iterator(); localIterator.hasNext(); ) {
            data = localIterator.next();
            View itemLayout = LayoutInflater.from(webContainer).inflate(com.iqiyi.qywebcontainer.R.layout.webview_menu_item_dynamic_container, null);
            RelativeLayout itemContainer = (RelativeLayout) itemLayout.findViewById(com.iqiyi.qywebcontainer.R.id.menu_item_container);
            QiyiDraweeView iconView = (QiyiDraweeView) itemLayout.findViewById(com.iqiyi.qywebcontainer.R.id.menu_item_icon);
            TextView titleView = (TextView) itemLayout.findViewById(com.iqiyi.qywebcontainer.R.id.menu_item_text_container);
            titleView.setText(data.value);
            // The row text is drawn bold through its paint rather than with a bold typeface.
            titleView.getPaint().setFakeBoldText(true);
            if ("ACTION_SHARE".equals(data.extra)) {
                iconView.setImageResource(com.iqiyi.qywebcontainer.R.drawable.webview_menu_item_share);
                itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((webContainer != null) && (webContainer.getWebView() != null))
                            webContainer.getWebView().dispatchTarget("titlebar");
                        // Each row closes the popup after acting, whether or not the web view was
                        // available.
                        dismissMorePopup();
                    }
                });
            } else {
                final String url = data.label;
                // A built-in drawable is set first and the icon URL, if present, is applied after
                // it. With no icon URL the icon view is hidden.
                int res = getMenuIconRes(data.value);
                if (res != -1)
                    iconView.setImageResource(res);
                if (!BaseUtils.isEmpty(data.key)) {
                    iconView.setImageURI(Uri.parse(data.key));
                } else
                    iconView.setVisibility(View.GONE);
                itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((webContainer != null) && (webContainer.getWebView() != null))
                            webContainer.getWebView().loadPage(url);
                        dismissMorePopup();
                    }
                });
            }
            rets[(index++)] = itemLayout;
        }
        return rets;
    }

    /**
     * Returns a built-in drawable id for a menu text, or -1 when none applies; createMenuItemViews
     * sets no drawable on -1.
     */
    private int getMenuIconRes(String label) {
        if ("".equals(label))
            return com.iqiyi.qywebcontainer.R.drawable.phone_activity_webview_more_menu_record;
        if ("".equals(label))
            return com.iqiyi.qywebcontainer.R.drawable.phone_activity_webview_more_menu_modify_info;
        if ("".equals(label)) {
            return com.iqiyi.qywebcontainer.R.drawable.phone_activity_webview_more_menu_contact_service;
        }
        return -1;
    }

    @Override
    public synchronized void onProgressChanged(QYWebContainer container, int newProgress) {
        super.onProgressChanged(container, newProgress);
        // Returns early when the web view's configuration sets hideShareButton.
        if ((container != null) && (container.getWebView() != null) && (container.getWebView().getWebViewConfiguration() != null) && (container.getWebView().getWebViewConfiguration().hideShareButton)) {
            return;
        }
        synchronized (menuLock) {
            // Only progress above 88, that is 89 to 100, adds the share button, and only while no
            // page menu is being opened.
            if ((newProgress > 88) && (!this.menuOpening))
                addShareButton();
        }
    }

    @Override
    public void onPageStarted(WebContainerView containerView, WebView view, String url, Bitmap favicon) {
        super.onPageStarted(containerView, view, url, favicon);
        // When the web view has a share popup window, the host is switched to immersive mode,
        // which addShareButton requires.
        if (containerView.getSharePopWindow() != null) {
            Activity act = containerView.hostActivity;
            if ((act instanceof QYWebContainer)) {
                ((QYWebContainer) act).setImmersive(true);
            }
        }

        // Each new page starts with an empty right area and menuOpening cleared, so that page's
        // progress can add the default share button again.
        if (!isMenuVisible() && (this.titleBarRightView != null)) {
            this.titleBarRightView.removeAllViews();
            synchronized (menuLock) {
                menuOpening = false;
            }
        }
    }

    @Override
    public void setBackground(Drawable drawable) {
        // Null drawables are ignored, as is any call made before the popup was built.
        if (menuItemContainer != null && drawable != null) {
            menuItemContainer.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10dp gives (int)(27.5 + 0.5) = 28. With no
     * container the density is taken as 0, so every size becomes 0.
     */
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getDisplayMetrics(webContainer);
        float density = displayMetrics != null ? displayMetrics.density : 0;
        return (int) (dp * density + 0.5F);
    }

    /**
     * Falls back to the system Resources when the context returns none. It returns null only for a
     * null context or when both are missing.
     */
    private DisplayMetrics getDisplayMetrics(Context context) {
        if (context == null) {
            return null;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            resources = Resources.getSystem();
        }

        if (resources == null) {
            return null;
        }

        return resources.getDisplayMetrics();
    }

}
