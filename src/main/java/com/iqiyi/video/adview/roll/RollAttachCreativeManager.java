/*
 * Manages an H5 attach-creative panel shown beside a pre-roll ad. onAdLoaded loads the creative
 * URL into a WebContainerView and starts an optional countdown. The panel appears once the page
 * reports "ad_load_success", the countdown has finished and the player is full screen in an
 * allowed screen type. The page reports load, close, jump and keyboard events through the
 * "JSBRIDGE_AD_INTERACT" bridge, and handleH5Event handles them on the UI thread. The countdown
 * runnable, the bridge and size changes share the loadSucceed, countDownFinished, creativeClosed
 * and hasPendingShow flags. Whichever completes the conditions last calls showAttachView, and
 * while the panel shows it replaces the anchor view.
 */
package com.iqiyi.video.adview.roll;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.reminder.event.ClientConfig;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.util.LandWebviewResizeHelper;
import com.iqiyi.video.qyplayersdk.cupid.PlayerAdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.report.CupidAdEventReporter;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils2;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.cupid.CupidAdPingbackParams;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.iqiyi.video.qyplayersdk.player.AdScheduler;
import com.iqiyi.video.qyplayersdk.player.PlayerApi;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.webview.JsApiRegistry;
import com.iqiyi.webcontainer.webview.JsBridgeRequest;
import com.iqiyi.webcontainer.webview.WebContainerView;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;

import org.json.JSONObject;
import org.velreren.context.QyContext;

import com.velreren.baselib.utils.BaseUtils;
import com.velreren.baselib.utils.device.KeyboardUtils;
import com.velreren.baselib.utils.ui.DimenUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;

/**
 * 贴片广告的 H5 附加创意浮层
 */
public class RollAttachCreativeManager {
	private FragmentActivity activity;
	private RelativeLayout rootLayout;
	private View anchorView;
	private PlayerAdPresenter cupidListener;
	private CupidAD<PreAD> ad;
	private AdScheduler handler;
	private RelativeLayout creativePanel;
	private View fullBgView;
	private boolean fullScreen;
	/**
	 * Set when the page or a newer ad closes the creative; it blocks re-showing on size changes
	 * until the next onAdLoaded clears it.
	 */
	private boolean creativeClosed;
	/**
	 * Set only by the page's "ad_load_success" event and cleared on every onAdLoaded, so a
	 * previous page's success never counts for a new ad.
	 */
	private boolean loadSucceed = false;
	private boolean countDownFinished;
	/**
	 * True from onAdLoaded with a usable creative until cancelPending; tells onAdLoaded and
	 * cancelPending that a creative needs tearing down.
	 */
	private boolean hasPendingShow;
	private int screenType;
	private WebContainerView webView;
	private PlayerApi playerListener;
	private LandWebviewResizeHelper animationHelper;
	/**
	 * Runs on the player's task scheduler once the creative's delay has passed; it marks the
	 * countdown done and shows the panel if the page has already loaded.
	 */
	private Runnable showWebviewRunnable = new Runnable() {
		@Override
		public void run() {
			PlayerLog.verbose(
					"PLAY_SDK_AD_ROLL",
					"{RollAttachCreativeMgr}",
					" showWebviewRunnable countDownFinished. mLoadSucceed:", loadSucceed,
					"; isFullScreen:", fullScreen
			);

			countDownFinished = true;
			if (loadSucceed && fullScreen && CupidAdUtils2.canShowAttachCreative(screenType)) {
				showAttachView();
			}
		}
	};

	/**
	 * Hides the ad while the soft keyboard is up and restores it when the keyboard goes down.
	 */
	private LandWebviewResizeHelper.ResizeListener animationListener = new LandWebviewResizeHelper.ResizeListener() {
		@Override
		public void onKeyboardHidden() {
			if (playerListener != null) {
				playerListener.setAdVisible(true);
			}
		}

		@Override
		public void onKeyboardShown() {
			if (playerListener != null) {
				playerListener.setAdVisible(false);
			}
		}
	};

