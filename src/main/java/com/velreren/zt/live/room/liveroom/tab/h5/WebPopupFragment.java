/*
 * Shows a web page as a popup dialog. onCreate reads the URL, title, window size, gravity,
 * animation and background from the arguments that the newInstance factories build. findViews
 * wires the top bar and the web container. setupWebFragment embeds a WebFragment, installs a JS
 * handler and applies styling from the URL, and setupWindowParams sizes the window. Through
 * message id 30001 the page can ask for the popup to be dismissed, optionally after a confirmation
 * dialog. The top bar can be hidden by setHalfBarEnabled or by the URL, and closing can be taken
 * over by a CloseListener.
 */
package com.velreren.zt.live.room.liveroom.tab.h5;

import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.tab.h5.jsbridge.BaseJsHandler;
import com.velreren.zt.live.room.notification.MainThreadHelper;
import com.velreren.zt.live.widgets.dialog.BaseDialog;

import org.json.JSONObject;

public class WebPopupFragment extends BaseDialog
{
    private String url;
    private boolean enableJsBridge;
    private int width;
    private int height;
    private int gravity;
    private int windowAnimations;
    @DrawableRes
    private int backgroundRes;
    private String title;
    private FrameLayout topContainer;
    private TextView titleView;
    private ImageView closeButton;
    private WebFragment webFragment;
    private CloseListener closeListener;
    private DismissListener dismissListener;
    /**
     * Top bar visibility starts on. Once setHalfBarEnabled(false) turns it off, the URL cannot
     * turn it back on, because applyUrlStyle keeps it off whenever it is already false.
     */
    private boolean halfBarEnabled = true;
    /**
     * Chooses the display mode given to the WebFragment: full_popup when true, half_popup
     * otherwise. It only takes effect if set before setupWebFragment runs.
     */
    private boolean fullPopup = false;


    public WebPopupFragment setHalfBarEnabled(boolean halfBarEnabled) {
        this.halfBarEnabled = halfBarEnabled;
        return this;
    }

    public WebPopupFragment setFullPopup(boolean isFullPopup) {
        this.fullPopup = isFullPopup;
        return this;
    }

