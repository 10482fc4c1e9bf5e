/*
 * Contract for the owner of all extension layers. It adds layer registration, container attachment
 * and broadcasts of multi-view, control-visibility and show events to the activity-lifecycle and
 * LayerParams callbacks it inherits.
 */
package com.velreren.zt.live.player.ui.extlayer;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.LayerParams;
import com.velreren.zt.live.player.model.multivision.VisionLayout;
import com.velreren.zt.live.player.player.IActivityLifeCycle;

public interface IExtLayerManager extends IActivityLifeCycle, LayerParams {
    void setMultiViewMode(boolean multiViewModeful, VisionLayout visionLayout);
    void notifyControlVisibility(boolean visible);
    void setContainersVisible(boolean visible);
    boolean addLayer(ExtLayer layer);
    boolean removeLayer(ExtLayer layer);
    void releaseLayers();

    @Override
    void onLandscapeReverse(boolean isReverse);

    void onShow();

    /**
     * Both containers are required; layers added before this call wait until it runs.
     */
    void attach(@NonNull ViewGroup parentContainer, @NonNull ViewGroup topContainerView);
}
