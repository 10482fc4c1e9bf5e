/*
 * Keeps at most one mask view over the video. Each mask's layer is chosen by the item's type from
 * a cache, which layers added by the host fill first and built-in layers fill lazily. showMask
 * passes each item to the interceptor and holds it back while hidden; otherwise it attaches or
 * re-binds the layer's view in one of two containers. hide saves the mask to restore, and show
 * replays it through showMask. updateScreen stores the screen mode and size, and each layer
 * receives them when it is shown.
 */
package com.velreren.zt.live.player.masklayer;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.masklayer.model.MaskItem;
import com.velreren.zt.live.player.masklayer.overlay.ErrorMaskView;
import com.velreren.zt.live.player.masklayer.overlay.InitMaskView;
import com.velreren.zt.live.player.masklayer.overlay.LoadingMaskView;
import com.velreren.zt.live.player.masklayer.overlay.LookBackMaskView;
import com.velreren.zt.live.player.masklayer.overlay.NetworkMaskView;
import com.velreren.zt.live.player.masklayer.overlay.NotBeginMaskView;
import com.velreren.zt.live.player.masklayer.overlay.OverlayMaskLayer;
import com.velreren.zt.live.player.masklayer.overlay.PayMaskLayer;
import com.velreren.zt.live.player.ui.AbsControllerView;

/**
 * Shows one mask at a time over the video. A mask item picks its layer by type; the host may add
 * layers of its own, which replace the built-in layer of the same type. A NormalMask (type 256)
 * takes the current mask away. While hidden, the last mask asked for waits and comes back on show.
 */
public class MaskLayerManager {
    /**
     * showMask compares the item type against this value, and such an item clears the current mask
     * instead of looking up a layer.
     */
    public static final int TYPE_NONE = 256;

    public interface OnMaskClickListener {
        void onMaskClick();
    }

    private final Activity activity;
    private final FrameLayout container;
    private final FrameLayout containerAbove;
    private final AbsControllerView controller;
    /**
     * Host layers and lazily created built-in layers share this cache by type, so whatever is
     * stored for a type is reused until it is replaced.
     */
    private final SparseArray<MaskLayer> layers = new SparseArray<>();
    private MaskLayer currentMask;
    /**
     * This is the item that show() replays: either the latest item asked for while hidden, or the
     * mask that was on screen when hide ran.
     */
    private MaskItem pendingItem;
    private MaskInterceptor interceptor;
    private OnMaskClickListener clickListener;
    private boolean clickEnabled = true;
    private boolean hidden;
    private ScreenMode screenMode = ScreenMode.PORTRAIT;
    /**
     * These hold the last size from updateScreen and are 0 until it is first called.
     */
    private int width;
    private int height;

