/*
 * Holds three font sizes, one per size tier. The default provider reads them when it picks a size
 * for the current tier.
 */
package org.velreren.context.font;

public class FontSizeValues {
    // the first size is accepted but not stored
    FontSizeValues(float smallSize, float standardSize, float largeSize, float extraLargeSize) {
        this.extraLargeSize = extraLargeSize;
        this.largeSize = largeSize;
        this.standardSize = standardSize;
    }
    private float extraLargeSize;
    private float largeSize;
    private float standardSize;

    public float getExtraLargeSize() {
        return extraLargeSize;
    }

    public float getLargeSize() {
        return largeSize;
    }

    public float getStandardSize() {
        return standardSize;
    }
}
