package org.velreren.android.corejar.model;

/**
 * The purchase state the player reports for a paid video.
 */
public class QYPurchaseInfo {
}
