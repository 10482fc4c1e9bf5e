/*
 * Inflates a layout holding portrait and landscape control containers, a portrait-full pager and
 * containers for masks, tips and extension layers, then drives the controls through three screen
 * presenters, one per screen mode. updateMaskScreen calls initManagers, which builds the presenter
 * for the current mode on first use and makes it currentPresenter. Touches, back presses, control
 * visibility, focus and landscape-reverse events go to currentPresenter. Buttons added before
 * their presenter exists wait in a per-mode list and are moved into the presenter when it is
 * built. Ad state, movie start and room info changes switch presenter enabling, control visibility
 * and pager scrolling.
 */
package com.velreren.zt.live.player.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.TipsManager;
import com.velreren.zt.live.player.bottomtip.item.RateTipItem;
import com.velreren.zt.live.player.bottomtip.trysee.RateTipPresenter;
import com.velreren.zt.live.player.bottomtip.trysee.TipPresenter;
import com.velreren.zt.live.player.flags.PlayerFlags;
import com.velreren.zt.live.player.masklayer.MaskLayerManager;
import com.velreren.zt.live.player.model.LivePlayData;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.VisionLayout;
import com.velreren.zt.live.player.ui.extlayer.DefaultExtLayerManager;
import com.velreren.zt.live.player.ui.extlayer.IExtLayerManager;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.player.ui.screens.IScreenPresenter;
import com.velreren.zt.live.player.ui.screens.LandscapeFullscreenPresenterImpl;
import com.velreren.zt.live.player.ui.screens.PortraitFullscreenPresenterImpl;
import com.velreren.zt.live.player.ui.screens.PortraitScreenPresenterImpl;
import com.velreren.zt.live.player.util.NotchUtil;
import com.velreren.zt.live.player.widgets.DispatchEventViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;

public class DefaultControllerView extends AbsControllerView {
    /**
     * Buttons added with layer 1 while the portrait presenter does not exist yet; landscapeBtns
     * and portFullBtns queue layers 2 and 3 the same way, and each list is drained when its
     * presenter is built.
     */
    private final List<IPlayerBtn> portraitBtns = new ArrayList<>(0);
    private final List<IPlayerBtn> landscapeBtns = new ArrayList<>(0);
    private final List<IPlayerBtn> portFullBtns = new ArrayList<>(0);
    private RelativeLayout portraitContainer;
    private RelativeLayout landscapeContainer;
    /**
     * Created in code by initView rather than inflated; it becomes the controls page of the
     * portrait-full pager and the root of the portrait-full presenter.
     */
    private RelativeLayout portFullContainer;
    private DispatchEventViewPager portFullViewPager;
    /**
     * Attached only when initPagerAdapter rebuilds the pager, so a listener set after the last
     * room info change takes effect on the next rebuild.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private IScreenPresenter portraitPresenter;
    private IScreenPresenter landscapePresenter;
    private IScreenPresenter portFullPresenter;
    /**
     * Presenter of the active screen mode, null until the first updateMaskScreen; while null,
     * touches are not consumed and control visibility calls do nothing.
     */
    private IScreenPresenter currentPresenter;
    /**
     * Read only when a presenter is first built, so a skin set afterwards reaches only presenters
     * that do not exist yet.
     */
    private SkinConfig skinConfig = SkinConfigFactory.createDefaultSkin();

    public DefaultControllerView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void setPortFullPagerChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * A null skin is ignored and the current one, the default at first, is kept.
     */
    public void setSkinConfig(SkinConfig skinConfig) {
        if (skinConfig == null) {
            return;
        }
        this.skinConfig = skinConfig;
    }

