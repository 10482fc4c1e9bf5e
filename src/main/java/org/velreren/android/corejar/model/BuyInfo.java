package org.velreren.android.corejar.model;

/**
 * What a paid video offers to buy.
 */
public class BuyInfo {
}
