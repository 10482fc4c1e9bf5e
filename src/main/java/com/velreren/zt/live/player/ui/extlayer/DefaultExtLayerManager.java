/*
 * Keeps extension layers in two order-sorted lists: one hosted by the lower container and one by
 * the top container for layers above the player buttons. A third, pending list holds layers added
 * before attach. attach moves views into the given containers and flushes pending layers through
 * insertLayer, which places each view at its sorted index and replays the current visibility,
 * multi-view and screen state onto it. Screen, cutout, multi-view, show and control-visibility
 * events go to both lists, last to first. onShow and setMultiViewMode dereference both containers,
 * so attach must run first.
 */
package com.velreren.zt.live.player.ui.extlayer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.model.multivision.VisionLayout;
import com.velreren.zt.live.player.ui.IPlayerController;
import com.velreren.zt.live.player.util.NotchUtil;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtLayerManager implements IExtLayerManager {
    private Activity activity = null;
    private IPlayerController playerController = null;
    // 层次按照order由小到大排序
    private final List<ExtLayer> layers = new ArrayList<>();
    /**
     * Holds the layers whose layAbovePlayerBtnsLayer is true, sorted by order like layers and
     * hosted in topContainerView.
     */
    private final List<ExtLayer> aboveBtnsLayers = new ArrayList<>();
    // 还未依附containerView的层
    private final List<ExtLayer> pendingLayers = new ArrayList<>();
    /**
     * Becomes true in onShow and false on each attach. While it is false, attach and insertLayer
     * hide every layer that is not an AlwaysVisibleExtLayer.
     */
    private boolean visible = false;
    private boolean multiViewMode = false;
    /**
     * Holds the last multi-view settings, which are replayed onto layers inserted later.
     */
    private VisionLayout multiViewConfig = null;

    private ViewGroup containerView;
    private ViewGroup topContainerView;
    private int screenWidth;
    private int screenHeight;
    /**
     * Stays null until onScreenChanged runs; insertLayer skips the screen replay until then.
     */
    private ScreenMode screenMode;

    public DefaultExtLayerManager(Activity activity, IPlayerController controller) {
        this.activity = activity;
        this.playerController = controller;
    }

    /**
     * The list insert and addView use the same index from indexFor, which keeps list order and
     * child order aligned. Exceptions from addView or onShow are swallowed, yet multi-view and
     * screen state are still applied and true is returned.
     */
    private boolean insertLayer(ExtLayer layer) {
        int i = indexFor(layer);
        boolean layAbove = layer.layAbovePlayerBtnsLayer();
        if (!layAbove) {
            layers.add(i, layer);
        } else {
            aboveBtnsLayers.add(i, layer);
        }
        try {
            if (!layAbove) {
                containerView.addView(layer.getView(activity), i, layer.getLayoutParams(playerController.getScreenMode()));
            } else {
                topContainerView.addView(layer.getView(activity), i, layer.getLayoutParams(playerController.getScreenMode()));
            }
            layer.getView(activity).setVisibility(shouldShow(layer) ? View.VISIBLE : View.GONE);
            // 标记当前层是否在显示
            if (visible) {
                layer.onShow();
            }
        } catch (Exception e) {

        }
        // Runs after addView because BaseExtLayer casts the view's layout params, which addView
        // has just set.
        layer.setMultiViewMode(multiViewMode, multiViewConfig);

        if (screenMode != null) {
            layer.onScreenChanged(screenMode, screenWidth, screenHeight);
        }

        return true;
    }

    private boolean shouldShow(ExtLayer layer) {
        return visible || layer instanceof AlwaysVisibleExtLayer;
    }

    /**
     * Returns the position just after every layer whose order is less than or equal to the new
     * one, so equal orders keep insertion order. Example: orders [0, 2, 2, 5] and a new order-2
     * layer give index 3.
     */
    private int indexFor(ExtLayer layer) {
        List< ExtLayer > layers = layer.layAbovePlayerBtnsLayer() ? aboveBtnsLayers : this.layers;
        int order = layer.getOrder();
        int i = 0;
        for (ExtLayer extLayer : layers) {
            if (order >= extLayer.getOrder()) {
                ++i;
            } else {
                break;
            }
        }
        return i;
    }

    private void handleCutout(int orientation) {
        for (int i = layers.size() - 1; i >= 0; --i) {
            layers.get(i).handleCutout(orientation);
        }
        for (int i = aboveBtnsLayers.size() - 1; i >= 0; --i) {
            aboveBtnsLayers.get(i).handleCutout(orientation);
        }
    }

    @Override
    public void attach(@NonNull ViewGroup containerView, @NonNull ViewGroup topContainerView) {
        // Resetting visible keeps layers hidden until onShow. The old containers lose all their
        // children before the new ones are taken.
        this.visible = false;
        if (this.containerView != null) {
            this.containerView.removeAllViews();
        }
        if (this.topContainerView != null) {
            this.topContainerView.removeAllViews();
        }
        this.containerView = containerView;
        this.topContainerView = topContainerView;
        this.containerView.setVisibility(View.VISIBLE);
        this.topContainerView.setVisibility(View.VISIBLE);

        // Registered layers are appended in list order, which keeps them sorted. A failing addView
        // is swallowed for that layer only.
        for (ExtLayer layer : layers) {
            try {
                this.containerView.addView(layer.getView(activity), -1, layer.getLayoutParams(playerController.getScreenMode()));
            } catch (Exception e) {

            }
        }
        for (ExtLayer layer : aboveBtnsLayers) {
            try {
                this.topContainerView.addView(layer.getView(activity), -1, layer.getLayoutParams(playerController.getScreenMode()));
            } catch (Exception e) {

            }
        }
        // Pending layers go through insertLayer after the existing ones, so each one lands at its
        // sorted index.
        for (ExtLayer layer : pendingLayers) {
            insertLayer(layer);
        }
        // Because visible was just reset, this pass hides every non-AlwaysVisibleExtLayer layer,
        // and the onShow branch cannot fire.
        for (ExtLayer layer : layers) {
            layer.getView(activity).setVisibility(shouldShow(layer) ? View.VISIBLE : View.GONE);
            // 标记当前层是否在显示
            if (visible) {
                layer.onShow();
            }
        }
        for (ExtLayer layer : aboveBtnsLayers) {
            layer.getView(activity).setVisibility(shouldShow(layer) ? View.VISIBLE : View.GONE);
            // 标记当前层是否在显示
            if (visible) {
                layer.onShow();
            }
        }
        pendingLayers.clear();
    }

    @Override
    public boolean addLayer(ExtLayer layer) {
        if (layer != null) {
            if (layers.contains(layer)
                    || aboveBtnsLayers.contains(layer)
                    || pendingLayers.contains(layer)) {
                return false;
            }
            if (containerView != null && topContainerView != null) {
                return insertLayer(layer);
            }
            pendingLayers.add(layer);
            return true;
        }
        return false;
    }

    @Override
    public void releaseLayers() {
        // Pending layers are only released, since their views were never added. Attached layers
        // are removed from their container and then released, last to first.
        for (int i = pendingLayers.size() - 1; i >= 0; --i) {
            pendingLayers.get(i).release();;
        }
        pendingLayers.clear();
        for (int i = layers.size() - 1; i >= 0; --i) {
            ExtLayer layer = layers.get(i);
            if (containerView != null) {
                containerView.removeView(layer.getView(activity));
            }

            layer.release();
        }
        layers.clear();
        for (int i = aboveBtnsLayers.size() - 1; i >= 0; --i) {
            ExtLayer layer = aboveBtnsLayers.get(i);
            if (topContainerView != null) {
                topContainerView.removeView(layer.getView(activity));
            }
            layer.release();
        }
        aboveBtnsLayers.clear();
    }

    @Override
    public void onLandscapeReverse(boolean isReverse) {
        // Cutout padding is recomputed from the activity's requested orientation, and only on
        // notched devices. isReverse is not used.
        if (NotchUtil.hasNotch(activity, null)) {
            int orientation = activity.getRequestedOrientation();
            handleCutout(orientation);
        }
    }

    @Override
    public void onScreenChanged(ScreenMode screenMode, int width, int height) {
        // Stored so that layers inserted later get the same screen state.
        this.screenMode = screenMode;
        this.screenWidth = width;
        this.screenHeight = height;
        for (int i = layers.size() - 1; i >= 0; --i) {
            layers.get(i).onScreenChanged(screenMode, width, height);
        }
        for (int i = aboveBtnsLayers.size() - 1; i >= 0; --i) {
            aboveBtnsLayers.get(i).onScreenChanged(screenMode, width, height);
        }
        if (NotchUtil.hasNotch(activity, null)) {
            int orientation = activity.getRequestedOrientation();
            handleCutout(orientation);
        }
    }

    @Override
    public void onShow() {
        // The flag is set first so that later insertions also show. Each BaseExtLayer.onShow then
        // makes its own view visible.
        visible = true;

        containerView.setVisibility(View.VISIBLE);
        topContainerView.setVisibility(View.VISIBLE);

        for (int i = layers.size() - 1; i >= 0; --i) {
            layers.get(i).onShow();
        }
        for (int i = aboveBtnsLayers.size() - 1; i >= 0; --i) {
            aboveBtnsLayers.get(i).onShow();
        }
    }

    @Override
    public void setMultiViewMode(boolean multiViewMode, VisionLayout visionLayout) {
        // Stored before forwarding so that later insertions receive the same mode. requestLayout
        // makes the changed margins take effect.
        this.multiViewMode = multiViewMode;
        this.multiViewConfig = visionLayout;
        for (int i = layers.size() - 1; i >= 0; --i) {
            layers.get(i).setMultiViewMode(multiViewMode, visionLayout);
        }
        containerView.requestLayout();

        for (int i = aboveBtnsLayers.size() - 1; i >= 0; --i) {
            aboveBtnsLayers.get(i).setMultiViewMode(multiViewMode, visionLayout);
        }
        topContainerView.requestLayout();
    }

    @Override
    public void notifyControlVisibility(boolean visible) {
        for (int i = layers.size() - 1; i >= 0; --i) {
            layers.get(i).onControlVisibilityChanged(visible);
        }
        for (int i = aboveBtnsLayers.size() - 1; i >= 0; --i) {
            aboveBtnsLayers.get(i).onControlVisibilityChanged(visible);
        }
    }

    @Override
    public void setContainersVisible(boolean visible) {
        if (containerView != null) {
            containerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (topContainerView != null) {
            topContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean removeLayer(ExtLayer layer) {
        if (pendingLayers.remove(layer)) {
            layer.release();
            return true;
        } else if (layers.remove(layer)) {
            if (containerView != null) {
                containerView.removeView(layer.getView(activity));
            }
            layer.release();
            return true;
        } else if (aboveBtnsLayers.remove(layer)) {
            if (topContainerView != null) {
                topContainerView.removeView(layer.getView(activity));
            }
            layer.release();
            return true;
        }
        return false;
    }
}
