/*
 * Builds the control overlay of one screen mode inside a RelativeLayout that it adds to the given
 * container. Buttons arrive through addButton or addPlayerBtn, which attach them to this host and
 * insert them into the bar their gravity picks, sorted by their order. The controlVisible and
 * locked flags are the shared state. setControlVisible applies them to the bars, the strips and
 * every button, and both setLocked and the tap handler go through it. Each lock or visibility
 * change is then pushed to the registered ScreenStateListener.
 */
package com.velreren.zt.live.player.ui.screens;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.velreren.zt.live.base.util.DensityUtils;
import com.velreren.zt.live.player.AdListenerRegistry;
import com.velreren.zt.live.player.BitRateListener;
import com.velreren.zt.live.player.LayerParams;
import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.player.ILivePlayer;
import com.velreren.zt.live.player.player.PlayerControl;
import com.velreren.zt.live.player.ui.AbsControllerView;
import com.velreren.zt.live.player.ui.DefaultControllerView;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.LockBtn;
import com.velreren.zt.live.player.ui.playerbtns.PlayerBtnHost;
import com.velreren.zt.live.player.util.NotchUtil;
import com.velreren.zt.live.player.widgets.DialogSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls of one screen mode: bars at the top, bottom, left and right of its container,
 * each a row of player buttons in their order, over two gradient backgrounds. A tap shows or
 * hides the controls; locked, only the lock stays. The buttons reach the player through this
 * presenter as their host.
 */
public abstract class AbsScreenPresenter implements IScreenPresenter, PlayerBtnHost {
    protected final Activity activity;
    protected final RelativeLayout group;
    protected final AbsControllerView controllerView;
    protected final ILivePlayer player;
    protected long flags;
    protected LinearLayout topLayout;
    protected LinearLayout bottomLayout;
    protected LinearLayout leftLayout;
    protected LinearLayout rightLayout;
    protected View topBackground;
    protected View bottomBackground;
    /**
     * While true, taps keep the controls shown and only LockBtn instances are unhidden.
     */
    protected boolean locked;
    protected boolean enabled = true;
    /**
     * Starts true, matching the bars, which are created visible.
     */
    private boolean controlVisible = true;
    private boolean attached;
    /**
     * Starts true; onActivityPause and onActivityResume flip it.
     */
    private boolean resumed = true;
    private ScreenStateListener stateListener;
    /**
     * Every button accepted by addPlayerBtn, in insertion order; a button's place inside its bar
     * comes from the view index, not from this list.
     */
    private final List<IPlayerBtn> buttons = new ArrayList<>();

