/*
 * Connects the live room to a web-plugin panel (PanelConfig). It creates the panel and a
 * right-aligned side column in the given container, feeds the panel user credentials, screen mode,
 * tab hosts and chat messages, and answers the panel's callbacks. The widget list is built from
 * the server config fetched by loadWidgets, merged with native entries derived from presenter,
 * achievement and vote state. pushWidgets rebuilds that merge whenever a notification reports a
 * change. The constructor registers a chat listener and seven notification observers, and release
 * destroys the panel and removes all of them. After release pluginView is null, so the calls that
 * check it do nothing.
 */
package com.velreren.zt.live.room.liveroom.webplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.velreren.liveshow.webplugin.PanelConfig;
import com.velreren.liveshow.webplugin.WebPluginCallback;
import com.velreren.liveshow.webplugin.WebPluginLifecycle;
import com.velreren.liveshow.webplugin.listener.WebPluginListener;
import com.velreren.liveshow.webplugin.model.ItemConfig;
import com.velreren.liveshow.webplugin.model.WebPluginInfo;
import com.velreren.liveshow.webplugin.model.WebPluginMessage;
import com.velreren.liveshow.webplugin.model.WebPluginParams;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.base.util.ScreenUtils;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.api.LiveStudioApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.ApiObserver;
import com.velreren.zt.live.room.apiservice.http.ApiServiceFactory;
import com.velreren.zt.live.room.bean.liveroom.webplugin.WebWidgetConfigure;
import com.velreren.zt.live.room.bean.liveroom.webplugin.WebWidgetEntity;
import com.velreren.zt.live.room.chat.ChatManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.MsgListListener;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomView;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomManager;
import com.velreren.zt.live.room.liveroom.achieve.ui.AchieveEntranceView;
import com.velreren.zt.live.room.liveroom.achievement.AchievementManager;
import com.velreren.zt.live.room.liveroom.bottom.ContainerHost;
import com.velreren.zt.live.room.liveroom.host.HostMsgManager;
import com.velreren.zt.live.room.liveroom.interactvote.InteractVoteManager;
import com.velreren.zt.live.room.liveroom.interactvote.view.InteractVoteEntrance;
import com.velreren.zt.live.room.liveroom.tab.h5.WebFragment;
import com.velreren.zt.live.room.liveroom.tab.host.popup.HostAvatar;
import com.velreren.zt.live.room.liveroom.tab.host.popup.HostMsgPopup;
import com.velreren.zt.live.room.util.JsonUtils;
import com.velreren.zt.live.room.util.ListUtils;
import com.velreren.zt.live.room.util.TabletChecker;
import com.velreren.zt.live.room.util.ThemeUtils;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebPluginController implements NotificationCenter.NotificationObserver, WebPluginListener, WebPluginCallback, WebPluginLifecycle {

    /**
     * Holds the id from the last loadWidgets call. A call with a different id clears the panel's
     * views and the server widgets before fetching.
     */
    private String currentViewId = "";
    /**
     * Set by the login-status notification and consumed by onResume, which reloads the panel once.
     */
    private boolean loginChanged = false;
    /**
     * tabType and fragment come from the bottom-tab notification. fragment is also the context
     * source for opening URIs in onPluginRequest.
     */
    private String tabType;
    private ContainerHost fragment;
    protected PanelConfig pluginView;
    /**
     * Holds the server-provided entries from the last applied config, before merging. It is
     * cleared by reset, by a view-id change and at the start of each applyConfigure.
     */
    private final List<ItemConfig> widgets = new ArrayList<>();
    /**
     * A vertical column on the right of container, created only when a container is given. It is
     * passed to the panel together with the screen mode.
     */
    private LinearLayout sideContainer;
    private RelativeLayout container;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private HostAvatar hostAvatar;

    /**
     * Drops messages whose type the panel does not support, converts the rest, and dispatches
     * them. convertMessage returns null for messages without extra info, and those are skipped.
     */
    private MsgListListener chatListener = new MsgListListener() {

        @Override
        public void onMessagesReceived(List<MsgInfo> messages) {
            if (pluginView == null) {
                return;
            }
            for (MsgInfo msg : messages) {
                if (pluginView != null && !pluginView.isMsgTypeSupported(String.valueOf(msg.getMsgType()))) {
                    continue;
                }
                WebPluginMessage message = convertMessage(msg);
                if (pluginView != null && message != null) {
                    pluginView.dispatchMessage(message);
                }
            }

        }
    };

    /**
     * The custom margins are read only by the landscape branch of updateLayout, and only when
     * customMargins is true.
     */
    private boolean customMargins = false;
    private ScreenMode screenMode = ScreenMode.PORTRAIT;
    private int topMargin = 0;
    private int rightMargin = 0;
    private int bottomMargin = 0;

    private Activity activity;

    public WebPluginController(FragmentActivity activity, RelativeLayout container) {
        this.activity = activity;
        init(activity, container);
    }
    /**
     * Builds native entries from current manager state, each call creating new objects. The host
     * avatar (type 2, weight 1000) is shown in full screen only and only for a presenter who is
     * not blocked. The achievement entry is type 4 with weight 900. The vote entry is type 3 with
     * weight 800 and has no auto-hide. Example: a blocked presenter with only voting enabled gets
     * a one-item list holding the vote entry.
     */
    private List<ItemConfig> buildWidgets() {
        List<ItemConfig> widgets = new ArrayList<>(3);
        if (LiveRoomManager.getInstance().isPresenter() && !HostMsgManager.getInstance().isBlocked()) {
            ItemConfig w = new ItemConfig();
            w.setViewType(2);
            w.setWeight(1000);
            w.setPositions(ListUtils.newArrayList(new String[]{"H_FULL_SCREEN"}));
            w.setAutoHidden(1);
            widgets.add(w);
        }
        if (AchievementManager.getInstance().isEnabled()) {
            ItemConfig w = new ItemConfig();
            w.setViewType(4);
            w.setWeight(900);
            w.setPositions(ListUtils.newArrayList(new String[]{"H_FULL_SCREEN", "LIVE_EPISODE_TAB_TYPE_CHAT_ROOM"}));
            w.setAutoHidden(1);
            widgets.add(w);
        }
        if (InteractVoteManager.getInstance().isEnabled()) {
            ItemConfig w = new ItemConfig();
            w.setViewType(3);
            w.setWeight(800);
            w.setPositions(ListUtils.newArrayList(new String[]{"H_FULL_SCREEN", "LIVE_EPISODE_TAB_TYPE_CHAT_ROOM"}));
            widgets.add(w);
        }
        return widgets;
    }

    /**
     * Rebuilds the native list on every call so manager changes appear, then merges it with the
     * current server widgets.
     */
    private void pushWidgets() {
        final List<ItemConfig> merged = mergeWidgets(widgets, buildWidgets());
        if (pluginView != null) {
            pluginView.setWidgetList(merged, false);
        }
    }

    /**
     * Reads the login values fresh each time. It requires pluginView to be non-null.
     */
    private void pushUserInfo() {
        String uid = LoginHelper.getUserId();
        String token = LoginHelper.getAuthToken();
        String cookie = LoginHelper.getCookie();
        String deviceId = LoginHelper.getDeviceId();
        pluginView.setUserInfo(uid, token, cookie, deviceId);
    }

    /**
     * Expects sideContainer and container to exist, and expects sideContainer's context to be an
     * Activity. Portrait hides the column and puts container below the multi-vision anchor.
     * Landscape shows the column centred on the right. Any other mode pins the column 92dp from
     * the top.
     */
    private void updateLayout() {
        Context context = sideContainer.getContext();
        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams)sideContainer.getLayoutParams());
        if (screenMode == ScreenMode.PORTRAIT) {
            ((RelativeLayout.LayoutParams)container.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.multi_vision_anchor);
            sideContainer.setVisibility(View.GONE);
        } else if (screenMode == ScreenMode.LANDSCAPE) {
            sideContainer.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams)container.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            if (!customMargins) {
                lp.topMargin = 0;
                lp.bottomMargin = 0;
                lp.rightMargin = DensityUtils.dp2px(9);
            } else {
                lp.topMargin = topMargin;
                lp.bottomMargin = bottomMargin;
                lp.rightMargin = rightMargin;
            }
            // Default margins on a tablet in reverse landscape pad both sides by status-bar height
            // plus 12dp. Example: a 24px status bar and 12dp equal to 24px give 48px on the left
            // and right.
            if (!customMargins && TabletChecker.isTabletDevice((Activity) context) && ((Activity)context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                int padding = ScreenUtils.getStatusBarHeight(context) + DensityUtils.dp2px(12);
                sideContainer.setPadding(padding, 0, padding, 0);
            } else {
                sideContainer.setPadding(0, 0, DensityUtils.dp2px(12), 0);
            }
            sideContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else {
            sideContainer.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams)container.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            lp.topMargin = DensityUtils.dp2px(92);
            lp.bottomMargin = 0;
            lp.rightMargin = DensityUtils.dp2px(9);
            sideContainer.setPadding(0, 0, 0, 0);
            sideContainer.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
        sideContainer.setLayoutParams(lp);
    }

    public LinearLayout getSideContainer() {
        return sideContainer;
    }

    /**
     * Returns null until program info is loaded. Otherwise it snapshots login and room values,
     * with the screen mode passed through mapScreenMode. It answers request type 1002.
     */
    public WebPluginInfo buildPluginInfo() {
        if (LiveRoomManager.getInstance().getProgramInfo() == null) {
            return null;
        }
        WebPluginInfo info = new WebPluginInfo();
        info.setAppVersion(LoginHelper.getAppVersion());
        info.setSdkVersion("3.9.0");
        info.setLiveVersion(LoginHelper.getLiveVersion());
        info.setDeviceId(LoginHelper.getDeviceId());
        info.setUserId(LoginHelper.getUserId());
        info.setAuthToken(LoginHelper.getAuthToken());
        info.setScreenMode(mapScreenMode(LiveRoomManager.getInstance().getScreenMode()));
        info.setRoomCode(LiveRoomManager.getInstance().getRoomCode());
        info.setSessionId(LiveRoomManager.getInstance().getSessionId());
        info.setCommonParams(WebFragment.getCommonParams());
        return info;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        // The login case marks the panel for a reload on the next onResume and pushes the new
        // credentials right away.
        if (id == R.id.NID_LOGIN_STATUS_CHANGE) {
            this.loginChanged = true;
            pushUserInfo();
        } else if (id == R.id.NID_ON_BOTTOM_TAB_CHANGED) {
            // Tab changes without args are ignored, so the previous tab and fragment stay in use.
            if (args != null) {
                this.tabType = (String) args.get(
                    "notification_center_args_key_tab_type");
                this.fragment = (ContainerHost) args.get(
                    "notification_center_args_key_fragment");
                updateTab();
            }
        } else if (id == R.id.NID_ON_ORIENTATION_CHANGED) {
            this.setScreenMode(LiveRoomManager.getInstance().getScreenMode());
        } else if (id == R.id.NID_ON_LANDSCAPE_REVERSE) {
            onOrientationReverse();
        } else if (id == R.id.NID_ON_HOST_MSG_BLOCK) {
            // Blocking matters only to a presenter, because only a presenter gets the host-avatar
            // entry in buildWidgets.
            if (LiveRoomManager.getInstance().isPresenter()) {
                pushWidgets();
            }
        } else if (id == R.id.NID_ON_WPVIEW_LIST_CHANGED) {
            pushWidgets();
        } else if (id == R.id.NID_SHOW_WPVIEW) {
            showWidget((String)args.get("notification_center_args_key_view_id"), (Integer)args.get("notification_center_args_key_duration"));
        }
    }

    public HostAvatar getHostAvatar() {
        return hostAvatar;
    }

    public void refreshWidgets() {
        pushWidgets();
    }

    /**
     * Destroys the panel first, then unregisters the chat listener and the same seven notification
     * ids that init registers.
     */
    public void release() {
        if (pluginView != null) {
            pluginView.destroy();
            pluginView = null;
        }
        ChatManager.getInstance().unregisterMsgListener(this.chatListener);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_BOTTOM_TAB_CHANGED);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_LANDSCAPE_REVERSE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_HOST_MSG_BLOCK);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_WPVIEW_LIST_CHANGED);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_SHOW_WPVIEW);
    }

    /**
     * Only re-runs the layout; screenMode is unchanged. The reverse-landscape padding check reads
     * the activity's requested orientation.
     */
    public void onOrientationReverse() {
        updateLayout();
    }

    /**
     * The flag is cleared only when a reload actually happens. If the panel is gone, the flag
     * stays set.
     */
    public void onResume() {
        if (this.loginChanged && pluginView != null) {
            pluginView.reload();
            this.loginChanged = false;
        }
    }

    /**
     * Needs both a panel and a tab fragment. It passes the fragment's overlay layer and chat
     * container to the panel.
     */
    public void updateTab() {
        if (pluginView != null && this.fragment != null) {
            pluginView.onTabChanged(tabType, this.fragment.getOverlayLayer(), this.fragment.getChatContainer());
        }
    }

    public void setVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The side column is created before the panel so setScreenMode can hand it over. setScreenMode
     * runs after pluginView exists, so its null check passes and the first layout is applied. The
     * panel learns LiveWebViewProvider by its canonical class name.
     */
    private void init(FragmentActivity activity, RelativeLayout container) {
        if (container != null) {
            this.container = container;
            sideContainer = new LinearLayout(activity);
            sideContainer.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            container.addView(sideContainer, params);
        }
        // The controller passes itself as the third argument, and it is also set separately as
        // callback and lifecycle below.
        this.pluginView = PanelConfig.create(activity, container, this);
        WebPluginParams params = new WebPluginParams();
        final String appId = "1022";
        params.setAppId(appId);
        params.setChannelId("1023");
        params.setSceneId("1024");
        pluginView.setParams(params);
        pluginView.setWebViewProviderClass(LiveWebViewProvider.class.getCanonicalName());
        this.pluginView.setCallback((WebPluginCallback) this);
        this.pluginView.setLifecycle((WebPluginLifecycle) this);
        this.pluginView.setBackgroundColor(ThemeUtils.getAppTheme().getBgColor2());
        this.setScreenMode(LiveRoomManager.getInstance().getScreenMode());
        ChatManager.getInstance().registerMsgListener(this.chatListener);
        pushUserInfo();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_BOTTOM_TAB_CHANGED);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_LOGIN_STATUS_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_ORIENTATION_CHANGED);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_LANDSCAPE_REVERSE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_HOST_MSG_BLOCK);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_WPVIEW_LIST_CHANGED);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_SHOW_WPVIEW);
    }

    /**
     * Maps portrait to 0, landscape to 1, portrait-full to 2 and any other mode to -1, tested in
     * that order.
     */
    private int mapScreenMode(ScreenMode mode) {
        return mode.isPortrait() ? 0 : mode.isLandscape() ? 1 : mode.isPortraitFull() ? 2 : -1;
    }

    public void setOrientation(int orientation) {
        if (pluginView == null) {
            return;
        }
        pluginView.setOrientation(orientation);
    }

    /**
     * Clears the server widgets and hides container but keeps currentViewId. A later loadWidgets
     * with the same id therefore does not clear the panel's views.
     */
    public void reset() {
        if (pluginView != null) {
            pluginView.reset();
        }
        widgets.clear();
        setVisible(false);
    }

    /**
     * Each successful response goes to applyConfigure. API errors are ignored, leaving the panel
     * as it stood after any clearing. Category and sub-category come from the loaded program info.
     */
    public void loadWidgets(String viewId) {
        {
            if (!TextUtils.equals(currentViewId, viewId)) {
                if (pluginView != null) {
                    pluginView.clearViews();
                }
                widgets.clear();
                currentViewId = viewId;
            }
            ApiServiceFactory.create(LiveStudioApi.class).getWebViewConfig(viewId, LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getCategoryId(), LiveRoomManager.getInstance().getLiveRoomInfo().getProgramInfo().getSubCategoryId()).compose(new ApiServiceFactory.ResponseTransformer<>()).subscribe(new ApiObserver<WebWidgetConfigure>() {
                @Override
                public void onApiError(APIException e) {
                }

                @Override
                public void onNext(WebWidgetConfigure webWidgetConfigure) {
                    applyConfigure(webWidgetConfigure);
                }
            });
        }
    }

    /**
     * Clears the server widgets first, so each config fully replaces the previous one. An empty or
     * missing view list still pushes the native entries alone.
     */
    private void applyConfigure(WebWidgetConfigure conf) {
        widgets.clear();
        if (pluginView == null) {
            return;
        }
        if (conf == null || conf.getViewList() == null || conf.getViewList().isEmpty()) {
            pushWidgets();
            return;
        }
        for (WebWidgetEntity e : conf.getViewList()) {
            ItemConfig ic = convertEntity(e);
            widgets.add(ic);
        }
        List<ItemConfig> mergedWidgets = mergeWidgets(widgets, buildWidgets());
        if (pluginView != null) {
            pluginView.setWidgetList(mergedWidgets, false);
        }
    }

    /**
     * Server entries that are native views are not copied. Their weight overwrites the matching
     * native entry in list2 (matched by view type), and a server native entry with no match is
     * dropped. Non-native server entries come first, followed by every entry of list2. Example:
     * server [web A, type 4 weight 50] and native [type 2 w1000, type 4 w900] give [A, type 2
     * w1000, type 4 w50].
     */
    private List<ItemConfig> mergeWidgets(List<ItemConfig> list, List<ItemConfig> list2) {
        List<ItemConfig> widgets = new ArrayList<>();
        for (ItemConfig w : list) {
            if (w.isNativeView()) {
                ItemConfig exist = findWidgetById(list2, w.getViewType());
                if (exist != null) {
                    // Update exist widget
                    exist.setWeight(w.getWeight());
                }
            } else {
                widgets.add(w);
            }
        }
        widgets.addAll(list2);
        return widgets;
    }

    /**
     * Returns the first entry whose view type equals id, or null.
     */
    private ItemConfig findWidgetById(List<ItemConfig> list, int id) {
        for (ItemConfig w : list) {
            if (w.getViewType() == id) {
                return w;
            }
        }
        return null;
    }

    /**
     * Copies every configured field, including ext, and keeps the server's view type.
     */
    private ItemConfig convertEntity(WebWidgetEntity e) {
        ItemConfig ic = new ItemConfig();
        ic.setViewType(e.getViewType());
        ic.setViewId(e.getViewId());
        ic.setPositions(e.getPositions());
        ic.setWeight(e.getWeight());
        ic.setUrl(e.getUrl());
        ic.setPositionType(e.getPositionType());
        ic.setSizeType(e.getSizeType());
        ic.setAutoHidden(e.getAutoHidden());
        ic.setExt(e.getExt());
        return ic;
    }

    /**
     * Stores the mode even without a panel, so a later updateLayout uses it. With a panel it sends
     * the mapped mode and the side column, then relays out.
     */
    public void setScreenMode(ScreenMode screenMode) {
        this.screenMode = screenMode;
        if (pluginView != null) {
            pluginView.setScreenMode(mapScreenMode(screenMode), sideContainer);
            updateLayout();
        }
    }

    /**
     * Returns null for a null message or one without extra info. Content is rawContent when
     * present, otherwise the whole message serialised to JSON. Widgets from extra info are forced
     * to view type 1 and carry no ext.
     */
    private WebPluginMessage convertMessage(MsgInfo msg) {
        if (msg == null || msg.getExtraInfo() == null) {
            return null;
        }
        WebPluginMessage m = new WebPluginMessage();
        m.setMsgType(String.valueOf(msg.getMsgType()));
        m.setContent(msg.rawContent == null ? JsonUtils.toJson(msg) : msg.rawContent);
        if (msg.getExtraInfo().getWebWidgets() != null) {
            ArrayList<ItemConfig> widgets = new ArrayList<>();
            for (ExtraInfo.WebWidgetEntity w : msg.getExtraInfo().getWebWidgets()) {
                ItemConfig ic = new ItemConfig();
                ic.setViewType(1);
                ic.setUrl(w.getUrl());
                ic.setWeight(w.getWeight());
                ic.setViewId(w.getViewId());
                ic.setPositions(w.getPositions());
                ic.setSizeType(w.getSizeType());
                ic.setAutoHidden(w.getAutoHidden());
                ic.setPositionType(w.getPositionType());
                widgets.add(ic);
            }
            m.setWidgets(widgets);
        }
        if (msg.getExtraInfo().getViewIds() != null) {
            m.setViewIds((ArrayList) msg.getExtraInfo().getViewIds());
        }
        return m;
    }

    @Override
    public void onPluginAction(String action, int code, String jsonParams) {
        // 31103: the plugin asks to switch to another tab
        if (code == 31103) {
            NotificationCenter.getInstance().dispatchNotification(R.id.NID_ACTION_SELECT_TAB, jsonParams);
        }
    }

    @Override
    public Object onPluginRequest(int type, String data) {
        // 1001: open the given uri, 1002: return the plugin info
        if (type == 1001) {
            try {
                // Any exception while parsing or starting the activity is swallowed, including
                // when no tab fragment has been received yet. Type 1001 then returns null.
                Uri uri = Uri.parse(data);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                fragment.getOverlayLayer().getContext().startActivity(intent);
            } catch (Exception e) {}
        } else if (type == 1002) {
            return buildPluginInfo();
        }
        return null;
    }

    @Override
    public void onRequestHidePlayController() {
        // Asks the player to hide its controller by broadcasting false on the visibility
        // notification.
        NotificationCenter.getInstance().dispatchNotification(R.id.NID_SET_PLAY_CONTROLLER_VISIBILITY, false);
    }

    /**
     * Stores the values even without a panel. With a panel it relays out the side column first and
     * then forwards the margins to the panel.
     */
    public void setMargins(boolean customMargins, int top, int bottom, int right) {
        this.customMargins = customMargins;
        this.topMargin = top;
        this.bottomMargin = bottom;
        this.rightMargin = right;
        if (pluginView != null) {
            updateLayout();
            pluginView.setMargins(customMargins, top, bottom, right);
        }
    }

    public void setPluginEnabled(boolean enabled) {
        if (pluginView != null) {
            pluginView.setEnabled(enabled);
        }
    }

    @Override
    public View createNativeView(int viewType) {
        View view = null;
        if (viewType == 3) {
            InteractVoteEntrance entrance = new InteractVoteEntrance(activity);
            entrance.registerEntrance();
            view = entrance;
        } else if (viewType == 4) {
            view = new AchieveEntranceView(activity);
        } else if (viewType == 2) {
            // The avatar is kept in hostAvatar for getHostAvatar. It is also handed to the host
            // popup when the activity is a SimpleLiveRoomActivity whose room manager is a
            // SimpleLiveRoomManager.
            this.hostAvatar = new HostAvatar(activity);
            {
                if (activity instanceof SimpleLiveRoomActivity) {
                    LiveRoomView roomManager = ((SimpleLiveRoomActivity)activity).getRoomManager();
                    if (roomManager instanceof SimpleLiveRoomManager) {
                        SimpleLiveRoomManager simpleManager = (SimpleLiveRoomManager)roomManager;
                        if (simpleManager.getHostPopup() != null) {
                            simpleManager.getHostPopup().setAvatar(this.hostAvatar);
                        }
                    }
                }
            }
            view = hostAvatar;
        }
        return view;
    }

    @Override
    public void onViewListChanged(List<ItemConfig> list) {
        // Runs 50 ms later on the main thread. screenMode is read when the runnable runs, so the
        // popup shows only if the mode is landscape at that moment.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (screenMode == ScreenMode.LANDSCAPE && activity instanceof SimpleLiveRoomActivity) {
                    LiveRoomView roomManager = ((SimpleLiveRoomActivity)activity).getRoomManager();
                    if (roomManager instanceof SimpleLiveRoomManager) {
                        HostMsgPopup hostPopup = ((SimpleLiveRoomManager)roomManager).getHostPopup();
                        if (hostPopup != null) {
                            hostPopup.show();
                        }
                    }
                }
            }
        }, 50);

    }

    /**
     * Forwards the view id and display duration unchanged. It does nothing once the panel is
     * released.
     */
    public void showWidget(String viewId, int duration) {
        if (pluginView != null) {
            pluginView.showView(viewId, duration);
        }
    }
}
