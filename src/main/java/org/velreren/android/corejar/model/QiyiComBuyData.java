/*
 * Holds a buy page's header texts, login tip and purchase choices behind getters only; no method
 * here sets a field, so each stays null until something outside this class fills it.
 */
package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;

/**
 * The texts of a paid video's buy page and its purchase choices.
 */
public class QiyiComBuyData implements Serializable {
    private String headViewingTip;
    private String headAssetTip;
    private String headSubheading;
    private String loginTip;
    private List<QYPurchaseInfo> purchaseData;

    public String getHeadViewingTip() {
        return headViewingTip;
    }

    public String getHeadAssetTip() {
        return headAssetTip;
    }

    public String getHeadSubheading() {
        return headSubheading;
    }

    public String getLoginTip() {
        return loginTip;
    }

    /**
     * Returns the held list itself, which may be null.
     */
    public List<QYPurchaseInfo> getPurchaseData() {
        return purchaseData;
    }
}
