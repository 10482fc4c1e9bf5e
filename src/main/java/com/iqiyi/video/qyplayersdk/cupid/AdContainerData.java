/*
 * Mutable holder for an ad container's geometry: parent width and height, a base point and the
 * height kept free for overlay ads, plus a default-size flag. Equality is by value over the five
 * float fields, and toString prints every field for logging.
 */
package com.iqiyi.video.qyplayersdk.cupid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdContainerData {
    public boolean useDefaultSize;
    public float parentWidth;
    public float parentHeight;
    public float basePointXCoordinate;
    public float basePointYCoordinate;
    public float safeHeightForOverlayAd;

    /**
     * Only the flag is set here; every float field starts at 0.0f until a caller assigns it.
     */
    public AdContainerData(boolean useDefaultSize) {
        this.useDefaultSize = useDefaultSize;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // The instanceof test also rejects null, so null returns false before the identity check
        // runs.
        if (!(obj instanceof AdContainerData)) return false;
        if (obj == this) return true;
        AdContainerData another = (AdContainerData) obj;
        // Floats are compared with == and useDefaultSize is not compared. For example, two
        // instances with parentWidth 1080 and parentHeight 607.5 but flags true and false are
        // equal. A NaN field makes two separate instances unequal, but an instance still equals
        // itself through the identity check.
        return parentWidth == another.parentWidth
                && parentHeight == another.parentHeight
                && basePointXCoordinate == another.basePointXCoordinate
                && basePointYCoordinate == another.basePointYCoordinate
                && safeHeightForOverlayAd == another.safeHeightForOverlayAd;
    }

    @NonNull
    @Override
    public String toString() {
        return "[AdContainerData] "
                + "useDefaultSize=" + useDefaultSize + "; "
                + "parentWidth=" + parentWidth + "; "
                + "parentHeight=" + parentHeight + "; "
                + "basePointXCoordinate=" + basePointXCoordinate + "; "
                + "basePointYCoordinate=" + basePointYCoordinate + "; "
                + "safeHeightForOverlayAd=" + safeHeightForOverlayAd;
    }
}
