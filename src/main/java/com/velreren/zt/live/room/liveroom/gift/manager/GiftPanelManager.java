/*
 * Runs a single shared gift panel for the current room, opening it either inside a full-screen
 * player's container or as a dialog. Show requests, gift-list responses and balance responses
 * arrive through NotificationCenter. init registers for them and clear removes them. Whichever
 * panel is open registers a host through attachHost, and pushData fills that host with the
 * presenter's cached gift data and the last balance. Panel callbacks such as send, dismiss and
 * recharge go to the presenter, to login or to payment. Only one panel exists at a time, because
 * every show path calls dismiss first.
 */
package com.velreren.zt.live.room.liveroom.gift.manager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.velreren.zt.live.base.auth.QLPayConfig;
import com.velreren.zt.live.giftpanel.GiftPanelCallback;
import com.velreren.zt.live.giftpanel.GiftPanelDialog;
import com.velreren.zt.live.giftpanel.GiftPanelHost;
import com.velreren.zt.live.giftpanel.GiftPanelView;
import com.velreren.zt.live.giftpanel.f.GiftDisplayInfo;
import com.velreren.zt.live.giftpanel.f.GiftSummary;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.gift.Balance;
import com.velreren.zt.live.room.liveroom.LiveRoomManager;
import com.velreren.zt.live.room.liveroom.LiveRoomRequests;
import com.velreren.zt.live.room.bean.liveroom.gift.GiftDataContainer;
import com.velreren.zt.live.room.liveroom.gift.panel.GiftPanelPresenter;
import com.velreren.zt.live.room.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Owns the room's gift panel. Places to show it are attached per type (0 the chat tab's gift
 * button, 1 landscape player, 2 portrait-full player, 3 under the tabs): in the full-screen
 * players the panel opens in their place, elsewhere as a dialog. Sends go through the gift
 * presenter; the panel shown last is dismissed when a send fails for good (gift closed or sold
 * out).
 */
public class GiftPanelManager implements GiftPanelCallback, NotificationCenter.NotificationObserver {

    /**
     * One instance for the whole process, so per-room state (activity, places, balance) is set in
     * init and cleared in clear.
     */
    private static final GiftPanelManager INSTANCE = new GiftPanelManager();

    /**
     * The dialog form of the panel; null when no dialog is open.
     */
    private DialogFragment panel;
    private final GiftPanelPresenter presenter = new GiftPanelPresenter();
    /**
     * Panel containers keyed by the type numbers in the class description; show() only reads keys
     * 1 and 2.
     */
    private final SparseArray<ViewGroup> parents = new SparseArray<>();
    private FragmentActivity activity;
    /**
     * Target of pushData; set by attachHost and cleared by dismiss, so data that arrives while
     * nothing is open is ignored.
     */
    private GiftPanelHost host;
    /**
     * The in-place form of the panel; null when it is not in any container.
     */
    private GiftPanelView embedded;
    /**
     * Last balance from NID_RESPONSE_GIFT_BALANCE as a string, kept so a panel opened later gets
     * it without waiting for a new response.
     */
    private String balance;

    public static GiftPanelManager getInstance() {
        return INSTANCE;
    }