	private void createWebView() {
		// The activity is passed both as context and as host, and the bridge handler is registered
		// under a global name for each new web view.
		webView = new WebContainerView(activity, activity);
		if (webView.getWebview() != null &&
				webView.getWebview().getSettings() != null) {
			// Cache is disabled so each load fetches the creative page afresh.
			webView.getWebview().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}

		JsApiRegistry.getInstance().register("JSBRIDGE_AD_INTERACT", jsBridgeListener);

		// Clears the panel first so it never holds more than one web view.
		creativePanel.removeAllViews();

		if (Build.VERSION.SDK_INT >= 21) {
			// Clipping to the outline (API 21+) keeps the web content inside the panel
			// background's shape.
			creativePanel.setClipToOutline(true);
		}
		RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		creativePanel.addView(webView, webviewParams);
	}

	private JsApiRegistry.JsApiHandler jsBridgeListener = new JsApiRegistry.JsApiHandler() {
		@Override
		public void invoke(Activity activity, WebContainerView webContainerView, JSONObject jsonObject, JsBridgeRequest jsBridgeRequest) {
			if (jsonObject != null && webView != null) {
				// Bridge calls are posted to the web view so handleH5Event runs on the UI thread
				// and can touch views.
				webView.post(new Runnable() {
					@Override
					public void run() {
						handleH5Event(jsonObject);
					}
				});
			}
		}
	};

	private void handleH5Event(JSONObject obj) {
		// Events arriving after closeCreative released the web view are dropped.
		if (ad == null || webView == null) {
			return;
		}

		String action = obj.optString("ad_action");
		String reason = obj.optString("reason");
		String closeReason = obj.optString("ad_close_reason");

		PlayerLog.verbose(
				"PLAY_SDK_AD_ROLL",
				"{RollAttachCreativeMgr}",
				" h5 invoke native [action]:", action,
				" [reason]:", reason,
				" [close_reason]:", closeReason
		);

		if (BaseUtils.equals((CharSequence) "ad_load_success", (CharSequence) action)) {
			loadSucceed = true;

			PlayerLog.verbose(
					"PLAY_SDK_AD_ROLL",
					"{RollAttachCreativeMgr}",
					"ad_load_success. isFullScreen:", fullScreen,
					"; countDownFinished:", countDownFinished,
					"; creativeIsClosed:", creativeClosed
			);

			// 显示
			if (!CupidAdUtils2.isLandscape(screenType)
					&& fullScreen
					&& countDownFinished
					&& !creativeClosed) {
				if (rootLayout != null && rootLayout.getVisibility() == View.GONE) {
					showAttachView();
				}
			}
		} else if (BaseUtils.equals((CharSequence) "ad_load_failed", (CharSequence) action)) {
			// Reports a load failure with a fixed -1 code and the creative URL; the panel simply
			// never appears.
			CupidAdEventReporter.onCreativeEvent(
					ad.getAdId(),
					CreativeEvent.CREATIVE_FAILURE_HTTP_ERROR,
					-1,
					ad.getAttachCreativeUrl()
			);
		} else if (BaseUtils.equals((CharSequence) "ad_start_animate_finish", (CharSequence) action)) {
			// 开场动画结束，无需处理
		} else if (BaseUtils.equals((CharSequence) "ad_close", (CharSequence) action)) {
			// Destroys the web view and cancels the countdown; creativeClosed then keeps size
			// changes from reopening it.
			closeCreative(true, true);
			creativeClosed = true;
		} else if (BaseUtils.equals((CharSequence) "ad_jump", (CharSequence) action)) {
			String adJumpAction = obj.optString("ad_jump_action");
			String adClickArea = obj.optString("ad_click_area");
			String adJumpUrl = obj.optString("ad_jump_url");

			PlayerLog.verbose(
					"PLAY_SDK_AD_ROLL",
					"{RollAttachCreativeMgr}",
					" adJumpUrl:", adJumpUrl,
					"jumpAction:", adJumpAction,
					",adClickArea:", adClickArea
			);

			// A jump action of "5" skips the click report; every other value reports the click
			// with the page's click area.
			if (!BaseUtils.equals((CharSequence) adJumpAction, (CharSequence) "5")) {
				CupidAdPingbackParams cupidAdPingbackParams =
						CupidAdPingbackParams.getParams(QyContext.getAppContext(), ad);
				CupidAdEventReporter.onAdClick(
						ad.getAdId(),
						adClickArea,
						cupidAdPingbackParams
				);
			}

			// With no jump URL the ad's own click handling runs, and if that declines and the ad
			// opens as a half panel, the presenter gets UI event 7.
			if (BaseUtils.isEmpty(adJumpUrl)) {
				PlayerCupidAdParams adParams = CupidAdUtils2.getPlayerCupidAdParams(ad, null, false);
				if (!CupidClickEvent.onAdClicked(activity, adParams, playerListener)) {
					if (adParams != null && adParams.mIsShowHalf && cupidListener != null) {
						cupidListener.adUIEvent(
								7, adParams
						);
					}
				}
			} else {
				// A jump URL is opened in the ad web container instead of using the ad's click
				// handling.
				CupidTransmitData cupidTransmitData = new CupidTransmitData();
				cupidTransmitData.setUrl(adJumpUrl);

				WebviewTool.openAdWebviewContainer(
						activity,
						adJumpUrl,
						cupidTransmitData
				);
			}
		} else if (BaseUtils.equals((CharSequence) "ad_keyboard_up", (CharSequence) action)) {
			// Keyboard events from the page toggle ad visibility the same way the resize helper's
			// listener does.
			if (playerListener != null) {
				playerListener.setAdVisible(false);
			}
		} else if (BaseUtils.equals((CharSequence) "ad_keyboard_down", (CharSequence) action)) {
			if (playerListener != null) {
				playerListener.setAdVisible(true);
			}
		}
	}

