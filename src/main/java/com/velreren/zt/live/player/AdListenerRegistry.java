package com.velreren.zt.live.player;

import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;

/**
 * Hears the movie as a whole: its start, ads before it, and the switches between its visions.
 */
public interface AdListenerRegistry {

    void onMovieStart();

    /**
     * @param adState 1 an ad starts, 0 it ends
     */
    void onAdStateChange(int adState);

    void onVisionChanged(VisionChangeStatus status, MultiViewItem oldVision, MultiViewItem newVision);

    void onMultiVisionInfoChanged(MultiVisionInfo info);

    /**
     * Hears nothing until a method is overridden.
     */
    class AdStateListener implements AdListenerRegistry {
        @Override
        public void onMovieStart() {
        }

        @Override
        public void onAdStateChange(int adState) {
        }

        @Override
        public void onVisionChanged(VisionChangeStatus status, MultiViewItem oldVision, MultiViewItem newVision) {
        }

        @Override
        public void onMultiVisionInfoChanged(MultiVisionInfo info) {
        }
    }
}
