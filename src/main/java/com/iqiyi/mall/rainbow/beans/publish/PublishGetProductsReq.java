/*
 * A request that holds only a package identifier, as a string.
 */
package com.iqiyi.mall.rainbow.beans.publish;

public class PublishGetProductsReq {
    public String packageId;
}