    /** A room with the gift module: loads the gifts and listens for requests to show the panel. */
    public void init(FragmentActivity activity) {
        this.activity = activity;
        NotificationCenter.getInstance().addObserver(this, R.id.NID_GIFT_SHOW_PANEL);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_GIFT_LIST);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RESPONSE_GIFT_BALANCE);
        LiveRoomRequests.loadGiftStarList();
    }

    public void attach(int type, FrameLayout parent) {
        parents.put(type, parent);
    }

    /**
     * Only a ViewGroup can hold the panel, so any other view is ignored and the old entry for that
     * type stays as it was.
     */
    public void setTapBtnParent(int type, View parent) {
        if (parent instanceof ViewGroup) {
            parents.put(type, (ViewGroup) parent);
        }
    }

    /** Shows the panel in the given place (the avatar room's panel under the tabs). */
    public void showPanel(int type, FrameLayout parent) {
        attach(type, parent);
        // Opens in place in the given container whatever the screen mode, unlike show(), which
        // chooses by mode.
        showEmbedded(parent);
    }

    public boolean isShowing() {
        // Counts as showing if the dialog is added to its fragment manager, or if the in-place
        // view is still inside a parent and visible.
        return (panel != null && panel.isAdded())
                || (embedded != null && embedded.getParent() != null && embedded.getVisibility() == View.VISIBLE);
    }

    public void dismiss() {
        if (panel != null && panel.isAdded()) {
            // dismissAllowingStateLoss lets this run after the activity has saved its state
            // without throwing.
            panel.dismissAllowingStateLoss();
        }
        panel = null;
        if (embedded != null && embedded.getParent() instanceof ViewGroup) {
            ((ViewGroup) embedded.getParent()).removeView(embedded);
        }
        // Clears both forms and the host, so pushData has no target until a new panel calls
        // attachHost.
        embedded = null;
        host = null;
    }

    /** Leaves the room: the panel closes and the places are forgotten. */
    public void clear() {
        // dismiss runs first, while the host and views still exist, and only then are the places
        // and activity dropped.
        dismiss();
        parents.clear();
        balance = null;
        activity = null;
        // Removes the same three ids that init added, so a later room's init does not register
        // this observer twice.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_GIFT_SHOW_PANEL);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_GIFT_LIST);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RESPONSE_GIFT_BALANCE);
    }

    /** Sends a gift again once the viewer confirmed spending the balance (A00007). */
    public void sendGift(String roomId, String giftId, String receiverId, int num) {
        // Takes the same presenter path as onGiftSend, but the caller passes the room, gift,
        // receiver and count directly.
        presenter.presentGift(roomId, giftId, receiverId, num, null);
    }

    /** The viewer declined to spend the balance: the order is dropped and the panel stays closed. */
    public void cancelGiftOrder() {
        dismiss();
    }

    /**
     * Works only between init and clear, and only while the room has the gift module on.
     */
    private void show() {
        if (activity == null || !LiveRoomManager.getInstance().isGiftModuleEnabled()) {
            return;
        }
        ScreenMode mode = LiveRoomManager.getInstance().getScreenMode();
        // Landscape uses the container of type 1 and portrait-full uses type 2. Any other mode, or
        // a missing container, falls back to the dialog below.
        ViewGroup place = mode.isLandscape() ? parents.get(1) : mode.isPortraitFull() ? parents.get(2) : null;
        if (place != null) {
            showEmbedded(place);
            return;
        }
        // Closes whatever is open first, so opening never leaves two panels at once.
        dismiss();
        GiftPanelDialog dialog = new GiftPanelDialog(this, null);
        GiftDataContainer data = presenter.getGiftData();
        if (data != null) {
            // The dialog is filled with cached data right away if the presenter has any; if not,
            // it stays empty until a gift-list notification calls pushData through a host it
            // registers.
            dialog.setData(0, data.getZtStarInfos(), data.getZtGiftInfos(), data.getDefaultGifts());
        }
        panel = dialog;
        dialog.show(activity.getSupportFragmentManager(), "gift_panel");
        presenter.openPanel();
    }

    private void showEmbedded(ViewGroup place) {
        dismiss();
        // A new view is built each time, because dismiss above has just removed and dropped the
        // old one.
        embedded = new GiftPanelView(place.getContext());
        embedded.setEventListener(this);
        final GiftPanelView view = embedded;
        // Adapter that lets the in-place view act as a host: data and balance go to the view, and
        // closing it runs the manager's full dismiss.
        GiftPanelHost placeHost = new GiftPanelHost() {
            @Override
            public void setData(int starShowNum, ArrayList<GiftSummary> starInfoList,
                                ArrayList<GiftDisplayInfo> giftInfoList, String defaultGifts) {
                view.setData(starShowNum, starInfoList, giftInfoList, defaultGifts);
            }

            @Override
            public void setQiDouNum(String str) {
                view.setQiDouNum(str);
            }

            @Override
            public void dismissAllowingStateLoss() {
                dismiss();
            }
        };
        embedded.setHost(placeHost);
        place.addView(embedded, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Registering the host here pushes any cached data and balance into the new view at once.
        attachHost(placeHost);
        presenter.openPanel();
    }

    private void pushData() {
        GiftDataContainer data = presenter.getGiftData();
        if (host != null && data != null) {
            host.setData(0, data.getZtStarInfos(), data.getZtGiftInfos(), data.getDefaultGifts());
        }
        // The balance is pushed on its own check, so a host gets it even before the gift list has
        // loaded.
        if (host != null && balance != null) {
            host.setQiDouNum(balance);
        }
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_GIFT_SHOW_PANEL) {
            show();
        } else if (id == R.id.NID_RESPONSE_GIFT_LIST) {
            pushData();
        } else if (id == R.id.NID_RESPONSE_GIFT_BALANCE && args != null) {
            Object value = args.get(NotificationCenter.KEY_ARGS_SINGLE_PARAMETER);
            if (value instanceof Balance) {
                balance = String.valueOf(((Balance) value).getBalance());
                pushData();
            }
        }
    }

    @Override
    public void attachHost(GiftPanelHost host) {
        // Each new host replaces the one before and gets the current data straight away.
        this.host = host;
        pushData();
    }

    @Override
    public void onStarClick(GiftSummary summary, int pos) {
    }

    @Override
    public void onStarNumChanged(GiftSummary giftSummary, int num, boolean isMax) {
    }

    @Override
    public void onGiftSend(String giftNum, GiftDisplayInfo giftInfoNew, GiftSummary giftSummary) {
        // Returns quietly when called after clear, or when no gift was picked.
        if (activity == null || giftInfoNew == null) {
            return;
        }
        // A viewer who is not logged in is sent to login, and the gift is not queued; they have to
        // press send again after logging in.
        if (!LoginHelper.isLogin()) {
            LoginHelper.login(activity);
            return;
        }
        // A chosen star's tag is used as the receiver; with none, the anchor's id is used, or ""
        // when there is no anchor info.
        String receiverId = giftSummary != null ? giftSummary.getTag()
                : LiveRoomManager.getInstance().getAnchorInfo() == null ? ""
                : LiveRoomManager.getInstance().getAnchorInfo().getAnchorId();
        int num;
        try {
            // The count text is parsed as is, so "10" sends 10 and "0" sends 0; text that is not a
            // number, such as "" or "abc", falls back to 1.
            num = Integer.parseInt(giftNum);
        } catch (NumberFormatException e) {
            num = 1;
        }
        presenter.presentGift(LiveRoomManager.getInstance().getRoomCode(), giftInfoNew.getTag(), receiverId, num, null);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onDismiss() {
        // The presenter is told the panel closed before the manager drops its views and host.
        presenter.closePanel();
        dismiss();
    }

    @Override
    public void onRecharge() {
        if (activity != null) {
            // Opens the common cashier only while an activity is set, meaning between init and
            // clear.
            LoginHelper.pay(activity, new QLPayConfig(QLPayConfig.CashierType.COMMON_QD));
        }
    }

    @Override
    public void bindContext(Context context) {
    }
}
