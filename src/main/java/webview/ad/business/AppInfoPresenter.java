/*
 * Maps the fields of an AdExtraEntity onto a web container's download panel, bottom ad bar and
 * page configuration. show() sets the panel's popup title and prompt interval and the container's
 * feedback info, binds app details through bindAdInfo, optionally restyles the bar, routes
 * cloud-game back handling, and copies the creative's app name and icon. submitInfo() repeats the
 * title and interval, records the ad info on the manager entry for the current page, and injects
 * landing-page SDK scripts. bindAdInfo wires link clicks to showPermissionPopup, which opens a
 * dialog holding a nested WebContainerView that loads the link. All three fields are fixed in the
 * constructor.
 */
package webview.ad.business;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import webcontainer.lifecycle.WebContainerManager;
import com.velreren.baselib.utils.ui.DimenUtils;
import app.download.webview.ButtonStyle;
import app.download.webview.DownloadPanel;
import app.log.AppLog;

import com.iqiyi.qywebcontainer.R;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.iqiyi.webview.biz.ad.view.AdBottomLayout;
import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.ui.ColorUtils;

import java.util.List;

import org.velreren.basecore.exception.ExceptionReporter;

public class AppInfoPresenter {
    private final WebContainerView webContainerView;
    /**
     * Captured once from webContainerView.downloadDependent in the constructor, so a later change
     * to that field is not seen here; it may be null, and each use below checks it first.
     */
    private final DownloadPanel downloadPanel;
    private final AdExtraEntity extraEntity;
    
    public AppInfoPresenter(WebContainerView webContainerView, AdExtraEntity extraEntity) {
        this.webContainerView = webContainerView;
        this.downloadPanel = webContainerView.downloadDependent;
        this.extraEntity = extraEntity;
    }
    
    public void show() {
        String animationUrl = extraEntity.getAnimationUrl();
        // The title is only overwritten with a non-empty URL, so an earlier title is kept when the
        // entity has none.
        if (downloadPanel != null && !BaseUtils.isEmpty(animationUrl)) {
            AppLog.verbose("AppInfoUI", "animationUrl " + animationUrl);
            downloadPanel.setPopupTitle(animationUrl);
        }
        long animationInterval = extraEntity.getAnimationInterval();
        AppLog.verbose("AppInfoUI", "animation interval " + animationInterval);
        // The interval goes to the panel unchecked, including zero or negative values.
        if (downloadPanel != null) {
            downloadPanel.setPromptInterval(animationInterval);
        }
        long cloudGameWebViewBack = extraEntity.getCloudGameWebViewBack();
        String cloudGameGif = extraEntity.getCloudGameGif();
        long cloudGaming = extraEntity.getCloudGaming();
        String h5FeedbackInfo = extraEntity.getH5FeedbackInfo();
        // Feedback info is passed on even when null or empty.
        webContainerView.setH5FeedbackInfo(h5FeedbackInfo);
        // bindAdInfo runs only when a download panel exists, although bindAdInfo itself works only
        // on the bottom bar.
        if (downloadPanel != null) {
            bindAdInfo();
        }
        // A cloudGaming flag of exactly 1 switches the bar to the fixed style; any other value
        // leaves the current look.
        if (cloudGaming == 1) {
            applyStyle();
        }
        // Both conditions are needed for the panel path; for example, a back flag of 0, or a
        // missing panel, sends cloudGaming and the gif to postDelayedEvent instead.
        if (cloudGameWebViewBack == 1 && downloadPanel != null) {
            downloadPanel.onCloudGameBack(cloudGaming, cloudGameGif, cloudGameWebViewBack);
        } else {
            webContainerView.postDelayedEvent(cloudGaming, cloudGameGif);
        }
        AdExtraEntity.CreativeObject creativeObject = extraEntity.getCreativeObject();
        // Name and icon are copied together whenever a creative object and a configuration exist,
        // even if either value is null.
        if (creativeObject != null && webContainerView.getWebViewConfiguration() != null) {
            webContainerView.getWebViewConfiguration().appName = creativeObject.getAppName();
            webContainerView.getWebViewConfiguration().appIcon = creativeObject.getAppIcon();
        }
    }
    
    public void submitInfo() {
        String animationUrl = extraEntity.getAdInfo();
        // The ad info string becomes adType on the manager entry keyed by currentPagerUrl, and
        // only when it is non-empty.
        if (!BaseUtils.isEmpty(animationUrl) && WebContainerManager.getInstance().getOrCreateEntry(webContainerView.currentPagerUrl) != null) {
            WebContainerManager.getInstance().getOrCreateEntry(webContainerView.currentPagerUrl).adType = animationUrl;
        }
        String popupTitle = extraEntity.getAnimationUrl();
        if (downloadPanel != null && !BaseUtils.isEmpty(popupTitle)) {
            downloadPanel.setPopupTitle(popupTitle);
        }
        long promptInterval = extraEntity.getAnimationInterval();
        if (downloadPanel != null) {
            downloadPanel.setPromptInterval(promptInterval);
        }
        List<String> lpSdks = extraEntity.getLpSdks();
        // Each SDK string is injected in list order; with no web view none are injected.
        if (webContainerView.getWebview() != null) {
            for (String sdk : lpSdks) {
                webContainerView.getWebview().injectJsScript(sdk);
            }
        }
    }
    