	public RollAttachCreativeManager(@NonNull FragmentActivity activity,
									 @NonNull RelativeLayout adRootLayout,
									 @NonNull View adAnchorView,
									 boolean isFullScreen,
									 int surfaceScreenType,
									 @NonNull PlayerApi playerApi,
									 @NonNull PlayerAdPresenter cupidListener) {
		this.activity = activity;
		this.rootLayout = adRootLayout;
		this.anchorView = adAnchorView;
		this.fullScreen = isFullScreen;
		this.screenType = surfaceScreenType;
		this.playerListener = playerApi;
		this.cupidListener = cupidListener;
		// The scheduler is kept for posting and removing the countdown runnable.
		this.handler = playerApi.getTaskScheduler();

		// 监听键盘状态
		this.animationHelper = new LandWebviewResizeHelper();
		this.animationHelper.setResizeListener(animationListener);

		inflateLayout();
	}

	private void inflateLayout() {
		// Replaces whatever the root layout held with the creative layout, then looks up the panel
		// and background views in it.
		rootLayout.removeAllViews();
		View extensionView = LayoutInflater.from(activity)
				.inflate(R.layout.qiyi_sdk_player_roll_creative_layout, null);
		rootLayout.addView(extensionView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		creativePanel = (RelativeLayout) rootLayout.findViewById(R.id.creative_webview_panel_layout);
		fullBgView = rootLayout.findViewById(R.id.creative_container_full_bg);
		setupTouchListener();
	}

	private void showAttachCreative() {
		if (webView == null) {
			createWebView();
		}

		configureWebView();

		// The delay is in seconds: a value of 3 posts the runnable after 3000 ms; zero or less
		// marks the countdown done at once.
		if (ad.getAttachCreativeDelay() > 0) {
			handler.postDelayed(showWebviewRunnable, ad.getAttachCreativeDelay() * 1000);
		} else {
			countDownFinished = true;

			if (loadSucceed
					&& fullScreen
					&& CupidAdUtils2.canShowAttachCreative(screenType)) {
				showAttachView();
			}
		}
	}

	/**
	 * onPause and onStop tear down a pending creative, including its web view, and reset its
	 * flags; with nothing pending they do nothing.
	 */
	public void onPause() {
		cancelPending();
	}

	public void onStop() {
		cancelPending();
	}

	void onAdLoaded(CupidAD<PreAD> cupidAD) {
		// Reset before the new ad is stored so the old page cannot satisfy the show condition.
		this.loadSucceed = false;
		ad = cupidAD;

		// 旧的浮层还在展示时，先关闭一次
		if (hasPendingShow) {
			// A creative still pending from the previous ad is closed and its web view released
			// before the new one loads.
			closeCreative(true, true);
			creativeClosed = true;
		}

		if (isAttachAvailable()) {
			// The anchor stays visible until the panel actually shows and hides it.
			anchorView.setVisibility(View.VISIBLE);

			hasPendingShow = true;
			countDownFinished = false;
			creativeClosed = false;

			showAttachCreative();
		} else {
			hasPendingShow = false;
		}
	}

	void setScreenType(int screenType) {
		this.screenType = screenType;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}
	/***
	 * @param lock 是否同时销毁 WebView
	 * @param removeCallback 是否删除倒计时回调
	 */
	private void closeCreative(boolean lock, boolean removeCallback) {
		anchorView.setVisibility(View.VISIBLE);
		rootLayout.setVisibility(View.GONE);
		if (removeCallback) {
			handler.removeCallbacks(showWebviewRunnable);
		}

		animationHelper.detachFromWebView();

		if (activity != null) {
			// The page may hold input focus, so the keyboard is hidden with the panel.
			KeyboardUtils.hideSoftInput(activity.getCurrentFocus());
		}

		if (playerListener != null) {
			playerListener.setAdVisible(true);
		}

		// Releasing the web view also unregisters the bridge, and the next showAttachCreative
		// builds a fresh one.
		if (lock && webView != null) {
			JsApiRegistry.getInstance().unregister("JSBRIDGE_AD_INTERACT");
			webView.release();
			webView = null;
		}
	}

	void onVideoSizeChanged(boolean isFullscreen, int surfaceType) {
		this.fullScreen = isFullscreen;
		this.screenType = surfaceType;

		boolean isLandscape = CupidAdUtils2.isLandscape(surfaceType);

		if (isAttachAvailable()) {
			PlayerLog.verbose("PLAY_SDK_AD_ROLL", "{RollAttachCreativeMgr}",
					" changeVideoSize ", isFullscreen, " creativeIsClosed:", creativeClosed,
					"; countDownFinished:", countDownFinished,
					"; mLoadSucceed:", loadSucceed
			);

			// Closing here keeps the web view and its loaded page, and leaves the countdown
			// running, so the panel can come back after returning to portrait full screen.
			if (isLandscape || !isFullscreen) {// 不满足展示条件时关闭页面
				closeCreative(false, false);
			} else {
				// Reopens only a creative that was not closed, whose countdown ended and whose
				// page loaded.
				if (!creativeClosed && countDownFinished && loadSucceed) {
					showAttachView();
				}
			}
		}
	}

	private void setupTouchListener() {
		if (fullBgView != null) {
			fullBgView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (activity != null) {
						KeyboardUtils.hideSoftInput(activity.getCurrentFocus());
					}

					if (playerListener != null) {
						playerListener.setAdVisible(true);
					}

					return false;
				}
			});
		}
	}

	boolean isAttachAvailable() {
		// Needs a bound ad with attach-creative type 3 and a non-empty URL; every other case
		// counts as no creative.
		return ad != null &&
				ad.getAttachCreative() == 3 &&
				!BaseUtils.isEmpty(ad.getAttachCreativeUrl());
	}

	private void showAttachView() {
		if (anchorView == null) {
			return;
		}

		// Posted to the anchor so its on-screen rectangle is read in a later UI pass, after the
		// current one has run.
		anchorView.post(new Runnable() {
			@Override
			public void run() {
				updateLayoutPosition();

				if (rootLayout != null) {
					rootLayout.setVisibility(View.VISIBLE);
				}
				if (anchorView != null) {
					anchorView.setVisibility(View.GONE);
				}

				startShowAnimation();

				// The resize helper is attached only while the panel shows, and closeCreative
				// detaches it.
				animationHelper.attachToWebView(activity, rootLayout);

				if (ad != null) {
					// Reports the show to the ad event reporter with showtype "attach" on every
					// show, including re-shows after size changes.
					CupidAdEventReporter.onAdEvent(
							ad.getAdId(),
							AdEvent.AD_EVENT_UPDATE_INFO,
							"showtype",
							"attach"
					);
				}
			}
		});
	}

	private void updateLayoutPosition() {
		if (anchorView == null || creativePanel == null) {
			return;
		}

		int screenW = ScreenUtils.getScreenWidth(activity);
		int screenH = ScreenUtils.getScreenHeight(activity);

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) creativePanel.getLayoutParams();

		// The panel is fixed at 202 × 163 dp whatever the screen size.
		layoutParams.width = DimenUtils.dipToPx(QyContext.getAppContext(), 202f);
		layoutParams.height = DimenUtils.dipToPx(QyContext.getAppContext(), 163f);

		Rect r = new Rect();
		anchorView.getGlobalVisibleRect(r);
		// margin 偏移量计算的是本身宽度和位置差值
		layoutParams.rightMargin = screenW - r.right;
		layoutParams.bottomMargin = screenH - r.bottom;

		creativePanel.setLayoutParams(layoutParams);
	}

	/**
	 * Requires ad and its creative object to be non-null; it configures a bare page with no title
	 * or bottom bar and no share or more buttons, schemes blocked and auto parameters off, then
	 * loads the URL.
	 */
	private void configureWebView() {
		if (webView == null) {
			createWebView();
		}

		CommonWebViewConfiguration.Builder builder = new CommonWebViewConfiguration.Builder();
		builder.setPlaySource(ad.getCreativeObject().getPlaySource());
		builder.setAppName(ad.getCreativeObject().getAppName());
		builder.setTunnel(ad.getTunnel());
		builder.setAdExtrasInfo(ad.getAdExtrasInfo());
		builder.setShowBottomBar(false);
		builder.setLoadUrl(ad.getAttachCreativeUrl());
		builder.setEntranceSource("webivew");
		builder.setScreenOrientation(1);
		builder.setShowTitleBar(false);
		builder.setShowMoreButton(false);
		builder.setDisableAutoAddParams(true);
		builder.setIsCommercial(true);
		builder.setBusinessType("RollAttachCreativeMgr");

		builder.setShowShareButton(false);
		builder.setForbidScheme(true);

		builder.setBrand(ClientConfig.brand);
		builder.setClientId(ClientConfig.clientId);

		CommonWebViewConfiguration configuration = builder.build();

		webView.setWebViewConfiguration(configuration);
		webView.loadUrl(ad.getAttachCreativeUrl());
	}

	private void cancelPending() {
		// Does nothing unless a creative is pending; otherwise it fully closes it and clears every
		// flag so a later size change cannot reopen it.
		if (hasPendingShow) {
			closeCreative(true, true);
			hasPendingShow = false;
			creativeClosed = false;
			countDownFinished = false;
		}
	}

	private void startShowAnimation() {
		if (creativePanel != null) {
			// Grows the panel from nothing to full size around its bottom-right corner over 600
			// ms.
			ScaleAnimation animation = new ScaleAnimation(
					0f, 1f,
					0f, 1f,
					Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 1f
			);
			animation.setDuration(600);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (webView != null) {
						// The web view is hidden during the growth and a plain background fills
						// the panel; both are swapped back when the animation ends.
						webView.setVisibility(View.GONE);
					}

					if (creativePanel != null) {
						creativePanel.setBackgroundResource(R.drawable.attach_creative_layout_bg_color);
					}
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (webView != null) {
						webView.setVisibility(View.VISIBLE);
					}

					if (creativePanel != null) {
						creativePanel.setBackgroundResource(R.drawable.attach_creative_layout_bg);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			creativePanel.startAnimation(animation);
		}
	}
}
