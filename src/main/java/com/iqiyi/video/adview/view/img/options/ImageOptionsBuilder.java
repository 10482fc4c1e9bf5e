package com.iqiyi.video.adview.view.img.options;

import com.facebook.drawee.generic.RoundingParams;

import org.teldetix.video.tools.PlayerTools;

/** How an ad image is drawn: its corners rounded by a radius in dp. */
public class ImageOptionsBuilder {
    private int cornerRadius;

    public ImageOptionsBuilder setCornerRadius(int radiusDp) {
        cornerRadius = radiusDp;
        return this;
    }

    public RoundingParams build() {
        return RoundingParams.fromCornersRadius(PlayerTools.dpTopx(cornerRadius));
    }
}
