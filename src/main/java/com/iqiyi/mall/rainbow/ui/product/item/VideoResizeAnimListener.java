/*
 * Animator listener that, when a resize animation ends, sets the player's video size to the full
 * screen width and either the full screen height or the info view's banner height. The start,
 * cancel and repeat callbacks do nothing.
 */
package com.iqiyi.mall.rainbow.ui.product.item;

import android.animation.Animator;

import com.iqiyi.mall.common.util.DeviceUtil;
import com.iqiyi.mall.rainbow.ui.player.RBWPlayerViewBuilder;

class VideoResizeAnimListener implements Animator.AnimatorListener {
        final ProductInfoItemView infoView;
        final boolean fullScreen;

        VideoResizeAnimListener(ProductInfoItemView infoView, boolean isPortrait) {
            this.infoView = infoView;
            // The isPortrait argument is stored as fullScreen; when it is true, onAnimationEnd
            // uses the screen height instead of mBannerHeight.
            this.fullScreen = isPortrait;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            RBWPlayerViewBuilder.Builder(infoView.getContext()).getPlayerView().getQYVideoView().doChangeVideoSize(
                    DeviceUtil.getScreenWidth(), fullScreen ? DeviceUtil.getScreenHeight() : infoView.mBannerHeight, 1, 0, true);

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

    }