    /**
     * Restyles the bottom bar from ButtonStyle.nightStyle() with a bold title, a white background,
     * fixed side padding and button colours taken from the style fields; without a bar it does
     * nothing.
     */
    private void applyStyle() {
        if (webContainerView.bottomLayout == null) {
            return;
        }
        ButtonStyle style = ButtonStyle.nightStyle();
        //Typeface的设置
        webContainerView.bottomLayout.titleButton.setTypeface(null, Typeface.BOLD);
        webContainerView.bottomLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        webContainerView.bottomLayout.setPaddingLR(PADDING_LEFT_RIGHT);
        //设置按钮字体颜色/
        webContainerView.bottomLayout.progressButton.setBackgroundColor(ColorUtils.parseColor(style.bgColor));
        webContainerView.bottomLayout.progressButton.setBackgroundCoverColor(ColorUtils.parseColor(style.buttonColor));
        webContainerView.bottomLayout.progressButton.setTextColor(ColorUtils.parseColor(style.textColor));
        webContainerView.bottomLayout.progressButton.setTextCoverColor(ColorUtils.parseColor(style.highlightColor));
        // The same radius, style.styleType converted by dip2px against hostActivity, is used for
        // both the progress button and the title button.
        webContainerView.bottomLayout.progressButton.setButtonRadius(DimenUtils.dip2px(this.webContainerView.hostActivity, style.styleType));
        // The progress text colour changes only when the style supplies a sub-text colour.
        if (!BaseUtils.isEmpty(style.subTextColor)) {
            webContainerView.bottomLayout.progressButton.setProgressTextColor(ColorUtils.parseColor(style.subTextColor));
        }
        webContainerView.bottomLayout.titleButton.setButtonRadius(DimenUtils.dip2px(this.webContainerView.hostActivity, style.styleType));
        // Redraws the bar so the new colours and radii show at once.
        webContainerView.bottomLayout.invalidate();
    }
    /**
     * Side padding handed to setPaddingLR in applyStyle.
     */
    private static final int PADDING_LEFT_RIGHT = 20;
    