    public AbsScreenPresenter(Activity activity, ViewGroup container, AbsControllerView controllerView, long flags) {
        this.activity = activity;
        this.controllerView = controllerView;
        // Read once here; getPlayerControl and the player calls below use this stored reference.
        this.player = controllerView.getLivePlayer();
        this.flags = flags;
        group = new RelativeLayout(activity);
        container.addView(group, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added before the bars because a RelativeLayout draws later children on top, which keeps
        // the strips behind the buttons.
        addBackgrounds();
        topLayout = addBar(LinearLayout.HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP, R.id.player_btn_container_top);
        bottomLayout = addBar(LinearLayout.HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.player_btn_container_bottom);
        leftLayout = addBar(LinearLayout.VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT, R.id.player_btn_container_left);
        rightLayout = addBar(LinearLayout.VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT, R.id.player_btn_container_right);
        // The controller view receives lock and visibility changes from the start; a later
        // setStateListener call can replace it.
        setStateListener(controllerView);
    }

    private LinearLayout addBar(int orientation, int rule, int id) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setId(id);
        bar.setOrientation(orientation);
        // Horizontal bars span the full width; vertical bars wrap their content and are centred
        // vertically on their side.
        RelativeLayout.LayoutParams lp = orientation == LinearLayout.HORIZONTAL
                ? new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(rule);
        if (orientation == LinearLayout.VERTICAL) {
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        group.addView(bar, lp);
        return bar;
    }

    protected void addBackgrounds() {
        topBackground = new View(activity);
        topBackground.setId(R.id.player_top_backgroud);
        topBackground.setBackgroundResource(R.drawable.player_top_gradient_bg);
        // Each strip is 60 dp tall and pinned to its edge, independent of the bar heights.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(60f));
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        group.addView(topBackground, lp);
        bottomBackground = new View(activity);
        bottomBackground.setId(R.id.player_bottom_backgroud);
        bottomBackground.setBackgroundResource(R.drawable.player_portrait_bottom_gradient_bg);
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60f));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        group.addView(bottomBackground, lp);
    }

    /**
     * Puts the skin layout of one slot into its bar; 0 means the slot has none. The player buttons
     * of the skin take the slot's gravity, the screen's mode and their place in the skin as order,
     * and join the presenter as its buttons; other views go into the bar as they are.
     */
    protected void addButton(ViewGroup parent, int layoutRes, IPlayerBtn.Gravity gravity, int mode) {
        if (parent == null || layoutRes == 0) {
            return;
        }
        // The bar is passed only so the children get layout params (attachToRoot is false), so the
        // skin root itself never enters the bar.
        ViewGroup skin = (ViewGroup) LayoutInflater.from(activity).inflate(layoutRes, parent, false);
        int order = 0;
        // Always takes child 0 and removes it before adding it elsewhere, because a view may have
        // only one parent; the loop ends when the skin is empty.
        while (skin.getChildCount() > 0) {
            View child = skin.getChildAt(0);
            skin.removeViewAt(0);
            if (child instanceof IPlayerBtn) {
                IPlayerBtn btn = (IPlayerBtn) child;
                btn.getLayoutInfo().setMode(mode);
                btn.getLayoutInfo().setGravity(gravity);
                // order counts only player buttons: a skin of [text, btnA, btnB] gives btnA order
                // 0 and btnB order 1.
                btn.getLayoutInfo().setOrder(order++);
                // Player buttons go to the bar their new gravity picks, through addPlayerBtn,
                // which can still reject them; parent receives only the other views, appended at
                // its end.
                addPlayerBtn(btn);
            } else {
                parent.addView(child);
            }
        }
    }

    protected abstract ScreenMode getScreenMode();

    public boolean isOrientationLocked() {
        return false;
    }

    public void applyNotchMargins(int requestedOrientation) {
    }

    public void updateOrientation(int requestedOrientation) {
        // Notch margins are applied only on devices that NotchUtil reports as notched.
        if (NotchUtil.hasNotch(activity, null)) {
            applyNotchMargins(requestedOrientation);
        }
    }

    public void onDragStart(int position, float xy) {
    }

    public void onDragEnd(int position, float xy) {
    }

    boolean isAllowed() {
        return enabled && !locked;
    }

    protected boolean isResumed() {
        return resumed;
    }

    @SuppressWarnings("unchecked")
    protected <T extends IPlayerBtn> T findButton(Class<T> type) {
        for (IPlayerBtn btn : buttons) {
            if (type.isInstance(btn)) {
                return (T) btn;
            }
        }
        return null;
    }

    public void attach(DefaultControllerView controller) {
        attached = true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isTrialLocked() {
        return false;
    }

    public boolean isGravityBlocked() {
        // Rotation by gravity is blocked while the screen is locked or while the subclass locks
        // orientation.
        return locked || isOrientationLocked();
    }

    public boolean addPlayerBtn(IPlayerBtn btn) {
        // Rejects null, a button already added, and any button that isButtonAllowed refuses (here,
        // one that is not supported).
        if (btn == null || buttons.contains(btn) || !isButtonAllowed(btn)) {
            return false;
        }
        btn.attach(activity, this);
        ViewGroup parent = barFor(btn.getLayoutInfo().getGravity());
        View view = btn.getView();
        // The insert index counts the buttons already in the same bar whose order is not above the
        // new one's, so equal orders keep insertion order: with orders 0, 1 and 3 in a bar, a new
        // order 2 or a new order 1 both go to index 2.
        int index = 0;
        for (IPlayerBtn other : buttons) {
            if (barFor(other.getLayoutInfo().getGravity()) == parent
                    && other.getLayoutInfo().getOrder() <= btn.getLayoutInfo().getOrder()) {
                index++;
            }
        }
        ViewGroup.MarginLayoutParams params = btn.getLayoutInfo().getParams();
        // Clamped to the child count, since addView rejects an index past the end.
        index = Math.min(index, parent.getChildCount());
        // Params are copied into the type the parent needs: RelativeLayout params for the root
        // group and LinearLayout params for a bar. A RelativeLayout source keeps its rules; any
        // other source keeps its size and margins.
        if (params != null) {
            parent.addView(view, parent == group ? index : Math.min(index, parent.getChildCount()),
                    parent == group ? (params instanceof RelativeLayout.LayoutParams
                            ? new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params) : new RelativeLayout.LayoutParams(params))
                            : (params instanceof LinearLayout.LayoutParams
                            ? new LinearLayout.LayoutParams((LinearLayout.LayoutParams) params) : new LinearLayout.LayoutParams(params)));
        } else {
            parent.addView(view, index);
        }
        buttons.add(btn);
        // A new button takes the current visibility, so one added while the controls are hidden
        // starts hidden.
        btn.setHidden(!controlVisible);
        return true;
    }

    public boolean removePlayerBtn(IPlayerBtn btn) {
        // Returns false when btn is null or was never added; otherwise the view is detached from
        // whatever parent holds it, and then the button is released.
        if (btn == null || !buttons.remove(btn)) {
            return false;
        }
        View view = btn.getView();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        btn.release();
        return true;
    }

    public void clearPlayerBtns() {
        // Iterates a copy because removePlayerBtn removes from buttons.
        for (IPlayerBtn btn : new ArrayList<>(buttons)) {
            removePlayerBtn(btn);
        }
    }

    private ViewGroup barFor(IPlayerBtn.Gravity gravity) {
        // Null gravity, like any value outside the four sides, puts the button straight into the
        // root RelativeLayout, where its own params place it.
        if (gravity == null) {
            return group;
        }
        switch (gravity) {
            case TOP:
                return topLayout;
            case BOTTOM:
                return bottomLayout;
            case LEFT:
                return leftLayout;
            case RIGHT:
                return rightLayout;
            default:
                return group;
        }
    }

    // ---- IScreenPresenter ----

    @Override
    public void setLocked(boolean locked) {
        // changed is taken before the write, and visibility is reapplied only on a real change, so
        // the set of shown buttons follows the lock; the listener hears every call, repeats
        // included.
        boolean changed = this.locked != locked;
        this.locked = locked;
        if (changed) {
            setControlVisible(controlVisible);
        }
        if (stateListener != null) {
            stateListener.onLockChanged(locked);
        }
    }

    @Override
    public boolean isScreenLocked() {
        return locked;
    }

    @Override
    public void setControlVisible(boolean visible) {
        controlVisible = visible;
        // INVISIBLE, not GONE, keeps each bar's space in layout while it is hidden.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        topLayout.setVisibility(visibility);
        bottomLayout.setVisibility(visibility);
        leftLayout.setVisibility(visibility);
        rightLayout.setVisibility(visibility);
        if (topBackground != null) {
            // While locked, the strips stay hidden even when the controls show.
            topBackground.setVisibility(locked ? View.INVISIBLE : visibility);
        }
        if (bottomBackground != null) {
            bottomBackground.setVisibility(locked ? View.INVISIBLE : visibility);
        }
        for (IPlayerBtn btn : buttons) {
            // When visible, every button is shown if unlocked and only LockBtn instances if
            // locked; every other case gets onHide rather than setHidden(true).
            if (visible && (!locked || btn instanceof LockBtn)) {
                btn.setHidden(false);
            } else {
                btn.onHide();
            }
        }
        if (stateListener != null) {
            stateListener.onVisibilityChanged(visible);
        }
    }

    @Override
    public void onScreenChanged(int width, int height, ScreenMode screenMode, boolean isLocked) {
        // Only the presenter whose mode matches is shown; GONE also removes the others from
        // layout.
        group.setVisibility(screenMode == getScreenMode() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // While locked, every tap shows the controls, so the lock button stays reachable;
            // unlocked, each tap toggles them. Other touch actions change nothing.
            setControlVisible(locked || !controlVisible);
        }
        // Every touch event is consumed, whatever its action.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public boolean isButtonAllowed(IPlayerBtn btn) {
        return btn.isSupported();
    }

    @Override
    public boolean isButtonRemovable(IPlayerBtn btn) {
        return !btn.isDefault();
    }

    @Override
    public void setStateListener(ScreenStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onLandscapeReverse(boolean reverse) {
    }

    @Override
    public int getKey() {
        // The key is the value of the mode that getScreenMode returns.
        return getScreenMode().getValue();
    }

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityResume() {
        resumed = true;
    }

    @Override
    public void onActivityPause() {
        resumed = false;
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }

    // ---- PlayerBtnHost ----

    @Override
    public FrameLayout addLayer(int layerId, boolean altogether, LayerParams params) {
        return controllerView.addExtLayer(layerId, altogether, params);
    }

    @Override
    public void hideControl() {
        setControlVisible(false);
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        // true switches to LANDSCAPE and false to PORTRAIT.
        controllerView.getLiveVideoView().switchScreenMode(fullscreen ? ScreenMode.LANDSCAPE : ScreenMode.PORTRAIT);
    }

    @Override
    public boolean isControlVisible() {
        return controlVisible;
    }

    @Override
    public PlayerControl getPlayerControl() {
        return player;
    }

    @Override
    public void cancelAutoHide() {
    }

    @Override
    public void showDialogSheet(DialogSheet dialog) {
        controllerView.showDialogSheet(dialog);
    }

    @Override
    public boolean isDialogShowing() {
        return false;
    }

    @Override
    public void toggleMixVision() {
        if (player != null) {
            player.toggleMixVision();
        }
    }

    @Override
    public void addAdListener(AdListenerRegistry callback) {
        controllerView.attachAdListener(callback);
    }

    @Override
    public void removeAdListener(AdListenerRegistry callback) {
        controllerView.detachAdListener(callback);
    }

    @Override
    public void addBitRateListener(BitRateListener callback) {
        controllerView.attachBitRateListener(callback);
    }

    @Override
    public void removeBitRateListener(BitRateListener callback) {
        controllerView.detachBitRateListener(callback);
    }

    /** Rates are not switched while an ad plays. */
    @Override
    public boolean isBitStreamEnabled() {
        return !controllerView.isAdPlaying();
    }

    @Override
    public void onBitStreamClicked(IPlayerBtn btn, BitRateInfo rates) {
        // A rate pick goes out the same way as any other button click.
        notifyBtnClicked(btn, rates);
    }

    @Override
    public void refresh() {
        if (player != null) {
            player.refresh();
        }
    }

    /** The controls stay up while the seek bar is dragged. */
    @Override
    public void onSeekStart() {
        // cancelAutoHide does nothing in this class.
        cancelAutoHide();
    }

    @Override
    public void onSeekStop() {
    }

    @Override
    public void notifyBtnClicked(IPlayerBtn btn, Object params) {
        // Button events reach the controller only when it is a DefaultControllerView; otherwise
        // they are dropped.
        if (controllerView instanceof DefaultControllerView) {
            ((DefaultControllerView) controllerView).notifyBtnEvent(btn, params);
        }
    }
}