    /**
     * Decides top bar visibility from the URL and paints the bar's colours. Any non-empty
     * noHalfBar value other than 0 hides the bar, so ?noHalfBar=1 hides it and ?noHalfBar=0 keeps
     * it. Needs topContainer, titleView and closeButton to be set by findViews first.
     */
    private void applyUrlStyle() {
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String noHalfBar = uri.getQueryParameter("noHalfBar");
                if ((!TextUtils.isEmpty(noHalfBar) && !TextUtils.equals(noHalfBar, "0")) || !halfBarEnabled) {
                    halfBarEnabled = false;
                } else {
                    halfBarEnabled = true;
                }
                if (halfBarEnabled) {
                    String bgColor = uri.getQueryParameter("bgColor");
                    String ctColor = uri.getQueryParameter("ctColor");
                    if (!TextUtils.isEmpty(bgColor)) {
                        // Colours come without the hash, so bgColor=ff0000 becomes #ff0000. An
                        // unparsable value throws, the catch swallows it, and the colour steps
                        // after it are skipped.
                        topContainer.setBackgroundColor(Color.parseColor("#" + bgColor));
                    }
                    if (!TextUtils.isEmpty(ctColor)) {
                        titleView.setTextColor(Color.parseColor("#" + ctColor));
                        // The same content colour tints both the title text and the close icon.
                        closeButton.setColorFilter(Color.parseColor("#" + ctColor));
                    }
                }
            } catch (Exception ex) {
                // ignore
            }
        }
        // This runs outside the try, so the bar's visibility is still applied when URL or colour
        // parsing fails.
        topContainer.setVisibility(halfBarEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zt_fragment_web_popup;
    }

    @Override
    protected void setupWebFragment() {
        webFragment = WebFragment.newInstance(url, enableJsBridge, false);
        webFragment.setDisplayMode(fullPopup ? "full_popup" : "half_popup");
        FragmentTransaction tran = getChildFragmentManager().beginTransaction();
        tran.replace(R.id.fwp_web, webFragment);
        // commitAllowingStateLoss attaches the child fragment even if the host's state has already
        // been saved, instead of throwing.
        tran.commitAllowingStateLoss();
        // The page's own title drives the top bar text only when no fixed title was given.
        if (TextUtils.isEmpty(title)) {
            webFragment.setTitleCallback(new WebFragment.TitleCallback() {
                @Override
                public void onReceivedTitle(String title) {
                    titleView.setText(title);
                }
            });
        }
        webFragment.setJsHandler(new BaseJsHandler() {
            @Override
            public boolean handle(int id, final String callbackId, final WebView view, JSONObject param) {
                // Any id other than 30001 returns false, so the bridge can offer the message to
                // other handlers.
                if (id == 30001) {
                    final String dialogTitle = param.optString("title");
                    final String dialogMessage = param.optString("des");
                    // Dialog work is posted to the main thread, and true is returned at once,
                    // before any dialog is shown.
                    MainThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            // webView is the holder set on this handler; if it has been cleared,
                            // the request is dropped.
                            if (webView == null) {
                                return;
                            }

                            final String text = "" + callbackId + "";
                            // An empty title means no confirmation: the callback runs and the
                            // popup closes at once. Otherwise the positive button does the same,
                            // and the negative button closes only the alert, leaving the popup
                            // open and the callback unsent.
                            if (TextUtils.isEmpty(dialogTitle)) {
                                // 如果为空，直接回调结果
                                webView.loadScript(text);
                                dismissAllowingStateLoss();
                            } else {
                                // Inside this handler, getContext resolves to BaseJsHandler's
                                // method, so the alert uses the web view's context.
                                new android.app.AlertDialog.Builder(getContext())
                                        .setCancelable(true)
                                        .setTitle(dialogTitle)
                                        .setMessage(dialogMessage)
                                        .setPositiveButton(getContext().getResources().getString(R.string.wplug_sure), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int which) {
                                                // 点击确定
                                                webView.loadScript(text);
                                                dismissAllowingStateLoss();
                                            }
                                        })
                                        .setNegativeButton(getContext().getResources().getString(R.string.wplug_cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .create().show();
                            }
                        }
                    });

                    return true;
                }
                return false;
            }

            @Override
            public void destroy() {

            }
        });

        // Styling is applied last and touches views that findViews must already have found.
        applyUrlStyle();
    }

    /**
     * Height in pixels. It survives onCreate only when the arguments hold no height, as with the
     * url/bridge/title factory, because the geometry factory always stores one. A value of 0 means
     * two thirds of the screen.
     */
    public WebPopupFragment setHeight(int height) {
        this.height = height;
        return this;
    }

    @Override
    protected void findViews(View root) {
        topContainer = root.findViewById(R.id.top_container);
        titleView = root.findViewById(R.id.fwp_topbar_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        closeButton = root.findViewById(R.id.fwp_topbar_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A registered CloseListener fully replaces the default dismiss, so it must close
                // the popup itself if that is wanted.
                if (closeListener != null) {
                    closeListener.onClose(WebPopupFragment.this);
                } else {
                    WebPopupFragment.this.dismiss();
                }
            }
        });
        // The web container gets the background resource from the arguments, color_page_background
        // by default.
        View view = findViewById(R.id.fwp_web);
        view.setBackgroundResource(backgroundRes);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment with no arguments fails fast here.
        if (getArguments() == null) {
            throw new IllegalArgumentException("不支持的启动方式");
        }

        url = getArguments().getString("url");
        enableJsBridge = getArguments().getBoolean("enable_jsbridge", true);
        title = getArguments().getString("title", null);

        width = getArguments().getInt("width", WindowManager.LayoutParams.MATCH_PARENT);
        // Falls back to the current field, which keeps a value from setHeight when the arguments
        // lack one.
        height = getArguments().getInt("height", height);
        gravity = getArguments().getInt("gravity", Gravity.BOTTOM);
        windowAnimations = getArguments().getInt("windowAnimations", android.R.style.Animation_InputMethod);
        backgroundRes = getArguments().getInt("bgRes", R.color.color_page_background);

        setStyle(STYLE_NO_TITLE, R.style.TransparentDialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener fires once and is then cleared, so a later dismiss does not call it again.
        if (dismissListener != null) {
            dismissListener.onDismiss();
            dismissListener = null;
        }
    }

    /**
     * Builds a popup with explicit window geometry and animation. The JS bridge is always on and
     * there is no fixed title, so the page's title is shown.
     */
    public static WebPopupFragment newInstance(String url, int width, int height, int gravity, int windowAnimations, @DrawableRes int backgroundRes) {
        WebPopupFragment fragment = new WebPopupFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("enable_jsbridge", true);
        args.putString("title", null);
        args.putInt("width", width);
        args.putInt("height", height);
        args.putInt("gravity", gravity);
        args.putInt("windowAnimations", windowAnimations);
        args.putInt("bgRes", backgroundRes);
        fragment.setArguments(args);
        return fragment;
    }

    public static WebPopupFragment newInstance(String url, boolean enableJsBridge) {
        return newInstance(url, enableJsBridge, null);
    }

    /**
     * Builds a popup with default window settings: full width, bottom gravity, input-method
     * animation, page background, and a height taken from setHeight or else two thirds of the
     * screen.
     */
    public static WebPopupFragment newInstance(String url, boolean enableJsBridge, String title) {
        WebPopupFragment fragment = new WebPopupFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("enable_jsbridge", enableJsBridge);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupWindowParams(WindowManager.LayoutParams params) {
        params.gravity = gravity;
        params.width = width;
        // A zero height selects two thirds of the screen height, computed in integers: a 1920
        // pixel screen gives 1920 * 2 / 3 = 1280.
        if (height != 0) {
            params.height = height;
        } else {
            params.height = (ScreenUtils.getScreenHeight(getContext()) * 2 / 3);
        }
        params.windowAnimations = windowAnimations;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener
    {
        void onClose(WebPopupFragment fragment);
    }

    public interface DismissListener
    {
        void onDismiss();
    }
}
