package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * One purchase choice the player reports for a paid video: its button text and coupon bubble.
 */
public class QYPurchaseInfo implements Serializable {
    private String buttonText;
    private String buttonBubble;

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonBubble() {
        return buttonBubble;
    }
}