    public MaskLayerManager(Activity activity, FrameLayout container, FrameLayout containerAbove,
                            AbsControllerView controller) {
        this.activity = activity;
        this.container = container;
        this.containerAbove = containerAbove;
        this.controller = controller;
        // Both containers share one listener, and clicks reach the host only while clickEnabled is
        // set and a listener exists.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickEnabled && clickListener != null) {
                    clickListener.onMaskClick();
                }
            }
        };
        container.setOnClickListener(click);
        containerAbove.setOnClickListener(click);
        // Both containers start unclickable so touches pass through, until showMask makes the
        // mask's container clickable.
        container.setClickable(false);
        containerAbove.setClickable(false);
    }

    public void addMaskLayer(MaskLayer layer) {
        if (layer == null) {
            return;
        }
        MaskLayer old = layers.get(layer.getType());
        // Adding the same instance again only stores it again. A different layer of that type
        // replaces the old one, and the old one is taken off screen first so currentMask never
        // points at a released layer.
        if (old != null && old != layer) {
            if (old == currentMask) {
                removeCurrent();
            }
            old.release();
        }
        layers.put(layer.getType(), layer);
    }

    public void setInterceptor(MaskInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setOnMaskClickListener(OnMaskClickListener listener) {
        this.clickListener = listener;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    public MaskLayer getCurrentMask() {
        return currentMask;
    }

    public boolean hasPendingMask() {
        return pendingItem != null;
    }

    @SuppressWarnings("unchecked")
    public void showMask(MaskItem item) {
        // The interceptor sees every item before the hidden check, so an item it takes is never
        // saved for show.
        if (item == null || (interceptor != null && interceptor.intercept(item))) {
            return;
        }
        if (hidden) {
            // Only the latest item waits, so a later call overwrites an earlier one, including a
            // NormalMask.
            pendingItem = item;
            return;
        }
        if (item.getType() == TYPE_NONE) {
            removeCurrent();
            return;
        }
        MaskLayer layer = findLayer(item.getType());
        // When there is no layer for this type, the call is dropped and the current mask stays.
        if (layer == null) {
            return;
        }
        // Showing the same layer again keeps it on screen and only rebinds it to the new item.
        if (layer != currentMask) {
            removeCurrent();
        }
        View view = layer.getView();
        layer.bind(controller, item);
        FrameLayout parent = layer.isShownAlways() ? containerAbove : container;
        // If a layer's isShownAlways answer changes, its view leaves the old container and is
        // added to the other one.
        if (view.getParent() != parent) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.topMargin = layer.getLayoutMargin(screenMode, item);
            parent.addView(view, lp);
        } else {
            // Views in these containers are added with FrameLayout params, which are margin
            // params, so the cast holds and only the top margin changes.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin = layer.getLayoutMargin(screenMode, item);
            view.setLayoutParams(lp);
        }
        view.setVisibility(View.VISIBLE);
        parent.setClickable(true);
        currentMask = layer;
        // This passes the last stored mode and size, so a layer shown before any updateScreen gets
        // portrait and 0 by 0.
        layer.onScreenChanged(screenMode, width, height);
    }

    /**
     * Takes the mask away; the last one shown or asked for comes back on show.
     */
    public void hide() {
        // An item already waiting from a showMask call made while hidden wins over the mask on
        // screen, and calling hide twice keeps that item.
        if (currentMask != null && pendingItem == null) {
            pendingItem = currentMask.getMask();
        }
        removeCurrent();
        hidden = true;
    }

    public void show() {
        hidden = false;
        // Clearing pendingItem and hidden before showMask stops the replay from being held back
        // again, though it still passes the interceptor.
        MaskItem item = pendingItem;
        pendingItem = null;
        if (item != null) {
            showMask(item);
        }
    }

    public void setHidden(boolean hide, int type) {
        if (hide) {
            hide();
        } else {
            show();
        }
    }

    /**
     * These are stored even when no mask is up, so the next mask shown gets these values.
     */
    public void updateScreen(ScreenMode screenMode, int width, int height) {
        this.screenMode = screenMode;
        this.width = width;
        this.height = height;
        if (currentMask != null) {
            currentMask.onScreenChanged(screenMode, width, height);
        }
    }

    public void onLandscapeReverse(boolean reverse) {
        if (currentMask != null) {
            currentMask.handleCutout(reverse ? -1 : 1);
        }
    }

    public void release() {
        removeCurrent();
        // Once release clears the cache, a later showMask creates fresh built-in layers.
        for (int i = 0; i < layers.size(); i++) {
            layers.valueAt(i).release();
        }
        layers.clear();
    }

    private void removeCurrent() {
        if (currentMask == null) {
            return;
        }
        // Hidden, not removed: a mask view stays attached, so what it posted (the network mask's
        // delayed restart) still runs after another mask replaces it.
        currentMask.getView().setVisibility(View.GONE);
        currentMask = null;
        container.setClickable(false);
        containerAbove.setClickable(false);
    }

    private MaskLayer findLayer(int type) {
        // Host layers are found here first, so a built-in layer is created only for a type with no
        // registered layer.
        MaskLayer layer = layers.get(type);
        if (layer == null) {
            layer = createLayer(type);
            if (layer != null) {
                layers.put(type, layer);
            }
        }
        return layer;
    }

    private MaskLayer createLayer(int type) {
        // Types 257 to 264 have built-in layers, while any other type yields null and is not
        // cached.
        switch (type) {
            case 257:
                return new InitMaskView(activity);
            case 258:
                return new LoadingMaskView(activity);
            case 259:
                return new NetworkMaskView(activity);
            case 260:
                return new ErrorMaskView(activity);
            case 261:
                return new NotBeginMaskView(activity);
            case 262:
                return new OverlayMaskLayer(activity);
            case 263:
                return new LookBackMaskView(activity);
            case 264:
                return new PayMaskLayer(activity);
            default:
                return null;
        }
    }
}
