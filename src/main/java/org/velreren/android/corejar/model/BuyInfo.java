package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * What a paid video offers to buy: the ticket-cloud offer when there is one, else the plain one.
 */
public class BuyInfo implements Serializable {
    public QiyiComBuyData mTkCloudBuyData;
    public QiyiComBuyData mQiyiComBuyData;
}