    public void bindAdInfo() {
        if (webContainerView.bottomLayout == null) {
            return;
        }
        // With no configuration, or with showAdInfo off, the whole bar is hidden and nothing else
        // is bound.
        if (webContainerView == null || webContainerView.getWebViewConfiguration() == null || webContainerView.getWebViewConfiguration().showAdInfo == false) {
            webContainerView.bottomLayout.setVisibility(View.GONE);
            return;
        }
        // Local final copies let the anonymous click listeners below capture the bar and the
        // container; the local webContainerView holds the same reference as the field.
        final AdBottomLayout bottomLayout = webContainerView.bottomLayout;
        final WebContainerView webContainerView = this.webContainerView;
        AdExtraEntity.LandingPageButton lpbtn = extraEntity.getLandingPageBtn();
        if (lpbtn != null) {
            int showType = lpbtn.getShowType();
            // Show type 0 or 2 hides the button row and the whole bar, type 0 also enables the
            // manager, and any other value, e.g. 1, leaves visibility unchanged.
            if (showType == 0 || showType == 2) {
                bottomLayout.buttonContainer.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
            }
            if (showType == 0) {
                WebContainerManager.getInstance().setEnabled(true);
            }
            String buttonTitle = lpbtn.getButtonTitle();
            // A non-empty button title replaces the progress text only while the button reports
            // state -2; in other states its current text stays.
            if (!BaseUtils.isEmpty(buttonTitle) && bottomLayout.progressButton.getState() == -2) {
                bottomLayout.progressButton.setCurrentText(buttonTitle);
                bottomLayout.progressButton.invalidate();
            }
            String cloudGameBtn = lpbtn.getCloudGameBtnTitle();
            if (!BaseUtils.isEmpty(cloudGameBtn)) {
                bottomLayout.titleButton.setmCurrentText(cloudGameBtn);
                bottomLayout.titleButton.invalidate();
            }
        }
        // Each part of the app info contributes its title (and for privacy and permission, its
        // URL); a missing part leaves an empty string.
        final AdExtraEntity.AppInfo appInfo = extraEntity.getAppInfo();
        if (appInfo != null) {
            String appName = "";
            if (appInfo.getAppName() != null) {
                appName = appInfo.getAppName().getTitle();
            }
            String version = "";
            if (appInfo.getVersion() != null) {
                version = appInfo.getVersion().getTitle();
            }
            String developer = "";
            if (appInfo.getDeveloper() != null) {
                developer = appInfo.getDeveloper().getTitle();
            }
            String privacy = "";
            if (appInfo.getPrivacy() != null) {
                privacy = appInfo.getPrivacy().getTitle();
            }
            String privacyUrl = "";
            if (appInfo.getPrivacy() != null) {
                privacyUrl = appInfo.getPrivacy().getUrl();
            }
            String permission = "";
            if (appInfo.getPermission() != null) {
                permission = appInfo.getPermission().getTitle();
            }
            String permissionUrl = "";
            if (appInfo.getPermission() != null) {
                permissionUrl = appInfo.getPermission().getUrl();
            }
            // setTexts runs when either the name or the version is present.
            if (!BaseUtils.isEmpty(appName) || !BaseUtils.isEmpty(version)) {
                bottomLayout.setTexts(appName, version);
            }
            // A privacy URL turns the right link a fixed colour and makes it open that URL in the
            // popup; the activity is looked up from the bar at click time.
            if (!BaseUtils.isEmpty(privacyUrl)) {
                bottomLayout.rightLinkView.setTextColor(Color.parseColor("#00B32D"));
                final String privacyLink = privacyUrl;
                bottomLayout.rightLinkView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showPermissionPopup(bottomLayout.getActivity(), webContainerView, privacyLink);
                    }
                });
            }
            // The permission URL is wired the same way on the left link.
            if (!BaseUtils.isEmpty(permissionUrl)) {
                bottomLayout.leftLinkView.setTextColor(Color.parseColor("#00B32D"));
                final String permissionLink = permissionUrl;
                bottomLayout.leftLinkView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showPermissionPopup(bottomLayout.getActivity(), webContainerView, permissionLink);
                    }
                });
            }
            // The separator text is set only when both the privacy and permission titles are
            // present.
            if (!BaseUtils.isEmpty(privacy) && !BaseUtils.isEmpty(permission)) {
                bottomLayout.separatorView.setText(" | ");
            }
            // The row texts are set when any one of developer, permission or privacy is present.
            if ((!BaseUtils.isEmpty(developer) || !BaseUtils.isEmpty(privacy) || !BaseUtils.isEmpty(permission))
                    && bottomLayout != null) {
                bottomLayout.setRowTexts(developer, permission, privacy);
            }
            // Unlike the two link listeners, the extra items use the activity read once here at
            // bind time.
            Activity activity = bottomLayout.getActivity();
            final Activity activity1 = activity;
            // Each extra entry adds one item to the bar whose click opens that entry's URL in the
            // popup.
            for (AdExtraEntity.AppInfo.AppInfoEntry app : extraEntity.getAppInfo().getExt()) {
                String title = app.getTitle();
                final String urlExt = app.getUrl();
                bottomLayout.addItem(activity, title, urlExt, new View.OnClickListener() {
                    public void onClick(View v) {
                        showPermissionPopup(activity1, webContainerView, urlExt);
                    }
                });
            }
        }
    }
    
    /**
     * Shows url inside a new WebContainerView built from the given container, hosted in a themed
     * dialog anchored at the end and bottom of the screen; a null activity or empty URL returns
     * silently.
     */
    private void showPermissionPopup(Activity activity, final WebContainerView webContainerView, String url) {
        if (activity == null || BaseUtils.isEmpty(url)) {
            return;
        }
        final View view = LayoutInflater.from(activity).inflate(R.layout.popwindow_permission, null);
        final Dialog dialog = new Dialog(new ContextThemeWrapper(activity, R.style.PermissionPopWindowAlertDialog));
        dialog.setContentView(view);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.permissionContainer);
        WebContainerView popupView;
        // If building the nested container or setting its background throws, the error is reported
        // and no dialog is shown.
        try {
            popupView = new WebContainerView(webContainerView);
            popupView.getWebview().setBackgroundResource(R.drawable.store_popup_bg);
        } catch (Throwable e) {
            ExceptionReporter.report(e);
            return;
        }
        // The popup width follows the parent container; for example 1080 gives a web view 1080 px
        // wide, while 0, e.g. before layout, falls back to MATCH_PARENT.
        int width = 0;
        if (webContainerView != null) {
            width = webContainerView.getWidth();
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(popupView, layoutParams);
        // 关闭按钮的处理
        ImageView closeView = view.findViewById(R.id.image_close_view);
        // The close button dismisses the dialog stored on popupView, which is stored only once the
        // dialog has been shown.
        closeView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AppLog.info("AppInfoUI", "innercorePanel close  ");
                if (popupView.getStoreAlertDialog() != null) {
                    popupView.getStoreAlertDialog().dismiss();
                }
            }
        });
        // The URL starts loading before the dialog is shown.
        popupView.loadUrl(url);
        Window dialogWindow = dialog.getWindow();
        // Without a window the dialog is neither shown nor stored, so the close button has nothing
        // to dismiss.
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.END | Gravity.BOTTOM);
            dialog.setCanceledOnTouchOutside(false); // Prevent close on outside touch
            dialog.show();
            // The window size is set after show(), using the same width rule as the web view; the
            // height wraps the content.
            dialogWindow.setLayout(width <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, WindowManager.LayoutParams.WRAP_CONTENT);
            // The window background is cleared to transparent, leaving the web view's own
            // background as the visible frame.
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            //store frame view alertDialog window instance
            popupView.setStoreAlertDialog(dialog);
        }
    }
}