    @Override
    void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.player_controller_view, this, true);

        portraitContainer = findViewById(R.id.portrait_video_controller);
        landscapeContainer = findViewById(R.id.land_video_controller);
        // Landscape children may draw outside the container and its padding, like this view itself
        // after setClipChildren(false).
        landscapeContainer.setClipChildren(false);
        landscapeContainer.setClipToPadding(false);
        portFullContainer = new RelativeLayout(context);
        portFullViewPager = findViewById(R.id.portrait_full_view_pager);

        // While an ad plays, touches are left unconsumed; otherwise every touch is consumed once a
        // presenter exists and handed to it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (inAd) {
                    return false;
                }
                if (currentPresenter != null) {
                    currentPresenter.onTouchEvent(motionEvent);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    MaskLayerManager createMaskLayerManager() {
        // Masks get two containers, one below and one above, both from the inflated layout.
        return new MaskLayerManager(getActivity(), (FrameLayout) findViewById(R.id.mask_container), (FrameLayout) findViewById(R.id.mask_container_above), this);
    }

    @Override
    TipsManager createTipsManager() {
        return new TipsManager(getActivity(), this, (FrameLayout) findViewById(R.id.tips_container));
    }

    @Override
    IExtLayerManager createExtLayerManager() {
        IExtLayerManager layerManager = new DefaultExtLayerManager(getActivity(), this);
        // The manager is attached to both extension containers before it is returned, so callers
        // get a ready manager.
        layerManager.attach((FrameLayout) findViewById(R.id.ext_layer_container), (FrameLayout) findViewById(R.id.ext_layer_above_container));
        return layerManager;
    }

    @Override
    public void animateSlide(int top) {
        if (getScreenMode().isPortraitFull() && portFullViewPager != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(portFullViewPager, "Y", new float[]{portFullViewPager.getY(), -top});
            animator.setDuration(150);
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    portFullViewPager.requestLayout();
                }
            });
        }
    }

    /**
     * Rebuilds the portrait-full pager from a fixed list of views each time it runs, replacing any
     * earlier adapter. With FLAG_ENABLED the list is [empty page, portFullContainer]; without it
     * only [portFullContainer].
     */
    private void initPagerAdapter(Context context) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        portFullContainer.setLayoutParams(params);
        final List<View> pages = new ArrayList<>();
        // Resets touch to the non-ad state: disabled with FLAG_ENABLED, enabled without it.
        setPagerScrollable(false);

        // With this flag an empty page is placed before the controls page
        if (PlayerFlags.hasFlag(getLivePlayer().getPlayerConfig().getPortFullFlags(), PlayerFlags.FLAG_ENABLED)) {
            pages.add(new RelativeLayout(context));
            pages.add(portFullContainer);
            // Tapping the controls page shows the current presenter's controls.
            portFullContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentPresenter != null) {
                        currentPresenter.setControlVisible(true);
                    }
                }
            });
        } else {
            pages.add(portFullContainer);
        }

        portFullViewPager.setVisibility(View.VISIBLE);
        // Pages are plain views, so each view is its own key: instantiateItem adds it and returns
        // it, and isViewFromObject compares by identity.
        portFullViewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView(pages.get(position));
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // Removing before adding keeps repeated rebuilds from registering the same listener twice.
        portFullViewPager.removeOnPageChangeListener(pageChangeListener);
        portFullViewPager.addOnPageChangeListener(pageChangeListener);
        // portFullContainer is in both lists, so the pager opens on the controls page: index 1
        // with the flag, with the empty page one swipe away, and 0 without it.
        int index = pages.indexOf(portFullContainer);
        portFullViewPager.setCurrentItem(index >= 0 ? index : 0);
    }

    @Override
    protected void applyMultiView(MultiViewItem multiViewItem, VisionLayout layout) {
        super.applyMultiView(multiViewItem, layout);
        if (NotchUtil.hasNotch(getActivity(), null)) {
            if (currentPresenter instanceof LandscapeFullscreenPresenterImpl) {
                ((LandscapeFullscreenPresenterImpl) currentPresenter).updateOrientation(getActivity().getRequestedOrientation());
            }
        }
    }

    /**
     * true always allows swiping; false blocks it only when FLAG_ENABLED is set. Nothing happens
     * before the pager is found.
     */
    private void setPagerScrollable(boolean scrollable) {
        if (portFullViewPager == null) {
            return;
        }
        if (scrollable) {
            portFullViewPager.setTouchDisabled(false);
        } else {
            if (PlayerFlags.hasFlag(getLivePlayer().getPlayerConfig().getPortFullFlags(), PlayerFlags.FLAG_ENABLED)) {
                portFullViewPager.setTouchDisabled(true);
            } else {
                portFullViewPager.setTouchDisabled(false);
            }
        }
    }

    @Override
    public boolean isTrialLocked() {
        if (currentPresenter == null) {
            return false;
        }
        return currentPresenter.isTrialLocked();
    }

    @Override
    public boolean isGravityBlocked() {
        if (currentPresenter == null) {
            return false;
        }
        return currentPresenter.isGravityBlocked();
    }

    @Override
    public void onRoomInfoChanged(LivePlayData roomInfo) {
        super.onRoomInfoChanged(roomInfo);
        // The pager is rebuilt only for rooms that support portrait full, and then on every such
        // change.
        if (roomInfo.supportPortraitFull()) {
            initPagerAdapter(getContext());
        }
    }

    @Override
    public void setExtLayerHidden(boolean hidden, int alpha) {
        super.setExtLayerHidden(hidden, alpha);
        View extLayerContainer = findViewById(R.id.ext_layer_container);
        View extLayerAboveContainer = findViewById(R.id.ext_layer_above_container);
        if (extLayerContainer != null) {
            extLayerContainer.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
        if (extLayerAboveContainer != null) {
            extLayerAboveContainer.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void showBottomTip(final boolean changed, final PlayerRate changedRate, final PlayerRate currentRate) {
        super.showBottomTip(changed, changedRate, currentRate);
        RateTipItem tip = new RateTipItem() {
            @Override
            public PlayerRate getRate() {
                return currentRate;
            }

            @Override
            public boolean isChanging() {
                return !changed;
            }

            @Override
            public long getDuration() {
                return changed ? 2000 : -1;
            }

            @Override
            public TipPresenter createPresenter() {
                return new RateTipPresenter(getActivity());
            }
        };
        setControlVisible(false);
        if (changed) {
            showTip(tip);
        } else {
            showTip(tip);
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (getActivity() == null) {
            return false;
        }
        if (currentPresenter != null && currentPresenter.onBackPressed()) {
            return true;
        }
        if (getScreenMode().isLandscape()) {
            liveVideoView.switchScreenMode(ScreenMode.PORTRAIT);
            return true;
        }
        return false;
    }

    @Override
    public void releaseButtons() {
        for (IPlayerBtn btn : portraitBtns) {
            btn.release();
        }
        portraitBtns.clear();

        for (IPlayerBtn btn : landscapeBtns) {
            btn.release();
        }
        landscapeBtns.clear();

        for (IPlayerBtn btn : portFullBtns) {
            btn.release();
        }
        portFullBtns.clear();
        setPresentersEnabled(true);
    }

    @Override
    public void onScreenModeChanged(ScreenMode screenMode, int rotation, int videoAnimationTime) {
        super.onScreenModeChanged(screenMode, rotation, videoAnimationTime);
    }

    @Override
    public void updateMaskScreen(int rotation, int videoAnimationTime, ScreenMode screenMode) {
        // initManagers runs first so a presenter created for the new mode counts in the lock flags
        // below.
        super.updateMaskScreen(rotation, videoAnimationTime, screenMode);
        initManagers();
        // Each presenter gets a block flag built from the others' trial locks: landscape and
        // portrait full get the portrait lock, and portrait gets the landscape or portrait-full
        // lock; e.g. a locked portrait presenter passes true to the landscape presenter.
        boolean blockForListen = portraitPresenter != null && portraitPresenter.isTrialLocked();
        boolean blockForGravity = landscapePresenter != null && landscapePresenter.isTrialLocked();
        boolean blockForPortFull = portFullPresenter != null && portFullPresenter.isTrialLocked();

        // The pager is shown only in portrait full and removed from layout in every other mode.
        portFullViewPager.setVisibility(screenMode == ScreenMode.PORTRAIT_FULL ? VISIBLE : GONE);
        switch (screenMode) {
            case PORTRAIT:
                if (landscapePresenter != null) {
                    landscapePresenter.onScreenChanged(rotation, videoAnimationTime, screenMode, blockForListen);
                }
                if (portFullPresenter != null) {
                    portFullPresenter.onScreenChanged(rotation, videoAnimationTime, screenMode, blockForListen);
                }
                if (portraitPresenter != null) {
                    portraitPresenter.onScreenChanged(rotation, videoAnimationTime, screenMode, blockForGravity || blockForPortFull);
                }
                break;
            case PORTRAIT_FULL:
                if (portraitPresenter != null) {
                    portraitPresenter.onScreenChanged(rotation, videoAnimationTime, screenMode, blockForGravity || blockForPortFull);
                }
                if (portFullPresenter != null) {
                    portFullPresenter.onScreenChanged(rotation, videoAnimationTime, screenMode, blockForListen);
                }
                break;
            // LANDSCAPE and any other mode land here; the portrait-full presenter is not notified,
            // just as the landscape one is not notified in PORTRAIT_FULL.
            default:
                if (portraitPresenter != null) {
                    portraitPresenter.onScreenChanged(rotation, videoAnimationTime, screenMode, blockForGravity || blockForPortFull);
                }
                if (landscapePresenter != null) {
                    landscapePresenter.onScreenChanged(rotation, videoAnimationTime, screenMode, blockForListen);
                }
                break;
        }
    }

    /**
     * Builds the portrait presenter once with the portrait flags and skin, moves queued buttons
     * whose mode is still 1 into it and hides its controls. Every call then makes it current and
     * attaches it again.
     */
    private void listenPlayerCallbacks() {
        if (portraitPresenter == null) {
            portraitPresenter = new PortraitScreenPresenterImpl(getActivity(), this, portraitContainer, getLivePlayer().getPlayerConfig().getPortraitFlags(), skinConfig.getPortraitSkin());
            for (Iterator<IPlayerBtn> iterator = portraitBtns.iterator(); iterator.hasNext(); ) {
                IPlayerBtn next = iterator.next();
                // Buttons whose mode was changed since queuing stay in the list.
                if (next != null && next.getLayoutInfo().getMode() == 1) {
                    portraitPresenter.addPlayerBtn(next);
                    iterator.remove();
                }
            }
            portraitPresenter.setControlVisible(false);
        }
        currentPresenter = portraitPresenter;
        portraitPresenter.attach(this);
    }

    /**
     * Same pattern as the portrait case for landscape: mode 2 buttons, landscape flags and skin,
     * and the player's ready state at the time of creation.
     */
    private void updateGravity() {
        if (landscapePresenter == null) {
            landscapePresenter = new LandscapeFullscreenPresenterImpl(getActivity(), this, landscapeContainer, getLivePlayer().getPlayerConfig().getLandscapeFlags(), skinConfig.getLandscapeSkin(), isPlayerReady());
            for (Iterator<IPlayerBtn> iterator = landscapeBtns.iterator(); iterator.hasNext(); ) {
                IPlayerBtn next = iterator.next();
                if (next != null && next.getLayoutInfo().getMode() == 2) {
                    landscapePresenter.addPlayerBtn(next);
                    iterator.remove();
                }
            }
            landscapePresenter.setControlVisible(false);
        }
        currentPresenter = landscapePresenter;
        landscapePresenter.attach(this);
    }

    /**
     * Same pattern for portrait full: built inside portFullContainer with mode 3 buttons,
     * portrait-full flags and skin, and the player's ready state.
     */
    private void initGravitySensor() {
        if (portFullPresenter == null) {
            portFullPresenter = new PortraitFullscreenPresenterImpl(getActivity(), this, portFullContainer, getLivePlayer().getPlayerConfig().getPortFullFlags(),
                    skinConfig.getPortFullSkin(), isPlayerReady());
            for (Iterator<IPlayerBtn> iterator = portFullBtns.iterator(); iterator.hasNext(); ) {
                IPlayerBtn next = iterator.next();
                if (next != null && next.getLayoutInfo().getMode() == 3) {
                    portFullPresenter.addPlayerBtn(next);
                    iterator.remove();
                }
            }
            portFullPresenter.setControlVisible(false);
        }
        currentPresenter = portFullPresenter;
        portFullPresenter.attach(this);
    }

    /**
     * If the mode matches none of the three checks, no presenter is built and currentPresenter
     * stays as it was.
     */
    private void initManagers() {
        if (getScreenMode().isPortrait()) {
            listenPlayerCallbacks();
        } else if (getScreenMode().isLandscape()) {
            updateGravity();
        } else if (getScreenMode().isPortraitFull()) {
            initGravitySensor();
        }
    }

    /**
     * Only presenters that have already been built are affected.
     */
    private void setPresentersEnabled(boolean enabled) {
        if (portraitPresenter != null) {
            portraitPresenter.setEnabled(enabled);
        }
        if (landscapePresenter != null) {
            landscapePresenter.setEnabled(enabled);
        }
        if (portFullPresenter != null) {
            portFullPresenter.setEnabled(enabled);
        }
    }

    @Override
    public boolean addPlayerBtn(int layer, IPlayerBtn.Gravity gravity, IPlayerBtn button) {
        if (button == null) {
            return false;
        }
        button.getLayoutInfo().setMode(layer);
        button.getLayoutInfo().setGravity(gravity);
        switch (layer) {
            case 1:
                if (portraitPresenter != null) {
                    return portraitPresenter.addPlayerBtn(button);
                }
                if (!portraitBtns.contains(button)) {
                    portraitBtns.add(button);
                    return true;
                } else {
                    return false;
                }
            case 2:
                if (landscapePresenter != null) {
                    return landscapePresenter.addPlayerBtn(button);
                }
                if (!landscapeBtns.contains(button)) {
                    landscapeBtns.add(button);
                    return true;
                } else {
                    return false;
                }
            case 3:
                if (portFullPresenter != null) {
                    return portFullPresenter.addPlayerBtn(button);
                }
                if (!portFullBtns.contains(button)) {
                    portFullBtns.add(button);
                    return true;
                } else {
                    return false;
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean removePlayerBtn(IPlayerBtn button) {
        if (button == null) {
            return false;
        }
        switch (button.getLayoutInfo().getMode()) {
            case 1:
                return portraitBtns.remove(button) || (portraitPresenter != null && portraitPresenter.removePlayerBtn(button));
            case 2:
                return landscapeBtns.remove(button) || (landscapePresenter != null && landscapePresenter.removePlayerBtn(button));
            case 3:
                return portFullBtns.remove(button) || (portFullPresenter != null && portFullPresenter.removePlayerBtn(button));
            default:
                break;
        }
        return false;
    }

    /**
     * Removes every player button: the waiting ones and those the screen presenters hold.
     */
    public void clearPlayerBtns() {
        // Queued buttons are dropped here without release(), unlike in releaseButtons.
        portraitBtns.clear();
        landscapeBtns.clear();
        portFullBtns.clear();
        // Presenters not yet built are skipped.
        for (IScreenPresenter presenter : new IScreenPresenter[]{portraitPresenter, landscapePresenter, portFullPresenter}) {
            if (presenter != null) {
                presenter.clearPlayerBtns();
            }
        }
    }

    public void clearExtLayers() {
        // Does nothing while there is no extension layer manager.
        if (extLayerManager != null) {
            extLayerManager.releaseLayers();
        }
    }

    /**
     * Passes the button id and event to the tracking callback and then the extension callback,
     * skipping whichever is unset.
     */
    public void notifyBtnEvent(IPlayerBtn button, Object event) {
        if (trackCallback != null) {
            trackCallback.onEvent(button.getBtnId(), event);
        }
        if (extendCallback != null) {
            extendCallback.onBtnEvent(button.getBtnId(), event);
        }
    }

    @Override
    public void onMovieStart() {
        super.onMovieStart();
        // Presenters are disabled once the movie starts and the controls of the current one are
        // shown; releaseButtons enables them again.
        setPresentersEnabled(false);
        if (currentPresenter != null) {
            currentPresenter.setControlVisible(true);
        }
    }

    @Override
    public void onLandscapeReverse(boolean b) {
        super.onLandscapeReverse(b);
        if (currentPresenter != null) {
            currentPresenter.onLandscapeReverse(b);
        }
    }

    @Override
    public void onProgressChanged(long progressMs) {
        super.onProgressChanged(progressMs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (currentPresenter != null) {
            currentPresenter.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public void setControlVisible(boolean visible) {
        if (currentPresenter != null) {
            currentPresenter.setControlVisible(visible);
        }
    }

    @Override
    public void onAdStateChange(int adState) {
        super.onAdStateChange(adState);
        if (adState == 1) {
            setAdPlaying(true);
            setPagerScrollable(true);
        } else if (adState == 0) {
            setAdPlaying(false);
            setPagerScrollable(false);
        }
    }

    /**
     * Applies to every built presenter, not only the current one.
     */
    private void setAdPlaying(boolean playing) {
        if (portraitPresenter != null) {
            portraitPresenter.setControlVisible(!playing);
        }
        if (landscapePresenter != null) {
            landscapePresenter.setControlVisible(!playing);
        }
        if (portFullPresenter != null) {
            portFullPresenter.setControlVisible(!playing);
        }
    }

    /**
     * Any mode other than PORTRAIT_FULL and LANDSCAPE gets the portrait container.
     */
    public RelativeLayout getScreenContainer(ScreenMode screenMode) {
        switch (screenMode) {
            case PORTRAIT_FULL:
                return portFullContainer;
            case LANDSCAPE:
                return landscapeContainer;
            case PORTRAIT:
            default:
                return portraitContainer;
        }
    }

}
